/*
 * Tests paging on three list screens: My queries, an officer's tasks and the FAQ. Each list screen
 * is started, searched, and then fed a scroll event that reports its last row as visible. The test
 * then waits until exactly one more row arrives. For My queries and the tasks, raise() first posts
 * queries through the server API under a fresh word, so a search on that word shows only those
 * rows. The FAQ test also opens one answer and checks that its attachment is downloaded and then
 * opened.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.tabcomponents.MyQueryListViewPage;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paging of My queries, the officer's tasks and the FAQ: scrolling to the end of a full page loads the next. */
@RunWith(RobolectricTestRunner.class)
public class QueryListsPagingTest {

    /** Raises count queries whose titles share a new word, as the user the session belongs to; returns the word. */
    private static String raise(String userId, String checkValue, int count) {
        // The nanoTime suffix makes the word unique on each call, so a search on it matches only
        // the rows raised here and none left on the server by earlier runs.
        String word = "pageprobe" + System.nanoTime();
        for (int i = 0; i < count; i++) {
            // Each title is the word, a space and the index, so for count 7 the titles run from
            // word 0 to word 6; they are distinct, which the duplicate check in scrollToEnd relies
            // on.
            AppHost.post("api/add_query", "userid", userId, "check_value", checkValue, "title", word + " " + i,
                    "description", "probe", "category", "6");
        }
        return word;
    }

    /** Scrolls the list to its end, waits for the next page, and checks that it brought only new rows. */
    private static void scrollToEnd(Activity page, Function<Activity, List<String>> rows, int before, int after) {
        // The first page must hold exactly before rows; if it already held everything, scrolling
        // would have nothing further to fetch.
        assertEquals(before, rows.apply(page).size());
        ListView list = page.findViewById(R.id.lv_products_products);
        // Calls the listener directly with firstVisible 0 and visibleCount equal to totalCount,
        // the state an end-of-list scroll produces; with 6 rows that is 0 + 6 == 6.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, before, before);
        // The result of runUntil is not checked here; if the wait times out after 10000 ms, the
        // assertion below fails instead.
        AppHost.runUntil(() -> rows.apply(page).size() == after, 10000);
        // The HashSet drops repeated titles, so a next page that repeated an old row would count
        // short; for example, 6 old rows plus 1 repeat gives 6, not 7.
        assertEquals(after, new HashSet<>(rows.apply(page)).size());
    }

    @Test
    public void myQueriesAndAnOfficersTasksPageOnScrollingToTheEnd() throws Exception {
        AppHost.startApp();
        // Logs in through the API as a second account only to obtain its check_value, which
        // raise() needs to post on that account's behalf.
        JSONObject farmer = new JSONObject(AppHost.post("Home/login_officer_api", "user_name", "farmer.babu", "password", "Kalliyoor@205"));
        // Eleven queries are posted, one more than the ten that the tasks screen is expected to
        // show on its first page.
        String tasks = raise("205", farmer.getString("check_value"), 11); // the krishibhavan's, for the officer
        // Signing in stores this user's CHECK_VALUE in preferences, so the next raise must come
        // after it.
        AppHost.signIn();
        String mine = raise("101", SharedPreferenceMethods.getDefaults("CHECK_VALUE", AppHost.app()), 7);
        // Set before the screens start, because each one reads the language when it is created.
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());

        Activity myQueries = AppHost.start(new Intent(AppHost.app(), MyQueryListViewPage.class));
        QueryListViewPageTest.settle();
        QueryListViewPageTest.search(myQueries, mine);
        // Seven queries were raised: the first page is expected to hold six, and the scroll should
        // bring the seventh.
        scrollToEnd(myQueries, QueryListViewPageTest::rows, 6, 7);

        // The screen reads CATEGORY on start, so the value is taken from the same resource array
        // and stored before UserTasks is launched.
        SharedPreferenceMethods.setDefaults("CATEGORY", AppHost.app().getResources().getStringArray(R.array.menuArray)[12], AppHost.app());
        Activity userTasks = AppHost.start(new Intent(AppHost.app(), UserTasks.class));
        QueryListViewPageTest.settle();
        QueryListViewPageTest.search(userTasks, tasks);
        // Eleven tasks were raised: ten are expected on the first page and one after the scroll.
        scrollToEnd(userTasks, QueryListViewPageTest::rows, 10, 11);
    }

    @Test
    public void theFaqPagesAndAnAnswerShowsItsAttachments() throws Exception {
        AppHost.startApp();
        // The download needs mounted external storage and write permission; without them, the save
        // step further down would have nowhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "1", AppHost.app());
        // With LANGUAGE_TYPE "1", the category is taken from the Malayalam menu array so that it
        // matches what the screen compares against.
        SharedPreferenceMethods.setDefaults("CATEGORY", AppHost.app().getResources().getStringArray(R.array.menuArrayMalayalam)[11], AppHost.app());
        Activity faq = AppHost.start(new Intent(AppHost.app(), FrequentQuestions.class));
        QueryListViewPageTest.settle();
        scrollToEnd(faq, FrequentQuestionsTest::titles, 10, 11); // the Malayalam answers

        String blast = "നെല്ലിലെ കുലവാട്ടം എങ്ങനെ നിയന്ത്രിക്കാം?";
        ((ListView) faq.findViewById(R.id.lv_products_products)).performItemClick(null, FrequentQuestionsTest.titles(faq).indexOf(blast), 0);
        // nextStarted gives the intent that the item click launched; starting that intent builds
        // the answer screen.
        Activity answer = AppHost.start(AppHost.nextStarted());
        assertEquals(blast, QueryViewDetailsTest.text(answer, R.id.tv_faq_title));
        // The answer is expected to carry exactly one image, one video, one audio file and one
        // document.
        for (int id : new int[] {R.id.linearLayoutImages, R.id.ll_video_attach, R.id.ll_audio_attach, R.id.ll_doc_attach}) {
            assertEquals(1, ((LinearLayout) answer.findViewById(id)).getChildCount());
        }
        View document = ((LinearLayout) answer.findViewById(R.id.ll_doc_attach)).getChildAt(0);
        assertEquals("blast-advisory.pdf", ((TextView) document.findViewById(R.id.audio_title)).getText().toString());
        // The first tap downloads the file into the KarshikaKeralam folder on external storage;
        // the download finishes asynchronously and announces itself with a toast.
        document.findViewById(R.id.audio_download).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "KarshikaKeralam/blast-advisory.pdf");
        // The test waits for the toast before reading the file length, because the file is still
        // being written until then.
        assertTrue(AppHost.runUntil(() -> answer.getString(R.string.text_file_downloaded).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(saved.length() > 0);
        // With the file already saved, the same button opens it instead; the started intent
        // carries the VIEW intent in EXTRA_INTENT, as a chooser does.
        document.findViewById(R.id.audio_download).performClick();
        Intent open = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The content Uri is read back through the resolver and compared byte for byte with the
        // saved file, which shows it resolves to that file.
        try (java.io.InputStream in = AppHost.app().getContentResolver().openInputStream(open.getData())) {
            assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(saved.toPath()), in.readAllBytes())); // through the file provider
        }
    }
}
