package app.ray.smartdriver.fines

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import app.core.AddVehicleFragmentArgs
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fines.viewmodel.FinesViewModel
import com.smartdriver.antiradar.R
import common.AppContainer

/**
 * Host of the fines screens (R.xml.fines_navigation). With documents the user starts at
 * the documents list; without any, at the vehicle form in its welcome mode.
 */
class FinesActivity : AppCompatActivity() {

    val model by viewModels<FinesViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fines)

        model.pushType = intent.getStringExtra("pushType")
        model.haveDocuments = AppContainer.database().finesDao().haveDocuments()
        model.welcome = !model.haveDocuments

        val host = supportFragmentManager.findFragmentById(R.id.finesNavHost) as NavHostFragment
        val navController = host.navController
        val graph = navController.navInflater.inflate(R.xml.fines_navigation)
        if (model.welcome) {
            graph.setStartDestination(R.id.finesAddVehicleFragment)
            navController.setGraph(graph, AddVehicleFragmentArgs(welcome = true).toBundle())
        } else {
            navController.setGraph(graph, Bundle().apply { putString("from", intent.getStringExtra("from") ?: "") })
        }
    }

    /** The payment page of the fine. */
    fun openPay(fine: Fine, from: String) {
        startActivity(Intent(this, FinesPayActivity::class.java).putExtra("fine", fine).putExtra("from", from))
    }
}
