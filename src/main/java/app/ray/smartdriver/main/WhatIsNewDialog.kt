/*
 * Shows the "what is new" dialog as a pager of pages, with tab dots and analytics. On creation it
 * reads the rate and session values from preferences, and the time and device type, then passes
 * them to the adapter and the tab listener. On API 23 and up, scrolling the pager recolours the
 * header and toggles the close panel of the first page through changeBackground. Selecting the
 * last tab counts as a rate request: it is tracked, and the counter and the time are saved. The
 * adapter rewires callbacks on every fragment the pager instantiates, including ones restored by
 * the fragment manager.
 */
package app.ray.smartdriver.main

import android.animation.ArgbEvaluator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ray.smartdriver.analytics.AnalyticsHelper
import com.google.android.material.tabs.TabLayout
import com.smartdriver.antiradar.R
import common.AppIdentity
import app.core.AppPreferences
import common.ColorHelper
import common.DeviceType
import common.Logger
import common.Market
import common.WhatIsNewDialogBinding
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration

class WhatIsNewDialog : DialogFragment() {
    private lateinit var binding: WhatIsNewDialogBinding

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        binding = WhatIsNewDialogBinding.inflate(inflater)
        // prefs, props and state
        val ctx: Context = requireContext()
        val appPrefs = AppPreferences.get(ctx)
        val rateRequestCount = appPrefs.rateRequestCount
        // Counts whole days only, so 36 hours since the last open gives 1.
        val daysFromLastRequest = Duration(appPrefs.rateLastOpenTime, DateTime().millis).standardDays
        val premium = AppIdentity.get(ctx)
        // Hour in the device's default time zone, passed to rate analytics.
        val dayHour = DateTime.now(DateTimeZone.getDefault()).hourOfDay().get()
        val isTablet = DeviceType.isTablet(ctx)
        val isHeadUnit = DeviceType.isHeadUnit()

        val pager = binding.viewPager
        pager.adapter = MyPagerAdapter(childFragmentManager, rateRequestCount, daysFromLastRequest, premium, dayHour, isTablet, isHeadUnit)

        // View.setOnScrollChangeListener exists from API 23, so older devices get no scroll-driven
        // header or panel updates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.viewPager.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                val pageWidth = v.width
                if (pageWidth > 0) {
                    // Scroll position in page widths: scrollX 540 with width 1080 gives 0.5.
                    val offset = scrollX.toFloat() / pageWidth
                    val adapter = binding.viewPager.adapter as MyPagerAdapter
                    // Keeps every page alive off screen, so the fragments used below keep their
                    // views.
                    binding.viewPager.offscreenPageLimit = adapter.count
                    // Integer division gives the page index; only page 0 is handled.
                    val currentItem = scrollX / pageWidth
                    Logger.debug("WhatIsNewDialog", "currentItem = $currentItem")
                    when (currentItem) {
                        0 -> try {
                            // Fraction of the way past page 0; with currentItem 0 it equals
                            // offset, for example 0.5.
                            val offset2 = offset - currentItem
                            // Both colour resources are the same, so the header colour stays
                            // constant, while the panel visibility follows the offset.
                            changeBackground(ctx, offset2.toFloat(), R.color.dialog_whatisnew_header_bg, R.color.dialog_whatisnew_header_bg, adapter.getFirstFragment(), adapter.getFirstFragment())
                        } catch (e: Exception) {
                            // The helpers throw when the page's binding is null (view not created
                            // or already destroyed); the error is logged instead of crashing the
                            // scroll.
                            Logger.error("WhatIsNewDialog", Exception("set scroll thrown an exception: ${e.message}"))
                        }
                    }
                }
            }
        }
        val adapter = binding.viewPager.adapter as MyPagerAdapter
        // With the adapter's count of 1, the tabs are hidden and the listener below is never
        // registered.
        if (adapter?.count == 1) {
            binding.tabLayout.visibility = View.GONE
        } else {
            val tabLayout = binding.tabLayout
            tabLayout.setupWithViewPager(binding.viewPager, true)
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val adapter = binding.viewPager.adapter as MyPagerAdapter
                    // The last tab counts as the rate page: selecting it tracks a rate request and
                    // bumps the stored counter.
                    if (tab.position == adapter.getCount() - 1) {
                        AnalyticsHelper.trackRate(rateRequestCount, daysFromLastRequest, premium, Market.getMarket(ctx), dayHour, "Диалог Что нового")
                        // increase rateRequestCount and set rateLastOpenTime (last tab click)
                        val prefs = AppPreferences.get(ctx)
                        // Saves the next counter value and the current time; apply writes them
                        // asynchronously.
                        prefs.edit()
                                .putInt("rateRequestCount", prefs.rateRequestCount + 1)
                                .putLong("rateLastOpenTime", DateTime().millis)
                                .apply()
                    }
                    (adapter.getItem(tab.position) as? WhatIsNewBaseFragment)?.reportLog()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
        return binding.root
    }

    /**
     * Blends the two colours by offset, where 0 gives previousColor and 1 gives nextColor, and
     * applies the blend to both headers; only f1's panel visibility is updated.
     */
    fun changeBackground(context: Context, offset: Float, previousColor: Int, nextColor: Int, f1: WhatIsNewBaseFragment, f2: WhatIsNewBaseFragment) {
        val previous = ColorHelper.getColor(context, previousColor)
        val next = ColorHelper.getColor(context, nextColor)
        val argbEvaluator = ArgbEvaluator()
        val color = argbEvaluator.evaluate(offset, previous, next) as Int
        f1.setHeaderBackground(color)
        f1.setPanelRatio(offset)
        f2.setHeaderBackground(color)
    }

    inner class MyPagerAdapter(fm: FragmentManager, private val rateRequestCount: Int,
                               private val daysFromLastRequest: Long, private val premium: String, private val dayHour: Int,
                               private val isTablet: Boolean, private val isHeadUnit: Boolean) : FragmentPagerAdapter(fm) {
        /**
         * Purchase and close clicks both just dismiss the dialog.
         */
        private val purchaseClick: (View) -> Unit = { this@WhatIsNewDialog.dismiss() }
        private val closeClick = { dismiss() }
        val log = { ctx: Context, index: Int, title: String -> trackLog(ctx, index, title) }
        /**
         * Lazy, so the page is built only when getItem or getFirstFragment first asks for it.
         */
        private val fragment1: Lazy<WhatIsNewBaseFragment> = lazy { BuyOneTabFragment.create(0, log, closeClick, purchaseClick) }
        /**
         * The fragment the pager actually attached, which getFirstFragment prefers over the lazily
         * created one.
         */
        private var shownFragment: WhatIsNewBaseFragment? = null

        override fun getCount(): Int = 1

        /**
         * Any position other than 0 throws, which matches the count of 1.
         */
        override fun getItem(position: Int): WhatIsNewBaseFragment {
            return when (position) {
                0 -> getFirstFragment()
                else -> throw IllegalStateException()
            }
        }

        fun trackLog(c: Context, index: Int, message: String) {
            // The session count is read fresh on each log call.
            val sessionCount = AppPreferences.get(c).sessionCount
            AnalyticsHelper.trackLogDetails(message, index, sessionCount, ColorHelper.getBrand(c), premium, isTablet, isHeadUnit)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The adapter may return a fragment restored by the fragment manager rather than one
            // from getItem, so its callbacks and the purchase click are set again here, and the
            // scroll colours that fragment.
            val fragment = super.instantiateItem(container, position) as BuyOneTabFragment
            fragment.setCallbacks(position, log, closeClick)
            fragment.setButtonClick(purchaseClick)
            shownFragment = fragment
            return fragment
        }

        /**
         * Before instantiateItem has run, this falls back to the lazily created fragment, which
         * may have no view yet.
         */
        fun getFirstFragment() = shownFragment ?: fragment1.value
    }
}
