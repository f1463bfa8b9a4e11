package app.ray.smartdriver.main

import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import app.core.ActivityMainBinding
import app.core.UpdateInfo
import com.smartdriver.antiradar.R

class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding

    val viewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class, ViewModelStoreProducer(this), ViewModelFactoryProducer(this), CreationExtrasProducer(null, this),
    )

    private val networkReceiver = NetworkReceiverCallback(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.connected.observe(this, ObserverWrapper { connected ->
            binding.baseStatus.setText(if (connected == true) R.string.mainConnectionOnline else R.string.mainConnectionOffline)
        })
        updateConnectionState()
        showWhatIsNew()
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

    fun updateConnectionState() {
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        viewModel.connected.value = manager.activeNetworkInfo?.isConnected == true
    }
}
