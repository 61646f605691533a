/*
 * Tests the FAQ screen. With LANGUAGE_TYPE set to "0" and CATEGORY set to entry 11 of menuArray,
 * the list is narrowed by a category spinner and then by a keyword search, and tapping a row opens
 * the answer. `titles` reads adapter items as QueryViewParameters instead of rendering rows.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.List;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.QueryViewParameters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrequentQuestionsTest {

    static List<String> titles(Activity faq) {
        List<String> titles = new ArrayList<>();
        ListView list = faq.findViewById(R.id.lv_products_products);
        // A null adapter gives an empty list rather than an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((QueryViewParameters) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void listsAnswersByLanguageCategoryAndKeywordAndShowsOne() throws Exception {
        AppHost.startApp();
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        // CATEGORY is taken from menuArray entry 11, the same resource the app's menu uses.
        SharedPreferenceMethods.setDefaults("CATEGORY", AppHost.app().getResources().getStringArray(R.array.menuArray)[11], AppHost.app());
        Activity faq = AppHost.start(new Intent(AppHost.app(), FrequentQuestions.class));
        QueryListViewPageTest.settle();
        // Only the English answers are expected with LANGUAGE_TYPE "0".
        assertEquals(3, titles(faq).size()); // the English answers only
        QueryListViewPageTest.select(faq.findViewById(R.id.sp_products_category), "Crop Protection"); // and its subcategories
        assertEquals(List.of("How do I control rice stem borer?", "What causes bud rot in coconut?"), titles(faq));
        // Resetting the spinner to "Select Category" lets the keyword search run over all
        // categories.
        QueryListViewPageTest.select(faq.findViewById(R.id.sp_products_category), "Select Category");
        ((EditText) faq.findViewById(R.id.et_products_search)).setText("lime");
        // The text is set first, then the search is run with the same word.
        QueryListViewPageTest.search(faq, "lime");
        assertEquals(List.of("How much lime does acidic soil need?"), titles(faq));

        ((ListView) faq.findViewById(R.id.lv_products_products)).performItemClick(null, 0, 0);
        // Clicking position 0 with a null view starts the answer screen, which is taken from
        // `nextStarted`.
        Activity answer = AppHost.start(AppHost.nextStarted());
        assertTrue(answer instanceof FrequentQuestionsDetails);
        assertEquals("How much lime does acidic soil need?", QueryViewDetailsTest.text(answer, R.id.tv_faq_title));
        assertTrue(QueryViewDetailsTest.text(answer, R.id.tv_faq_solution).startsWith("Apply lime as the soil test advises"));
        // The answer screen also shows its category name among its visible texts.
        assertTrue(AppHost.visibleTexts(answer).toString().contains("Soil and Nutrients"));
    }
}
