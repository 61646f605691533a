package oi.agricultural.features;

import android.app.Activity;

public class NaturalCalamitiesReporting extends Activity {
}
