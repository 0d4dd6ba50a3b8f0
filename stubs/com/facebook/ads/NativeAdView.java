// Stand-in for Facebook Audience Network's NativeAdView (not served by any registry here): a native ad
// rendered as an empty view (no native ad is ever filled).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
