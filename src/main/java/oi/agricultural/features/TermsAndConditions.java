/*
 * Shows either the terms and conditions or the privacy policy in one TextView set in the Roboto
 * font. Two shared preferences decide what appears. LANGUAGE_TYPE picks a Malayalam or English
 * action bar title, and the CLICKED_ITEM_TERMS flag shows the terms when it is true and the
 * privacy policy otherwise. The body text comes from the same string resources in both languages,
 * so only the title changes with the language.
 */
package oi.agricultural.features;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.analytics.tracking.android.EasyTracker;

import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;

/**
 * Class for displaying terms and conditions of the app
 */

public class TermsAndConditions extends AppCompatActivity {
	/**variable declaration*/

	Typeface tf_Roboto;
	String fontRoboto;
	TextView tv_terms_and_conditions;
	String languageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** Called when the activity is first created.  */

		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_conditions);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getSupportActionBar().setElevation(0);

		//Get font type from assests
		fontRoboto = "Roboto.ttf";
		tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);

		/** Initializing layout variables*/

		tv_terms_and_conditions = (TextView) findViewById(R.id.tv_terms_conditions);   // For setting the terms as message from string
		tv_terms_and_conditions.setTypeface(tf_Roboto);

        //Get Language From shared Preference
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE",TermsAndConditions.this);


        // The stored language is compared with the language_malayalam string resource; any other
        // value gets the English titles.
        if (languageType.equals(getResources().getString(R.string.language_malayalam))){
            // The flag is only read here, never cleared, so it keeps its value for the next time
            // this screen opens.
            if (SharedPreferenceMethods.getBoolean("CLICKED_ITEM_TERMS", TermsAndConditions.this))
            {
                getSupportActionBar().setTitle(getResources().getString(R.string.terms_title_mal));    //Title Setting
                tv_terms_and_conditions.setText(getResources().getString(R.string.terms_and_conditions));   // Setting message

            } else {
                getSupportActionBar().setTitle(getResources().getString(R.string.privacy_title_mal));     // Title Setting
                tv_terms_and_conditions.setText(getResources().getString(R.string.privacy_policy));  // Setting message

            }

        }else{
            if (SharedPreferenceMethods.getBoolean("CLICKED_ITEM_TERMS", TermsAndConditions.this))
            {
                getSupportActionBar().setTitle(getResources().getString(R.string.terms_title));    //Title Setting
                tv_terms_and_conditions.setText(getResources().getString(R.string.terms_and_conditions));   // Setting message

            } else {
                getSupportActionBar().setTitle(getResources().getString(R.string.privacy_title));     // Title Setting
                tv_terms_and_conditions.setText(getResources().getString(R.string.privacy_policy));  // Setting message

            }
        }
	}

	/**
	 * Closes the screen on back; onStart and onStop send the paired EasyTracker analytics calls.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
