/*
 * Builds the menu list from a string array resource and, on a tap, stores the tapped title under
 * CATEGORY and opens the matching screen. menuIndex maps list rows to array indexes and
 * menuScreens maps the same rows to screens, so the two must stay the same length and in the same
 * order. Leaving by Back drops the saved tab position and category.
 */
package oi.agricultural.tabcomponents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import oi.agricultural.features.CropMainCategories;
import oi.agricultural.features.CropProtectionMainCategories;
import oi.agricultural.features.FrequentQuestions;
import oi.agricultural.features.ManPowerActivity;
import oi.agricultural.features.MarketTrendsActivity;
import oi.agricultural.features.NaturalCalamities;
import oi.agricultural.features.NewsAndEvents;
import oi.agricultural.features.ProductListActivity;
import oi.agricultural.features.QueryListViewPage;
import oi.agricultural.features.UserTasks;
import oi.agricultural.features.WeatherActivity;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;

/**
 * Home's menu tab: the menuArray entries in the chosen language, each opening its screen with CATEGORY set to the
 * entry's title. menuArray[5] is only the query details title, so it is not listed.
 */
public class MenuActivity extends Activity {

	ListView lv_menu;
	String[] menuTitles;
	ArrayList<String> menuItems = new ArrayList<String>();
	/**
	 * Twelve entries, one per row; index 5 is skipped, so row 5 shows menuTitles[6] and opens
	 * menuScreens[5]. A new row must go into this array and menuScreens at the same position.
	 */
	final int[] menuIndex = {0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12};
	final Class<?>[] menuScreens = {WeatherActivity.class, MarketTrendsActivity.class, CropMainCategories.class,
			QueryListViewPage.class, CropProtectionMainCategories.class, NaturalCalamities.class,
			ProductListActivity.class, ProductListActivity.class, ManPowerActivity.class, NewsAndEvents.class,
			FrequentQuestions.class, UserTasks.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_list);
		lv_menu = (ListView) findViewById(R.id.lv_tab_list);
		// Any stored language other than the Malayalam string falls back to the English array.
		if (SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", this).equals(getResources().getString(R.string.language_malayalam)))
			menuTitles = getResources().getStringArray(R.array.menuArrayMalayalam);
		else
			menuTitles = getResources().getStringArray(R.array.menuArray);
		for (int index : menuIndex)
			menuItems.add(menuTitles[index]);
		lv_menu.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_1, menuItems));
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts rows of the filtered list, so it is mapped back to the resource
				// index; for example row 6 gives index 7.
				int index = menuIndex[position];
				// Index 7 and index 8 both open ProductListActivity and differ only in the TYPE
				// stored next, "2" and "1"; index 9, the ManPowerActivity row, stores "3".
				SharedPreferenceMethods.setDefaults("CATEGORY", menuTitles[index], MenuActivity.this);
				// ProductListActivity lists supply posts for TYPE "1" (buy) and demand posts for "2" (sell).
				if (index == 7 || index == 8 || index == 9)
					SharedPreferenceMethods.setDefaults("TYPE", index == 7 ? "2" : index == 8 ? "1" : "3", MenuActivity.this);
				SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, MenuActivity.this);
				startActivity(new Intent(MenuActivity.this, menuScreens[position]));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Both keys are removed before the default Back handling so the remembered tab and
		// category do not outlive this screen.
		SharedPreferenceMethods.removeInteger("TAB_POSITION_SELECTED", this);
		SharedPreferenceMethods.removeDefaults("CATEGORY", this);
		super.onBackPressed();
	}
}
