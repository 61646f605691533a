/*
 * Tests the Login screen end to end against the server that AppHost starts before each test, with
 * English selected. start opens a fresh Login into the login field that type, pref and answered
 * work on. The tests cover a sign-in that stores the profile and opens home, refusals for empty
 * fields, a wrong password and no network, the forgotten-password flow whose one-time password
 * must be replaced, and the skip link. The static signIn is shared with other test classes to read
 * the officer record straight from the API; status "0" marks success and "1" a refusal.
 */
package oi.agricultural.karshikakeralam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import java.util.List;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.standin.StandInServer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Replaced by every start, so a test that calls start twice reads its fields and preferences
     * from the latest screen only.
     */
    private Activity login;

    @Before
    public void open() {
        AppHost.server();
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
    }

    private Activity start() {
        login = AppHost.start(new Intent(AppHost.app(), Login.class));
        return login;
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String pref(String key) {
        return SharedPreferenceMethods.getDefaults(key, login);
    }

    /** Runs until the screen closes or a toast shows. */
    private void answered() {
        // Nothing is asserted here; after 30 s without either event the test goes on and fails on
        // its next check.
        AppHost.runUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 30000);
    }

    @Test
    public void officerSignsInAndHomeOpensWithTheStoredProfile() {
        start();
        type(R.id.et_login_username, AppHost.USER_NAME);
        type(R.id.et_login_password, AppHost.PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        // A successful sign-in closes the screen, so that is the only event awaited before the
        // stored profile is read.
        AppHost.runUntil(() -> login.isFinishing(), 30000);
        assertTrue(SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", login));
        assertEquals("101", pref("USER_ID"));
        assertFalse(pref("CHECK_VALUE").isEmpty());
        assertEquals("04712400123", pref("LAND_LINE_NO"));
        assertEquals("999911112222", pref("AADDHAR"));
        assertEquals("1", pref("LOCAL_BODY_TYPE"));
        assertEquals("Anitha Kumari S", pref("NAME"));
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsWrongPasswordAndOfflineAreRefused() {
        start();
        // With both fields empty, each gets its own error, and the wrong-password attempt below
        // still reaches the server.
        login.findViewById(R.id.bt_login).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.et_login_username)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.et_login_password)).getError());
        type(R.id.et_login_username, AppHost.USER_NAME);
        type(R.id.et_login_password, "wrong-password");
        login.findViewById(R.id.bt_login).performClick();
        answered();
        assertEquals("Invalid User Name or Password.", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", login));
        assertEquals("", pref("USER_ID"));

        // With the network down, the correct password gives the alert dialog, found by its title
        // text, and the officer stays signed out.
        AppHost.offline();
        type(R.id.et_login_password, AppHost.PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(login).contains(login.getString(R.string.alert_message_title)), 30000));
        assertFalse(SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", login));
    }

    @Test
    public void forgottenPasswordGivesAOneTimePasswordThatMustBeChanged() throws Exception {
        start();
        type(R.id.et_login_username, "9447012345");
        login.findViewById(R.id.tv_login_forgot).performClick();
        answered();
        // Each outbox entry reads "<mobile>: <code>"; stripping the mobile prefix from the newest
        // entry leaves the six-character one-time password.
        List<String> sms = StandInServer.outbox();
        String otp = sms.get(sms.size() - 1).replace("9447012345: ", "");
        assertEquals(6, otp.length());

        type(R.id.et_login_username, AppHost.USER_NAME);
        type(R.id.et_login_password, otp);
        login.findViewById(R.id.bt_login).performClick();
        // Signing in with the one-time password opens the change-password form instead of home:
        // the current-password field is hidden, a message is shown, and the officer is not yet
        // signed in.
        AppHost.runUntil(() -> login.findViewById(R.id.bt_otp_submit) != null, 30000);
        assertEquals(View.GONE, login.findViewById(R.id.et_otp_currentpass).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_otp_message).getVisibility());
        assertFalse(SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", login));

        type(R.id.et_otp_newpass, "Fresh@123");
        // The confirmation differs by one character, so the form is refused with an error on the
        // confirm field and nothing is sent.
        type(R.id.et_otp_confirmpass, "Fresh@124");
        login.findViewById(R.id.bt_otp_submit).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.et_otp_confirmpass)).getError());

        type(R.id.et_otp_confirmpass, "Fresh@123");
        login.findViewById(R.id.bt_otp_submit).performClick();
        AppHost.runUntil(() -> login.isFinishing(), 30000);
        try {
            assertTrue(SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", login));
            assertEquals("101", pref("USER_ID"));
            // After the change, the new password signs in with status "0" and the one-time
            // password is refused with "1".
            assertEquals("0", signIn(AppHost.USER_NAME, "Fresh@123").getString("status"));
            assertEquals("1", signIn(AppHost.USER_NAME, otp).getString("status"));
        } finally {
            // Puts AppHost.PASSWORD back through the change-password API, even when an assertion
            // failed; the check after this block confirms it signs in again.
            AppHost.post("api/change_password_webservice", "user_id", "101", "check_value", pref("CHECK_VALUE"),
                    "current_password", "Fresh@123", "confirm_password", AppHost.PASSWORD, "imei_number", "", "app_number", "2");
        }
        assertEquals("0", signIn(AppHost.USER_NAME, AppHost.PASSWORD).getString("status"));
    }

    /**
     * Posts the officer login form straight to the API and returns the whole JSON answer,
     * including status, check_value and the profile fields.
     */
    static JSONObject signIn(String user, String password) throws Exception {
        return new JSONObject(AppHost.post("Home/login_officer_api", "user_name", user, "password", password,
                "imei_number", "", "gcm_regid", "", "officer", "1", "app_number", "2"));
    }

    @Test
    public void guestGoesOnWhereTheSenderAsked() {
        // With no LOGIN_ALERT_FROM stored, skipping goes on to home as a guest and closes Login.
        start().findViewById(R.id.tv_login_skip).performClick();
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        // When another screen asked for sign-in, skipping only closes Login so that screen shows
        // again, starts nothing and clears the stored sender.
        SharedPreferenceMethods.setDefaults("LOGIN_ALERT_FROM", "Manpower", AppHost.app());
        start().findViewById(R.id.tv_login_skip).performClick();
        assertTrue(login.isFinishing());
        assertNull(AppHost.nextStarted());
        assertEquals("", pref("LOGIN_ALERT_FROM"));
    }
}
