/*
 * Renders the details page for one traffic fine or for one completed payment, both taken from the
 * navigation arguments. onCreateView inflates the view binding, and onActivityCreated fills every
 * section. It reads the vehicle or driver record, watches the fine's database row, loads the fine
 * photos with Glide and wires the hide, dispute, pay, copy and help actions. updatePayInfo
 * switches the page between the unpaid layout and the paid layout; it runs once directly and again
 * on every emission of the observed fine row. The binding is valid only between onCreateView and
 * onDestroyView, and the lazy fields read the payment first and the fine second.
 */
package app.ray.smartdriver.fines.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.fines.ActivityGibddPhoto
import app.ray.smartdriver.fines.FinesActivity
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fines.model.Payment
import app.ray.smartdriver.fines.model.PaymentStatus
import app.ray.smartdriver.fines.model.Photo
import app.ray.smartdriver.fines.model.Vehicle
import app.ray.smartdriver.fines.model.amountSale
import app.ray.smartdriver.fines.model.fineTime
import app.ray.smartdriver.fines.model.price
import app.ray.smartdriver.fines.view.FineListItemView
import app.ray.smartdriver.support.gui.WebActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.smartdriver.antiradar.R
import android.text.TextUtils
import common.AppContainer
import common.ButtonStyles
import common.FinesDetailsFragmentArgs
import common.FinesDetailsViewModel
import common.FragmentFinesDetailsBinding
import common.InfoScreen
import common.KoapArticles
import common.StringUtils
import common.SupportUtils
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.Duration

/**
 * A payment-only page hides the owner rows, the map and the fine's status controls, and fills in
 * the receipt, commission and paid-amount parts instead.
 */
class FinesDetailsFragment : BaseFinesFragment(R.layout.fragment_fines_details) {

    /**
     * The vehicle or driver that the fine's documentId points to is stored here so that later
     * steps in onActivityCreated can read its name, STS or licence.
     */
    val model: FinesDetailsViewModel by viewModels()
    val args: FinesDetailsFragmentArgs by navArgs()

    /**
     * The four lazy fields prefer the payment and fall back to the fine, so at least one of
     * args.payment and args.fine must be non-null or the first read throws. The dates may stay
     * null: a paid fine's details come with its payment alone.
     */
    private val uin by lazy { args.payment?.uin ?: args.fine!!.uin }
    private val orderDate by lazy { args.payment?.orderDate ?: args.fine?.orderDate }
    private val fineDateTime by lazy { args.payment?.date ?: args.fine?.fineDate }
    private val fineDescription by lazy { args.payment?.description ?: args.fine!!.description }

    /**
     * Non-null only while the view exists: onCreateView sets it and onDestroyView clears it.
     */
    private var _binding: FragmentFinesDetailsBinding? = null
    /**
     * Reading this outside the view's lifetime throws, so callbacks that can outlive the view must
     * not use it.
     */
    private val binding: FragmentFinesDetailsBinding
        get() = _binding!!

    private var parkFines = false

    /**
     * All view setup happens here rather than in onCreateView, because binding already exists at
     * this point. Payment-only and fine pages share this path and branch on args.payment and
     * args.fine.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A fallback title; both branches below replace it.
        binding.toolbarTitle.text = getString(R.string.FinesDocumentsForm_СheckDocsTitle)

        // A payment carries no owner record, so the plate and STS rows are hidden and the title
        // names the payment.
        if (args.payment != null) {
            binding.toolbarTitle.setText(R.string.FinesDetailActivityPayment)
            binding.tvCarNumber.visibility = View.GONE
            binding.tvCarSts.visibility = View.GONE
        } else {
            // The owner record is read synchronously from the DAO before the title is built.
            val repository = AppContainer.database().finesDao()
            // Any document type other than Vehicle or Driver throws instead of showing a page.
            val nameStr = when (args.fine!!.documentType) {
                DocumentType.Vehicle -> {
                    model.vehicle = repository.getVehicle(args.fine!!.documentId)
                    model.vehicle?.name
                }
                DocumentType.Driver -> {
                    model.driver = repository.getDriver(args.fine!!.documentId)
                    model.driver?.name
                }
                else -> throw IllegalStateException("unknown document type")
            }

            // With no owner name the generic title is used; otherwise the name goes into the
            // format string.
            binding.toolbarTitle.text = if (nameStr.isNullOrEmpty()) {
                getString(R.string.FinesDetailActivityTitle)
            } else {
                getString(R.string.FinesDetailActivityTitleFormat, nameStr)
            }

            // tvCarSts is shared: a vehicle puts its STS here and a driver puts the licence here
            // (see below). Only the branch matching the fine's type sets its model field, so
            // normally only one of the two writes runs.
            model.vehicle?.let {
                it.sts?.let { sts ->
                    binding.tvCarSts.text = StringUtils.getDocumentFormat(
                        requireContext(),
                        sts,
                        R.string.my_fines_sts_info,
                        R.string.my_fines_sts_info_more
                    )
                }
            }

            model.vehicle?.let { Vehicle.getPlate(it) }?.let {
                binding.tvCarNumber.text = it
            }

            model.driver?.let {
                it.license?.let { license ->
                    binding.tvCarSts.text = StringUtils.getDocumentFormat(
                        requireContext(),
                        license,
                        R.string.my_fines_driver_license_info,
                        R.string.my_fines_driver_license_info_more
                    )
                }
            }
        }

        // Bound to viewLifecycleOwner, so it leaves the dispatcher while the page is on the back
        // stack. The toolbar calls it directly; the isAdded check guards that path.
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!isAdded) return
                findNavController().popBackStack()
            }
        }

        // The toolbar arrow and the system back key share one callback, so both pop the same back
        // stack entry.
        binding.toolbar.setNavigationOnClickListener { backCallback.handleOnBackPressed() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        binding.support.setOnClickListener {
            InfoScreen.open(requireActivity())
        }

        // No step in this block suspends. The coroutine only ties the work to the view's lifecycle
        // scope.
        viewLifecycleOwner.lifecycleScope.launch {
            // A payment-only page has no fine location, so a static placeholder replaces the map
            // and its spinner.
            if (args.fine == null) {
                binding.mapPlaceholder.setImageResource(R.drawable.map_placeholder)
                binding.mapPlaceholder.visibility = View.VISIBLE
                binding.mapLoading.visibility = View.GONE
                binding.mapView.visibility = View.INVISIBLE
            } else {
                // Each change to the fine row, such as a hide toggle, rewrites the hide labels and
                // the pay layout. A null row, such as after deletion, leaves the page unchanged.
                AppContainer.database().finesDao().getFineLive(args.fine!!.id).observe(viewLifecycleOwner) {
                    if (it != null) {
                        // The label text doubles as the hidden state: the hide button's handler
                        // compares against this same string.
                        binding.tvHideTitle.setText(
                            if (!it.hidden) {
                                R.string.FinesDetailActivityHide
                            } else {
                                R.string.FinesDetailActivityShow
                            }
                        )
                        binding.tvHideDesc.setText(
                            if (!it.hidden) {
                                R.string.FinesDetailActivityDesc
                            } else {
                                R.string.FinesDetailActivityDescShow
                            }
                        )
                        // The observed row replaces args.fine here, so status changes made
                        // elsewhere reach the pay section without reopening the page.
                        updatePayInfo(it, args.payment)
                    }
                }

                FineListItemView.updateMap(
                    requireContext(),
                    args.fine!!,
                    binding.mapPlaceholder,
                    binding.mapLoading,
                    binding.mapView,
                    binding.mapLayout
                )
            }
        }

        // set photo
        val photosForFine = if (args.fine?.havePhoto == true) {
            // The loading panel is shown before the photo rows are read. The whole list then
            // becomes photosForFine for the analytics call at the end.
            showLoadingPhotoInfo()
            AppContainer.database().finesDao().getPhotosForFine(args.fine!!.id).also { photos ->
                val addedUrlsSet = mutableListOf<String>()
                photos.forEachIndexed { index, photo ->
                    val url = photo.url
                    // Photos with an empty URL are skipped, so a fine whose photos all lack URLs
                    // ends up with no image views.
                    if (!TextUtils.isEmpty(url) && url !in addedUrlsSet) {
                        val view = layoutInflater.inflate(
                            R.layout.image_item,
                            binding.layoutFinePhoto,
                            false
                        ) as ViewGroup

                        // The first thumbnail loses its left margin so the row lines up with the
                        // section's edge; later thumbnails keep theirs as spacing.
                        if (index == 0) {
                            val p = view.layoutParams as LinearLayout.LayoutParams
                            p.leftMargin = 0
                        }

                        val ivPhoto = view.findViewById<ImageView>(R.id.ivFinesPhoto)
                        // A spinning progress drawable serves as the placeholder while Glide
                        // fetches the image.
                        val circularProgressDrawable = CircularProgressDrawable(requireContext()).apply {
                            setColorSchemeColors(
                                ContextCompat.getColor(requireContext(), R.color.secondary),
                                ContextCompat.getColor(requireContext(), R.color.secondary),
                                ContextCompat.getColor(requireContext(), R.color.secondary)
                            )
                            centerRadius = 30.0f
                            strokeWidth = 5.0f
                            start()
                        }

                        Glide.with(this@FinesDetailsFragment)
                            .load(url)
                            .placeholder(circularProgressDrawable)
                            .error(R.drawable.error_place_holder)
                            .listener(object : RequestListener<Drawable> {
                                // Returning false lets Glide go on and put the error drawable into
                                // the view.
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean = false

                                // When the first image arrives, the photo section title appears.
                                // Returning false still lets Glide set the drawable on ivPhoto
                                // itself.
                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
                                    binding.layoutLoadingPhotoFine.visibility = View.GONE
                                    binding.tvTitlePhoto.setText(R.string.finesPhotoTitle)
                                    binding.tvTitlePhoto.visibility = View.VISIBLE
                                    return false
                                }
                            })
                            .into(ivPhoto)

                        ivPhoto.setOnClickListener {
                            onPhotoClick(photo)
                        }

                        // The loading panel is hidden as soon as a view is added, without waiting
                        // for the image; onResourceReady hides it again.
                        binding.layoutLoadingPhotoFine.visibility = View.GONE
                        binding.layoutFinePhoto.addView(view)
                        addedUrlsSet.add(url)
                    }
                }
            }
        } else {
            // Without photos the whole section is removed, and null is passed to analytics.
            binding.layoutPhoto.visibility = View.GONE
            null
        }

        setFineDate()

        binding.decreeId.setOnClickListener { copyUin() }

        setKoapDescription()

        // A payment-only page, or a fine with no division, gives an empty string, and the division
        // row is then removed.
        var division = args.fine?.division ?: ""
        if (parkFines && division.isNotEmpty()) {
            division =
                division.replace(
                    "МАДИ",
                    "Московская административная дорожная инспекция (МАДИ)"
                )
            division =
                division.replace(
                    "АМПП",
                    "Администратор Московского парковочного пространства (АМПП)"
                )
        }

        if (division.isEmpty()) {
            binding.divisionLayout.visibility = View.GONE
        } else {
            binding.division.text = division
        }

        // A paid amount takes precedence; otherwise the fine's price is shown, which needs
        // args.fine when there is no payment.
        binding.amountNotPay.text = getString(
            R.string.my_fines_currency_format,
            FineListItemView.noDecimalWhenZero(
                args.payment?.payedAmount ?: args.fine!!.price
            )
        )

        // An empty UIN hides the decree number row, and tapping the number copies it.
        if (uin.isEmpty()) {
            binding.decreeIdContainer.visibility = View.GONE
        } else {
            binding.decreeId.text = uin
        }

        // The payment deadline falls back to 60 days after the order date when the fine gives
        // none: an order made on day 1 shows day 61.
        if (orderDate == null) {
            binding.layoutOrderDate.visibility = View.GONE
        } else {
            binding.decreeDate.text = orderDate!!.toString("d MMM yyyy")
            binding.decreeDateLeft.text = args.fine?.payBeforeDate?.toString("d MMM yyyy") ?: run {
                val payBeforeDate = orderDate!!.plusDays(60)
                payBeforeDate.toString("d MMM yyyy")
            }
        }

        // This first call uses the arguments; the LiveData observer above calls it again with the
        // database row.
        updatePayInfo(args.fine, args.payment)

        binding.layoutDiscountNotPay.setOnClickListener {
            val activity = requireActivity()
            WebActivity.open(
                activity,
                "https://portal.example/static/support_fine_discount.html",
                getString(R.string.ArticleDiscount)
            )
        }

        binding.tvMoreSafe.setOnClickListener {
            val activity = requireActivity()
            WebActivity.open(
                activity,
                "https://portal.example/static/payment_fine.html",
                getString(R.string.FormGuaranteePageTitleNew)
            )
        }

        // The location row appears only when the fine has a non-empty location. It is set to
        // VISIBLE explicitly so the row shows even if the layout starts it as gone.
        if (args.fine?.location.isNullOrEmpty()) {
            binding.finesLocationLayout.visibility = View.GONE
        } else {
            binding.finesLocationLayout.visibility = View.VISIBLE
            binding.tvFinesLocation.text = args.fine?.location ?: null
        }

        // The dispute screen receives the fine from the arguments, so this handler needs args.fine
        // to be non-null.
        binding.disputeButton.setOnClickListener {

            findNavController().navigate(
                FinesDetailsFragmentDirections.actionFinesDetailsFragmentToFineDisputeFragment(
                    fine = args.fine!!
                )
            )
        }

        // The DAO write changes the observed row, and the observer then swaps the labels. Tapping
        // again reverses the state.
        binding.hideButton.setOnClickListener {
            if (binding.tvHideTitle.text.toString() == getString(R.string.FinesDetailActivityHide)) {
                AppContainer.database().finesDao().setFineHidden(args.fine!!.id, hidden = true)
            } else {
                AppContainer.database().finesDao().setFineHidden(args.fine!!.id, hidden = false)
            }
        }

        // Records that the page was opened, with the fine and the list of photos read above (null
        // when there were none).
        AnalyticsHelper.logFineDetailsOpened(
            fine = args.fine,
            photos = photosForFine,
            pushType = supermodel.pushType,
            from = "Список штрафов"
        )
    }

    /**
     * Only inflates and keeps the binding; filling it in is left to onActivityCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFinesDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * An empty photo URL shows an error toast instead of opening the photo screen.
     */
    private fun onPhotoClick(photo: Photo) {
        if (!TextUtils.isEmpty(photo.url)) {
            val activity = requireActivity()
            ActivityGibddPhoto.startActivityPhoto(activity, photo.url)
        } else {
            Toast.makeText(context, R.string.FinesDetailPhotoMistake, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The decree number goes into the clipboard as plain text under a localised label, and a short
     * toast confirms it.
     */
    private fun copyUin() {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.copy_decree_label), uin)
        clipboard.setPrimaryClip(clip)

        Toast.makeText(context, R.string.copy_decree_toast, Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds "<fineTime>  dd.MM.yyyy" with the bold span starting at the end of fineTime, so the
     * two spaces and the date are bold. If fineTime is 5 characters long, bold starts at index 5.
     * A null date gives null, which callers treat as "hide the row".
     */
    private fun getDate(date: DateTime?): Spannable? {
        return date?.let {
            SpannableString("${it.fineTime}  ${date.toString("dd.MM.yyyy")}").apply {
                setSpan(StyleSpan(Typeface.BOLD), it.fineTime.length, length, 0)
            }
        }
    }

    /**
     * The discount block is refreshed first in every case. After that, a payment selects the paid
     * layout; otherwise the fine's paymentStatus decides which unpaid parts are shown.
     */
    private fun updatePayInfo(fine: Fine?, payment: Payment?) {
        updateSaleNow(fine, payment)

        // A null fine status and the Paid or Finished statuses leave the views as they are, so
        // whatever the layout or an earlier call set stays in place.
        if (payment == null) {
            when (fine?.paymentStatus) {
                null -> {
                    // Nothing
                }

                // A payment in progress shows the status text instead of the pay block.
                PaymentStatus.InProcess -> {
                    binding.paymentLayout.visibility = View.GONE
                    binding.layoutPriceNotPaid.visibility = View.VISIBLE

                    binding.layoutUserStatus.visibility = View.VISIBLE
                    binding.payLayoutInfo.visibility = View.GONE

                    binding.tvFineStatus.visibility = View.VISIBLE
                }

                // An unpaid fine shows the pay block. Overdue checks run only when no discount is
                // active, because a running discount means the deadline has not passed yet.
                PaymentStatus.None -> {
                    binding.paymentLayout.visibility = View.GONE
                    binding.layoutPriceNotPaid.visibility = View.VISIBLE

                    // fine is known to be non-null here because the when matched a non-null
                    // status.
                    if (!fine.saleActive) {
                        updateOverdue(fine)
                    }
                    updatePayButton(false)

                    binding.layoutUserStatus.visibility = View.VISIBLE
                    binding.payLayoutInfo.visibility = View.VISIBLE
                    binding.tvFineStatus.visibility = View.GONE
                }

                PaymentStatus.Paid, PaymentStatus.Finished -> {
                    // Nothing
                }
            }
        } else {
            // The paid layout hides everything tied to acting on an unpaid fine, including the
            // hide button.
            binding.layoutUserStatus.visibility = View.GONE
            binding.layoutFineInfo.visibility = View.GONE
            hideChangeStatusButtons()
            binding.payLayoutInfo.visibility = View.GONE
            binding.layoutPriceNotPaid.visibility = View.GONE

            binding.paymentLayout.visibility = View.VISIBLE

            binding.btnReceipt.visibility = View.VISIBLE
            // Opens the receipt page in WebActivity through intent extras for the source, the
            // receipt URL and the title.
            binding.btnReceipt.setOnClickListener {
                val activity: Context = requireActivity()
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra(
                    "from",
                    "Детали штрафа"
                )
                intent.putExtra("url", payment.receipt)
                intent.putExtra("title", getString(R.string.fine_receipt_title))
                activity.startActivity(intent)
            }

            // Chooses the "paid by STS" or "paid by licence" wording; the document number is
            // filled into the chosen format.
            val docNameRes = when (payment.documentType) {
                DocumentType.Vehicle -> R.string.FinesHistoryPaidBySTS
                DocumentType.Driver -> R.string.FinesHistoryPaidByVU
            }

            // The document wording here becomes the document part of the pay-info text built by
            // getSpannablePayInfo.
            val docName = requireContext().getString(docNameRes, payment.documentNumber)

            val finesHistoryPayInfo = getSpannablePayInfo(
                requireContext(),
                docName,
                payment.withSale,
                payment.payedAmount,
                payment.uin
            )

            binding.finePayInfo.visibility = View.VISIBLE
            binding.finePayInfo.text = finesHistoryPayInfo

            // The commission text is made bold inside the full sentence, which embeds it.
            val commission = getString(
                R.string.FinesDetailActivity_Gibdd_Profit_Part1,
                payment.commission.toString()
            )
            val commissionStr = getString(
                R.string.FinesDetailActivity_Gibdd_Profit_All,
                commission
            )

            binding.tvFinesProfit.text = StringUtils.getBoldStyleText(commissionStr, commission)

            // With a zero paid amount the sum row is removed, and the info text gets top padding
            // in place of the row's spacing.
            if (payment.payedAmount == 0.0f) {
                binding.layoutPaySum.visibility = View.GONE
                val pr = resources.getDimensionPixelOffset(R.dimen.Common_Padding_16dp)
                binding.finePayInfo.setPadding(0, pr, 0, 0)
            } else {
                binding.amountPay.text = requireContext().getString(
                    R.string.my_fines_currency_format,
                    FineListItemView.noDecimalWhenZero(payment.payedAmount)
                )
                binding.layoutPaySum.visibility = View.VISIBLE
                // The paid date row appears only when the payment has a date.
                val date = getDate(payment.date)

                if (date == null) {
                    binding.tvPaidDate.visibility = View.GONE
                } else {
                    binding.tvPaidDate.visibility = View.VISIBLE
                    binding.tvPaidDate.text = date
                }
            }
            // Extra payment information appears only when it is not empty.
            binding.tvPayInformation.text = payment.info
            binding.tvPayInformation.visibility = if (payment.info.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Fills the article row and the description. A normalized KoAP article wins over the fine's
     * own description text.
     */
    private fun setKoapDescription() {
        val koAP = FineListItemView.normalizeKoAP(
            koap = args.fine?.koap,
            orderID = uin,
            context = requireContext()
        )

        // Checked in order: an article from normalizeKoAP, then an empty or generic description,
        // then the description as given.
        when {
            koAP.isNotEmpty() -> {
                // For these two special descriptions there is no article to open, so the text goes
                // to the info line and the article row is hidden.
                if (koAP == getString(R.string.DescFinesPark) || koAP == getString(R.string.DescFinesMadi)) {
                    binding.layoutKoap.visibility = View.GONE

                    binding.tvFineInfo.text = koAP
                    binding.tvFineInfo.visibility = View.VISIBLE
                } else {
                    binding.koap.text = getString(R.string.FinesDetailActivityArrow, koAP)
                    binding.layoutKoap.visibility = View.VISIBLE

                    // The article's name is used when KoapArticles knows it; otherwise the article
                    // text itself is shown. The string "null" is treated like an unknown article.
                    var desc = KoapArticles.getName(koAP)
                    if (koAP == "null" || desc.isNullOrEmpty()) {
                        desc = koAP
                    }
                    if (desc.isNullOrEmpty()) {
                        binding.tvFineInfo.visibility = View.GONE
                    } else {
                        binding.tvFineInfo.text = desc
                        binding.tvFineInfo.visibility = View.VISIBLE
                    }
                }
            }

            // An empty description, or one containing the generic wording, is replaced by the
            // default traffic-rules description.
            fineDescription.isEmpty()
                    || fineDescription.contains("Штраф по административному правонарушению") -> {
                binding.layoutKoap.visibility = View.GONE

                binding.tvFineInfo.visibility = View.VISIBLE
                binding.tvFineInfo.setText(R.string.my_fines_def_desc_pdd)
            }

            else -> {
                binding.layoutKoap.visibility = View.GONE

                binding.tvFineInfo.visibility = View.VISIBLE
                binding.tvFineInfo.text = fineDescription
            }
        }

        // The click opens fine support only when parkFines is false and no article was found.
        binding.koap.setOnClickListener {
            if (!parkFines && koAP.isEmpty()) {
                SupportUtils.openFineSupport(
                    requireActivity(),
                    args.fine,
                    SupportMetadata().values
                )
            }
        }
    }

    private fun hideChangeStatusButtons() {
        binding.hideButton.visibility = View.GONE
    }

    /**
     * Shows or hides the discount block and styles the amount. Without a payment, the sale counts
     * only for an unpaid fine with an active sale. When payment is null, fine must be non-null, or
     * the !! throws.
     */
    private fun updateSaleNow(fine: Fine?, payment: Payment?) {
        val withSale = payment?.withSale
            ?: (fine!!.paymentStatus == PaymentStatus.None && fine.saleActive)
        binding.layoutDiscountNotPay.visibility = if (withSale) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Clears any overdue marker first; updatePayInfo may set it again afterwards through
        // updateOverdue.
        showOverdue(false)

        val padding = resources.getDimensionPixelOffset(R.dimen.Common_Padding_4dp)
        // With a sale, the amount gets a yellow rounded background with padding on both sides, and
        // the full price is shown struck through next to it.
        if (withSale) {
            binding.amountNotPay.setBackgroundResource(R.drawable.yellow_back_round4)
            binding.amountNotPay.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.my_primary_text_default_material_light)
            )
            binding.tvDiscountSize.text = fine?.saleSizeStr

            binding.amountNotPay.setPadding(padding, 0, padding, 0)
            // A zero full amount hides the struck-through price instead of showing zero.
            val amount = payment?.fineFullAmount ?: fine!!.amount
            binding.tvFullPriceNotPay.apply {
                if (amount == 0.0f) {
                    visibility = View.GONE
                } else {
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    visibility = View.VISIBLE
                    text = getString(
                        R.string.my_fines_currency_format,
                        FineListItemView.noDecimalWhenZero(amount)
                    )
                }
            }
        } else {
            // Without a sale the background is cleared and only the right padding stays, so the
            // amount sits flush left.
            binding.amountNotPay.setBackgroundResource(0)
            binding.amountNotPay.setTextColor(ContextCompat.getColor(requireContext(), R.color.text))
            binding.amountNotPay.setPadding(0, 0, padding, 0)
            binding.tvFullPriceNotPay.visibility = View.GONE
        }

        // The discount deadline text is built only for unpaid fines that have a sale date; a
        // payment always hides the discount block here.
        if (payment == null) {
            fine?.saleDate?.let {
                // getLeftDays returns 0 for a past date, so an expired sale date reads as zero
                // days.
                val days = getLeftDays(it).toInt()

                val daysPluralPostfix = resources.getStringArray(R.array.DaysPlural).let {
                    StringUtils.getPlural(days, it)
                }

                val composite = buildString {
                    append(days.toString())
                    append(" ")
                    append(daysPluralPostfix)
                }
                binding.tvDiscountDateNotPay.text = getString(R.string.FinesDetailActivityDiscountDate, composite)
            }
        } else {
            binding.layoutDiscountNotPay.visibility = View.GONE
        }
    }

    /**
     * The gate uses the lazy orderDate, but the due date itself comes from the passed fine: its
     * payBeforeDate, or its order date plus 60 days.
     */
    private fun updateOverdue(fine: Fine) {
        if (orderDate == null) {
            showOverdue(show = false)
            return
        }

        val payBeforeDate = fine.payBeforeDate ?: fine.orderDate?.plusDays(60)

        // Past the due date, the days-left row is replaced by the overdue marker and the deadline
        // header and date turn to the error colour.
        if (payBeforeDate?.isBeforeNow == true) {
            binding.layoutDaysLeft.visibility = View.GONE
            showOverdue(show = true)

            val color = ContextCompat.getColor(requireContext(), R.color.errorColor)
            binding.decreeDateLeftHeader.setTextColor(color)
            binding.decreeDateLeft.setTextColor(color)
        } else {
            showOverdue(show = false)

            binding.layoutDaysLeft.visibility = View.VISIBLE
            // Both the days-left row and the overdue marker open the same overdue help article.
            binding.layoutDaysLeft.setOnClickListener {
                openOverdueSupport()
            }
            payBeforeDate?.let {
                val days = getLeftDays(it).toInt()
                val daysPluralPostfix = resources.getStringArray(R.array.DaysPlural).let {
                    StringUtils.getPlural(days, it)
                }

                val composite = buildString {
                    append(days.toString())
                    append(" ")
                    append(daysPluralPostfix)
                }

                // Only the first composite.length characters become bold, which matches the day
                // count only when the format string begins with its placeholder.
                binding.tvDateLeft.text = SpannableString(getString(R.string.FinesDetailActivityDaysLeft, composite))
                    .apply { setSpan(StyleSpan(Typeface.BOLD), 0, composite.length, 0) }
            }
        }
    }

    /**
     * The pay button is offered only when there is no payment and the fine is not marked Paid. The
     * only call passes false, so no scroll happens.
     */
    private fun updatePayButton(scrollToButton: Boolean) {
        if (args.payment == null && args.fine?.paymentStatus != PaymentStatus.Paid) {
            binding.payLayoutInfo.visibility = View.VISIBLE
            if (scrollToButton) {
                binding.svDetail.fullScroll(ScrollView.FOCUS_DOWN)
            }

            showPayButton()
        } else {
            binding.payLayoutInfo.visibility = View.GONE
        }
    }

    /**
     * A new listener is set on every call, replacing the previous one, so repeated calls do not
     * stack handlers.
     */
    private fun showOverdue(show: Boolean) {
        binding.tvOverdueText.visibility = if (show) View.VISIBLE else View.GONE
        binding.overdue.visibility = if (show) View.VISIBLE else View.GONE

        binding.overdue.setOnClickListener {
            openOverdueSupport()
        }
    }

    /**
     * With an active sale, the label shows the discounted price followed by the full price.
     * Otherwise only the full amount is shown. Both paths read args.fine, so the fine must be
     * present.
     */
    private fun showPayButton() {
        if (args.payment == null && args.fine!!.saleActive) {
            val nominal = FineListItemView.noDecimalWhenZero(args.fine!!.amount) + " ₽"
            val withSaleString = FineListItemView.noDecimalWhenZero(args.fine!!.amountSale) + " ₽"

            // Example: if nominal is 5 characters and pay is 20, both spans cover indexes 15 to
            // 20, so only the trailing full price is styled.
            val pay =
                getString(R.string.my_fines_pay_fine_format, withSaleString) + " " + nominal

            // the full price at the end is shown faded and struck through
            binding.payButton.text = SpannableString(pay).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.transparent_white)),
                    pay.length - nominal.length,
                    pay.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    StrikethroughSpan(),
                    pay.length - nominal.length,
                    pay.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            binding.payButton.text = getString(
                R.string.my_fines_pay_fine_format,
                FineListItemView.noDecimalWhenZero(args.fine!!.amount) + " ₽"
            )
        }

        // Enabled explicitly, since earlier state or the layout may have left the button disabled.
        binding.payButton.isClickable = true
        binding.payButton.isEnabled = true
        // The host activity must be a FinesActivity, or the cast throws when the button is
        // pressed.
        binding.payButton.setOnClickListener {
            val activity = requireActivity() as FinesActivity
            activity.openPay(fine = args.fine!!, from = "Детали штрафа")
        }

        val context = requireContext()
        ButtonStyles.showGreenMaterialButton(context, binding.payButton)
    }

    /**
     * Shows the offence time in bold, followed by the date. If the time part is empty, only the
     * date is shown.
     */
    private fun setFineDate() {
        if (fineDateTime == null) {
            binding.fineDate.visibility = View.GONE
        } else {
            // Any exception while formatting the date hides the row instead of failing the page.
            try {
                val date = fineDateTime?.fineTime ?: ""
                val time = fineDateTime?.toString("d MMM yyyy") ?: ""

                if (date.isEmpty()) {
                    binding.fineDate.text = time
                } else {
                    binding.fineDate.text = SpannableString("$date  $time").also {
                        it.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            date.length,
                            0
                        )
                    }
                }
                binding.fineDate.visibility = View.VISIBLE
            } catch (e: Exception) {
                binding.fineDate.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the overdue-fines help article in WebActivity with a localised title.
     */
    private fun openOverdueSupport() {
        WebActivity.open(
            requireActivity(),
            "https://portal.example/static/support_expired_fines.html",
            getString(R.string.ArticleOverdue)
        )
    }

    /**
     * Hides the load button and shows the loading panel; the photo loop hides the panel again once
     * views are added.
     */
    private fun showLoadingPhotoInfo() {
        binding.layoutBtnLoad.visibility = View.GONE
        binding.layoutLoadingPhotoFine.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Counts whole days until date plus one, so a date 5 hours away gives 1 and a date 36
         * hours away gives 2. Past dates give 0. standardDays drops the partial day, and the +1
         * adds it back.
         */
        fun getLeftDays(date: DateTime): Long {
            val fineExpireDays = Duration(DateTime.now(), date).standardDays
            return if (fineExpireDays < 0 || date.isBeforeNow) 0 else fineExpireDays + 1
        }

        fun getSpannablePayInfo(
            context: Context,
            document: String,
            withSale: Boolean,
            payedAmount: Float,
            orderId: String
        ): Spannable {
            // The amount goes through the currency format, with noDecimalWhenZero applied to the
            // float first.
            var payAmountInit = "${context.getString(R.string.CommonFine)} ${
                context.getString(
                    R.string.my_fines_currency_format,
                    FineListItemView.noDecimalWhenZero(payedAmount)
                )
            }"

            if (withSale) {
                payAmountInit += " ${context.getString(R.string.FinesHistoryDiscount)}"
            }

            // only the amount part is shown in bold
            val boldLength = payAmountInit.length

            if (document.isNotEmpty()) {
                // The document follows after a space, with a discount or without.
                payAmountInit += " $document"
            }

            // An empty order id leaves out the order part entirely instead of filling the format
            // with an empty value.
            if (orderId.isNotEmpty()) {
                payAmountInit += " ${context.getString(R.string.FinesHistoryOrderFormat, orderId)}"
            }

            // If the amount part with its discount is 12 characters long, bold covers indexes 0 to
            // 12, and the document and order text stay regular.
            return SpannableString(payAmountInit).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, boldLength, 0)
            }
        }
    }
}
