package oi.agricultural.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.standin.StandInServer;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The host's part of running the app under Robolectric: server, network, launching, following, reading the screen. */
public final class AppHost {
    private static Application resetFor;
    private static Path storage;

    private AppHost() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the stand-in server once per JVM; WebServiceConstants reads its address when first used. The first call
     * of each test (each has its own application) brings the server's data back to the data file's, and gives it
     * empty external storage. As on a device, the public folders (Pictures) lie in it, and its path stays for the
     * JVM, since the app's file provider keeps the root that it first read.
     */
    public static String server() {
        String base = StandInServer.start();
        if (resetFor != app()) {
            StandInServer.reset();
            resetFor = app();
            try {
                if (storage == null) {
                    storage = Files.createTempDirectory("external-storage");
                }
                try (java.util.stream.Stream<Path> files = Files.walk(storage)) {
                    files.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(storage)).forEach(f -> f.toFile().delete());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ShadowEnvironment.setExternalStorageDirectory(storage);
            ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        }
        return base;
    }

    /**
     * Runs the app's start (SplashScreen) against the stand-in until the lookup tables are synced and it hands over;
     * the screen it asked for is not started (nextStarted() returns it).
     */
    public static void startApp() {
        server();
        Activity splash = launch();
        runUntil(() -> SharedPreferenceMethods.getInteger("DISCTRICT_DB_VERSION", splash) != 0 && splash.isFinishing(), 20000);
    }

    /** The data file's officer account. */
    public static final String USER_NAME = "officer.kalliyoor", PASSWORD = "Krishi@2024";

    /** POSTs form fields to an endpoint of the stand-in server, as the app's Volley requests do; returns the reply. */
    public static String post(String path, String... nameValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < nameValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the officer in at the stand-in server and stores the session and profile as the sign-in screen does. */
    public static void signIn() throws Exception {
        JSONObject reply = new JSONObject(post("Home/login_officer_api", "user_name", USER_NAME, "password", PASSWORD,
                "imei_number", "", "gcm_regid", "", "officer", "1", "app_number", "2"));
        String[][] keys = {{"user_id", "USER_ID"}, {"check_value", "CHECK_VALUE"}, {"name", "NAME"}, {"mobile", "MOBILE"},
                {"email", "EMAIL"}, {"address", "ADDRESS"}, {"pincode", "PINCODE"}, {"dob", "DOB"}, {"gender", "GENDER"},
                {"landline", "LAND_LINE_NO"}, {"district", "DISTRICT"}, {"localbody_type", "LOCAL_BODY_TYPE"},
                {"localbody", "LOCAL_BODY"}, {"krishibhavan", "KRISHIBHAVAN"}, {"user_type1", "USER_TYPE1"},
                {"user_type2", "USER_TYPE2"}, {"user_type3", "USER_TYPE3"}, {"expiry_date", "EXPIRY_DATE"},
                {"licence", "LICENCE"}, {"aadhaar", "AADDHAR"}, {"farmer_no", "FARMER_NO"}};
        for (String[] key : keys) {
            SharedPreferenceMethods.setDefaults(key[1], reply.getString(key[0]), app());
        }
        SharedPreferenceMethods.setBoolean("IS_LOGGED_IN", true, app());
    }

    public static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main looper, its clock following real time, until done or the timeout. A step moves the clock
     * 10 to 100 ms, and the wait lasts the timeout both in real time and on the looper's clock: on a loaded
     * machine a slow step can neither show and hide a snackbar unseen nor end a short wait before the
     * layout pass and the callbacks it posts have run.
     */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long start = System.currentTimeMillis(), last = start, ran = 0;
        while (!done.getAsBoolean() && (System.currentTimeMillis() - start < timeoutMs || ran < timeoutMs)) {
            long now = System.currentTimeMillis(), step = Math.max(10, Math.min(now - last, 100));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            ran += step;
            last = now;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Starts the activity an intent names, as the system would, and brings it to the resumed state. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The manifest's launcher activity, started. */
    public static Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(launcher);
    }

    /** The next activity that the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the app until some activity asks for the next screen, then starts that screen. */
    public static Activity follow(long timeoutMs) {
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null, timeoutMs);
        Intent next = nextStarted();
        return next == null ? null : start(next);
    }

    /** The texts a user sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String s = (t.getText().length() > 0 ? t.getText() : t.getHint() == null ? "" : t.getHint()).toString().trim();
            if (!s.isEmpty()) {
                texts.add(s);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG (needs GraphicsMode NATIVE). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
