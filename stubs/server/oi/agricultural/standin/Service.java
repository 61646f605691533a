// Stand-in for the app's web service, which can't be had here (see README, stubs/).
package oi.agricultural.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The stand-in web service's state and endpoints: each reply is computed from the request and the stored data. */
final class Service {

    private static final List<String> PROFILE = List.of("user_id", "name", "mobile", "email", "address", "pincode", "dob",
            "gender", "landline", "district", "localbody_type", "localbody", "krishibhavan", "user_type1", "user_type2",
            "user_type3", "expiry_date", "licence", "aadhaar", "farmer_no");
    private static final List<String> EDITABLE = List.of("name", "email", "mobile", "address", "pincode", "gender", "DOB",
            "district", "localbody", "localbodytype", "land", "krishibhavan");
    private static final Map<String, String> RENAMED = Map.of("DOB", "dob", "localbodytype", "localbody_type", "land", "landline");

    final Map<String, StandInServer.Handler> routes = new HashMap<>();
    /** Shared endpoints that answer by the request's "type": each area registers its own types. */
    final Map<String, StandInServer.Handler> details = new HashMap<>(), deletes = new HashMap<>();
    final List<String> outbox = new ArrayList<>();
    final JsonObject data;
    final Map<String, String> sessions = new HashMap<>(); // check_value -> user_id
    final Map<String, JsonArray> inboxes = new HashMap<>(); // user_id -> newest first
    final SecureRandom random = new SecureRandom();

    Service(Path dataFile) {
        try {
            data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        routes.put("sdmcategories", this::categories);
        routes.put("api/get_localbody_details", this::localBodies);
        routes.put("croplist", this::crops);
        routes.put("api/get_notification_api", this::notifications);
        routes.put("api/gcm_unregister_api", this::unregister);
        routes.put("Home/login_officer_api", this::login);
        routes.put("Mobile_api/forgotpassword_webservice", this::forgotPassword);
        routes.put("api/otp_change", this::otpChange);
        routes.put("api/change_password_webservice", this::changePassword);
        routes.put("api/officer_edit_profile", this::editProfile);
        routes.put("api/get_krishibhavan_details", this::krishibhavans);
        routes.put("api/get_notification_type_details", (f, files) -> read(f, byType(details, f, files)));
        routes.put("api/change_status", (f, files) -> byType(deletes, f, files));
        new MarketEndpoints(this);
        new QueryEndpoints(this);
        new InfoEndpoints(this);
        new GuideEndpoints(this);
    }

    private String categories(Map<String, String> f, Map<String, Upload> files) {
        JsonObject reply = tables(f.get("version_number"), "version_number", "supplydemandcategory", "manpowercategory",
                "querycategory", "cropcategory");
        for (String key : List.of("general_notification", "version_number", "version_district", "version_crop")) {
            reply.addProperty(key, version(key));
        }
        return reply.toString();
    }

    private String localBodies(Map<String, String> f, Map<String, Upload> files) {
        JsonObject reply = tables(f.get("district_db_version"), "version_district", "districts", "localbody_type", "localbody");
        reply.addProperty("version_district", version("version_district"));
        return reply.toString();
    }

    private String crops(Map<String, String> f, Map<String, Upload> files) {
        if (session(f.get("userId"), f.get("check_value")) == null) {
            return status("2");
        }
        JsonObject reply = tables(f.get("crop_db_version"), "version_crop", "cropTypes", "crops", "cropVarieties", "cropDiseases");
        reply.addProperty("crop_version", version("version_crop"));
        return reply.toString();
    }

    private String notifications(Map<String, String> f, Map<String, Upload> files) {
        if (session(f.get("userid"), f.get("check_value")) == null) {
            return "[]";
        }
        JsonArray list = inboxes.computeIfAbsent(f.get("userid"), id -> new JsonArray());
        JsonArray reply = new JsonArray();
        JsonObject row = new JsonObject();
        if ("count".equals(f.get("identifier"))) {
            int unread = 0;
            for (JsonElement n : list) {
                unread += "0".equals(str(n.getAsJsonObject(), "readstatus")) ? 1 : 0;
            }
            row.addProperty("count", Integer.toString(unread));
            reply.add(row);
            return reply.toString();
        }
        reply = page(list, f);
        if (reply.size() == 0) {
            row.addProperty("referenceid", ""); // the app's "no (more) notifications" row
            reply.add(row);
        }
        return reply.toString();
    }

    private String unregister(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = session(f.get("userid"), f.get("check_value"));
        if (user == null) {
            return status("1");
        }
        user.addProperty("push_token", "");
        return status("0");
    }

    private String login(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = user("user_name", f.get("user_name"));
        String password = f.getOrDefault("password", "");
        boolean otp = user != null && password.equals(str(user, "otp"));
        if (user == null || !(otp || password.equals(str(user, "password")))) {
            return status("1");
        }
        if (!"1".equals(str(user, "active"))) {
            return status("2");
        }
        String checkValue = UUID.randomUUID().toString();
        sessions.put(checkValue, str(user, "user_id"));
        user.addProperty("push_token", f.getOrDefault("gcm_regid", ""));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("otp_login", otp ? "1" : "0");
        reply.addProperty("check_value", checkValue);
        for (String key : PROFILE) {
            reply.addProperty(key, str(user, key));
        }
        return reply.toString();
    }

    private String forgotPassword(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = user("user_name", f.get("user_name"));
        if (user == null) {
            user = user("mobile", f.get("user_name"));
        }
        if (user == null) {
            return status("1");
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        user.addProperty("otp", otp);
        String sms = str(user, "mobile") + ": " + otp;
        outbox.add(sms);
        System.out.println("SMS " + sms);
        return status("0");
    }

    private String otpChange(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = session(f.get("user_id"), f.get("check_value"));
        if (user == null) {
            return status("2");
        }
        String password = f.getOrDefault("new_password", "");
        if (password.length() < 6 || !password.equals(f.get("confirm_password"))) {
            return status("1");
        }
        user.addProperty("password", password);
        user.remove("otp");
        return status("0");
    }

    private String changePassword(Map<String, String> f, Map<String, Upload> files) {
        String current = f.getOrDefault("current_password", "");
        String password = f.getOrDefault("confirm_password", "");
        if (current.isEmpty() || password.isEmpty()) {
            return status("4");
        }
        JsonObject user = session(f.get("user_id"), f.get("check_value"));
        if (user == null || password.length() < 6) {
            return status("3");
        }
        if (!"1".equals(str(user, "active"))) {
            return status("2");
        }
        if (!current.equals(str(user, "password"))) {
            return status("1");
        }
        user.addProperty("password", password);
        return status("0");
    }

    private String editProfile(Map<String, String> f, Map<String, Upload> files) {
        JsonObject user = session(f.get("id"), f.get("check_value"));
        if (user == null || !"1".equals(str(user, "active"))) {
            return status("4");
        }
        JsonObject changes = new JsonObject();
        for (String field : EDITABLE) {
            String key = RENAMED.getOrDefault(field, field);
            String value = f.getOrDefault(field, "");
            if (key.equals("landline") && value.isEmpty()) {
                value = "0"; // the app's "no landline"
            }
            if (!value.equals(str(user, key))) {
                changes.addProperty(key, value);
            }
        }
        if (changes.size() == 0) {
            return status("3");
        }
        String email = changes.has("email") ? changes.get("email").getAsString() : "";
        for (JsonElement other : data.getAsJsonArray("users")) {
            if (!email.isEmpty() && other != user && email.equalsIgnoreCase(str(other.getAsJsonObject(), "email"))) {
                return status("2");
            }
        }
        changes.entrySet().forEach(change -> user.add(change.getKey(), change.getValue()));
        return status(email.isEmpty() ? "0" : "1");
    }

    private String krishibhavans(Map<String, String> f, Map<String, Upload> files) {
        JsonArray list = new JsonArray();
        String name = "";
        for (JsonElement e : data.getAsJsonArray("krishibhavans")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "localbodyId").equals(f.get("local_body_id")) && str(row, "languageType").equals(f.get("languagetype"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(row, "id"));
                item.addProperty("name", str(row, "name"));
                list.add(item);
                name = str(row, "id").equals(f.get("krishibhavan_id")) ? str(row, "name") : name;
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("krishibhavanArray", list);
        reply.addProperty("krishiBhavanName", name);
        return reply.toString();
    }

    /** The named tables, or empty ones when the app already holds the stored version. */
    private JsonObject tables(String appVersion, String versionKey, String... tables) {
        boolean current = version(versionKey).equals(appVersion);
        JsonObject reply = new JsonObject();
        for (String table : tables) {
            reply.add(table, current ? new JsonArray() : data.get(table));
        }
        return reply;
    }

    private String byType(Map<String, StandInServer.Handler> handlers, Map<String, String> f, Map<String, Upload> files) {
        StandInServer.Handler handler = handlers.get(f.get("type"));
        if (handler == null) {
            throw new IllegalArgumentException("no such type: " + f.get("type"));
        }
        return handler.handle(f, files);
    }

    /** Marks the user's notifications of the fetched item read, and hands the details on. */
    private String read(Map<String, String> f, String reply) {
        for (JsonElement n : inboxes.getOrDefault(f.get("userid"), new JsonArray())) {
            JsonObject row = n.getAsJsonObject();
            if (str(row, "type").equals(f.get("type")) && str(row, "referenceid").equals(f.get("id"))) {
                row.addProperty("readstatus", "1");
            }
        }
        return reply;
    }

    String version(String key) {
        return str(data.getAsJsonObject("versions"), key);
    }

    JsonObject user(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The signed-in account whose session is check_value, or null. */
    JsonObject session(String userId, String checkValue) {
        return userId != null && userId.equals(sessions.get(checkValue)) ? user("user_id", userId) : null;
    }

    /** The rows of page `page` (from 0) when pages hold `paginationcount` rows. */
    static JsonArray page(JsonArray rows, Map<String, String> f) {
        int size = Integer.parseInt(f.get("paginationcount"));
        int from = size * Integer.parseInt(f.get("page"));
        JsonArray slice = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            slice.add(rows.get(i));
        }
        return slice;
    }

    static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static String status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply.toString();
    }
}
