package oi.agricultural.tabcomponents;

import android.app.Activity;

public class MenuActivity extends Activity {
}
