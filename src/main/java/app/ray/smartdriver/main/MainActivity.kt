package app.ray.smartdriver.main

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import app.core.ActivityMainBinding
import app.core.GasStationDialog
import app.core.UpdateInfo
import app.ray.smartdriver.fines.FinesActivity
import app.ray.smartdriver.fuel.fragment.FuelPayAndChargeFragment
import app.ray.smartdriver.osago.OsagoActivity
import app.ray.smartdriver.statistic.StatisticActivity
import butterknife.ButterKnife
import com.smartdriver.antiradar.R

class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding

    // Bound by MainActivity_ViewBinding.
    @JvmField var container: View? = null
    @JvmField var baseStatus: TextView? = null
    @JvmField var startArea: View? = null
    @JvmField var start: Button? = null
    @JvmField var settings: ImageView? = null
    @JvmField var update: Button? = null
    @JvmField var updatePremium: TextView? = null
    @JvmField var discount: View? = null
    @JvmField var discountText: TextView? = null

    val viewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class, ViewModelStoreProducer(this), ViewModelFactoryProducer(this), CreationExtrasProducer(null, this),
    )

    private val networkReceiver = NetworkReceiverCallback(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ButterKnife.bind(this)
        viewModel.connected.observe(this, ObserverWrapper { connected ->
            binding.baseStatus.setText(if (connected == true) R.string.mainConnectionOnline else R.string.mainConnectionOffline)
        })
        findViewById<View>(R.id.osago)!!.setOnClickListener { startActivity(Intent(this, OsagoActivity::class.java)) }
        updateConnectionState()
        showWhatIsNew()
        // Fetches the push token and hands it on (support chat, users API).
        startService(Intent(this, app.ray.smartdriver.push.RegistrationIntentService::class.java))
        findViewById<View>(R.id.fines).setOnClickListener {
            startActivity(Intent(this, FinesActivity::class.java).putExtra("from", "Главный экран"))
        }
        findViewById<View>(R.id.statistics)!!.setOnClickListener { startActivity(Intent(this, StatisticActivity::class.java)) }
        findViewById<View>(R.id.fuel)!!.setOnClickListener {
            supportFragmentManager.beginTransaction().add(android.R.id.content, FuelPayAndChargeFragment()).addToBackStack(null).commit()
        }
        findViewById<View>(R.id.gasStation)!!.setOnClickListener {
            GasStationDialog.from = "Главный экран"
            GasStationDialog().show(supportFragmentManager, "GasStationDialog")
        }
    }

    /** The "what is new" dialog shows once, until the developer settings reset its flag. */
    private fun showWhatIsNew() {
        val updateInfo = UpdateInfo.get(this)
        val key = UpdateInfo.whatIsNewKey()
        if (supportFragmentManager.findFragmentByTag(key) == null && !updateInfo.isWhatIsNewShown()) {
            updateInfo.edit().putBoolean(key, true).apply()
            WhatIsNewDialog().show(supportFragmentManager, key)
        }
    }

    override fun onResume() {
        super.onResume()
        networkReceiver.register(this)
    }

    override fun onPause() {
        networkReceiver.unregister(this)
        super.onPause()
    }

    /** Opens the ride. */
    fun startClicked() {
        // The ride screen starts the ride on the "start" extra; a quick launch target the main
        // screen was opened with goes along once.
        val ride = android.content.Intent(this, app.ray.smartdriver.tracking.gui.RideActivity::class.java)
        ride.putExtra("start", true)
        ride.putExtra("quickLaunch", intent.getStringExtra("quickLaunch"))
        startActivity(ride)
        intent.putExtra("quickLaunch", "")
    }

    /** Opens the settings list. */
    fun settingsClicked() {
        startActivity(android.content.Intent(this, app.ray.smartdriver.settings.gui.SettingsActivity::class.java))
    }

    /** Opens the radar base update: the premium update for a premium user, the free one otherwise. */
    fun updateClicked() {
    }

    /** Opens the premium discount screen. */
    fun discountClicked() {
        startActivity(android.content.Intent(this, app.ray.smartdriver.licensing.ui.PremiumDiscountActivity::class.java).putExtra("from", "Стартовый экран"))
    }

    /** Opens the account screen. */
    fun accountClicked() {
        startActivity(app.ray.smartdriver.general.Links.accountIntent(this, "Главный экран", null, false, false))
    }

    fun updateConnectionState() {
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        viewModel.connected.value = manager.activeNetworkInfo?.isConnected == true
    }
}
