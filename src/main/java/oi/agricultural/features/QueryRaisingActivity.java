package oi.agricultural.features;

import android.app.Activity;

public class QueryRaisingActivity extends Activity {
}
