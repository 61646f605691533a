/*
 * Drives ChangePassword as the signed-in officer. It covers a successful change that the server
 * then enforces at sign-in, and refusals for empty, mismatched and wrong passwords and for no
 * network. open() starts only the server, not the app's start screen, then signs in and starts the
 * screen. submit() fills the three fields and taps submit, clearing the toast record first, so
 * toast() waits for a new toast instead of returning an older one. The successful test sets the
 * password back in a finally block, whether or not its assertions pass.
 */
package oi.agricultural.karshikakeralam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * Set by open(); field() and submit() read it, so open() must run first.
     */
    private Activity screen;

    private Activity open() throws Exception {
        // Only the server and session are needed here, so the app's start-up sequence is skipped.
        AppHost.server();
        AppHost.signIn();
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        screen = AppHost.start(new Intent(AppHost.app(), ChangePassword.class));
        return screen;
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void submit(String current, String password, String confirm) {
        ShadowToast.reset();
        field(R.id.et_otp_currentpass).setText(current);
        field(R.id.et_otp_newpass).setText(password);
        field(R.id.et_otp_confirmpass).setText(confirm);
        screen.findViewById(R.id.bt_otp_submit).performClick();
    }

    private static String toast() {
        // Waits up to 30 s for any toast, and returns null if none appears.
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 30000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void officerChangesThePasswordThatTheNextSignInNeeds() throws Exception {
        open();
        assertEquals(View.VISIBLE, field(R.id.et_otp_currentpass).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_otp_message).getVisibility());
        submit(AppHost.PASSWORD, "Fresh@456", "Fresh@456");
        try {
            assertEquals("Password changed successfully.", toast());
            assertTrue(screen.isFinishing());
            // After the change, the new password gets status "0", the status the unchanged
            // password gets in the other test, and the old one gets "1".
            assertEquals("0", LoginTest.signIn(AppHost.USER_NAME, "Fresh@456").getString("status"));
            assertEquals("1", LoginTest.signIn(AppHost.USER_NAME, AppHost.PASSWORD).getString("status"));
        } finally {
            // Posts the new password as current and the original as the confirmation, with user_id
            // 101 and the stored check value.
            AppHost.post("api/change_password_webservice", "user_id", "101", "check_value",
                    SharedPreferenceMethods.getDefaults("CHECK_VALUE", screen), "current_password", "Fresh@456",
                    "confirm_password", AppHost.PASSWORD, "imei_number", "", "app_number", "2");
        }
    }

    @Test
    public void emptyDifferingAndWrongPasswordsAreRefused() throws Exception {
        open();
        // Submitting all-empty fields must set errors on both the current and the new field.
        submit("", "", "");
        assertNotNull(field(R.id.et_otp_currentpass).getError());
        assertNotNull(field(R.id.et_otp_newpass).getError());
        // Differing new and confirm passwords must put this error on the confirm field and empty
        // it.
        submit(AppHost.PASSWORD, "Fresh@456", "Fresh@457");
        assertEquals("Passwords do not match.Please re-enter", field(R.id.et_otp_confirmpass).getError().toString());
        assertEquals("", field(R.id.et_otp_confirmpass).getText().toString());
        // A wrong current password must be refused with a toast, leaving the original password
        // valid.
        submit("Wrong@123", "Fresh@456", "Fresh@456");
        assertEquals("Current Password is wrong.", toast());
        assertEquals("0", LoginTest.signIn(AppHost.USER_NAME, AppHost.PASSWORD).getString("status"));
        // With no active network, the submit must bring up an alert titled with
        // alert_message_title.
        AppHost.offline();
        submit(AppHost.PASSWORD, "Fresh@456", "Fresh@456");
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(screen).contains(screen.getString(R.string.alert_message_title)), 30000));
    }
}
