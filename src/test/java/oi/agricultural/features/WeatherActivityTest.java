/*
 * Exercises WeatherActivity against the server that AppHost runs. It covers the district spinner,
 * the current conditions and forecast strip for the chosen district, and day or night icons chosen
 * from the device clock's time zone. It also covers the toast for a district with no data and the
 * retry offered after a failed request. open() sets the preferences the menu would and waits until
 * a temperature is shown. choose() selects a spinner entry by its text and then runs the looper so
 * the selection listener and any request can run. Each test calls signedIn() before open(), so the
 * officer's district is stored when the screen starts.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    /** Opens the screen as the menu does, for the signed-in officer (district Thiruvananthapuram). */
    private static Activity open() {
        // The screen is started with the same preferences the menu sets, not from a notification.
        SharedPreferenceMethods.setDefaults("CATEGORY", "Weather", AppHost.app());
        SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, AppHost.app());
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        Activity weather = AppHost.start(new Intent(AppHost.app(), WeatherActivity.class));
        // The assertion fails the test if the first load shows no temperature within 30 s.
        assertTrue(AppHost.runUntil(() -> text(weather, R.id.tv_weather_temperature).length() > 0, 30000));
        return weather;
    }

    private static void signedIn() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void choose(Activity a, String district) {
        Spinner spinner = a.findViewById(R.id.sp_weather_district);
        // There is no break, so if a label appears twice the last match is selected.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(district)) {
                spinner.setSelection(i);
            }
        }
        // A condition that is never true just runs the main looper for 300 ms of real and looper
        // time, letting the selection callback fire.
        AppHost.runUntil(() -> false, 300);
    }

    private static int icon(View view) {
        // Returns the resource id the background drawable was created from, so icons compare as
        // R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Today's icon, then each forecast day's icon and text. */
    private static List<Object> icons(Activity a) {
        List<Object> icons = new ArrayList<>();
        icons.add(icon(a.findViewById(R.id.iv_weather_main)));
        ViewGroup strip = a.findViewById(R.id.ll_forecast_main);
        for (int i = 0; i < strip.getChildCount(); i++) {
            icons.add(icon(strip.getChildAt(i).findViewById(R.id.iv_forecast_icon)));
        }
        return icons;
    }

    @Test
    public void showsTheUsersDistrictFirstThenAnyChosenDistrict() throws Exception {
        signedIn();
        Activity weather = open();
        Spinner spinner = weather.findViewById(R.id.sp_weather_district);
        assertEquals("Thiruvananthapuram", spinner.getItemAtPosition(0));
        // The prompt entry follows the user's district at position 1.
        assertEquals(weather.getString(R.string.district_spinner_text_eng), spinner.getItemAtPosition(1));
        assertEquals("31 °C", text(weather, R.id.tv_weather_temperature));
        assertEquals("moderate rain", text(weather, R.id.tv_weather_condition));
        assertEquals("24 °C", text(weather, R.id.tv_min_temp));
        assertEquals("78 %", text(weather, R.id.tv_humidity));
        assertEquals("3.6 m/sec", text(weather, R.id.tv_wind_speed));
        assertEquals("India Meteorological Department, Thiruvananthapuram centre", text(weather, R.id.tv_weather_reference));
        ViewGroup strip = weather.findViewById(R.id.ll_forecast_main);
        // The officer's district has four forecast entries here; Kollam has two, checked below.
        assertEquals(4, strip.getChildCount());
        assertEquals("Clouds", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_forecast_condition)).getText().toString());

        choose(weather, "Kollam");
        // Waits for Kollam's reply to replace the first district's conditions.
        assertTrue(AppHost.runUntil(() -> text(weather, R.id.tv_weather_condition).equals("scattered clouds"), 30000));
        assertEquals("Kollam", text(weather, R.id.tv_weather_location));
        assertEquals(2, strip.getChildCount());
    }

    @Test
    public void iconFollowsTheWeatherGroupAndTheTimeOfDay() throws Exception {
        signedIn();
        // The default zone is saved so the finally block restores it for the other tests in the
        // JVM.
        TimeZone original = TimeZone.getDefault();
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        try {
            // An offset of 12 minus the current UTC hour puts the local clock in the noon hour,
            // e.g. at 09 UTC the offset is +3, so 12:xx. The offset stays between -11 and +12.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - utcHour)));
            // Day set: today's icon, then the four forecast days.
            assertEquals(List.of(R.drawable.shower_rain, R.drawable.few_clouds, R.drawable.clear, R.drawable.normal,
                    R.drawable.normal), icons(open()));
            // Targets 02:xx before UTC noon and 22:xx after it, e.g. 03 UTC gives -1 and 15 UTC
            // gives +7. This keeps the offset between -9 and +10.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((utcHour < 12 ? 2 : 22) - utcHour)));
            assertEquals(List.of(R.drawable.shower_rain, R.drawable.few_clouds_night, R.drawable.clear_night,
                    R.drawable.normal_night, R.drawable.normal_night), icons(open()));
        } finally {
            TimeZone.setDefault(original);
        }
    }

    @Test
    public void districtWithoutDataSaysSoAndThePromptHidesThePanels() throws Exception {
        signedIn();
        Activity weather = open();
        choose(weather, "Wayanad");
        // The district with no data must raise this toast within 30 s.
        assertTrue(AppHost.runUntil(() -> "No data available.".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // Both the current-weather panel and the forecast panel are hidden.
        assertEquals(View.GONE, weather.findViewById(R.id.layout_weather_main).getVisibility());
        assertEquals(View.GONE, weather.findViewById(R.id.sv_forecast_main).getVisibility());

        choose(weather, "Kollam");
        assertTrue(AppHost.runUntil(() -> text(weather, R.id.tv_weather_condition).equals("scattered clouds"), 30000));
        // Picking the prompt after Kollam's data has shown must replace the location with the
        // prompt text and hide both panels again.
        choose(weather, weather.getString(R.string.district_spinner_text_eng));
        assertEquals(weather.getString(R.string.text_chhose_your_district), text(weather, R.id.tv_weather_location));
        assertEquals(View.GONE, weather.findViewById(R.id.layout_weather_main).getVisibility());
        assertEquals(View.GONE, weather.findViewById(R.id.sv_forecast_main).getVisibility());
    }

    @Test
    public void aFailedRequestOffersARetryInsteadOfRequestingAgain() throws Exception {
        signedIn();
        WeatherActivity weather = (WeatherActivity) open();
        // The field is written after open(), so only the Kollam request made next goes to the
        // unknown endpoint.
        weather.weathertUrl = AppHost.server() + "api/no_such_endpoint"; // the service answers with an error
        choose(weather, "Kollam");
        // The retry text must be visible within 5 s.
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(weather).contains("Something went wrong. Please try again"), 5000));
        // The latest dialog the app created must no longer be showing once the retry text is up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
