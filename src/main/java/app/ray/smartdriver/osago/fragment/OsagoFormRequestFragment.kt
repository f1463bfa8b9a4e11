/*
 * Shows request failures for form fragments. A subclass first binds its error and loading views.
 * Failures then arrive through showMistakeInfo, which classifies the numeric code in showError and
 * queues the matching error screen on the error view. Each screen shows the error layout, hides
 * the loading layout, and sets an icon, title and description. It also wires the reload button
 * either to RequestListener.retry or to the store page. showResult reverses this by showing the
 * content and hiding both overlays. Every call depends on bindErrorViews having run first, since
 * the views are lateinit.
 */
package app.ray.smartdriver.osago.fragment

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.osago.viewmodel.OsagoErrors
import app.ray.smartdriver.utils.IntentHelper
import com.smartdriver.antiradar.R
import common.RequestListener

/**
 * Implements RequestListener so the fragment itself is the listener whose retry the reload button
 * calls.
 */
abstract class OsagoFormRequestFragment : OsagoFormFragment(), RequestListener {

    enum class Status {
        NotRequested,
        Loading,
        HaveResult,
    }

    /**
     * Set only in bindErrorViews, and being lateinit, reading them before binding throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvErrorTitle: TextView
    private lateinit var tvErrorDesc: TextView
    private lateinit var loadingOfferLayout: View
    private lateinit var error: View
    private lateinit var ivProblem: ImageView
    private lateinit var btnReload: Button

    fun bindErrorViews(
        tvErrorTitle: TextView,
        tvErrorDesc: TextView,
        loadingOfferLayout: View,
        error: View,
        ivProblem: ImageView,
        btnReload: Button
    ) {
        this.tvErrorTitle = tvErrorTitle
        this.tvErrorDesc = tvErrorDesc
        this.loadingOfferLayout = loadingOfferLayout
        this.error = error
        this.ivProblem = ivProblem
        this.btnReload = btnReload


        // Both overlays start hidden, and the visibility of the content view is left to the
        // subclass.
        this.loadingOfferLayout.visibility = View.GONE
        this.error.visibility = View.GONE
    }

    /**
     * The error screen is posted and appears later, while the content is hidden at once, and an
     * unexpected code makes showError throw before the content is hidden.
     */
    override fun showMistakeInfo(code: Int, error: String?) {
        showError(
            requireContext(),
            requireActivity(),
            this,
            code,
            error,
            this.error,
            loadingOfferLayout,
            tvErrorTitle,
            tvErrorDesc,
            ivProblem,
            btnReload,
        )
        contentView().visibility = View.GONE
    }

    /**
     * Open for subclasses; it undoes showMistakeInfo by showing the content and hiding the error
     * and loading views.
     */
    open fun showResult() {
        contentView().visibility = View.VISIBLE
        error.visibility = View.GONE
        loadingOfferLayout.visibility = View.GONE
    }

    companion object {
        /**
         * Wraps showNetworkError in View.post so the view changes run on the UI thread from the
         * error view's queue, and postServerError and postUnavailable follow the same pattern.
         */
        private fun postNetworkError(
            error: View,
            loadingOfferLayout: View,
            tvErrorTitle: TextView,
            tvErrorDesc: TextView,
            ivProblem: ImageView,
            btnReload: View,
            requestListener: RequestListener
        ) = error.post {
            showNetworkError(
                error,
                loadingOfferLayout,
                ivProblem,
                tvErrorTitle,
                tvErrorDesc,
                btnReload,
                requestListener
            )
        }

        private fun showNetworkError(
            error: View,
            loadingOfferLayout: View,
            ivProblem: ImageView,
            tvErrorTitle: TextView,
            tvErrorDesc: TextView,
            btnReload: View,
            requestListener: RequestListener
        ) {
            showErrorLayout(error, loadingOfferLayout)
            // Network failure gets the no-connection icon and texts, and the reload button
            // retries.
            ivProblem.setImageResource(R.drawable.ic_no_connect_svg)
            tvErrorTitle.setText(R.string.networkErrorTitle)
            tvErrorDesc.setText(R.string.NetworkMistakeDescNet)
            setRetryListener(btnReload, requestListener)
        }

        private fun postServerError(
            activity: Activity,
            error_code: Int,
            error_message: String?,
            error: View,
            loadingOfferLayout: View,
            tvErrorTitle: TextView,
            tvErrorDesc: TextView,
            ivProblem: ImageView,
            btnReload: View,
            requestListener: RequestListener
        ) = error.post {
            showServerError(
                error_code,
                error,
                loadingOfferLayout,
                ivProblem,
                tvErrorTitle,
                tvErrorDesc,
                btnReload,
                activity,
                error_message,
                requestListener
            )
        }

        private fun showServerError(
            error_code: Int,
            error: View,
            loadingOfferLayout: View,
            ivProblem: ImageView,
            tvErrorTitle: TextView,
            tvErrorDesc: TextView,
            btnReload: View,
            activity: Activity,
            error_message: String?,
            requestListener: RequestListener
        ) {
            // The update prompt is reachable only if the AppUpdateRequired code is 400 or lies in
            // 600..999, since only those ranges route to this method.
            if (error_code == OsagoErrors.AppUpdateRequired.code) {
                showErrorLayout(error, loadingOfferLayout)
                ivProblem.setImageResource(R.drawable.ic_icon_update_app_svg)
                tvErrorTitle.setText(R.string.Common_Update_Title)
                tvErrorDesc.setText(R.string.Common_Update_Desc)
                // Replaces any retry listener, so reload opens the store instead of repeating the
                // request.
                btnReload.setOnClickListener {
                    openAppStore(activity, it)
                }
            } else {
                showErrorLayout(error, loadingOfferLayout)
                // The title is formatted with the code, e.g. 400, and the description falls back
                // to the common text when the server sent no message.
                tvErrorTitle.text = activity.getString(R.string.referralErrorTitle, error_code)
                tvErrorDesc.text = error_message ?: activity.getString(R.string.NetworkMistakeDescCommon)
                ivProblem.setImageResource(R.drawable.ic_alert_circle_svg)
                setRetryListener(btnReload, requestListener)
            }
        }

        private fun openAppStore(activity: Activity, view: View) {
            // Opens the store page for this app's own package name.
            val packageName = activity.packageName
            IntentHelper.openStorePage(activity, packageName)
        }

        private fun postUnavailable(
            error: View,
            loadingOfferLayout: View,
            tvErrorTitle: TextView,
            tvErrorDesc: TextView,
            ivProblem: ImageView,
            btnReload: View,
            requestListener: RequestListener
        ) = error.post {
            showUnavailable(error, loadingOfferLayout, tvErrorTitle, tvErrorDesc, ivProblem, btnReload, requestListener)
        }

        private fun showUnavailable(
            error: View,
            loadingOfferLayout: View,
            tvErrorTitle: TextView,
            tvErrorDesc: TextView,
            ivProblem: ImageView,
            btnReload: View,
            requestListener: RequestListener
        ) {
            showErrorLayout(error, loadingOfferLayout)
            tvErrorTitle.setText(R.string.serviceUnavailableTitle)
            tvErrorDesc.setText(R.string.NetworkMistakeDescCommon)
            ivProblem.setImageResource(R.drawable.ic_alert_circle_svg)
            setRetryListener(btnReload, requestListener)
        }

        private fun setRetryListener(
            btnReload: View,
            requestListener: RequestListener
        ) {
            // setOnClickListener replaces the previous listener, so a button that earlier opened
            // the store returns to retrying.
            btnReload.setOnClickListener { view ->
                onRetryClicked(requestListener, view)
            }
        }

        private fun onRetryClicked(requestListener: RequestListener, view: View?) {
            requestListener.retry()
        }

        /**
         * Does not touch the content view, which showMistakeInfo hides itself.
         */
        private fun showErrorLayout(error: View, loadingOfferLayout: View) {
            error.visibility = View.VISIBLE
            loadingOfferLayout.visibility = View.GONE
        }

        /**
         * Chooses the screen by code range, and when takes the first match: 1..99 are local
         * failures, 400 is a server error, other 100..599 codes such as 404 or 503 show the
         * unavailable screen, 600..999 are server errors, and any other value including 0 or 1000
         * throws IllegalStateException.
         */
        fun showError(
            context: Context,
            activity: Activity,
            requestListener: RequestListener,
            error_code: Int,
            error_message: String?,
            error: View,
            loadingOfferLayout: View,
            tvErrorTitle: TextView,
            tvErrorDesc: TextView,
            ivProblem: ImageView,
            btnReload: View
        ) = when (error_code) {
            in 1..99 -> {
                // A local failure with no network shows the network screen, otherwise the
                // service-unavailable screen.
                if (!AppSettings.isNetworkAvailable(context, false)) {
                    postNetworkError(
                        error,
                        loadingOfferLayout,
                        tvErrorTitle,
                        tvErrorDesc,
                        ivProblem,
                        btnReload,
                        requestListener
                    )
                } else {
                    postUnavailable(
                        error,
                        loadingOfferLayout,
                        tvErrorTitle,
                        tvErrorDesc,
                        ivProblem,
                        btnReload,
                        requestListener
                    )
                }
            }
            // Placed before 100..599 so that 400 shows the server's own message instead of the
            // generic unavailable text.
            400 -> {
                postServerError(
                    activity,
                    error_code,
                    error_message,
                    error,
                    loadingOfferLayout,
                    tvErrorTitle,
                    tvErrorDesc,
                    ivProblem,
                    btnReload,
                    requestListener
                )
            }
            in 100..599 -> {
                postUnavailable(
                    error,
                    loadingOfferLayout,
                    tvErrorTitle,
                    tvErrorDesc,
                    ivProblem,
                    btnReload,
                    requestListener
                )
            }
            in 600..999 -> {
                // Codes 600..999 show the server's code and message, with the update case checked
                // inside showServerError.
                postServerError(
                    activity,
                    error_code,
                    error_message,
                    error,
                    loadingOfferLayout,
                    tvErrorTitle,
                    tvErrorDesc,
                    ivProblem,
                    btnReload,
                    requestListener
                )
            }
            else -> throw IllegalStateException("Unexpected error code $error_code")
        }

    }
}
