/*
 * Shows the account screen: a vertical list whose tracks come from the view model and whose
 * premium state comes from the product store's flow, both fed into one adapter. A header fades in
 * once the list scrolls to its fifth item or beyond and fades out above it. On API 33 and later, a
 * non-exported broadcast receiver logs which app was picked in a share chooser; onCreate registers
 * it and onDestroy unregisters it. Share results from onActivityResult go through onShareResult,
 * which logs only uncommon result codes.
 */
package app.ray.smartdriver.history

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.analytics.gui.BaseActivity
import app.ray.smartdriver.general.AppHelper
import com.smartdriver.antiradar.R
import common.AccountViewModel
import common.ActivityAccountBinding
import common.ProductStore
import app.core.UpdateInfo
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AccountActivity : BaseActivity() {
    override fun getAnalyticsScreenName(): String =
        "Аккаунт"

    companion object {
        /**
         * Returns early for any request code other than 0x885, and for result codes 0
         * (RESULT_CANCELED) and RESULT_OK; any other code, for example 1, is logged with the
         * caller's screen name.
         */
        fun onShareResult(requestCode: Int, resultCode: Int, from: String) {
            if (requestCode != 0x885) return
            if (resultCode == 0 || resultCode == Activity.RESULT_OK) return

            AnalyticsHelper.logReferralResult(from, resultCode)
        }

    }

    lateinit var binding: ActivityAccountBinding
    val model: AccountViewModel by viewModels()
    private lateinit var shareReceiver: BroadcastReceiver

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onShareResult(requestCode, resultCode, analyticsScreenName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = baseContext
        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val adapter = AccountAdapter(this)
        val manager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        binding.list.layoutManager = manager
        binding.list.adapter = adapter
        // findFirstVisibleItemPosition is read from the same manager set on the list, so positions
        // match the adapter's items.
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val position = manager.findFirstVisibleItemPosition()
                // Alpha is compared exactly with 0 and 1, so a fade starts only from a settled
                // state; while one is running neither branch fires.
                if (position >= 5 && binding.header.alpha == 0f)
                    binding.header.animate().alpha(1f).setDuration(100)

                if (position < 5 && binding.header.alpha == 1f)
                    binding.header.animate().alpha(0f).setDuration(100)
            }
        })

        model.tracks.observe(this, Observer {
            adapter.setTracks(it)
        })
        // Collecting in lifecycleScope stops when the activity is destroyed.
        ProductStore.instance.productStatus()
            .onEach { adapter.updatePremium(it) }
            .launchIn(lifecycleScope)

        if (Build.VERSION.SDK_INT >= 33) {
            // Reports which app the user picked in the share chooser
            shareReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A missing extra, or one that is not a ComponentName, ends onReceive without
                    // logging.
                    val receiver =
                        intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT) as? ComponentName
                            ?: return
                    AnalyticsHelper.logShareMethodChosen(
                        "Условия",
                        receiver.packageName,
                        receiver.shortClassName
                    )
                }
            }
            registerReceiver(
                shareReceiver,
                IntentFilter("app.ray.smartdriver.referral.ACTION_SHARE"),
                RECEIVER_NOT_EXPORTED
            )
        }
        window.statusBarColor = AppHelper.getColor(context, R.color.accountAccentBackground)
        AnalyticsHelper.setSubscription(UpdateInfo.get(context).status)
    }

    override fun onDestroy() {
        // Uses the same version check as registration, because shareReceiver is only initialized
        // on API 33 and later; otherwise accessing it would throw.
        if (Build.VERSION.SDK_INT >= 33) {
            unregisterReceiver(shareReceiver)
        }
        super.onDestroy()
    }

}
