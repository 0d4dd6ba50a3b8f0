// Stand-in for the Android support library's Fragment (not served by any registry here):
// the framework Fragment, so ECardFragment runs in the framework FragmentManager.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
