package oi.agricultural.features;

import static oi.agricultural.features.ProductListActivityTest.addDemand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.util.ArrayList;
import java.util.List;
import oi.agricultural.fragments.BuyCategoryFragmentOne;
import oi.agricultural.fragments.CategoryFragmentOne;
import oi.agricultural.host.AppHost;
import oi.agricultural.karshikakeralam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyProductTest {

    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    static Fragment tab(Activity screen, Class<?> kind) {
        for (Fragment f : ((MyProduct) screen).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    static List<String> rows(Activity screen, Class<?> kind) {
        RecyclerView list = tab(screen, kind).getView().findViewById(R.id.card_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return texts(list, new ArrayList<>());
    }

    @Test
    public void listsOnesOwnSupplyAndDemandPostsAndSearchesThem() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        String title = "Wanted drumstick " + System.nanoTime();
        addDemand(title, "10", "Kilogram");
        Activity screen = ProductListActivityTest.open(MyProduct.class, "1", "My posts");
        assertTrue(AppHost.runUntil(() -> rows(screen, BuyCategoryFragmentOne.class).contains(title)
                && rows(screen, CategoryFragmentOne.class).contains("Nendran banana bunches"), 30000));
        assertTrue(rows(screen, BuyCategoryFragmentOne.class).contains("Wanted: okra seedlings"));
        assertFalse(rows(screen, BuyCategoryFragmentOne.class).contains("Wanted: black pepper")); // another user's
        assertFalse(rows(screen, CategoryFragmentOne.class).contains("Jyothi paddy seed"));

        tab(screen, BuyCategoryFragmentOne.class).getView().findViewById(R.id.fab_add).performClick();
        MaterialDialog search = (MaterialDialog) ShadowDialog.getLatestDialog();
        search.getCustomView().<EditText>findViewById(R.id.et_product_name).setText(title);
        search.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> !rows(screen, BuyCategoryFragmentOne.class).contains("Wanted: okra seedlings")
                && rows(screen, BuyCategoryFragmentOne.class).contains(title), 30000));
        assertTrue(rows(screen, BuyCategoryFragmentOne.class).contains(title));
        assertEquals(1, ((RecyclerView) tab(screen, BuyCategoryFragmentOne.class).getView()
                .findViewById(R.id.card_recycler_view)).getAdapter().getItemCount());
    }
}
