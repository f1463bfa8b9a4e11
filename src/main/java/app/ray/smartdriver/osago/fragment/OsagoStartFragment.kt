/*
 * Builds the start screen of the calculation flow. It shows either a panel describing the
 * previously saved calculation or an empty state, a grid of insurer logos, and buttons that start
 * a full or a fast calculation. All form state lives in the host activity's shared view model.
 * Starting a calculation sets the form's mode flags and calls formStageChanged, which navigates to
 * the screen for the form's current stage. If a saved calculation exists, a confirmation dialog
 * clears it first. The "pollShown" preference makes the poll show once per saved calculation and
 * is reset whenever the calculation is cleared.
 */
package app.ray.smartdriver.osago.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.osago.OsagoActivity
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel
import app.core.AppPreferences
import app.core.LambdaClickListener
import app.core.OsagoStartBinding
import app.core.PollDialog
import app.core.UserManualFragment
import com.smartdriver.antiradar.R
import common.NavigationHelper
import kotlinx.coroutines.runBlocking

/**
 * formStageChanged is the listener callback; the user manual page receives this fragment as its
 * listener, so it can resume navigation from there too.
 */
class OsagoStartFragment : Fragment(), UserManualFragment.UserManualFragmentListener {

    /**
     * Kept so the confirmation dialog can be closed before another is shown and when the view is
     * destroyed.
     */
    private var dialog: Dialog? = null
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: OsagoStartBinding? = null

    /**
     * isFast selects the fast check mode. The second analytics argument records whether a saved
     * calculation had to be discarded. Cancel leaves everything unchanged.
     */
    private fun startCalculation(isFast: Boolean) {
        if (viewModel.hasLastCalculation()) {
            // Closes any dialog still showing from an earlier tap before its reference is
            // replaced, so dialogs do not stack.
            dismissDialog()

            val title = R.string.OsagoDialogNewCalculationTitle
            val desc = R.string.OsagoDialogNewCalculationDesc

            val builder = AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(getString(R.string.CommonOk)) { _, _ ->
                    AnalyticsHelper.logOsagoNewCalculation(isFast, true)
                    // No panel refresh is needed because the screen navigates away next; onResume
                    // refreshes it on return.
                    clearLastCalculation(update = false)
                    viewModel.form.fastCheck = isFast
                    viewModel.form.startAsFastCheck = isFast
                    formStageChanged()
                }
                .setNegativeButton(getString(R.string.CommonCancel), null)

            dialog = builder.show()
        } else {
            AnalyticsHelper.logOsagoNewCalculation(isFast, false)
            viewModel.form.fastCheck = isFast
            viewModel.form.startAsFastCheck = isFast
            formStageChanged()
        }
    }

    private fun clearLastCalculation(update: Boolean) {
        // runBlocking waits on the main thread for the suspend clear to finish, so
        // hasLastCalculation and updateLastInfo afterwards see the cleared state.
        runBlocking { viewModel.clearLastCalculation(requireContext()) }
        // Resetting the flag lets onResume show the poll again once a new calculation is saved.
        AppPreferences.get(requireContext())
            .edit()
            .putBoolean("pollShown", false)
            .apply()

        if (update) {
            updateLastInfo()
        }
    }

    /**
     * Read from the host activity on each access, so all screens of the flow share one form. It
     * throws if the host is not OsagoActivity.
     */
    private val viewModel: OsagoViewModel get() = (requireActivity() as OsagoActivity).viewModel()

    private val binding: OsagoStartBinding get() = _binding!!

    private fun updateLastInfo() {
        val binding = binding
        if (viewModel.hasLastCalculation()) {
            binding.layoutNoCalculation.visibility = View.GONE
            binding.layoutLastCalculation.visibility = View.VISIBLE
            binding.tvLastVehicle.text = OsagoViewModel.vehicleDescription(
                viewModel.form.vehicle,
                requireContext()
            )
        } else {
            binding.layoutNoCalculation.visibility = View.VISIBLE
            binding.layoutLastCalculation.visibility = View.GONE
        }
    }

    /**
     * The when has no else branch, so every Form.Stage value must map to an action. Three stages
     * open the citizen screen and differ only by arguments. For example, Owner passes
     * insurer=false, AdditionalInfo passes insurer=true, and Insurer passes no bundle.
     */
    override fun formStageChanged() {
        val viewModel = viewModel
        val stage = viewModel.stage()
        val navController: NavController = findNavController()
        val actionId: Int = when (stage) {
            Form.Stage.VehicleNumber -> R.id.action_osagoStartFragment_to_osagoVehicleNumberFragment
            Form.Stage.Vehicle -> R.id.action_osagoStartFragment_to_osagoVehicleFragment
            Form.Stage.City -> R.id.action_osagoStartFragment_to_osagoCityFragment
            Form.Stage.Insurer -> R.id.action_osagoStartFragment_to_osagoCitizenFragment
            Form.Stage.Owner -> R.id.action_osagoStartFragment_to_osagoCitizenFragment
            Form.Stage.Drivers -> R.id.action_osagoStartFragment_to_osagoDriverFragment
            Form.Stage.Check -> R.id.action_osagoStartFragment_to_osagoCheckFragment
            Form.Stage.AdditionalInfo -> R.id.action_osagoStartFragment_to_osagoCitizenFragment
            Form.Stage.Offers -> R.id.action_osagoStartFragment_to_osagoOfferFragment
        }
        val args = when (stage) {
            Form.Stage.Owner -> bundleOf("insurer" to false)
            Form.Stage.AdditionalInfo -> bundleOf("insurer" to true)
            else -> null
        }
        NavigationHelper.navigate(navController, actionId, args)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = OsagoStartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A dialog left showing would outlive the view it belongs to.
        dismissDialog()
        dialog = null
        _binding = null
    }

    /**
     * All listeners and the logo grid are set up here, after the view exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val binding = binding
        super.onActivityCreated(savedInstanceState)

        // Enabled from the start, and registered with viewLifecycleOwner so it is removed together
        // with the view. Back closes the whole activity instead of popping a screen.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The callback lives with this page's view; the toolbar arrow may still call it
                // once the fragment is detached, when requireActivity would throw.
                if (isAdded) {
                    requireActivity().finish()
                }
            }
        }
        binding.toolbar.setNavigationOnClickListener { callback.handleOnBackPressed() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        // This holds the Context itself, not Resources; it feeds both the adapter and the grid.
        val resources = requireContext()
        val drawables = arrayListOf<Int>()
        drawables.add(R.drawable.ic_alfa_color_svg)
        drawables.add(R.drawable.ic_ingostrax_color_svg)
        drawables.add(R.drawable.ic_renesans_color_svg)
        drawables.add(R.drawable.ic_rosgorstrax_color_svg)
        drawables.add(R.drawable.ic_soglasie_color_svg)
        drawables.add(R.drawable.ic_tinkoff_color_svg)
        drawables.add(R.drawable.ic_vsk_color_svg)
        drawables.add(R.drawable.ic_zetta_color_svg)
        binding.rvInsurers
            .apply {
                adapter = DrawableAdapter(resources, drawables)
                // Three columns, so the eight logos fill rows of 3, 3 and 2.
                layoutManager = GridLayoutManager(resources, 3)
            }

        // Only some layouts include the scroll view, hence the safe call; the page always opens
        // scrolled to the top.
        binding.scrollView?.scrollTo(0, 0)

        // These parts of the shared insurance block are not used on this screen.
        binding.layoutInsurance.layoutInsuranceButtons.extraView.visibility = View.GONE
        binding.layoutInsurance.optionalView?.visibility = View.GONE

        binding.layoutInsurance.layoutInsuranceButtons.btnInsuranceFind.setOnClickListener(
            LambdaClickListener {
                startCalculation(false)
            }
        )
        binding.layoutInsurance.layoutInsuranceButtons.btnInsuranceFast.setOnClickListener(
            LambdaClickListener {
                startCalculation(true)
            }
        )

        binding.btnClose.setOnClickListener(
            LambdaClickListener {
                AnalyticsHelper.trackOsagoCalculationCleared()
                // update=true refreshes the panel at once, since the user stays on this screen.
                clearLastCalculation(update = true)
            }
        )

        binding.layoutLastInfo.setOnClickListener(
            LambdaClickListener {
                // Resumes the saved calculation at whatever stage the form had reached.
                formStageChanged()
            }
        )

        binding.layoutInsurance.layoutInsuranceButtons.layoutNeedDocs.setOnClickListener(
            LambdaClickListener {
                UserManualFragment.show(requireActivity(), this)
            }
        )

        AnalyticsHelper.logOsagoMainOpened(requireContext())
    }

    /**
     * The poll shows once per saved calculation. On the first resume after a calculation is saved,
     * pollShown is false, so it is set to true and the poll appears. Later resumes skip it until
     * clearLastCalculation resets the flag.
     */
    override fun onResume() {
        super.onResume()
        updateLastInfo()

        val requireContext = requireContext()
        val prefs = AppPreferences.get(requireContext)
        if (viewModel.hasLastCalculation() && !prefs.isPollShown()) {
            prefs.edit()
                .putBoolean("pollShown", true)
                .apply()
            PollDialog.show(requireActivity())
        }
    }

    private fun dismissDialog() {
        dialog?.let { dialog ->
            if (dialog.isShowing) dialog.dismiss()
        }
    }

    /**
     * Converts resource ids to drawables once, in init. Ids that VectorDrawableCompat cannot
     * create are dropped, so the item count can be smaller than the id list and the later logos
     * shift forward.
     */
    class DrawableAdapter(context: Context, drawableRes: List<Int>) :
        RecyclerView.Adapter<DrawableAdapter.ImageViewHolder>() {
        private val drawables = arrayListOf<Drawable>()

        init {
            drawableRes.forEach { id ->
                val drawable = VectorDrawableCompat.create(context.resources, id, null)
                if (drawable != null) {
                    drawables.add(drawable)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_insurance, parent, false)
            return ImageViewHolder(view)
        }

        fun bindItem(holder: ImageViewHolder, i: Int) {
            holder.imageView.setImageDrawable(drawables[i])
        }

        override fun getItemCount(): Int = drawables.size

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) =
            bindItem(holder, position)

        class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            // The !! throws when the item layout lacks ivImageItem.
            val imageView: ImageView = view.findViewById<ImageView>(R.id.ivImageItem)!!
        }

    }
}
