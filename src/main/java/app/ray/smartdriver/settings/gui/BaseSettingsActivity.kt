/*
 * Base for settings screens with a toolbar: a subclass calls setupToolbar after setContentView,
 * which installs the layout's my_toolbar as the action bar with an up arrow, and tapping that
 * arrow runs the normal back behavior.
 */
package app.ray.smartdriver.settings.gui

import androidx.appcompat.widget.Toolbar
import app.ray.smartdriver.analytics.gui.BaseActivity
import com.smartdriver.antiradar.R

abstract class BaseSettingsActivity : BaseActivity() {

    override fun useToolbar(): Boolean = true

    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)

        val actionbar = supportActionBar!!
        actionbar.setDisplayHomeAsUpEnabled(true)
        actionbar.setDisplayShowHomeEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
