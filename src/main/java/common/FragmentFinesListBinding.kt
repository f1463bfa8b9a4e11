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
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val backButton: View = root.findViewById(R.id.backButton)
    val fines: ExpandableListView = root.findViewById(R.id.fines)
    val loadingLayout = LoadingBinding(root.findViewById(R.id.loadingLayout))
    val errorLayout = ErrorBinding(root.findViewById(R.id.errorLayout))

    class LoadingBinding(val root: View) {
        val loadingOfferLayout: View = root.findViewById(R.id.loadingOfferLayout)
        val tvLoadingTitle: TextView = root.findViewById(R.id.tvLoadingTitle)
        val ivGifLoading: ImageView = root.findViewById(R.id.ivGifLoading)
    }

    class ErrorBinding(val root: View) {
        val tvErrorDesc: TextView = root.findViewById(R.id.tvErrorDesc)
        val ivProblem: ImageView = root.findViewById(R.id.ivProblem)
        val btnReload: Button = root.findViewById(R.id.btnReload)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentFinesListBinding(inflater.inflate(R.layout.fragment_fines_list, parent, attachToParent))
    }
}
