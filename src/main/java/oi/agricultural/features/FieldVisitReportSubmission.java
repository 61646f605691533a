package oi.agricultural.features;

import android.app.Activity;

public class FieldVisitReportSubmission extends Activity {
}
