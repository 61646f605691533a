/*
 * Shows a disclaimer screen whose action bar title and body depend on the language saved under
 * LANGUAGE_TYPE. The body text view gets a font loaded from assets; for Malayalam the disclaimer
 * string is rendered as HTML, and for any other language it is set as plain text.
 */
package oi.agricultural.features;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;

public class Disclaimer extends AppCompatActivity{

	TextView tv_disclaimer_content;
	String fontRoboto, languageType;
	Typeface tf_Roboto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_conditions);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Zero elevation removes the shadow under the action bar.
		getSupportActionBar().setElevation(0);

		/** Font for all the text view in this activity */
		fontRoboto = "Roboto.ttf";
		tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);

		tv_disclaimer_content = (TextView)findViewById(R.id.tv_terms_conditions);
		tv_disclaimer_content.setTypeface(tf_Roboto);

		/** The language type selected by the user */
		languageType =SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE",
				Disclaimer.this);
		// If the language type is Malayalam
		if(languageType.equals(getResources().getString(R.string.language_malayalam))){
			getSupportActionBar().setTitle(getResources().getString(R.string.disclaimer_title_mal));
			// Html.fromHtml turns the string's markup into styled text for the Malayalam view.
			tv_disclaimer_content.setText(Html.fromHtml(getResources().getString(
					R.string.disclaimer)));
		}
		// For any other language type
		else {
			getSupportActionBar().setTitle(getResources().getString(R.string.disclaimer_title));
			// The same string is set without HTML parsing, so no markup is interpreted here.
			tv_disclaimer_content.setText(getResources().getString(R.string.disclaimer));
		}

	}
}
