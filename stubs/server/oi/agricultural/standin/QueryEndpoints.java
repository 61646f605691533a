// Stand-in for the app's web service, which can't be had here (see README, stubs/).
package oi.agricultural.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in's query endpoints: queries (list, raise, details, delete), their comments, replies, feedback and
 * officers' reports, and the FAQ. Queries and comments are kept in the data file's "queries", "queryComments" and
 * "faq" arrays; a query's status is a code of the app's status table and is listed by its label.
 * An officer's rights follow the profile: user_type1 "1" files field-visit reports and changes a query's status,
 * user_type2 "1" files research reports; any signed-in officer gives an expert opinion or a comment.
 */
final class QueryEndpoints {

    private static final Map<String, String> STATUS = new TreeMap<>(Map.ofEntries(Map.entry("1", "Open"),
            Map.entry("2", "In Progress"), Map.entry("3", "Rejected"), Map.entry("4", "Delete"), Map.entry("5", "Call Back"),
            Map.entry("6", "Field Visit"), Map.entry("7", "Research"), Map.entry("8", "Answered"), Map.entry("9", "Closed"),
            Map.entry("10", "Field Visit Completed"), Map.entry("11", "Research Completed"),
            Map.entry("12", "Escalate to Expert Pannel"), Map.entry("13", "Escalate to Officers"), Map.entry("14", "Call Attended")));
    private static final String DELETED = "4", NO_CHANGE = "15";
    private static final long LIMIT = 10000000; // the app's 10MB per kind of attachment
    private static final Map<String, List<String>> KINDS = Map.of("image", List.of("img", "jpg", "jpeg", "png", "gif", "bmp", "webp"),
            "video", List.of("vid", "mp4", "3gp", "mkv", "webm"), "audio", List.of("aud", "3gpp", "3gp", "amr", "mp3", "m4a", "aac", "wav", "ogg"),
            "document", List.of("doc", "pdf", "doc", "docx", "txt", "xls", "xlsx", "ppt", "pptx", "odt"));

    private final Service s;

    QueryEndpoints(Service service) {
        s = service;
        for (String key : List.of("queries", "queryComments", "faq")) {
            if (!s.data.has(key)) {
                s.data.add(key, new JsonArray());
            }
            all(key).forEach(row -> InfoEndpoints.attach(s.data, row)); // the data file's attachments, served by URL
        }
        s.routes.put("api/mobile_query_details", this::list);
        s.routes.put("api/add_query", this::raise);
        s.routes.put("Api/add_officer_comment", this::report);
        s.routes.put("api/get_comments_api", this::comments);
        s.routes.put("api/add_comment_api", this::addComment);
        s.routes.put("api/add_feedback_api", this::feedback);
        s.routes.put("api/mobile_faq_details", this::faq);
        s.details.put("4", this::details);
        s.deletes.put("4", this::deleteQuery);
        s.deletes.put("7", this::deleteComment);
    }

    /** All open queries; a user's own (userid, officer ""); an officer's tasks (officer "1": the krishibhavan's). */
    private String list(Map<String, String> f, Map<String, Upload> files) {
        JsonObject viewer = s.session(f.get("offiserid"), f.get("check_value"));
        String own = f.getOrDefault("userid", "");
        boolean tasks = "1".equals(f.get("officer"));
        if ((tasks || !own.isEmpty()) && viewer == null) {
            return "[]";
        }
        String keyword = f.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        for (JsonObject q : newestFirst()) {
            boolean mine = Service.str(q, "userid").equals(own);
            if (DELETED.equals(Service.str(q, "status")) || !own.isEmpty() && !tasks && !mine
                    || tasks && (mine || !Service.str(q, "krishibhavan").equals(Service.str(viewer, "krishibhavan")))
                    || !within(f.getOrDefault("category", ""), Service.str(q, "category"))
                    || !f.getOrDefault("queryStatus", "").isEmpty() && !f.get("queryStatus").equals(Service.str(q, "status"))
                    || !keyword.isEmpty() && !(Service.str(q, "title") + " " + Service.str(q, "description") + " "
                    + Service.str(q, "docket_no")).toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            rows.add(row(q, viewer, "0"));
        }
        return Service.page(rows, f).toString();
    }

    private String details(Map<String, String> f, Map<String, Upload> files) {
        JsonObject viewer = s.session(f.get("userid"), f.get("check_value"));
        JsonObject q = query(f.get("id"));
        JsonArray reply = new JsonArray();
        if (viewer != null && q != null) {
            JsonObject row = row(q, viewer, f.getOrDefault("languagetype", "0"));
            if (DELETED.equals(Service.str(q, "status"))) {
                row.addProperty("status", DELETED); // the app shows a deleted query by its code
            }
            reply.add(row);
        }
        return reply.toString();
    }

    private String raise(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = s.session(f.get("userid"), f.get("check_value"));
        if (user == null || blank(f, "title") || blank(f, "description") || blank(f, "category")) {
            return Service.status("1");
        }
        JsonObject q = new JsonObject();
        String check = attach(q, files, "image", "video", "audio");
        if (check != null) {
            return Service.status(check);
        }
        int docket = 1000;
        for (JsonObject other : all("queries")) {
            docket = Math.max(docket, Integer.parseInt(Service.str(other, "docket_no")));
        }
        q.addProperty("docket_no", Integer.toString(docket + 1));
        q.addProperty("userid", Service.str(user, "user_id"));
        q.addProperty("username", Service.str(user, "name"));
        q.addProperty("mobile", Service.str(user, "mobile"));
        q.addProperty("email", Service.str(user, "email"));
        q.addProperty("krishibhavan", Service.str(user, "krishibhavan"));
        q.addProperty("title", f.get("title").trim());
        q.addProperty("description", f.get("description").trim());
        q.addProperty("category", f.get("category"));
        q.addProperty("crop_category", f.getOrDefault("crop_category", ""));
        q.addProperty("query_type", "1");
        q.addProperty("status", "1");
        q.addProperty("posted_date", now());
        s.data.getAsJsonArray("queries").add(q);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("docket_no", Service.str(q, "docket_no"));
        return reply.toString();
    }

    /** An officer's expert opinion ("0"), field-visit ("1") or research ("2") report, with an optional status change. */
    private String report(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = s.session(f.get("userid"), f.get("check_value"));
        JsonObject q = query(f.get("docketno"));
        String type = f.getOrDefault("report_type", "");
        String change = f.getOrDefault("query_status", "");
        boolean changes = !change.isEmpty() && !change.equals(NO_CHANGE);
        if (user == null || q == null || DELETED.equals(Service.str(q, "status")) || blank(f, "comment")
                || !List.of("0", "1", "2").contains(type) || type.equals("1") && !"1".equals(Service.str(user, "user_type1"))
                || type.equals("2") && !"1".equals(Service.str(user, "user_type2"))
                || changes && (!"1".equals(Service.str(user, "user_type1")) || !change.equals(DELETED) && !STATUS.containsKey(change))) {
            return Service.status("1");
        }
        JsonObject c = comment(q, user, f.get("comment").trim(), "0");
        String check = attach(c, files, "image", "video", "audio", "document");
        if (check != null) {
            return Service.status(check);
        }
        c.addProperty("field_visit_comment", type.equals("0") ? "0" : "1");
        s.data.getAsJsonArray("queryComments").add(c);
        if (changes) {
            q.addProperty("status", change);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("comment_count", count(q, "0"));
        reply.addProperty("reply_count", count(q, "1"));
        reply.addProperty("query_status", label(q));
        return reply.toString();
    }

    private String comments(Map<String, String> f, Map<String, Upload> files) {
        JsonObject q = query(f.get("docketno"));
        JsonArray reply = new JsonArray();
        JsonObject head = new JsonObject();
        head.addProperty("query_owner", q == null ? "" : Service.str(q, "username"));
        head.addProperty("comment", q == null ? "0" : count(q, "0"));
        head.addProperty("comment_reply", q == null ? "0" : count(q, "1"));
        reply.add(head);
        if (q != null) {
            for (JsonObject c : entries(q)) { // each top-level entry, then the replies to it
                if ("0".equals(Service.str(c, "parentCommentId"))) {
                    reply.add(c);
                    for (JsonObject sub : entries(q)) {
                        if (Service.str(c, "id").equals(Service.str(sub, "parentCommentId"))) {
                            reply.add(sub);
                        }
                    }
                }
            }
        }
        return reply.toString();
    }

    private String addComment(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = s.session(f.get("userid"), f.get("check_value"));
        JsonObject q = query(f.get("docketno"));
        JsonObject parent = find(f.get("parentid"));
        JsonObject reply = new JsonObject();
        if (user == null || q == null || blank(f, "comment") || parent == null
                || !Service.str(parent, "docketNo").equals(Service.str(q, "docket_no"))) {
            reply.addProperty("status", "1");
        } else {
            JsonObject c = comment(q, user, f.get("comment").trim(), Service.str(parent, "id"));
            for (String kind : List.of("image", "video", "audio", "document")) {
                c.add(kind, new JsonArray());
            }
            s.data.getAsJsonArray("queryComments").add(c);
            reply.addProperty("status", "0");
        }
        reply.addProperty("comment_count", q == null ? "0" : count(q, "0"));
        return reply.toString();
    }

    /** The query owner's feedback on a reply: once, satisfied "1" or not "2", with a text and a rating of 0.5 to 5. */
    private String feedback(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = s.session(f.get("userid"), f.get("check_value"));
        JsonObject q = query(f.get("docketno"));
        JsonObject r = find(f.get("id"));
        double rate;
        try {
            rate = Double.parseDouble(f.getOrDefault("rate", ""));
        } catch (NumberFormatException e) {
            rate = 0;
        }
        JsonObject reply = new JsonObject();
        if (user == null || q == null || r == null || !Service.str(q, "userid").equals(Service.str(user, "user_id"))
                || !Service.str(r, "docketNo").equals(Service.str(q, "docket_no")) || !"1".equals(Service.str(r, "isReply"))
                || !"0".equals(Service.str(r, "replyacccepted")) || !List.of("1", "2").contains(f.get("status"))
                || blank(f, "feedback") || rate < 0.5 || rate > 5) {
            reply.addProperty("status", "1");
        } else {
            r.addProperty("replyacccepted", f.get("status"));
            r.addProperty("feedbackcomment", f.get("feedback").trim());
            r.addProperty("feedbackrate", Double.toString(rate));
            r.addProperty("updatedAt", now());
            reply.addProperty("status", "0");
        }
        reply.addProperty("comment_count", q == null ? "0" : count(q, "1")); // the app reads the reply count here
        return reply.toString();
    }

    /** The owner deletes an open query. */
    private String deleteQuery(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = s.session(f.get("userid"), f.get("check_value"));
        JsonObject q = query(f.get("referenceid"));
        boolean ok = user != null && q != null && Service.str(q, "userid").equals(Service.str(user, "user_id"))
                && "1".equals(Service.str(q, "status"));
        if (ok) {
            q.addProperty("status", DELETED);
        }
        return deleted(ok);
    }

    /** The author deletes a comment, and the replies to it with it. */
    private String deleteComment(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = s.session(f.get("userid"), f.get("check_value"));
        JsonObject c = find(f.get("referenceid"));
        boolean ok = user != null && c != null && Service.str(c, "userId").equals(Service.str(user, "user_id"));
        if (ok) {
            JsonArray comments = s.data.getAsJsonArray("queryComments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject other = comments.get(i).getAsJsonObject();
                if (other == c || Service.str(c, "id").equals(Service.str(other, "parentCommentId"))) {
                    comments.remove(i);
                }
            }
        }
        return deleted(ok);
    }

    private String faq(Map<String, String> f, Map<String, Upload> files) {
        String keyword = f.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        String language = f.getOrDefault("languagetype", "0");
        JsonArray rows = new JsonArray();
        for (JsonObject a : all("faq")) {
            if (!language.equals(Service.str(a, "languageType")) || !within(f.getOrDefault("category", ""), Service.str(a, "category"))
                    || !keyword.isEmpty() && !(Service.str(a, "title") + " " + Service.str(a, "description") + " "
                    + Service.str(a, "solution")).toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            JsonObject row = a.deepCopy();
            row.addProperty("category", categoryName("querycategory", Service.str(a, "category"), language));
            row.remove("languageType");
            rows.add(row);
        }
        return Service.page(rows, f).toString();
    }

    /** A query as the lists and details show it to the viewer. */
    private JsonObject row(JsonObject q, JsonObject viewer, String language) {
        JsonObject row = new JsonObject();
        for (String key : List.of("docket_no", "userid", "title", "description", "query_type", "posted_date", "username", "mobile", "email")) {
            row.addProperty(key, Service.str(q, key));
        }
        row.addProperty("status", label(q));
        row.addProperty("category", categoryName("querycategory", Service.str(q, "category"), language));
        row.addProperty("crop_category", categoryName("cropcategory", Service.str(q, "crop_category"), language));
        for (String kind : List.of("image", "video", "audio")) {
            row.add(kind, q.has(kind) ? q.get(kind) : new JsonArray());
        }
        row.addProperty("comment", count(q, "0"));
        row.addProperty("comment_reply", count(q, "1"));
        row.addProperty("shareurl", System.getProperty("oi.agricultural.baseUrl", "http://127.0.0.1/") + "query/" + Service.str(q, "docket_no"));
        row.addProperty("field_visit_status", viewer != null && "1".equals(Service.str(viewer, "user_type1")) ? "1" : "0");
        row.addProperty("research_status", viewer != null && "1".equals(Service.str(viewer, "user_type2")) ? "1" : "0");
        row.addProperty("Status_change", viewer != null && "1".equals(Service.str(viewer, "user_type1")) ? "1" : "0");
        return row;
    }

    private JsonObject comment(JsonObject q, JsonObject user, String text, String parent) {
        int id = 0;
        for (JsonObject other : all("queryComments")) {
            id = Math.max(id, Integer.parseInt(Service.str(other, "id")));
        }
        JsonObject c = new JsonObject();
        c.addProperty("docketNo", Service.str(q, "docket_no"));
        c.addProperty("id", Integer.toString(id + 1));
        c.addProperty("userId", Service.str(user, "user_id"));
        c.addProperty("author", Service.str(user, "name"));
        c.addProperty("parentCommentId", parent);
        c.addProperty("comment", text);
        c.addProperty("isReply", "0");
        c.addProperty("isVisibleToQueryUser", "1");
        c.addProperty("createdAt", now());
        c.addProperty("updatedAt", now());
        c.addProperty("field_visit_comment", "0");
        return c;
    }

    /** Stores the files posted as <kind>1, <kind>2 ... under q's <kind> arrays; a refusal's status code, or null. */
    private String attach(JsonObject q, Map<String, Upload> files, String... kinds) {
        for (String kind : kinds) {
            List<String> types = KINDS.get(kind);
            JsonArray list = new JsonArray();
            long total = 0;
            for (int i = 1; files.containsKey(kind + i); i++) {
                Upload upload = files.get(kind + i);
                String name = upload.fileName().toLowerCase(Locale.ROOT);
                if (!types.subList(1, types.size()).contains(name.substring(name.lastIndexOf('.') + 1))) {
                    return "2";
                }
                total += upload.bytes().length;
                JsonObject file = new JsonObject();
                file.addProperty(types.get(0), upload.url());
                list.add(file);
            }
            if (total > LIMIT || kind.equals("video") && list.size() > 3) {
                return "3";
            }
            q.add(kind, list);
        }
        return null;
    }

    private List<JsonObject> all(String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray(key)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> rows = all("queries");
        rows.sort((a, b) -> Integer.parseInt(Service.str(b, "docket_no")) - Integer.parseInt(Service.str(a, "docket_no")));
        return rows;
    }

    private JsonObject query(String docket) {
        for (JsonObject q : all("queries")) {
            if (Service.str(q, "docket_no").equals(docket)) {
                return q;
            }
        }
        return null;
    }

    private JsonObject find(String id) {
        for (JsonObject c : all("queryComments")) {
            if (Service.str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private List<JsonObject> entries(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : all("queryComments")) {
            if (Service.str(c, "docketNo").equals(Service.str(q, "docket_no")) && "1".equals(Service.str(c, "isVisibleToQueryUser"))) {
                rows.add(c);
            }
        }
        return rows;
    }

    /** The number of visible comments ("0") or replies ("1") on q. */
    private String count(JsonObject q, String isReply) {
        int n = 0;
        for (JsonObject c : entries(q)) {
            n += isReply.equals(Service.str(c, "isReply")) ? 1 : 0;
        }
        return Integer.toString(n);
    }

    private static String label(JsonObject q) {
        return STATUS.getOrDefault(Service.str(q, "status"), "");
    }

    /** A category's name in the language, by its id in the data file's table ("" when none). */
    private String categoryName(String table, String id, String language) {
        for (JsonElement e : s.data.getAsJsonArray(table)) {
            JsonObject c = e.getAsJsonObject();
            if (Service.str(c, "id").equals(id) && language.equals(Service.str(c, "languageType"))) {
                return Service.str(c, "category");
            }
        }
        return "";
    }

    /** Whether category id lies under the filter's category (itself, a child or a grandchild); "" filters nothing. */
    private boolean within(String filter, String id) {
        for (JsonElement e : s.data.getAsJsonArray("querycategory")) {
            JsonObject c = e.getAsJsonObject();
            if (Service.str(c, "id").equals(id) && (filter.equals(Service.str(c, "parentId")) || filter.equals(Service.str(c, "grandParentId")))) {
                return true;
            }
        }
        return filter.isEmpty() || filter.equals(id);
    }

    private static boolean blank(Map<String, String> f, String key) {
        return f.getOrDefault(key, "").trim().isEmpty();
    }

    private static String deleted(boolean ok) {
        JsonArray reply = new JsonArray();
        reply.add(new JsonObject());
        reply.get(0).getAsJsonObject().addProperty("status", ok ? "0" : "1");
        return reply.toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
