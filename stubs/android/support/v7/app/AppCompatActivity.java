/*
 * Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7), kept out
 * of the build because its resources clash with AndroidX appcompat's. It is only the supertype that
 * uCrop's UCropActivity names, so that class resolves; the crop screen itself does not run here.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
