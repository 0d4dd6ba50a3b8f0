// Stand-in for Google Play services' ConnectionResult (not served by any registry here): the result code the app checks.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
