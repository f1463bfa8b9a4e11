/*
 * Shows the calculated insurance offers for the form and moves on once one is picked. The shared
 * form and offer list come from viewModel; this fragment's own OfferViewModel only holds the
 * chosen row. onActivityCreated settles the fast-check flag, builds the toolbar and list, and
 * calls loadOffers. The adapter derives its rows from the offer list. A row tap stores the offer
 * index and calls goToNextPage, which saves the form at the offer stage and then opens either
 * additional info (fast check) or the buy screen.
 */
package app.ray.smartdriver.osago.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.osago.form.Form
import com.google.android.material.button.MaterialButton
import com.smartdriver.antiradar.R
import common.NavigationHelper
import common.OfferViewModel
import common.PriceFormatter
import common.ViewTypes
import common.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OsagoOfferFragment : OsagoFormFragment(R.layout.fragment_osago_offer) {

    /**
     * The lambda passes this fragment's own viewModelStore, so OfferViewModel is scoped to this
     * fragment. Its selected position therefore lasts as long as the fragment does, not the
     * activity.
     */
    private val viewModelLazy: Lazy<OfferViewModel> =
        createViewModelLazy(OfferViewModel::class, { viewModelStore })
    private val offerViewModel: OfferViewModel by viewModelLazy

    /** The calculation this page shows; back from the additional info shows its offers again. */
    private var fastCheck: Boolean? = null

    /**
     * The force flag is ignored; the answer depends only on the selection rules in
     * hasValidSelection.
     */
    override fun canProceed(force: Boolean): Boolean = hasValidSelection()

    override fun goToNextPage() {
        // Launched on the main dispatcher, so the form update, the save and the navigation run in
        // that order on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            // The stage is set before saveForm so that the saved form records the offer stage.
            // From the additional info on, the form is the full check, whose offers can be bought.
            val fastCheck = viewModel.form.fastCheck
            viewModel.form.advanceStage(Form.Stage.Offers)
            viewModel.form.fastCheck = false
            saveForm()

            // Fast-track goes to the additional-info screen without an offer argument; the other
            // flow passes the selected offer to the buy screen under the key "offer", and its buy
            // link as the page's "url".
            if (fastCheck) {
                NavigationHelper.navigate(
                    findNavController(),
                    R.id.action_osagoOfferFragment_to_osagoAdditionalInfoFragment
                )
            } else {
                // In the full check a row tap has just set selectedPosition via selectPosition.
                // The !! calls rely on that and on offers being loaded. For example, tapping the
                // second offer stores index 1, and offers[1] is the offer passed on.
                val offers = viewModel.offers
                val offerId = offers!![offerViewModel.selectedPosition!!]
                NavigationHelper.navigate(
                    findNavController(),
                    R.id.action_osagoOfferFragment_to_osagoBuyFragment,
                    bundleOf("offer" to offerId, "url" to offerId.buyLink)
                )
            }
        }
    }

    /**
     * A selection is required only in the full check: offers must be non-empty and a position chosen.
     * Fast-track always passes.
     */
    override fun hasValidSelection(): Boolean {
        if (!viewModel.form.fastCheck) {
            if (viewModel.offers.isNullOrEmpty()) return false
            if (offerViewModel.selectedPosition == null) return false
        }
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On the first creation the field is null, so the form keeps its own value. When this same
        // instance builds its view again, the field puts back the value seen earlier. Example:
        // fast check true, goToNextPage sets the form to false, and back navigation rebuilds the
        // view; the form is then true again.
        viewModel.form.fastCheck = fastCheck ?: viewModel.form.fastCheck
        fastCheck = viewModel.form.fastCheck

        // The toolbar title is picked by flow: OsagoStartFast for fast check, OsagoStartMore
        // otherwise.
        requireView().findViewById<TextView>(R.id.toolbarTitle)!!.text =
            if (viewModel.form.fastCheck) getString(R.string.OsagoStartFast) else getString(
                R.string.OsagoStartMore
            )

        requireView().findViewById<Toolbar>(R.id.toolbar)!!
            .setNavigationOnClickListener { findNavController().navigateUp() }

        setupViews()

        // The progress bar starts visible only in fast check; binding the empty row hides it
        // again.
        progressBar.isVisible = viewModel.form.fastCheck

        // Retry simply returns to the previous screen; the button is made visible only when the
        // empty row is bound.
        requireView().findViewById<MaterialButton>(R.id.btnRetry)!!
            .setOnClickListener { findNavController().navigateUp() }

        requireView().findViewById<RecyclerView>(R.id.rvOffers)!!.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = OffersAdapter()
        }

        loadOffers()
        // Tracked right after loadOffers is called, with whatever offers and insurers the
        // viewModel holds at that moment, possibly null.
        AnalyticsHelper.trackOffers(
            requireContext(),
            viewModel.form.fastCheck,
            viewModel.offers,
            viewModel.insurers
        )
    }

    /**
     * The row count and the view types are worked out from viewModel.offers each time they are
     * asked for.
     */
    private inner class OffersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // The view type comes from getItemViewType; any value other than the three ViewTypes
            // values throws.
            return when (viewType) {
                ViewTypes.header() -> {
                    val view = inflater.inflate(R.layout.osago_offer_header, parent, false)
                    HeaderViewHolder(view)
                }
                ViewTypes.offer() -> {
                    val view = inflater.inflate(R.layout.offer_item, parent, false)
                    OfferViewHolder(view)
                }
                ViewTypes.empty() -> {
                    val view = inflater.inflate(R.layout.empty_layout_osago_offer, parent, false)
                    EmptyViewHolder(view)
                }
                else -> throw IllegalArgumentException("Отсутствующий холдер")
            }
        }

        /**
         * An empty or null list still gives one row for the empty placeholder; otherwise there is
         * one header plus one row per offer. For example, 3 offers make 4 rows.
         */
        override fun getItemCount(): Int {
            if (viewModel.offers.isNullOrEmpty()) return 1
            return viewModel.offers!!.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            // With no offers, position 0 is the empty row rather than a header, so the header
            // never shows without offers.
            if (viewModel.offers.isNullOrEmpty()) return ViewTypes.empty()
            if (position == 0) return ViewTypes.header()
            return ViewTypes.offer()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is OfferViewHolder) {
                // Position 0 is the header, so offers start at 1
                val offer = viewModel.offers!![position - 1]
                // Every offer's insurer id must match an entry in insurers; first throws
                // otherwise.
                val insurer = viewModel.insurers!!.first { it.id == offer.insurer }

                // Known insurer names get a logo and hide the text name; any other name is shown
                // as text with the icon hidden. Each branch sets both visibilities because a
                // recycled holder may still carry the previous row's state.
                when (insurer.name) {
                    "Ингосстрах" -> {
                        holder.icon.setImageResource(R.drawable.ic_ingostrax_color_svg)
                        holder.icon.visibility = View.VISIBLE
                        holder.nameView.visibility = View.GONE
                    }
                    "Согласие" -> {
                        holder.icon.setImageResource(R.drawable.ic_soglasie_color_svg)
                        holder.icon.visibility = View.VISIBLE
                        holder.nameView.visibility = View.GONE
                    }
                    "Тинькофф" -> {
                        holder.icon.setImageResource(R.drawable.ic_tinkoff_color_svg)
                        holder.icon.visibility = View.VISIBLE
                        holder.nameView.visibility = View.GONE
                    }
                    "ВСК" -> {
                        holder.icon.setImageResource(R.drawable.ic_vsk_color_svg)
                        holder.icon.visibility = View.VISIBLE
                        holder.nameView.visibility = View.GONE
                    }
                    "Zetta" -> {
                        holder.icon.setImageResource(R.drawable.ic_zetta_color_svg)
                        holder.icon.visibility = View.VISIBLE
                        holder.nameView.visibility = View.GONE
                    }
                    "Альфа" -> {
                        holder.icon.setImageResource(R.drawable.ic_alfa_color_svg)
                        holder.icon.visibility = View.VISIBLE
                        holder.nameView.visibility = View.GONE
                    }
                    "Ренессанс" -> {
                        holder.icon.setImageResource(R.drawable.ic_renesans_color_svg)
                        holder.icon.visibility = View.VISIBLE
                        holder.nameView.visibility = View.GONE
                    }
                    "Абсолют" -> {
                        holder.icon.setImageResource(R.drawable.logo_sk_absolut_svg)
                        holder.icon.visibility = View.VISIBLE
                        holder.nameView.visibility = View.GONE
                    }
                    "Росгосстрах" -> {
                        holder.icon.setImageResource(R.drawable.ic_rosgorstrax_color_svg)
                        holder.icon.visibility = View.VISIBLE
                        holder.nameView.visibility = View.GONE
                    }
                    else -> {
                        holder.nameView.text = insurer.name
                        holder.nameView.visibility = View.VISIBLE
                        holder.icon.visibility = View.GONE
                    }
                }

                // Both formats receive offer.price. Fast check uses CommonFormatFrom and the full
                // check uses CommonRubFormat; the result then passes through PriceFormatter.
                val fromPrice = getString(
                    if (viewModel.form.fastCheck) R.string.CommonFormatFrom else R.string.CommonRubFormat,
                    offer.price
                )
                holder.amountView.text = PriceFormatter.format(requireContext(), fromPrice)
                // The checkbox appears only in fast check, and nothing here reads its state.
                holder.checkBox.isVisible = viewModel.form.fastCheck

                // The listener uses the position captured at bind time, minus one for the header:
                // adapter row 2 selects offer index 1.
                holder.itemView.setOnClickListener {
                    offerViewModel.selectPosition(position - 1)
                    goToNextPage()
                }
            } else if (holder is EmptyViewHolder) {
                // Reached only when the offer list is empty. The retry button appears, and the
                // progress bar shown in fast check is stopped.
                requireView().findViewById<Button>(R.id.btnRetry)!!.isVisible = true
                progressBar.isVisible = false
            }
        }

        /**
         * Has no bound views; its content comes entirely from the osago_offer_header layout.
         */
        inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

        inner class OfferViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Each lookup uses !!, so an offer_item layout missing one of these ids fails when the
             * holder is created, not when it is bound.
             */
            val amountView: TextView = view.findViewById<TextView>(R.id.tvOfferAmount)!!
            val nameView: TextView = view.findViewById<TextView>(R.id.tvOfferName)!!
            val checkBox: CheckBox = view.findViewById<CheckBox>(R.id.cbOffer)!!
            val payButton: Button = view.findViewById<Button>(R.id.btnOsagoPay)!!
            val icon: ImageView = view.findViewById<ImageView>(R.id.ivCompanyIcon)!!

            init {
                // The checkout label is set once per holder, since it does not change between
                // bound offers.
                ViewUtils.setButtonText(payButton, R.string.Common_Checkout)
                // A tap on the pay button goes on as a tap on its row does.
                payButton.setOnClickListener { itemView.performClick() }
            }
        }

        /**
         * Has no bound views; the retry button and progress bar it affects live in the fragment
         * layout, not in this row.
         */
        inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
