/*
 * Shows a dialog confirming a premium purchase, with its message chosen from the purchase type
 * passed under PURCHASE_TYPE_ARG. The view binding is created in onCreateView, filled in
 * onActivityCreated and cleared in onDestroyView. If lifetime premium is owned alongside an active
 * subscription, the dialog shows a hint and a button that opens subscription management for that
 * subscription. Otherwise, month and year subscription purchases get an extra note. Closing
 * finishes the host activity, except on the onboarding screens, where only the dialog is
 * dismissed.
 */
package app.ray.smartdriver.premium.gui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.onboarding.OnboardingActivity
import app.ray.smartdriver.onboarding.OnboardingPremiumActivity
import com.smartdriver.antiradar.R
import androidx.fragment.app.DialogFragment
import app.ray.billing.play.model.isActive
import app.ray.smartdriver.licensing.ui.viewmodel.PremiumViewModel
import common.ServiceLocator
import o.PremiumActivatedBinding
import ru.fenromex.analytics.billing.IabManager

class PremiumActivatedDialog : DialogFragment() {

    private var _binding: PremiumActivatedBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        binding
        super.onActivityCreated(savedInstanceState)

        val ctx = requireActivity().baseContext

        // The argument must be present and must exactly match a PurchaseType constant name, or the
        // !! or valueOf throws.
        val purchaseType =
            IabManager.PurchaseType.valueOf(requireArguments().getString(PURCHASE_TYPE_ARG)!!)

        binding.activatedMessage.setText(ctx.getString(when (purchaseType) {
            IabManager.PurchaseType.Purchase -> {
                R.string.start_dialog_premiumActivatedLifetimeMessage
            }
            IabManager.PurchaseType.MonthSubscription -> {
                R.string.start_dialog_premiumActivatedMonthSubscriptionMessage
            }
            IabManager.PurchaseType.YearSubscription -> {
                R.string.start_dialog_premiumActivatedYearSubscriptionMessage
            }
            IabManager.PurchaseType.ConsumablePurchase -> {
                0
            }
        }))

        binding.closeButton.setOnClickListener(createCloseListener())

        // Ownership is read once here, and the click handler uses the captured subscription.
        val oldSubscription = ServiceLocator.billing().productStatus().value?.subscriptions?.firstOrNull { it.isActive() }
        // Lifetime premium together with an older subscription: offer cancelling the old one
        val visibleDialog =
            ServiceLocator.premium().isPurchased(ctx, Purchases.Lifetime, false) && oldSubscription != null

        // The hint uses GONE and collapses, while the button below uses INVISIBLE and keeps its
        // space in the layout.
        binding.oldSubscriptionHint.visibility =
            if (visibleDialog) View.VISIBLE else View.GONE
        binding.cancelOldSubscriptionButton.visibility =
            if (visibleDialog) View.VISIBLE else View.INVISIBLE

        // The button is only wired when it is visible, and it opens management for the captured
        // subscription's sku.
        if (visibleDialog) {
            binding.cancelOldSubscriptionButton.setOnClickListener {
                PremiumViewModel.openSubscriptions(
                    requireActivity(),
                    oldSubscription?.sku,
                    "Отмена старой подписки после новой покупки"
                )
            }
        } else {
            when (purchaseType) {
                IabManager.PurchaseType.MonthSubscription,
                IabManager.PurchaseType.YearSubscription -> {
                    binding.subscriptionNote.setText(ctx.getString(R.string.start_dialog_premiumActivatedNewSubscription))
                }
                else -> {
                    // Ends setup early, so for lifetime purchases without an old subscription,
                    // subscriptionNote keeps whatever the layout defines.
                    return
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PremiumActivatedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Compares exact classes, so a subclass of either onboarding activity is finished rather than
     * having only the dialog dismissed.
     */
    private fun createCloseListener(): (View) -> Unit = {
        if (requireActivity().javaClass != OnboardingActivity::class.java
            && requireActivity().javaClass != OnboardingPremiumActivity::class.java) {
            requireActivity().finish()
        } else {
            dismiss()
        }
    }

    companion object {
        /**
         * Argument key whose value must be a PurchaseType name such as "YearSubscription".
         */
        const val PURCHASE_TYPE_ARG = "purchaseType"
    }
}
