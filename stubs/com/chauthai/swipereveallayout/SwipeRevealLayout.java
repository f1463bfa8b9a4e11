// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not served): a row whose first
// child holds the actions revealed by a swipe and whose second child is the row itself. Without
// the swipe, the actions stand beside the row, at its end.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeRevealLayout extends LinearLayout {
    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(HORIZONTAL);
        if (getChildCount() == 2) {
            View actions = getChildAt(0);
            View row = getChildAt(1);
            removeView(actions);
            addView(actions);
            row.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
