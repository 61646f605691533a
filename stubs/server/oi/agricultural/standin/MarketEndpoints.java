// Stand-in for the app's web service, which can't be had here (see README, stubs/).
package oi.agricultural.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The stand-in's marketplace: supply (type 1), demand (type 2) and manpower (type 3) posts, seeded from the data file's
 * "marketPosts" (attachments named as in "infoFiles") and kept in memory with the posts, edits, ratings, sales and deletes the app sends.
 */
final class MarketEndpoints {

    /** Form field the app sends, then the post key it is stored under. */
    private static final String[][] FORM = {{"itemname", "title"}, {"description", "description"}, {"location", "location"},
            {"district", "districtid"}, {"category", "categoryId"}, {"farmer_name", "farmer_name"},
            {"farmer_address", "farmer_address"}, {"farmer_mob", "farmer_mob"}, {"farmer_reg_no", "farmer_regid"},
            {"shg_details", "shg_details"}, {"min_price", "min_price"}, {"max_price", "max_price"},
            {"available_from", "available_from"}, {"available_to", "available_to"}, {"unit", "quantityUnit"},
            {"quantity", "quantity"}, {"cropTypeId", "cropTypeId"}, {"cropType", "cropType"}, {"cropId", "cropId"},
            {"crop", "cropName"}, {"cropVarietyId", "cropVarietyId"}, {"cropVariety", "cropVarietyName"},
            {"labourMobile", "labourMobile"}, {"localbodytype", "localbodytype"}, {"localbody", "localbody"}};
    /** Fields a saved supply post sends still URL-encoded (the app's supplyJson rows). */
    private static final List<String> ENCODED = List.of("itemname", "description", "location", "farmer_name", "farmer_address",
            "shg_details", "unit", "cropType", "crop", "cropVariety");
    private static final List<String> COPIED = List.of("type", "id", "userId", "title", "description", "location", "quantity",
            "quantityUnit", "min_price", "max_price", "available_from", "available_to", "cropTypeId", "cropType", "cropId",
            "cropName", "cropVarietyId", "cropVarietyName", "shg_details", "farmer_regid", "posted_date", "districtid");
    /** Units as the app lists them (English and Malayalam), with their kind and size in the kind's smallest unit. */
    private static final Map<String, double[]> UNITS = Map.ofEntries(Map.entry("Kilogram", new double[]{1, 1000}),
            Map.entry("കിലോഗ്രാം", new double[]{1, 1000}), Map.entry("Gram", new double[]{1, 1}),
            Map.entry("ഗ്രാം", new double[]{1, 1}), Map.entry("Quintal", new double[]{1, 100000}),
            Map.entry("\u0d15\u0d4d\u0d35\u0d3f\u0d28\u0d4d\u200d\u0d31\u0d32\u0d4d\u200d", new double[]{1, 100000}),
            Map.entry("Litre", new double[]{2, 1000}), Map.entry("\u0d32\u0d3f\u0d31\u0d4d\u0d31\u0d30\u0d4d\u200d", new double[]{2, 1000}),
            Map.entry("Millilitre", new double[]{2, 1}),
            Map.entry("\u0d2e\u0d3f\u0d32\u0d4d\u0d32\u0d3f\u0d32\u0d3f\u0d31\u0d4d\u0d31\u0d30\u0d4d\u200d", new double[]{2, 1}),
            Map.entry("Count", new double[]{3, 1}), Map.entry("എണ്ണം", new double[]{3, 1}));

    private final Service s;
    private final JsonArray posts; // newest first
    private int lastId, lastRating;

    MarketEndpoints(Service service) {
        s = service;
        posts = s.data.has("marketPosts") ? s.data.getAsJsonArray("marketPosts") : new JsonArray();
        for (JsonElement e : posts) {
            JsonObject seed = e.getAsJsonObject();
            for (String[] field : FORM) {
                seed.addProperty(field[1], seed.has(field[1]) ? Service.str(seed, field[1]) : "");
            }
            for (String list : List.of("image", "video", "audio", "document", "ratings")) {
                seed.add(list, seed.has(list) ? seed.get(list) : new JsonArray());
            }
            InfoEndpoints.attach(s.data, seed);
            lastId = Math.max(lastId, Integer.parseInt(Service.str(seed, "id")));
            for (JsonElement r : seed.getAsJsonArray("ratings")) {
                lastRating = Math.max(lastRating, Integer.parseInt(Service.str(r.getAsJsonObject(), "id")));
            }
        }
        s.routes.put("sdmlist", this::list);
        s.routes.put("addsupply", (f, files) -> add("1", f, files));
        s.routes.put("adddemand", (f, files) -> add("2", f, files));
        s.routes.put("add_manpower", (f, files) -> add("3", f, files));
        s.routes.put("editsupply", this::edit);
        s.routes.put("api/add_sdm_feedback_api", this::rate);
        s.routes.put("api/sdm_feedback_list", this::ratings);
        s.routes.put("add_salesdetails", this::sales);
        for (String type : List.of("1", "2", "3")) {
            s.details.put(type, this::details);
            s.deletes.put(type, this::delete);
        }
    }

    private String list(Map<String, String> f, Map<String, Upload> files) {
        String crop = f.getOrDefault("cropTypeId", ""), district = f.getOrDefault("district", "");
        String search = f.getOrDefault("search_string", "").toLowerCase(Locale.ROOT);
        String place = f.getOrDefault("location", "").toLowerCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        for (JsonElement e : posts) {
            JsonObject p = e.getAsJsonObject();
            String text = (Service.str(p, "title") + " " + Service.str(p, "description") + " " + Service.str(p, "cropType") + " "
                    + Service.str(p, "cropName")).toLowerCase(Locale.ROOT);
            if (matches(f.get("type"), p, "type") && matches(f.get("category"), p, "categoryId")
                    && matches(f.get("prdt_user_id"), p, "userId") && (district.equals("0") || matches(district, p, "districtid"))
                    && (crop.equals("others") ? Service.str(p, "cropTypeId").isEmpty() : matches(crop, p, "cropTypeId"))
                    && text.contains(search) && Service.str(p, "location").toLowerCase(Locale.ROOT).contains(place)) {
                rows.add(reply(p, f.get("userid")));
            }
        }
        return Service.page(rows, f).toString();
    }

    private static boolean matches(String wanted, JsonObject post, String key) {
        return wanted == null || wanted.isEmpty() || wanted.equals(Service.str(post, key));
    }

    private String add(String type, Map<String, String> f, Map<String, Upload> files) {
        JsonObject reply = new JsonObject();
        String supplyId = f.get("supply_id");
        if (supplyId != null) {
            reply.addProperty("supply_id", supplyId);
            ENCODED.forEach(name -> f.computeIfPresent(name, (k, v) -> URLDecoder.decode(v, UTF_8)));
        }
        String key = f.get("userid") + "/" + supplyId + "/" + f.get("itemname") + "/" + f.get("description");
        String refused = refusal(f, files);
        for (JsonElement e : posts) {
            refused = supplyId != null && key.equals(Service.str(e.getAsJsonObject(), "supplyKey")) ? "4" : refused;
        }
        if (refused != null) {
            reply.addProperty("status", refused);
            return reply.toString();
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", Integer.toString(++lastId));
        post.addProperty("type", type);
        post.addProperty("userId", f.get("userid"));
        post.addProperty("posted_date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        post.addProperty("supplyKey", key);
        for (String[] field : FORM) {
            post.addProperty(field[1], f.getOrDefault(field[0], ""));
        }
        post.add("image", images(files, new JsonArray()));
        post.add("ratings", new JsonArray());
        posts.add(post); // then moved to the front
        for (int i = posts.size() - 1; i > 0; i--) {
            posts.set(i, posts.get(i - 1));
        }
        posts.set(0, post);
        reply.addProperty("status", "0");
        reply.addProperty("id", Service.str(post, "id"));
        return reply.toString();
    }

    /** The add/edit status that refuses the request ("1" session or required text, "2" format, "3" size), or null. */
    private String refusal(Map<String, String> f, Map<String, Upload> files) {
        Upload image = files.get("image1");
        if (s.session(f.get("userid"), f.get("check_value")) == null) {
            return "1";
        }
        for (String required : List.of("itemname", "description", "location")) {
            if (f.containsKey(required) && f.get(required).isBlank()) {
                return "1";
            }
        }
        if (image != null && !image.fileName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif)")) {
            return "2";
        }
        return image != null && image.bytes().length > 10000000 ? "3" : null;
    }

    private static JsonArray images(Map<String, Upload> files, JsonArray current) {
        if (files.get("image1") == null) {
            return current;
        }
        JsonArray list = new JsonArray();
        JsonObject img = new JsonObject();
        img.addProperty("img", files.get("image1").url());
        list.add(img);
        return list;
    }

    private String edit(Map<String, String> f, Map<String, Upload> files) {
        JsonObject post = post(f.get("product_id"), null);
        String refused = refusal(f, files);
        if (refused == null && (post == null || !Service.str(post, "userId").equals(f.get("userid")))) {
            refused = "1";
        }
        if (refused != null) {
            return Service.status(refused);
        }
        for (String[] field : FORM) {
            if (f.containsKey(field[0])) {
                post.addProperty(field[1], f.get(field[0]));
            }
        }
        post.add("image", images(files, post.getAsJsonArray("image")));
        return Service.status("0");
    }

    private String details(Map<String, String> f, Map<String, Upload> files) {
        JsonObject post = post(f.get("id"), f.get("type"));
        JsonObject row;
        if (s.session(f.get("userid"), f.get("check_value")) == null || post == null) {
            row = new JsonObject();
            row.addProperty("status", "1");
            row.addProperty("type", f.get("type")); // the app reads status, type, then the title it shows
            row.addProperty("title", post == null ? "This post is no longer available." : "Please sign in again.");
        } else {
            row = reply(post, f.get("userid"));
            row.addProperty("status", "0");
        }
        JsonArray list = new JsonArray();
        list.add(row);
        return list.toString();
    }

    private String delete(Map<String, String> f, Map<String, Upload> files) {
        JsonObject post = post(f.get("referenceid"), f.get("type"));
        boolean owner = post != null && s.session(f.get("userid"), f.get("check_value")) != null
                && Service.str(post, "userId").equals(f.get("userid"));
        if (owner) {
            posts.remove(post);
        }
        JsonArray list = new JsonArray();
        list.add(JsonParser.parseString(Service.status(owner ? "0" : "1")));
        return list.toString();
    }

    private String rate(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = s.session(f.get("userid"), f.get("check_value"));
        JsonObject post = post(f.get("referance_id"), f.get("type"));
        double rate = parse(f.get("rate"));
        if (user == null || post == null || rate <= 0 || rate > 5 || f.getOrDefault("comment", "").isBlank()
                || own(post, f.get("userid")) != null) {
            return Service.status("1");
        }
        JsonObject rating = new JsonObject();
        rating.addProperty("id", Integer.toString(++lastRating));
        rating.addProperty("userId", f.get("userid"));
        rating.addProperty("user_name", Service.str(user, "name"));
        rating.addProperty("feedback", f.get("comment"));
        rating.addProperty("feedback_rate", Double.toString(rate));
        rating.addProperty("feedback_createdat", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        post.getAsJsonArray("ratings").add(rating);
        JsonObject shown = reply(post, f.get("userid"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("rate", Service.str(shown, "rate"));
        reply.addProperty("rate_count", Service.str(shown, "feedback_count"));
        reply.addProperty("rated_user_count", Service.str(shown, "rated_user_count"));
        return reply.toString();
    }

    private String ratings(Map<String, String> f, Map<String, Upload> files) {
        JsonObject post = post(f.get("id"), f.get("type"));
        JsonArray rows = new JsonArray();
        if (post != null && s.session(f.get("userId"), f.get("check_value")) != null) {
            JsonArray ratings = post.getAsJsonArray("ratings");
            for (int i = ratings.size() - 1; i >= 0; i--) { // newest first
                JsonObject row = ratings.get(i).getAsJsonObject().deepCopy();
                row.addProperty("type", Service.str(post, "type"));
                rows.add(row);
            }
        }
        return Service.page(rows, f).toString();
    }

    /** Records the owner's sales of a supply post; "2" when they come to more than is left, "1" for anything else wrong. */
    private String sales(Map<String, String> f, Map<String, Upload> files) {
        JsonObject post = post(f.get("id"), "1");
        double[] listed = post == null ? null : UNITS.get(Service.str(post, "quantityUnit"));
        if (listed == null || !Service.str(post, "userId").equals(f.get("userid"))) {
            return Service.status("1");
        }
        double sold = 0;
        try {
            for (JsonElement e : JsonParser.parseString(f.get("salesDetails")).getAsJsonArray()) {
                double[] unit = UNITS.get(Service.str(e.getAsJsonObject(), "unit"));
                double quantity = parse(Service.str(e.getAsJsonObject(), "quantity"));
                if (unit == null || unit[0] != listed[0] || quantity <= 0 || parse(Service.str(e.getAsJsonObject(), "price")) < 0) {
                    return Service.status("1");
                }
                sold += quantity * unit[1] / listed[1];
            }
        } catch (RuntimeException e) {
            return Service.status("1");
        }
        double left = parse(Service.str(post, "quantity")) - sold;
        if (left < -1e-9) {
            return Service.status("2");
        }
        post.addProperty("quantity", left == Math.rint(left) ? Long.toString(Math.round(left)) : Double.toString(left));
        return Service.status("0");
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private JsonObject post(String id, String type) {
        for (JsonElement e : posts) {
            JsonObject p = e.getAsJsonObject();
            if (Service.str(p, "id").equals(id) && matches(type, p, "type")) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject own(JsonObject post, String userId) {
        for (JsonElement r : post.getAsJsonArray("ratings")) {
            if (Service.str(r.getAsJsonObject(), "userId").equals(userId)) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    /** A post as the app's lists and details read it, with the viewer's own rating. */
    private JsonObject reply(JsonObject p, String viewer) {
        JsonObject row = new JsonObject();
        COPIED.forEach(key -> row.addProperty(key, Service.str(p, key)));
        JsonObject owner = s.user("user_id", Service.str(p, "userId"));
        String[][] contact = {{"user_name", "farmer_name", "name"}, {"address", "farmer_address", "address"},
                {"phone", "farmer_mob", "mobile"}, {"landline", "", "landline"}};
        for (String[] c : contact) {
            String given = c[1].isEmpty() ? "" : Service.str(p, c[1]);
            row.addProperty(c[0], !given.isEmpty() || owner == null ? given : Service.str(owner, c[2]));
        }
        String mobile = Service.str(p, "labourMobile");
        row.addProperty("labourMobile", mobile.isEmpty() ? Service.str(row, "phone") : mobile);
        row.addProperty("district", name("districts", Service.str(p, "districtid")));
        row.addProperty("category", name(Service.str(p, "type").equals("3") ? "manpowercategory" : "supplydemandcategory",
                Service.str(p, "categoryId")));
        row.addProperty("price_range", Service.str(p, "min_price").isEmpty() ? ""
                : Service.str(p, "min_price") + " - " + Service.str(p, "max_price"));
        row.add("image", p.getAsJsonArray("image"));
        row.addProperty("image_url", p.getAsJsonArray("image").size() == 0 ? ""
                : Service.str(p.getAsJsonArray("image").get(0).getAsJsonObject(), "img"));
        for (String kind : List.of("video", "audio", "document")) {
            row.add(kind, p.has(kind) ? p.get(kind) : new JsonArray());
        }
        JsonArray ratings = p.getAsJsonArray("ratings");
        double sum = 0;
        for (JsonElement r : ratings) {
            sum += parse(Service.str(r.getAsJsonObject(), "feedback_rate"));
        }
        row.addProperty("rate", ratings.size() == 0 ? "0.0" : String.format(Locale.ROOT, "%.1f", sum / ratings.size()));
        row.addProperty("feedback_count", Integer.toString(ratings.size()));
        row.addProperty("rated_user_count", Integer.toString(ratings.size()));
        JsonObject mine = own(p, viewer);
        row.addProperty("feedback", mine == null ? "" : Service.str(mine, "feedback"));
        row.addProperty("feedback_rate", mine == null ? "0" : Service.str(mine, "feedback_rate"));
        row.addProperty("feedback_createdat", mine == null ? "" : Service.str(mine, "feedback_createdat"));
        row.addProperty("shareurl", System.getProperty("oi.agricultural.baseUrl", "http://127.0.0.1:8080/") + "sdm/"
                + Service.str(p, "type") + "/" + Service.str(p, "id"));
        return row;
    }

    /** The English name of a lookup row by id, or "" when there is none. */
    private String name(String table, String id) {
        for (JsonElement e : s.data.getAsJsonArray(table)) {
            JsonObject row = e.getAsJsonObject();
            if (Service.str(row, "id").equals(id) && "0".equals(Service.str(row, "languageType"))) {
                return Service.str(row, table.equals("districts") ? "name" : "category");
            }
        }
        return "";
    }
}
