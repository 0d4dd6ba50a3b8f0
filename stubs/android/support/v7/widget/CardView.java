// Stand-in for the Android support library's CardView (not served by any registry here):
// a FrameLayout whose card colour is its background colour.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardBackgroundColor(int color) {
        // A flat rectangle; the library keeps rounded corners and shadow.
        setBackgroundColor(color);
    }
}
