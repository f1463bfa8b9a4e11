package common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.smartdriver.antiradar.R

/** View binding of R.layout.fragment_fines_list with its loading and error panels. */
class FragmentFinesListBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.requireViewById(R.id.toolbar)
    val backButton: View = root.requireViewById(R.id.backButton)
    val fines: ExpandableListView = root.requireViewById(R.id.fines)
    val loadingLayout = LoadingBinding(root.requireViewById(R.id.loadingLayout))
    val errorLayout = ErrorBinding(root.requireViewById(R.id.errorLayout))

    class LoadingBinding(val root: View) {
        val loadingOfferLayout: View = root.requireViewById(R.id.loadingOfferLayout)
        val tvLoadingTitle: TextView = root.requireViewById(R.id.tvLoadingTitle)
        val ivGifLoading: ImageView = root.requireViewById(R.id.ivGifLoading)
    }

    class ErrorBinding(val root: View) {
        val tvErrorDesc: TextView = root.requireViewById(R.id.tvErrorDesc)
        val ivProblem: ImageView = root.requireViewById(R.id.ivProblem)
        val btnReload: Button = root.requireViewById(R.id.btnReload)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentFinesListBinding(inflater.inflate(R.layout.fragment_fines_list, parent, attachToParent))
    }
}
