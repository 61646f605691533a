/*
 * Tests the screen listing the signed-in user's own posts. It has a demand tab and a supply tab,
 * each a RecyclerView inside a fragment. Posts are first created on the test server, one supply as
 * a multipart upload with a picture. The screen is then opened, and each tab is read by laying out
 * its RecyclerView and collecting every TextView's text. The test checks that only this user's
 * posts appear, that a reused card drops the old picture, and that the demand tab's search dialog
 * narrows the list to the match.
 */
package oi.agricultural.features;

import static oi.agricultural.features.ProductListActivityTest.addDemand;
import static oi.agricultural.features.ProductListActivityTest.pref;
import static oi.agricultural.features.ProductViewDetailsTest.addSupply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /**
     * Walks the view tree depth first and appends texts in child order. It fills and returns the
     * given list, so a caller can pass a new list inline.
     */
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
        // Returns the first attached fragment that is an instance of the given class, or null if
        // none is attached.
        for (Fragment f : ((MyProduct) screen).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    static List<String> rows(Activity screen, Class<?> kind) {
        RecyclerView list = tab(screen, kind).getView().findViewById(R.id.card_recycler_view);
        // A RecyclerView creates and binds its cards only during layout. It is therefore measured
        // and laid out at a fixed 480 by 4000 pixels, a tall size so that many cards fit at once,
        // before its texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return texts(list, new ArrayList<>());
    }

    /** Posts a supply with a PNG picture as AddProducts' multipart upload does. */
    static void addSupplyWithPicture(String title) throws Exception {
        // An 8 by 8 RGB image is encoded as PNG in memory to be the upload's picture.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // Field names and values alternate, so the loop below steps by two. The user id and check
        // value are read through pref.
        String[] fields = {"userid", pref("USER_ID"), "check_value", pref("CHECK_VALUE"), "itemname", title,
                "description", "test post", "location", "Kalliyoor", "district", "1", "quantity", "12", "unit", "Kilogram"};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            // Each part opens with the boundary b, names its field in Content-Disposition, leaves
            // a blank line and ends its value with CRLF. This is the multipart/form-data layout
            // that the Content-Type header below announces.
            body.write(("--b\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        body.write("--b\r\nContent-Disposition: form-data; name=\"image1\"; filename=\"turmeric.png\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        body.write(png.toByteArray());
        // The closing boundary carries the two trailing dashes that end the body.
        body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server() + "addsupply").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // The test fails unless the server's reply contains the quoted string "0".
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"0\""));
    }

    @Test
    public void listsOnesOwnSupplyAndDemandPostsAndSearchesThem() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        // nanoTime makes the demand title unique against a shared server, so the search below can
        // match exactly one row.
        String title = "Wanted drumstick " + System.nanoTime();
        addDemand(title, "10", "Kilogram");
        addSupplyWithPicture("Turmeric fingers");
        addSupply("Ivy gourd (kovakka)");
        Activity screen = ProductListActivityTest.open(MyProduct.class, "1", "My posts");
        // Both tabs are polled because each is filled separately, and the checks below read both
        // of them.
        assertTrue(AppHost.runUntil(() -> rows(screen, BuyCategoryFragmentOne.class).contains(title)
                && rows(screen, CategoryFragmentOne.class).contains("Nendran banana bunches"), 30000));
        assertTrue(rows(screen, BuyCategoryFragmentOne.class).contains("Wanted: okra seedlings"));
        assertFalse(rows(screen, BuyCategoryFragmentOne.class).contains("Wanted: black pepper")); // another user's
        assertFalse(rows(screen, CategoryFragmentOne.class).contains("Jyothi paddy seed"));
        RecyclerView supplies = tab(screen, CategoryFragmentOne.class).getView().findViewById(R.id.card_recycler_view);
        // Position 1 holds the turmeric post, as the next assertion confirms. Its picture arrives
        // later, hence the wait on the drawable.
        RecyclerView.ViewHolder card = supplies.findViewHolderForAdapterPosition(1);
        assertTrue(texts(card.itemView, new ArrayList<>()).contains("Turmeric fingers"));
        ImageView picture = card.itemView.findViewById(R.id.iv_sell_image);
        assertTrue(AppHost.runUntil(() -> picture.getDrawable() != null, 30000));
        supplies.getAdapter().bindViewHolder(card, 0); // the card reused for Ivy gourd, as on scrolling
        // The fixed 300 ms wait lets any late image load finish. The rebound card must then have
        // no drawable, so the earlier post's picture is not left showing.
        AppHost.runUntil(() -> false, 300);
        assertNull(picture.getDrawable());

        // On the demand tab the add button opens a MaterialDialog with a product name field, which
        // is used here as a search.
        tab(screen, BuyCategoryFragmentOne.class).getView().findViewById(R.id.fab_add).performClick();
        MaterialDialog search = (MaterialDialog) ShadowDialog.getLatestDialog();
        search.getCustomView().<EditText>findViewById(R.id.et_product_name).setText(title);
        search.getActionButton(DialogAction.POSITIVE).performClick();
        // The wait ends only when the other demand is gone and the unique title remains, which
        // means the filtered reply has replaced the list.
        assertTrue(AppHost.runUntil(() -> !rows(screen, BuyCategoryFragmentOne.class).contains("Wanted: okra seedlings")
                && rows(screen, BuyCategoryFragmentOne.class).contains(title), 30000));
        assertTrue(rows(screen, BuyCategoryFragmentOne.class).contains(title));
        // Exactly one item shows that the search matched only the unique title.
        assertEquals(1, ((RecyclerView) tab(screen, BuyCategoryFragmentOne.class).getView()
                .findViewById(R.id.card_recycler_view)).getAdapter().getItemCount());
    }
}
