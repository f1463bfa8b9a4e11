/*
 * Shows the fines and payments for one stored driver or vehicle document, or for all documents, in
 * an expandable list. The view model keeps the adapter, the running load job, the pending-payment
 * ids and the animation flag, so they outlive the view. The binding is dropped in onDestroyView.
 * onViewCreated subscribes to the fine and payment sources. It then either reattaches to a load
 * that is still running or starts a new one through requestFines, which moves the screen from
 * Loading to Result. Back navigation cancels the load first. requestPayment reloads payments while
 * the payment group is collapsed.
 */
package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ExpandableListView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.fines.FinesActivity
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fines.model.Payment
import app.ray.smartdriver.fines.model.PaymentStatus
import app.ray.smartdriver.fines.view.FinesAdapter
import app.ray.smartdriver.fines.viewmodel.FinesListViewModel
import com.smartdriver.antiradar.R
import common.ActivityHelper
import common.AppContainer
import common.DocumentTextHelper
import common.FinesListFragmentArgs
import common.FragmentFinesListBinding
import common.ListItem
import common.PaidStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FinesListFragment : BaseFinesFragment(R.layout.fragment_fines_list) {
    companion object {}

    enum class State {
        Loading, Result
    }

    private var _binding: FragmentFinesListBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws,
     * so coroutines that touch it must run while the view exists.
     */
    internal val binding get() = _binding!!

    val model by viewModels<FinesListViewModel>()
    val args by navArgs<FinesListFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFinesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(
            binding.loadingLayout.tvLoadingTitle,
            binding.errorLayout.tvErrorDesc,
            binding.loadingLayout.loadingOfferLayout,
            binding.errorLayout.root,
            binding.errorLayout.ivProblem,
            binding.loadingLayout.tvLoadingTitle,
            binding.errorLayout.btnReload
        )

        binding.backButton.setOnClickListener {
            ActivityHelper.handleClick(requireActivity())
        }

        val onBack = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Stops the load job held by the view model so it does not keep running after
                // leaving. The isAdded check keeps a detached fragment from touching the nav
                // controller.
                model.finesLoading?.cancel(CancellationException("Navigate back"))
                if (isAdded) {
                    // When the list was opened right after adding a document, this navigates
                    // forward to the documents screen instead of popping the back stack.
                    if (args.afterAdding) {
                        findNavController().navigate(
                            FinesListFragmentDirections.actionFinesListFragmentToFinesDocumentsFragment(
                                "Список штрафов",
                                true
                            )
                        )
                    } else {
                        findNavController().navigateUp()
                    }
                }
            }
        }
        // The toolbar reuses the same callback, so both back paths cancel loading the same way.
        binding.toolbar.setNavigationOnClickListener { onBack.handleOnBackPressed() }
        // Tied to viewLifecycleOwner, so the callback is removed with the view and not stacked on
        // each recreation.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBack)


        // The adapter is created once per view model, so a recreated view reattaches the same
        // adapter with its fines and payments already set. The cast requires the host activity to
        // be a FinesActivity.
        if (model.adapter == null) {
            model.adapter = FinesAdapter(
                requireContext(),
                requireActivity() as FinesActivity,
                requireActivity().layoutInflater,
                this,
                false,
                null,
                true
            )
        }
        binding.fines.setAdapter(model.adapter)

        // Picks the one-document or all-documents source. Observing with viewLifecycleOwner stops
        // updates when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            if (!args.allDocuments) {
                model.getFines(args.documentId, args.documentType)
            } else {
                model.getAllFines()
            }.observe(viewLifecycleOwner) { fines: Array<Fine> ->
                val allPendingPayIds = fines.filter { it.paymentStatus == PaymentStatus.InProcess }
                    .map { it.id }

                // A payment that was not in process before appeared: reload the fines
                model.payInProcessFines?.run {
                    // payInProcessFines stays null until a non-empty list is first stored, so the
                    // first emission never reloads. Example: stored [5], new [5, 7]; 7 is not
                    // stored, so requestFines runs. New [5] or [] does not reload.
                    if (allPendingPayIds.isNotEmpty() && allPendingPayIds.any { id -> !this.contains(id) }) {
                        requestFines()
                    }
                }
                // An empty result never overwrites the stored ids, so the last known in-process
                // set is kept.
                if (allPendingPayIds.isNotEmpty()) {
                    model.payInProcessFines = allPendingPayIds
                }
                model.adapter!!.setFines(fines)
            }
        }

        // If a load job is still active, for example after view recreation, this shows Loading and
        // switches to Result when the job completes instead of starting a second load. Only a null
        // job triggers requestFines. A finished job leaves the state untouched, because run then
        // yields Unit, not null.
        model.finesLoading?.run {
            if (isActive) {
                viewLifecycleOwner.lifecycleScope.launch {
                    updateState(State.Loading)
                    invokeOnCompletion {
                        // The completion handler may fire after detachment or off the main thread.
                        // Hence the isAdded check and the relaunch, whose updateState switches to
                        // Main.
                        if (isAdded) {
                            viewLifecycleOwner.lifecycleScope.launch {
                                updateState(State.Result)
                            }
                        }
                    }
                }
            }
        } ?: requestFines()


        // Payments are keyed by the document number: license for a driver, sts for a vehicle. Any
        // other type throws, and a missing stored record fails on !!.
        viewLifecycleOwner.lifecycleScope.launch {
            if (!args.allDocuments) {
                val repository = AppContainer.database().finesDao()
                val stsNumber = when (args.documentType) {
                    DocumentType.Driver -> repository.getDriver(args.documentId)!!.license
                    DocumentType.Vehicle -> repository.getVehicle(args.documentId)!!.sts
                    else -> throw IllegalStateException("this document type not expected")
                }
                model.getPayments(stsNumber)
            } else {
                model.getAllPayment()
            }.observe(viewLifecycleOwner) { payments: Array<Payment> ->
                model.adapter!!.setPayments(payments)
            }
        }

        // Each child is a ListItem carrying the fine and payment shown on the details screen.
        // Returning true marks the click as handled.
        binding.fines.setOnChildClickListener { _: ExpandableListView?,
                                                _: View?, groupPosition: Int,
                                                childPosition: Int, _: Long ->
            val info = model.adapter!!.getChild(groupPosition, childPosition) as ListItem
            findNavController().navigate(
                FinesListFragmentDirections.actionFinesListFragmentToFinesDetailsFragment(
                    info.fine,
                    info.payment
                )
            )
            true
        }


        // The entry animation plays only once per view model, so recreated views do not replay it.
        if (!model.translateAnimationWasShow) {
            binding.fines.layoutAnimation =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_anim_translate)
            model.translateAnimationWasShow = true
        }
        AnalyticsHelper.logFinesListOpened(args.from, supermodel.pushType)
    }

    /**
     * Shows Loading, runs the matching load, then shows Result. Result reads model.finesAnswer,
     * which must be set by the time loadFines returns, or the !! there throws.
     */
    private fun requestFines() {
        viewLifecycleOwner.lifecycleScope.launch {
            updateState(State.Loading)
            if (!args.allDocuments) {
                model.loadFines(requireContext(), args.documentType, args.documentId)
            } else {
                model.loadFines()
            }
            updateState(State.Result)
        }
    }

    private suspend fun updateState(state: State) {
        // Switching to Main lets this be called from any dispatcher, including the completion path
        // above.
        withContext(Dispatchers.Main) {
            when (state) {
                State.Loading -> {
                    binding.loadingLayout.loadingOfferLayout.visibility = View.VISIBLE
                    binding.fines.visibility = View.GONE
                    binding.errorLayout.root.visibility = View.GONE
                    setAnimatedLoading(requireActivity(), binding.loadingLayout.ivGifLoading)
                    binding.loadingLayout.tvLoadingTitle.text = loadingText
                }

                State.Result -> {
                    val finesAnswer = model.finesAnswer!!
                    // Error code 0 means success and shows the list. Any other code goes to the
                    // base fragment's error display with its message.
                    if (finesAnswer.error_code == 0) {
                        binding.fines.visibility = View.VISIBLE
                        this@FinesListFragment.showResult()
                    } else {
                        this@FinesListFragment.showMistakeInfo(
                            finesAnswer.error_code, finesAnswer.error_message
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the loading message, with the document-specific part highlighted in the secondary
     * color. Example: a vehicle with the default name, plate "A123BC" and region "77" gives the
     * auto text with "A123BC 77" highlighted. If either plate part is empty, it falls back to sts.
     * If sts is also empty, it falls back to the generic text.
     */
    private val loadingText: SpannableString
        get() {
            // Stays null for the generic text, so an empty string is passed as the highlighted
            // part.
            var stringPlaceHolder: String? = null
            val text = if (args.allDocuments) {
                getString(R.string.my_fines_loading_docs)
            } else {
                when (args.documentType) {
                    DocumentType.Vehicle -> {
                        // This database read runs on the main thread, since the only caller reads
                        // loadingText inside updateState's Main context.
                        val vehicle = AppContainer.database().finesDao().getVehicle(args.documentId)!!
                        if (DocumentTextHelper.matchDefAuto(requireContext(), vehicle.name)) {
                            if (vehicle.plateMain.isEmpty() || vehicle.plateRegion.isEmpty()) {
                                if (vehicle.sts.isEmpty()) {
                                    getString(R.string.my_fines_loading_docs)
                                } else {
                                    stringPlaceHolder = vehicle.sts
                                    getString(R.string.my_fines_loading_sts, stringPlaceHolder)
                                }
                            } else {
                                stringPlaceHolder = vehicle.plateMain + " " + vehicle.plateRegion
                                getString(R.string.my_fines_loading_auto, stringPlaceHolder)
                            }
                        } else {
                            // A user-given name wins over the plate and sts.
                            stringPlaceHolder = vehicle.name!!
                            getString(R.string.my_fines_loading_auto, stringPlaceHolder)
                        }
                    }

                    DocumentType.Driver -> {
                        val driver = AppContainer.database().finesDao().getDriver(args.documentId)!!
                        if (DocumentTextHelper.matchDefDriver(requireContext(), driver.name)) {
                            if (driver.license.isEmpty()) {
                                getString(R.string.my_fines_loading_docs)
                            } else {
                                stringPlaceHolder = driver.license
                                getString(R.string.my_fines_loading_vu, stringPlaceHolder)
                            }
                        } else {
                            stringPlaceHolder = driver.name
                            getString(R.string.my_fines_loading_driver, stringPlaceHolder)
                        }
                    }
                }
            }
            return DocumentTextHelper.getTwoColorStyleText(
                requireContext(), text, stringPlaceHolder ?: "",
                false, R.color.secondary
            )
        }

    /**
     * The base fragment's retry hook repeats the full fines request.
     */
    override fun retry() {
        requestFines()
    }

    /**
     * Marks the payment status as loading, clears any earlier payment error and collapses the
     * payment group. It then loads payments on IO, and afterwards sets the check status and
     * expands the group again. The group index comes from the enum ordinal, so it must match the
     * adapter's group order.
     */
    internal fun requestPayment() {
        viewLifecycleOwner.lifecycleScope.launch {
            model.adapter!!.setPaidStatus(PaidStatus.STATUS_LOADING)
            model.adapter!!.setPaidMistake("")
            binding.fines.collapseGroup(FinesAdapter.Groups.Payment.ordinal)
            withContext(Dispatchers.IO) {
                if (args.allDocuments) {
                    model.loadAllPayments()
                } else {
                    val repository = AppContainer.database().finesDao()
                    // Uses the same document-number lookup as the payment subscription, so both
                    // work on the same key.
                    val stsNumber = when (args.documentType) {
                        DocumentType.Driver -> repository.getDriver(args.documentId)!!.license
                        DocumentType.Vehicle -> repository.getVehicle(args.documentId)!!.sts
                        else -> throw IllegalStateException("this document type not expected")
                    }
                    model.loadPayments(stsNumber, args.documentType)
                }
            }
            withContext(Dispatchers.Main) {
                model.adapter!!.setPaidStatus(PaidStatus.STATUS_CHECK)
                binding.fines.expandGroup(FinesAdapter.Groups.Payment.ordinal)
            }
        }
    }
}
