/*
 * WebView that hides or shows a supplied action bar as the page scrolls, unless the bar is pinned,
 * in which case every scroll shows it again.
 */
package app.ray.smartdriver.support.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

public class MyWebView extends WebView {

    public ActionBar actionBar;
    public boolean actionBarPinned;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (actionBarPinned) {
            if (!actionBar.isShowing())
                actionBar.show();
        } else {
            if (actionBar == null) return;
            // Going from offset 100 to 120 hides the bar; going from 120 back to 100, or any
            // negative offset, shows it again.
            if (t > oldt && t >= 0 && oldt >= 0 && actionBar.isShowing()) { // scroll down
                actionBar.hide();
            }

            if ((t < oldt || t < 0 || oldt < 0) && !actionBar.isShowing()) { // scroll up
                actionBar.show();
            }
        }
    }
}
