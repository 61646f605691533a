/*
 * Builds the settings list from two parallel arrays of string resource ids, choosing English or
 * Malayalam once in onCreate, and leaves out the edit-profile and change-password rows unless
 * IS_LOGGED_IN is true. Because rows can be left out, shown keeps the titles index behind each
 * row, and the click handler switches on that index, not on the row position. Most choices open a
 * screen; the language row opens a dialog that stores the new language and restarts Home.
 */
package oi.agricultural.tabcomponents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import oi.agricultural.features.Disclaimer;
import oi.agricultural.features.MyProduct;
import oi.agricultural.features.TermsAndConditions;
import oi.agricultural.features.UnSyncedProductList;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.ChangePassword;
import oi.agricultural.karshikakeralam.EditProfile;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.R;

/**
 * Home's settings tab: language, edit profile and change password (signed-in users only), terms, privacy policy,
 * disclaimer, my posts and unsynced posts.
 */
public class SettingsActivity extends Activity {

	ListView lv_settings;
	/**
	 * titles and titlesMalayalam must list the same eight entries in the same order, since one
	 * loop index reads both and the click switch numbers its cases by it.
	 */
	final int[] titles = {R.string.settings_language, R.string.profile_edit_title, R.string.change_password_title,
			R.string.terms_title, R.string.privacy_title, R.string.disclaimer_title, R.string.settings_my_posts,
			R.string.text_unsynced_products};
	final int[] titlesMalayalam = {R.string.settings_language_mal, R.string.profile_edit_title_mal,
			R.string.change_password_title_mal, R.string.terms_title_mal, R.string.privacy_title_mal,
			R.string.disclaimer_title_mal, R.string.settings_my_posts_mal, R.string.text_unsynced_products_mal};
	/** The titles index of each listed row. */
	ArrayList<Integer> shown = new ArrayList<Integer>();
	ArrayList<String> settingsItems = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_list);
		lv_settings = (ListView) findViewById(R.id.lv_tab_list);
		boolean malayalam = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", this)
				.equals(getResources().getString(R.string.language_malayalam));
		for (int i = 0; i < titles.length; i++) {
			// Indexes 1 and 2 are kept only when signed in; signed out, the rows are indexes 0, 3,
			// 4, 5, 6 and 7, so the third row is index 4.
			if ((i != 1 && i != 2) || SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", this)) {
				shown.add(i);
				settingsItems.add(getResources().getString(malayalam ? titlesMalayalam[i] : titles[i]));
			}
		}
		lv_settings.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_1, settingsItems));
		lv_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Class<?> screen = null;
				// Going through shown keeps a signed-out tap on row 1 from opening Edit Profile,
				// because row 1 is then index 3, Terms.
				switch (shown.get(position)) {
					case 0:
						chooseLanguage(settingsItems.get(position));
						break;
					case 1:
						screen = EditProfile.class;
						break;
					case 2:
						screen = ChangePassword.class;
						break;
					case 3:
					case 4:
						// Terms and privacy share one screen; the flag is true for index 3 and
						// false for index 4, and it is written before startActivity so it is in
						// place when that screen starts.
						SharedPreferenceMethods.setBoolean("CLICKED_ITEM_TERMS", shown.get(position) == 3, SettingsActivity.this);
						screen = TermsAndConditions.class;
						break;
					case 5:
						screen = Disclaimer.class;
						break;
					case 6:
						screen = MyProduct.class;
						break;
					// default takes index 7, the unsynced posts; any index added past 7 would also
					// land here unless it gets its own case.
					default:
						screen = UnSyncedProductList.class;
				}
				if (screen != null)
					startActivity(new Intent(SettingsActivity.this, screen));
			}
		});
	}

	/** Every screen reads LANGUAGE_TYPE when it is created, so Home is built anew in the chosen language. */
	private void chooseLanguage(String title) {
		new MaterialDialog.Builder(SettingsActivity.this)
				.title(title)
				.items(R.array.languageArray)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						// Position 1 in languageArray stores the Malayalam string; every other
						// position stores English.
						SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", getResources().getString(
								which == 1 ? R.string.language_malayalam : R.string.language_english), SettingsActivity.this);
						startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
						// A tab's finish() finishes Home.
						finish();
					}
				})
				.show();
	}

	@Override
	public void onBackPressed() {
		SharedPreferenceMethods.removeInteger("TAB_POSITION_SELECTED", this);
		SharedPreferenceMethods.removeDefaults("CATEGORY", this);
		super.onBackPressed();
	}
}
