package app.ray.smartdriver.premium.gui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.onboarding.OnboardingActivity
import app.ray.smartdriver.onboarding.OnboardingPremiumActivity
import com.smartdriver.antiradar.R
import o.ActivityLauncher
import o.BaseDialogFragment
import o.BillingRepository
import o.PremiumActivatedBinding
import o.PurchaseProvider
import ru.fenromex.analytics.billing.IabManager
import ru.fenromex.analytics.billing.Product

class PremiumActivatedDialog : BaseDialogFragment() {

    private var _binding: PremiumActivatedBinding? = null

    private val binding get() = _binding!!

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Touching the binding first throws if the view has not been created, before any other
        // setup runs.
        binding
        super.onActivityCreated(savedInstanceState)

        val ctx = requireActivity().baseContext

        // The argument is required: a missing value fails at !!, and an unknown name makes valueOf
        // throw.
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

        val billing = BillingRepository
        // Ownership is read once here, and the click handler uses these captured values.
        val owned1mV1 = billing.isOwned(ctx, billing.products()[0]) ||
                billing.isOwned(ctx, billing.products()[7]) ||
                billing.isOwned(ctx, billing.products()[14]) ||
                billing.isOwned(ctx, billing.products()[20]) ||
                billing.isOwned(ctx, billing.products()[21])
        val owned1yV1 = billing.isOwned(ctx, billing.products()[1]) ||
                billing.isOwned(ctx, billing.products()[15])
        val owned1yV2 = billing.isOwned(ctx, billing.products()[16])
        val owned1mV2 = billing.isOwned(ctx, billing.products()[2]) ||
                billing.isOwned(ctx, billing.products()[9])
        val owned1yV3 = billing.isOwned(ctx, billing.products()[3]) ||
                billing.isOwned(ctx, billing.products()[10])
        // Lifetime premium together with an older subscription: offer cancelling the old one
        val visibleDialog =
            PurchaseProvider.getInstance().hasPurchase(ctx, Purchases.Lifetime, false) &&
                    (owned1mV1 || owned1yV1 || owned1yV2 || owned1mV2 || owned1yV3)

        binding.oldSubscriptionHint.visibility =
            if (visibleDialog) View.VISIBLE else View.GONE
        // The button becomes INVISIBLE rather than GONE, so its space is kept while the hint
        // collapses.
        binding.cancelOldSubscriptionButton.visibility =
            if (visibleDialog) View.VISIBLE else View.INVISIBLE

        if (visibleDialog) {
            binding.cancelOldSubscriptionButton.setOnClickListener {
                val table: Product?
                if (purchaseType == IabManager.PurchaseType.Purchase) {
                    // The first owned group in this order decides which sku is offered. owned1yV2
                    // is never chosen here, so a null sku is passed on.
                    table = when {
                        owned1mV1 -> {
                            billing.products()[0]
                        }
                        owned1yV1 -> {
                            billing.products()[1]
                        }
                        owned1mV2 -> {
                            billing.products()[2]
                        }
                        owned1yV3 -> {
                            billing.products()[3]
                        }
                        else -> {
                            null
                        }
                    }
                } else if (purchaseType == IabManager.PurchaseType.MonthSubscription) {
                    table = when {
                        // With a month purchase, index 0 is offered only when both older groups
                        // are owned. Otherwise the check falls through to the later groups.
                        owned1mV1 && owned1yV1 -> {
                            billing.products()[0]
                        }
                        owned1mV2 -> {
                            billing.products()[2]
                        }
                        owned1yV3 -> {
                            billing.products()[3]
                        }
                        else -> {
                            null
                        }
                    }
                } else if (purchaseType == IabManager.PurchaseType.YearSubscription) {
                    table = when {
                        // With a year purchase, index 2 is offered only when both of these groups
                        // are owned. Otherwise the check falls through to index 0 and then index
                        // 1.
                        owned1mV2 && owned1yV3 -> {
                            billing.products()[2]
                        }
                        owned1mV1 -> {
                            billing.products()[0]
                        }
                        owned1yV1 -> {
                            billing.products()[1]
                        }
                        else -> {
                            null
                        }
                    }
                } else if (purchaseType == IabManager.PurchaseType.ConsumablePurchase) {
                    table = null
                } else {
                    throw NoWhenBranchMatchedException()
                }

                ActivityLauncher.openSubscriptionManagement(
                    requireActivity(),
                    table?.sku,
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
                    // Lifetime and consumable purchases without an old subscription leave
                    // subscriptionNote unchanged.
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
        // After this, binding throws until onCreateView inflates again.
        _binding = null
    }

    /**
     * Inside the onboarding activities only the dialog closes. Any other host activity is
     * finished.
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
        const val PURCHASE_TYPE_ARG = "purchaseType"
    }
}
