/*
 * Tests the updates tab that HomeActivity opens first, served by GeneralNotifications. The list
 * loads ten updates, and scrolling to the last row fetches a second page; asking for the first
 * page again adds nothing. Tapping a row opens the details screen with its attachments, whose
 * image and document downloads are saved in a KarshikaKeralam folder in external storage. A later
 * start without network still shows the first page from a cache.
 */
package oi.agricultural.tabcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import java.io.File;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.QueryViewParameters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeneralNotificationsTest {

    /** The home screen's updates tab (tab 0), as the app opens it. */
    private static Activity updatesTab() {
        AppHost.server();
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        // setup runs the whole lifecycle of HomeActivity, and getCurrentActivity returns the
        // activity hosted in the selected tab, tab 0 here.
        return Robolectric.buildActivity(HomeActivity.class).setup().get().getCurrentActivity();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.lv_products_products);
    }

    private static boolean rows(Activity activity, int count) {
        ListAdapter adapter = list(activity).getAdapter();
        // The adapter is null until the first answer arrives, so this reports false instead of
        // failing.
        return adapter != null && adapter.getCount() == count;
    }

    /** Loads the first page, then scrolls to the end for the second. */
    private static Activity twoPages() {
        Activity tab = updatesTab();
        assertTrue(tab instanceof GeneralNotifications);
        assertTrue(AppHost.runUntil(() -> rows(tab, 10), 30000));
        // Selecting row 9, the last of ten, reaches the end of the list and asks for the next
        // page; twelve rows means it held two updates.
        list(tab).setSelection(9);
        assertTrue(AppHost.runUntil(() -> rows(tab, 12), 30000));
        return tab;
    }

    @Test
    public void updatesArePagedAndOpenTheirDetailsWithAttachments() {
        Activity tab = twoPages();
        ((GeneralNotifications) tab).getUpdates(0);
        AppHost.runUntil(() -> false, 1500);
        assertEquals("a repeated first page is dropped", 12, list(tab).getAdapter().getCount());

        // External storage is mounted and the write permission granted so the downloads below can
        // create their files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list(tab).performItemClick(null, 2, 2);
        // AppHost only records started intents, so the details screen is started explicitly from
        // the recorded one.
        Activity details = AppHost.start(AppHost.nextStarted());
        assertTrue(AppHost.visibleTexts(details).contains("Pest alert: rice blast in low-lying fields"));
        assertTrue(AppHost.visibleTexts(details).contains("Last updated on: 2024-06-03"));
        assertEquals(1, ((LinearLayout) details.findViewById(R.id.ll_video_attach)).getChildCount());
        assertEquals(1, ((LinearLayout) details.findViewById(R.id.ll_audio_attach)).getChildCount());

        File folder = new File(Environment.getExternalStorageDirectory(), "KarshikaKeralam");
        ((LinearLayout) details.findViewById(R.id.linearLayoutImages)).getChildAt(0).performClick();
        Dialog enlarged = ShadowDialog.getLatestDialog();
        enlarged.findViewById(R.id.iv_download).performClick();
        assertTrue(AppHost.runUntil(() -> details.getString(R.string.text_file_downloaded).equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(new File(folder, "blast-leaf.png").length() > 0);
        // The document download shows the same toast text, so the old toast is cleared first or
        // the next wait would end at once.
        ShadowToast.reset();

        LinearLayout document = (LinearLayout) ((LinearLayout) details.findViewById(R.id.ll_doc_attach)).getChildAt(0);
        document.findViewById(R.id.audio_download).performClick();
        assertTrue(AppHost.runUntil(() -> details.getString(R.string.text_file_downloaded).equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(new File(folder, "blast-advisory.pdf").length() > 0);
        document.findViewById(R.id.audio_download).performClick();
        Intent view = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/*", view.getType());
        assertTrue(view.getData().getPath().endsWith("KarshikaKeralam/blast-advisory.pdf"));
    }

    @Test
    public void anOfflineStartShowsTheCachedFirstPage() {
        twoPages();
        AppHost.offline();
        // A new tab started without network shows ten rows, the first page only, so just that page
        // was kept in the cache.
        Activity offline = Robolectric.buildActivity(GeneralNotifications.class).setup().get();
        assertEquals(10, list(offline).getAdapter().getCount());
        assertEquals("Subsidy for micro-irrigation units", ((QueryViewParameters) list(offline).getAdapter().getItem(0)).getTitle());
    }
}
