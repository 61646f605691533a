// Stand-in for the app's web service, which can't be had here (see README, stubs/).
package oi.agricultural.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The stand-in's general notifications, news and events, natural-calamity reports and the deletion of a user's
 * notifications. Attachments named in the data file are stored at start as uploads and served back by URL.
 */
final class InfoEndpoints {

    private static final List<String> KINDS = List.of("image", "video", "audio", "document");
    private static final List<String> KEYS = List.of("img", "vid", "aud", "doc");
    private static final List<String> REPORT = List.of("title", "description", "farmer_name", "address", "farmer_reg_id",
            "farmer_phone", "cropTypeId", "cropType", "cropId", "crop", "cropVarietyId", "cropVariety", "affectedArea", "unit",
            "plantCount", "currentLati", "currentLong");
    private static final int MAX_PICTURE = 5 * 1024 * 1024;

    private final Service s;
    private final JsonArray general, news, calamities;

    InfoEndpoints(Service service) {
        s = service;
        general = s.data.getAsJsonArray("generalNotifications");
        news = s.data.getAsJsonArray("newsEvents");
        calamities = s.data.getAsJsonArray("naturalCalamities");
        for (JsonArray rows : List.of(general, news, calamities)) {
            for (JsonElement row : rows) {
                attach(s.data, row.getAsJsonObject());
            }
        }
        for (JsonElement e : s.data.getAsJsonArray("notifications")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            s.inboxes.computeIfAbsent(Service.str(row, "user_id"), id -> new JsonArray()).add(row);
            row.remove("user_id");
        }
        s.routes.put("api/get_general_notification", (f, files) -> list(general, f));
        s.routes.put("api/get_news_events", (f, files) -> list(news, f));
        s.routes.put("api/get_natural_calamity", (f, files) -> calamityPage(f));
        s.routes.put("Api/add_natural_calamity", (f, files) -> report(f, files, null));
        s.routes.put("api/update_calamity", (f, files) -> report(f, files, find(calamities, f.get("id"))));
        s.routes.put("api/remove_notification", this::removeNotification);
        s.details.put("6", (f, files) -> one(find(general, f.get("id"))));
        s.details.put("5", (f, files) -> one(find(news, f.get("id"))));
        s.details.put("9", (f, files) -> {
            JsonObject row = find(calamities, f.get("id"));
            return one(row == null ? null : reply(row, f));
        });
    }

    /** Turns the data file's attachment names into served URLs, and the text into the page the description links to. */
    static void attach(JsonObject data, JsonObject row) {
        JsonObject files = data.getAsJsonObject("infoFiles");
        for (int k = 0; k < KINDS.size(); k++) {
            JsonArray urls = new JsonArray();
            for (JsonElement name : row.has(KINDS.get(k)) ? row.getAsJsonArray(KINDS.get(k)) : new JsonArray()) {
                String content = files.get(name.getAsString()).getAsString();
                byte[] bytes = name.getAsString().endsWith(".png") ? picture(content) : content.getBytes(UTF_8);
                urls.add(item(KEYS.get(k), StandInServer.store(name.getAsString(), bytes).url()));
            }
            row.add(KINDS.get(k), urls);
        }
        if (row.has("text_description")) {
            String page = "<html><body><h3>" + Service.str(row, "title") + "</h3>" + Service.str(row, "text_description") + "</body></html>";
            row.addProperty("description", StandInServer.store("page-" + Service.str(row, "id") + ".html", page.getBytes(UTF_8)).url());
        }
    }

    /** A one-colour PNG: the placeholder for a picture the data file names. */
    private static byte[] picture(String colour) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static JsonObject item(String key, String value) {
        JsonObject item = new JsonObject();
        item.addProperty(key, value);
        return item;
    }

    /** One page of the rows in the request's language, newest first. */
    private String list(JsonArray rows, Map<String, String> f) {
        JsonArray language = new JsonArray();
        for (JsonElement row : rows) {
            if (Service.str(row.getAsJsonObject(), "languageType").equals(f.get("languagetype"))) {
                language.add(row);
            }
        }
        return Service.page(language, f).toString();
    }

    private String calamityPage(Map<String, String> f) {
        JsonArray reply = new JsonArray();
        for (JsonElement row : Service.page(calamities, f)) {
            reply.add(reply(row.getAsJsonObject(), f));
        }
        return reply.toString();
    }

    /** A report as the app reads it: the crop names in the request's language, the reporting officer's name. */
    private JsonObject reply(JsonObject row, Map<String, String> f) {
        JsonObject reply = row.deepCopy();
        String column = "1".equals(f.get("languagetype")) ? "category_mal" : "category_eng";
        reply.addProperty("cropType", name(row, "cropType", "cropTypeId", "cropTypes", column));
        reply.addProperty("cropName", name(row, "crop", "cropId", "crops", column));
        reply.addProperty("cropVarietyName", name(row, "cropVariety", "cropVarietyId", "cropVarieties", column));
        JsonObject officer = s.user("user_id", Service.str(row, "user_id"));
        reply.addProperty("officer_name", officer == null ? "" : Service.str(officer, "name"));
        reply.remove("user_id");
        return reply;
    }

    /** The name the farmer typed, else the listed crop's name. */
    private String name(JsonObject row, String typed, String idKey, String table, String column) {
        String id = Service.str(row, idKey);
        JsonObject listed = find(s.data.getAsJsonArray(table), id);
        return !Service.str(row, typed).isEmpty() || listed == null ? Service.str(row, typed) : Service.str(listed, column);
    }

    /** Adds a report (edited == null) or changes one; the pictures posted are stored and added to it. */
    private String report(Map<String, String> f, Map<String, Upload> files, JsonObject edited) {
        JsonObject user = s.session(f.get("user_id"), f.get("check_value"));
        if (user == null || f.getOrDefault("title", "").isBlank() || f.getOrDefault("description", "").isBlank()
                || (f.containsKey("id") && edited == null)) {
            return Service.status("1");
        }
        for (Upload upload : files.values()) {
            if (!upload.fileName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                return Service.status("2");
            }
            if (upload.bytes().length > MAX_PICTURE) {
                return Service.status("3");
            }
        }
        JsonObject row = edited;
        if (row == null) {
            int id = 0;
            for (JsonElement e : calamities) {
                id = Math.max(id, Integer.parseInt(Service.str(e.getAsJsonObject(), "id")));
            }
            row = new JsonObject();
            row.addProperty("id", Integer.toString(id + 1));
            row.addProperty("user_id", Service.str(user, "user_id"));
            row.addProperty("date", LocalDate.now().toString());
            for (String kind : KINDS) {
                row.add(kind, new JsonArray());
            }
            calamities.asList().add(0, row);
        }
        for (String key : REPORT) {
            row.addProperty(key, f.getOrDefault(key, ""));
        }
        for (Upload upload : files.values()) {
            row.getAsJsonArray("image").add(item("img", upload.url()));
        }
        return Service.status("0");
    }

    private String removeNotification(Map<String, String> f, Map<String, Upload> files) {
        JsonArray inbox = s.session(f.get("user_id"), f.get("check_value")) == null ? null : s.inboxes.get(f.get("user_id"));
        JsonObject row = inbox == null ? null : find(inbox, f.get("id"));
        JsonArray reply = new JsonArray();
        reply.add(item("status", row != null && inbox.remove(row) ? "0" : "1"));
        return reply.toString();
    }

    private static JsonObject find(JsonArray rows, String id) {
        for (JsonElement row : rows) {
            if (Service.str(row.getAsJsonObject(), "id").equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String one(JsonObject row) {
        JsonArray reply = new JsonArray();
        if (row != null) {
            reply.add(row);
        }
        return reply.toString();
    }
}
