/*
 * Shows an adapter's items as overlapping full-size cards, and the user swipes the top one away.
 * setAdapter resets the pile and ensureFull refills it after each dismissal, so the adapter's
 * count is read only at those moments. onInterceptTouchEvent records the down point and starts a
 * velocity tracker. onTouchEvent then drags the top card and, on release, either removes it or
 * animates it back.
 */
package com.bravitec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

// A stack of the adapter's cards, its first item on top; the top card dragged or flung aside reveals the next.
public class CardContainer extends ViewGroup {
    /**
     * Only the top card and the one beneath it exist as views. Deeper cards are inflated as they
     * come up.
     */
    private static final int MAX_VISIBLE = 2;

    private ListAdapter mListAdapter;
    /**
     * Adapter position of the next card to inflate. It only grows, so a dismissed card is never
     * shown again.
     */
    private int mNextAdapterIndex;
    private View mTopCard;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY;
    private final int mTouchSlop, mMinFlingVelocity;

    public CardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        // Eight times the platform's minimum fling speed, so only a fast flick counts as a throw.
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 8;
    }

    public void setAdapter(ListAdapter adapter) {
        removeAllViews();
        mListAdapter = adapter;
        mNextAdapterIndex = 0;
        ensureFull();
    }

    // Lays the next adapter cards under the ones shown, the top card being the last child.
    private void ensureFull() {
        while (mNextAdapterIndex < mListAdapter.getCount() && getChildCount() < MAX_VISIBLE) {
            View view = mListAdapter.getView(mNextAdapterIndex, null, this);
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mNextAdapterIndex++;
        }
        mTopCard = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    // Takes the touch from the card's views once it moves sideways.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mTopCard == null)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                if (mVelocityTracker != null)
                    mVelocityTracker.recycle();
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                float dx = Math.abs(event.getX() - mDownX);
                // Takes the gesture only when the horizontal travel passes the touch slop and is
                // larger than the vertical travel, so vertical movement inside a card still
                // reaches it.
                return dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTopCard == null || mVelocityTracker == null)
            return false;
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN)
            mVelocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event makes the later move and up events arrive here when no
                // child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                mTopCard.setTranslationX(event.getX() - mDownX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float dx = event.getX() - mDownX;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A release dismisses the card in two cases. It was dragged over a third of the
                // width, for example 350 pixels in a 900-pixel container. Or it was thrown faster
                // than the fling threshold in the direction it was dragged, which the positive
                // product of velocity and offset checks. A cancel always snaps the card back.
                if (action == MotionEvent.ACTION_UP && (Math.abs(dx) > getWidth() / 3
                        || (Math.abs(velocityX) > mMinFlingVelocity && velocityX * dx > 0))) {
                    removeView(mTopCard);
                    // Refilling after removal makes the card beneath the new top and inflates the
                    // next adapter item under it.
                    ensureFull();
                } else {
                    mTopCard.animate().translationX(0);
                }
                return true;
        }
        return false;
    }
}
