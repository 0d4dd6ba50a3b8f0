// Stand-in for the Android support library's FragmentActivity (not served by any registry here):
// only its name is needed, by javac for Glide's Glide.with(FragmentActivity) overload.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
