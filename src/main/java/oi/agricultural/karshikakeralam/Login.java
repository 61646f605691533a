package oi.agricultural.karshikakeralam;

import android.app.Activity;

public class Login extends Activity {
}
