// Stand-in for Facebook Audience Network's NativeAd (not served by any registry here): no native ad is
// ever filled, so none is ever made.
package com.facebook.ads;

public class NativeAd implements Ad {

    private NativeAd() {
    }
}
