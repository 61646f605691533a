/*
 * Checks the market rate screen against the test server: the district list and header texts, the
 * rows for the first district and for another one, paging as the list is scrolled to its end, and
 * keyword search. The open helper sets the preferences the menu would set, starts the activity and
 * waits for the first ten rows, so every test starts from that state. Rows are read by asking the
 * adapter for a fresh view, so their texts can be checked without laying out the ListView.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketTrendsActivityTest {

    /** Opens the screen as the menu does, for the signed-in officer (district Thiruvananthapuram). */
    private static Activity open() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        SharedPreferenceMethods.setDefaults("CATEGORY", "Market Rates", AppHost.app());
        SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, AppHost.app());
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        Activity market = AppHost.start(new Intent(AppHost.app(), MarketTrendsActivity.class));
        // Ten rows is the first page. The paging test counts on starting at exactly this size.
        assertTrue(AppHost.runUntil(() -> rows(market) == 10, 30000));
        return market;
    }

    private static int rows(Activity a) {
        ListView list = a.findViewById(R.id.lv_products_products);
        // This returns zero while the adapter is unset, so polling can start before the first
        // reply arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int position) {
        ListView list = a.findViewById(R.id.lv_products_products);
        // Passing null as the convert view makes the adapter inflate and bind a new row for that
        // position.
        return list.getAdapter().getView(position, null, list);
    }

    private static void search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_products_search)).setText(keyword);
        // The search starts from a click on the layout around the field, not from a keyboard
        // action.
        a.findViewById(R.id.layout_products_search).performClick();
    }

    @Test
    public void listsTheRatesOfTheChosenDistrictWithReferenceAndPrices() throws Exception {
        Activity market = open();
        Spinner districts = market.findViewById(R.id.sp_products_category);
        assertEquals("Thiruvananthapuram", districts.getItemAtPosition(0));
        assertEquals("Reference: Market intelligence cell, Department of Agriculture Development",
                text(market.getWindow().getDecorView(), R.id.tv_market_reference));
        assertEquals("Last updated on: 14-12-2026", text(market.getWindow().getDecorView(), R.id.tv_market_updated_date));
        View tomato = row(market, 0);
        assertEquals("Price of Tomato @ Chala", text(tomato, R.id.tv_market_trends_commodity));
        assertEquals("34", text(tomato, R.id.tv_market_min_price));
        assertEquals("42", text(tomato, R.id.tv_market_max_price));
        assertEquals("Kg", text(tomato, R.id.tv_market_max_unit));

        // The district is selected by its name rather than by a fixed index. The loop keeps
        // scanning after a match.
        for (int i = 0; i < districts.getCount(); i++) {
            if (districts.getItemAtPosition(i).equals("Kollam")) {
                districts.setSelection(i);
            }
        }
        // Kollam gives three rows. Reaching exactly three shows that the list was replaced, not
        // appended to the ten rows shown before.
        assertTrue(AppHost.runUntil(() -> rows(market) == 3, 30000));
        assertEquals("Price of Tapioca @ Chinnakada", text(row(market, 0), R.id.tv_market_trends_commodity));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortPage() throws Exception {
        Activity market = open();
        ListView list = market.findViewById(R.id.lv_products_products);
        // Showing the tenth row, the last one of the first page, asks for the next page. That page
        // holds two rows, giving 12 in total.
        list.setSelection(9);
        assertTrue(AppHost.runUntil(() -> rows(market) == 12, 30000));
        assertEquals("Price of Snake Gourd @ Nedumangad", text(row(market, 11), R.id.tv_market_trends_commodity));
        list.setSelection(11);
        // A condition that never holds turns runUntil into a fixed one-second wait, which gives
        // any further page request time to arrive. The count must stay at 12, because a short page
        // ends the paging.
        AppHost.runUntil(() -> false, 1000);
        assertEquals(12, rows(market));
    }

    @Test
    public void aKeywordSearchReplacesTheListOnceAndNoMatchSaysSo() throws Exception {
        Activity market = open();
        search(market, "gourd");
        search(market, "gourd"); // a second tap before the reply: the list is shown once
        assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000)); // the search's reply is in
        // This is another fixed wait. If the second tap had also added its reply, more than two
        // rows would appear within this second.
        AppHost.runUntil(() -> rows(market) > 2, 1000);
        assertEquals(2, rows(market));
        assertEquals("Price of Bitter Gourd @ Chala", text(row(market, 0), R.id.tv_market_trends_commodity));

        search(market, "durian");
        // With no match, the message view becomes visible and the list is hidden.
        assertTrue(AppHost.runUntil(() -> market.findViewById(R.id.textView_categories).getVisibility() == View.VISIBLE, 30000));
        assertEquals(View.GONE, market.findViewById(R.id.lv_products_products).getVisibility());
    }
}
