/*
 * Drives the manpower listing screen against the test server. It waits for the seeded offers to
 * load, narrows them with the category spinner, opens one offer's details from the list, and
 * checks that the add button launches AddProducts. The titles helper reads the list's adapter
 * directly, so each wait tests loaded data rather than drawn rows.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.List;
import oi.agricultural.host.AppHost;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.ManPowerParameters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManPowerActivityTest {

    /**
     * Collects each row's title from the adapter. An adapter that is not set yet gives an empty
     * list, so the waits below keep polling instead of failing.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((ManPowerParameters) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void browsesByCategoryOpensAnOfferAndAddsOne() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        Activity screen = ProductListActivityTest.open(ManPowerActivity.class, "3", "Manpower");
        ListView list = screen.findViewById(R.id.lv_products_products);
        assertTrue(AppHost.runUntil(() -> titles(list).containsAll(List.of("Coconut climber available", "Tractor driver")), 30000));
        Spinner categories = screen.findViewById(R.id.sp_products_category);
        categories.setSelection(2); // Coconut Climbers
        // Both conditions are needed: the progress dialog must be gone and the tractor offer
        // dropped. A check on the climber title alone would already pass on the unfiltered list,
        // which contains it too.
        java.util.function.BooleanSupplier shown = () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && !titles(list).contains("Tractor driver") && titles(list).contains("Coconut climber available");
        assertTrue(AppHost.runUntil(shown, 30000)); // the category's reply is in
        int climber = titles(list).indexOf("Coconut climber available");

        // Clearing the recorded started activities first means the next started intent read
        // afterwards comes from this click, not from opening the screen.
        org.robolectric.Shadows.shadowOf(AppHost.app()).clearNextStartedActivities();
        // The row index serves as both position and id, and no row view is passed, because the
        // click is delivered through the ListView's listener.
        list.performItemClick(null, climber, climber);
        Activity details = AppHost.start(AppHost.nextStarted());
        assertTrue(AppHost.visibleTexts(details).containsAll(List.of("Coconut climber available", "Coconut Climbers",
                "Alathur, Palakkad", "9446055555")));

        org.robolectric.Shadows.shadowOf(AppHost.app()).clearNextStartedActivities();
        screen.findViewById(R.id.fab_add).performClick();
        assertEquals(AddProducts.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
