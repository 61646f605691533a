package oi.agricultural.tabcomponents;

import android.app.Activity;

public class SettingsActivity extends Activity {
}
