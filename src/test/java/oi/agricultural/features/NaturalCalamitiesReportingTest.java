/*
 * Tests creating, editing and saving offline a natural calamity report through its form.
 * reportForm brings the app to the state the form needs: the user is signed in, the menu
 * preferences are set, the home screen has run until its crop tables are synced, and the form is
 * opened from the list's add button. The form is filled through its text fields and spinners, and
 * a picture is supplied by answering the gallery intent. Results are checked by fetching reports
 * from the server's list API or by querying the local database, and each report is found by a
 * title made unique with nanoTime.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import java.io.File;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NaturalCalamitiesReportingTest {

    /** Starts the app, signs in, lets the home screen sync the crop tables, and opens the form from the list's add button. */
    private static Activity reportForm() throws Exception {
        AppHost.startApp();
        // Takes the intent started during app start-up off the queue, so later reads return
        // intents from this setup.
        AppHost.nextStarted();
        AppHost.signIn();
        NaturalCalamitiesTest.fromMenu();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The sync counts as finished once CROP_DB_VERSION_CUR is nonzero and equal to
        // CROP_DB_VERSION_PREV.
        assertTrue(AppHost.runUntil(() -> SharedPreferenceMethods.getInteger("CROP_DB_VERSION_CUR", home) != 0
                && SharedPreferenceMethods.getInteger("CROP_DB_VERSION_CUR", home).equals(SharedPreferenceMethods.getInteger("CROP_DB_VERSION_PREV", home)), 30000));
        // Drops whatever the home screen started, so the add button's intent is the next one read.
        AppHost.nextStarted();
        Activity list = Robolectric.buildActivity(NaturalCalamities.class).setup().get();
        list.findViewById(R.id.fab_add).performClick();
        // The flag is false here and becomes true after the edit menu item below, which tells the
        // two ways of opening the form apart.
        assertEquals(false, SharedPreferenceMethods.getBoolean("EDIT_NATURAL_CALAMITY", list));
        return AppHost.start(AppHost.nextStarted());
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void pick(Activity form, int id, String item) {
        Spinner spinner = form.findViewById(id);
        // Waits until the item is listed, since spinner items can arrive later. If the item never
        // appears, its text becomes the failure message.
        assertTrue(item, AppHost.runUntil(() -> position(spinner, item) >= 0, 30000));
        spinner.setSelection(position(spinner, item));
        // A short fixed wait lets the selection's side effects run before the next pick.
        AppHost.runUntil(() -> false, 300);
    }

    private static int position(Spinner spinner, String item) {
        // Searches for an item equal to the given one and returns -1 when it is absent, which the
        // wait above treats as not loaded yet.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                return i;
            }
        }
        return -1;
    }

    private static String selected(Activity form, int id) {
        return ((Spinner) form.findViewById(id)).getSelectedItem().toString();
    }

    /** Fills the form with a valid report. */
    private static void fill(Activity form, String title) {
        type(form, R.id.et_calamity_title, title);
        type(form, R.id.et_calamity_description, "Cyclone winds flattened the crop before harvest.");
        type(form, R.id.et_farmer_name, "Mani P");
        type(form, R.id.et_farmer_mobile, "9446077889");
        type(form, R.id.et_affected_area, "3");
        // Crop type, crop and variety are picked in this order, each pick waiting until its item
        // appears.
        pick(form, R.id.sp_crop_type, "Cereals");
        pick(form, R.id.sp_crop, "Rice");
        pick(form, R.id.sp_crop_variety, "Jyothi");
        pick(form, R.id.sp_area_unit, "Acre");
    }

    /** Picks a picture from the gallery as the attach button asks. */
    private static void attach(Activity form, String name) throws Exception {
        // The file goes in the app's files directory so that a file Uri to it can be returned. Its
        // content is always PNG, and only the caller's name varies, as with hail.gif below.
        File picture = new File(form.getFilesDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        form.findViewById(R.id.bt_calamity_attach).performClick();
        // The attach click starts an intent. The test answers it with RESULT_OK and the file Uri
        // as data, as a picker would.
        shadowOf(form).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static JSONObject report(String title) throws Exception {
        // Page 0 with a count of 1000 fetches the reports in one reply. The method returns null
        // when no title matches.
        JSONArray all = new JSONArray(AppHost.post("api/get_natural_calamity", "languagetype", "0", "paginationcount", "1000", "page", "0"));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("title").equals(title)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Waits until the form returns to the list, and gives the list's intent. */
    private static Intent backToList() {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] list = new Intent[1];
        AppHost.runUntil(() -> {
            // Drains the started intents until one aims at NaturalCalamities, leaving the slot
            // null for any other. The loop also stops when the queue is empty.
            for (Intent next = AppHost.nextStarted(); next != null && list[0] == null; next = AppHost.nextStarted()) {
                list[0] = next.getComponent() != null && next.getComponent().getClassName().equals(NaturalCalamities.class.getName()) ? next : null;
            }
            return list[0] != null;
        }, 30000);
        // The runUntil result is not checked, so this assertion is what reports a timeout.
        assertTrue(list[0] != null);
        return list[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs
    public void aReportIsSentWithItsPictureAndCanBeEdited() throws Exception {
        Activity form = reportForm();
        String title = "Cyclone damage " + System.nanoTime();
        fill(form, title);
        attach(form, "cyclone.png");
        assertTrue(((ImageView) ((LinearLayout) form.findViewById(R.id.ll_calamity_images)).getChildAt(0)).getDrawable() != null); // the preview
        form.findViewById(R.id.but_calamity_submit).performClick();
        // Starts the list that the form returned to, then reads the stored report from the server
        // to check what was sent.
        Activity list = AppHost.start(backToList());
        JSONObject sent = report(title);
        assertEquals("Cereals", sent.getString("cropType"));
        assertEquals("Jyothi", sent.getString("cropVarietyName"));
        assertEquals("Acre", sent.getString("unit"));
        // The officer name was not typed into the form, so the report gets it from the signed-in
        // account.
        assertEquals("Anitha Kumari S", sent.getString("officer_name"));
        // The stored image path must end with the attached file's name, showing that the picture
        // went up with the report.
        assertTrue(sent.getJSONArray("image").getJSONObject(0).getString("img").endsWith("cyclone.png"));

        assertTrue(AppHost.runUntil(() -> NaturalCalamitiesTest.position(list, title) >= 0, 30000));
        // The row is found by its title after the wait, because the report's position in the list
        // is not fixed.
        NaturalCalamitiesTest.list(list).performItemClick(null, NaturalCalamitiesTest.position(list, title), 0);
        Activity details = AppHost.start(AppHost.nextStarted());
        // The edit menu item sets EDIT_NATURAL_CALAMITY and starts the form again.
        shadowOf(details).clickMenuItem(R.id.action_edit);
        assertTrue(SharedPreferenceMethods.getBoolean("EDIT_NATURAL_CALAMITY", details));
        Activity edit = AppHost.start(AppHost.nextStarted());
        assertEquals(title, ((EditText) edit.findViewById(R.id.et_calamity_title)).getText().toString());
        assertEquals("Mani P", ((EditText) edit.findViewById(R.id.et_farmer_name)).getText().toString());
        // Waits for the variety spinner to show Jyothi before the checks. The result is not
        // asserted here, because the next lines check the selections.
        AppHost.runUntil(() -> selected(edit, R.id.sp_crop_variety).equals("Jyothi"), 30000);
        assertEquals("Rice", selected(edit, R.id.sp_crop));
        assertEquals("Jyothi", selected(edit, R.id.sp_crop_variety));
        assertEquals("Acre", selected(edit, R.id.sp_area_unit));
        type(edit, R.id.et_calamity_description, "Revised after the field visit.");
        edit.findViewById(R.id.but_calamity_submit).performClick();
        backToList();
        assertEquals("Revised after the field visit.", report(title).getString("description"));
        // The same id after the edit shows that the report was updated in place rather than sent
        // as a new one.
        assertEquals(sent.getString("id"), report(title).getString("id"));
        assertEquals("Cereals", report(title).getString("cropType"));
    }

    @Test
    public void theFormIsCheckedAWrongPictureRefusedAndAnOfflineReportKept() throws Exception {
        Activity form = reportForm();
        form.findViewById(R.id.but_calamity_submit).performClick();
        // Submitting the empty form puts errors on the title and description fields instead of
        // sending.
        assertEquals("Please enter Title.", ((EditText) form.findViewById(R.id.et_calamity_title)).getError().toString());
        assertEquals("Please enter Description.", ((EditText) form.findViewById(R.id.et_calamity_description)).getError().toString());

        String title = "Hail damage " + System.nanoTime();
        fill(form, title);
        // A mobile number containing letters is refused with an error on its field.
        type(form, R.id.et_farmer_mobile, "12ab");
        form.findViewById(R.id.but_calamity_submit).performClick();
        assertEquals("Invalid Mobile No.", ((EditText) form.findViewById(R.id.et_farmer_mobile)).getError().toString());
        // Choosing the placeholder unit is refused with a toast rather than a field error.
        pick(form, R.id.sp_area_unit, "Select Unit");
        form.findViewById(R.id.but_calamity_submit).performClick();
        assertEquals(form.getString(R.string.unit_spinner_toast_eng), ShadowToast.getTextOfLatestToast());

        pick(form, R.id.sp_area_unit, "Hectare");
        attach(form, "hail.gif");
        form.findViewById(R.id.but_calamity_submit).performClick();
        // The picture is refused only after submit, shown by a toast, and no report with this
        // title may exist on the server.
        assertTrue(AppHost.runUntil(() -> "Incorrect file format.".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(null, report(title));

        AppHost.offline();
        // Offline, a valid submit is kept in the local naturalCalamitiesJson table. The query
        // reads back the unit name and the crop type id stored with it.
        form.findViewById(R.id.but_calamity_submit).performClick();
        try (Cursor kept = new OrisysDBController(form).getReadableDatabase().rawQuery(
                "SELECT unit, cropTypeId FROM naturalCalamitiesJson WHERE title = ?", new String[] {title})) {
            assertTrue(kept.moveToFirst());
            assertEquals("Hectare", kept.getString(0));
            assertEquals("1", kept.getString(1));
        }
    }
}
