// Stand-in for the app's web service, which can't be had here (see README, stubs/).
package oi.agricultural.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The stand-in's weather, market-rate, help-video and crop-protection endpoints, read from the data file. */
final class GuideEndpoints {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE dd MMM", Locale.ENGLISH);

    private final Service service;

    GuideEndpoints(Service service) {
        this.service = service;
        service.routes.put("api/get_weather_api", (f, files) -> weather(f));
        service.routes.put("api/get_market_rate", (f, files) -> marketRates(f));
        service.routes.put("api/get_help_videos", (f, files) -> children("help_videos", f));
        service.routes.put("api/get_crop_protection", (f, files) -> children("crop_protection", f));
    }

    /** Today's figures for the district named by "city", with its forecast dated from tomorrow on. */
    private String weather(Map<String, String> f) {
        JsonObject weather = service.data.getAsJsonObject("weather");
        JsonArray reply = new JsonArray();
        for (JsonElement e : weather.getAsJsonArray("districts")) {
            JsonObject today = e.getAsJsonObject().deepCopy();
            if (Service.str(today, "district").equals(f.get("city"))) {
                today.remove("district");
                today.addProperty("reference", Service.str(weather, "reference"));
                JsonArray forecast = today.getAsJsonArray("forecast");
                for (int day = 0; day < forecast.size(); day++) {
                    forecast.get(day).getAsJsonObject().addProperty("date_time", LocalDate.now().plusDays(day + 1).format(DAY));
                }
                reply.add(today);
                return reply.toString();
            }
        }
        reply.add(JsonParser.parseString(Service.status("1"))); // the app's "no data" row
        return reply.toString();
    }

    /** A page of the rates in "district" (all when empty) whose commodity or market holds "search_string". */
    private String marketRates(Map<String, String> f) {
        JsonObject rates = service.data.getAsJsonObject("market_rates");
        String district = f.getOrDefault("district", "");
        String keyword = f.getOrDefault("search_string", "").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement e : rates.getAsJsonArray("rates")) {
            JsonObject rate = e.getAsJsonObject().deepCopy();
            String text = (Service.str(rate, "commodity") + " " + Service.str(rate, "market")).toLowerCase(Locale.ROOT);
            String rateDistrict = rate.remove("district").getAsString();
            if ((district.isEmpty() || district.equals(rateDistrict)) && text.contains(keyword)) {
                rate.addProperty("reference", Service.str(rates, "reference"));
                found.add(rate);
            }
        }
        return Service.page(found, f).toString();
    }

    /**
     * The entries of a guide tree (categories, then videos) whose parent is "id", in "languagetype";
     * for crop protection only those of the asked "crop_type" ("0" above the crop menu).
     */
    private String children(String guide, Map<String, String> f) {
        JsonArray reply = new JsonArray();
        for (JsonElement e : service.data.getAsJsonArray(guide)) {
            JsonObject entry = e.getAsJsonObject();
            if (Service.str(entry, "parent").equals(f.get("id"))
                    && (!entry.has("crop_type") || Service.str(entry, "crop_type").equals(f.get("crop_type")))) {
                JsonObject row = new JsonObject();
                row.addProperty("category_id", Service.str(entry, "id"));
                row.addProperty("category_label", Service.str(entry, "1".equals(f.get("languagetype")) && entry.has("label_mal") ? "label_mal" : "label"));
                row.addProperty("image", "");
                row.addProperty("parent_id", Service.str(entry, "parent"));
                row.addProperty("video", entry.has("video") ? Service.str(entry, "video") : "");
                row.addProperty("video_description", entry.has("description") ? "data:text/html;charset=utf-8,"
                        + URLEncoder.encode("<p>" + Service.str(entry, "description") + "</p>", UTF_8).replace("+", "%20") : "");
                row.addProperty("created_at", entry.has("created_at") ? Service.str(entry, "created_at") : "");
                reply.add(row);
            }
        }
        return reply.toString();
    }
}
