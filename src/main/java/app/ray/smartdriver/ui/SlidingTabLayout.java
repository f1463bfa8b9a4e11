package app.ray.smartdriver.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import common.SlidingTabStrip;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your Activity or Fragment call
 * {@link #setViewPager(androidx.viewpager.widget.ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)}. The
 * alternative is via the {TabColorizer} interface.
 * <p>
 * The views used as tabs can be customized by calling {@link #setTabViewIds(int, int)},
 * providing the resource ids of your layout or 0 for the default layout.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Tabs are built once, in setViewPager(). setTabViewIds, setDistributeEvenly and
     * contentDescriptions therefore take effect only if set before that call.
     */
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    private PageChangeListener internalPageChangeListener;
    public final SlidingTabStrip tabStrip;
    public int scrollOffset;

    public int tabLayoutResId;
    public int tabTitleResId;
    public boolean distributeEvenly;

    /**
     * Scrolls so that the tab at tabIndex, shifted by positionOffset pixels, sits scrollOffset
     * pixels from the left edge. Out-of-range indexes are ignored.
     */
    public final void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The first tab at rest stays flush at 0. Example with scrollOffset 48: tab 2 at left
            // 300 with offset 0 scrolls to 252.
            if (tabIndex > 0 || positionOffset > 0){
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= scrollOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // The strip is cleared first so a repeated call does not duplicate tabs. Passing null
        // leaves the strip empty.
        this.tabStrip.removeAllViews();
        if (this.viewPager != null && internalPageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        internalPageChangeListener = null;
        this.viewPager = viewPager;
        if (viewPager != null) {
            internalPageChangeListener = new PageChangeListener();
            viewPager.addOnPageChangeListener(internalPageChangeListener);
            populateTabStrip();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // The extra offset follows the swipe fraction: 0.5 across a 200 px tab adds 100 px.
            int extraOffset = (selectedTitle != null) ? (int)(positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already moves the indicator, so this only
            // applies a selection made while idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // Idle page has been scrolled to, so update the tabs
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }

            int tabStripChildCount = tabStrip.getChildCount();
            // Exactly one child, the one at position, ends up selected.
            for (int i = 0; i < tabStripChildCount; i++) {
                View child = tabStrip.getChildAt(i);
                child.setSelected(position == i);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored for onPageSelected, then passed on to the external listener.
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            int tabStripChildCount = tabStrip.getChildCount();
            for (int i = 0; i < tabStripChildCount; i++) {
                // Identity comparison maps the clicked view to its page index. A view that is not
                // in the strip is ignored.
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }


    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // 24 dp in pixels, which is 48 at density 2.
        scrollOffset = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        // With MATCH_PARENT and a filled viewport, weighted tabs share the full width when
        // distributeEvenly is set.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the ResIds to use for the Tab Views. textViewResId is the id of the title TextView
     * inside the layout. layoutResId can be 0 to use the default tab view.
     */
    public void setTabViewIds(int layoutResId, int textViewResId) {
        this.tabLayoutResId = layoutResId;
        this.tabTitleResId = textViewResId;
    }

    /**
     * Set{TabColorizer} to customize the indicator color.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Sets the colors to be used for indicating the selected tab.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Whether the tabs should share the width of the Tab Strip evenly.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Set a{ViewPager.OnPageChangeListener} listener which will receive updates when the currently selected
     * tab changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setTabViewIds(int, int)}.
      */
    public TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Resolved with resolveRefs true so the tab gets the theme's touch feedback background.
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        textView.setAllCaps(true);

        // 16 dp on every side, which is 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    /**
     * Requires viewPager to have a non-null adapter. Each tab is either the custom layout or a
     * default TextView.
     */
    public final void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // Inflated with tabStrip as the parent but not attached, so the view gets the
            // LinearLayout.LayoutParams that the distributeEvenly cast needs.
            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout Id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleResId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // A custom layout must either contain a TextView with tabTitleResId or be a TextView
            // itself. Otherwise tabTitleView stays null and setText throws.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // Width 0 with weight 1 gives every tab an equal share. This needs
            // LinearLayout.LayoutParams, which the default view sets explicitly.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            // Descriptions are keyed by tab index.
            String desc = contentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            tabStrip.addView(tabView);
            // The initial selection mirrors the pager's current item. Later changes come from
            // onPageSelected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    public SparseArray<String> contentDescriptions = new SparseArray<String>();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-aligns the scroll with the current page when the view is attached.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
      */
    public interface TabColorizer {

        /**
         * @return return the color of the indicator used when {position} is selected.
         */
        int getIndicatorColor(int position);

    }

}
