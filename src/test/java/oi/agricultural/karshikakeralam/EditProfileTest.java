/*
 * Robolectric tests drive the officer's edit-profile screen against the server that AppHost
 * reaches. Each test signs in, opens the screen and waits for the krishibhavan spinner to fill,
 * then edits fields and presses the register button through submit, which returns the toast that
 * follows. Results are checked in shared preferences and on the server, by signing in again with
 * LoginTest.signIn and reading the returned officer record. select and submit depend on
 * AppHost.runUntil to pump pending work, so spinner listeners and network callbacks get a chance
 * to run before anything is read.
 */
package oi.agricultural.karshikakeralam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Set only by open, and read by every helper, so each test must call open before touching the
     * screen.
     */
    private Activity screen;

    /** The officer's profile, opened once the lookup tables and the krishibhavans are loaded. */
    private void open() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        screen = AppHost.start(new Intent(AppHost.app(), EditProfile.class));
        // A count above one means more than the first entry is present; the last test shows that
        // first entry is a prompt text, so the real list has arrived.
        assertTrue(AppHost.runUntil(() -> spinner(R.id.sp_edit_krishibhavan).getCount() > 1, 30000));
    }

    private Spinner spinner(int id) {
        return screen.findViewById(id);
    }

    private void select(int id, String item) {
        // A condition that is never true turns runUntil into a plain wait, here 100 ms, so earlier
        // callbacks settle before the spinner is read.
        AppHost.runUntil(() -> false, 100);
        Spinner spinner = spinner(id);
        // The loop does not stop at a match, so a repeated item ends on its last position; an item
        // that is not found leaves the selection unchanged.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        // Waits 200 ms so the selection listener can reload the spinners that depend on this one
        // before the caller goes on.
        AppHost.runUntil(() -> false, 200);
    }

    private String submit() {
        // Clearing old toasts means the wait below ends only on a toast raised by this click; if
        // none comes within 10 s, null is returned.
        ShadowToast.reset();
        screen.findViewById(R.id.but_edit_register).performClick();
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void officerMovesToAnotherKrishibhavanAndTheStoredProfileFollows() throws Exception {
        open();
        // The four initial selections come from the stored profile, whose district, local body
        // type, local body and krishibhavan ids are all 1, as the restore below shows.
        assertEquals("Thiruvananthapuram", spinner(R.id.sp_edit_district).getSelectedItem());
        assertEquals("Grama Panchayat", spinner(R.id.sp_edit_localbody_type).getSelectedItem());
        assertEquals("Kalliyoor", spinner(R.id.sp_edit_localbody).getSelectedItem());
        assertEquals("Krishibhavan Kalliyoor", spinner(R.id.sp_edit_krishibhavan).getSelectedItem());
        select(R.id.sp_edit_localbody, "Vilappil");
        // Choosing another local body reloads the krishibhavan list; a count of 2 is the prompt
        // plus the single krishibhavan of Vilappil.
        assertTrue(AppHost.runUntil(() -> spinner(R.id.sp_edit_krishibhavan).getCount() == 2, 30000));
        select(R.id.sp_edit_krishibhavan, "Krishibhavan Vilappil");
        ((EditText) screen.findViewById(R.id.et_edit_address)).setText("Krishibhavan Vilappil, Thiruvananthapuram");
        try {
            assertEquals("Successfully updated.", submit());
            assertTrue(screen.isFinishing());
            // Local body and krishibhavan are stored as their ids, both "2" for Vilappil, not as
            // their names.
            assertEquals("2", SharedPreferenceMethods.getDefaults("LOCAL_BODY", screen));
            assertEquals("2", SharedPreferenceMethods.getDefaults("KRISHIBHAVAN", screen));
            assertEquals("Krishibhavan Vilappil, Thiruvananthapuram", SharedPreferenceMethods.getDefaults("ADDRESS", screen));
            // Signing in again reads the record from the server, proving the change was sent and
            // not only saved on the device.
            JSONObject officer = LoginTest.signIn(AppHost.USER_NAME, AppHost.PASSWORD);
            assertEquals("2", officer.getString("krishibhavan"));
            assertEquals("Krishibhavan Vilappil, Thiruvananthapuram", officer.getString("address"));
        } finally {
            // Runs even when an assertion fails: it signs in for a current check_value and the
            // unchanged fields, then posts the original address and ids of 1 straight to the API,
            // so other tests see the first profile again.
            JSONObject officer = LoginTest.signIn(AppHost.USER_NAME, AppHost.PASSWORD);
            AppHost.post("api/officer_edit_profile", "id", "101", "check_value", officer.getString("check_value"),
                    "name", officer.getString("name"), "email", officer.getString("email"), "mobile", officer.getString("mobile"),
                    "address", "Krishibhavan Kalliyoor, Kalliyoor P.O., Thiruvananthapuram", "pincode", officer.getString("pincode"),
                    "gender", officer.getString("gender"), "DOB", officer.getString("dob"), "district", "1", "localbody", "1",
                    "localbodytype", "1", "land", officer.getString("landline"), "krishibhavan", "1");
        }
    }

    @Test
    public void anEmailWithAPlusAHyphenatedDomainAndALongTopLevelDomainIsSent() throws Exception {
        open();
        ((EditText) screen.findViewById(R.id.et_edit_email)).setText("anitha.s+farm@krishi-bhavan.kerala");
        // A changed email gives the verification message instead of the plain success toast, and
        // the server already holds the new address.
        assertEquals("Email verification link sent to Email ID.", submit());
        assertEquals("anitha.s+farm@krishi-bhavan.kerala", LoginTest.signIn(AppHost.USER_NAME, AppHost.PASSWORD).getString("email"));
    }

    @Test
    public void missingAndInvalidFieldsAreRefused() throws Exception {
        open();
        EditText name = screen.findViewById(R.id.et_edit_name), pin = screen.findViewById(R.id.et_edit_pin);
        // An empty name is refused with an error on the field itself, so submit returns no toast
        // worth checking here.
        name.setText("");
        submit();
        assertEquals("Please enter Name.", name.getError().toString());
        name.setText("Anitha Kumari S");
        // Five digits are refused as a pincode; the six-digit value set next is accepted, so the
        // run reaches the krishibhavan check.
        pin.setText("69504");
        submit();
        assertEquals("Invalid Pincode.", pin.getError().toString());
        pin.setText("695042");
        // Selecting the prompt entry leaves no krishibhavan chosen; the refusal comes as a toast,
        // and the server record keeps krishibhavan 1.
        select(R.id.sp_edit_krishibhavan, screen.getString(R.string.krishibhavan_spinner_text_eng));
        assertEquals(screen.getString(R.string.krishibhavan_spinner_toast_eng), submit());
        assertEquals("1", LoginTest.signIn(AppHost.USER_NAME, AppHost.PASSWORD).getString("krishibhavan"));
    }
}
