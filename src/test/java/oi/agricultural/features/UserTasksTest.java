/*
 * Signs the officer in, opens the UserTasks list under the menu category at index 12, and checks
 * which query docket numbers it shows, filtered by status. It then checks that tapping a row
 * starts QueryViewDetails and stores that query's details in shared preferences.
 * QueryListViewPageTest's helpers settle the list, read its rows, pick a spinner item and run a
 * search. AppHost supplies the server, the sign-in and the record of activities the app asked to
 * start. startApp and signIn run before the screen starts, so the list is loaded for a signed-in
 * officer.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import java.util.List;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTasksTest {

    @Test
    public void listsTheKrishibhavansQueriesByStatusAndOpensOne() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        // The category is read from the menuArray resource rather than written out, so it always
        // matches entry 12 of that array.
        SharedPreferenceMethods.setDefaults("CATEGORY", AppHost.app().getResources().getStringArray(R.array.menuArray)[12], AppHost.app());
        Activity tasks = AppHost.start(new Intent(AppHost.app(), UserTasks.class));
        // Lets the list's load finish before any rows are read.
        QueryListViewPageTest.settle();
        List<String> rows = QueryListViewPageTest.rows(tasks);
        assertTrue(rows.containsAll(List.of("1005", "1002", "1001")));
        assertTrue(!rows.contains("1003") && !rows.contains("1004")); // another krishibhavan's; the officer's own
        QueryListViewPageTest.select(tasks.findViewById(R.id.sp_products_status), "Open");
        // The empty search runs after the status is picked; the next two assertions expect it to
        // keep 1005 and drop 1002.
        QueryListViewPageTest.search(tasks, "");
        assertTrue(QueryListViewPageTest.rows(tasks).contains("1005"));
        assertTrue(!QueryListViewPageTest.rows(tasks).contains("1002"));

        // Rice is stored first so the final assertion proves the click wrote Pepper rather than
        // finding a value left from before.
        SharedPreferenceMethods.setDefaults("CROP_CATEGORY", "Rice", tasks); // left by a query viewed before
        // The position is looked up by docket, since filtering changes which index each row has.
        int pepper = QueryListViewPageTest.rows(tasks).indexOf("1005");
        ((ListView) tasks.findViewById(R.id.lv_products_products)).performItemClick(null, pepper, 0);
        // nextStarted returns the intent the app asked for without starting the screen.
        assertEquals(QueryViewDetails.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals("1", SharedPreferenceMethods.getDefaults("QUERY_FROM", tasks));
        assertEquals("1005", SharedPreferenceMethods.getDefaults("DOCKET_NUMBER", tasks));
        assertEquals("Pepper", SharedPreferenceMethods.getDefaults("CROP_CATEGORY", tasks));
    }
}
