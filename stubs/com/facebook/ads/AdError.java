// Stand-in for Facebook Audience Network's AdError (not served by any registry here): the error a load
// reports; here always "no fill".
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
