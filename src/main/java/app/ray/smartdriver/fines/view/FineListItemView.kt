/*
 * Binds one row of a fines list to either an unpaid fine or a finished payment. The inner
 * ViewHolder looks up the row's child views once. Its two entry points, updateFine and
 * updatePayment, then set the date, amount, discount highlight, payment status, article text,
 * photo flag and dividers through shared private helpers in the outer class. Both entry points end
 * by launching the map step in the view's main-thread coroutine scope. Because the holder reads
 * its views in its initializers, the row layout must already be inflated into this view before
 * getViewHolder is called.
 */
package app.ray.smartdriver.fines.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.ray.smartdriver.fines.FinesActivity
import app.ray.smartdriver.fines.fragment.FinesDetailsFragment
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fines.model.Payment
import app.ray.smartdriver.fines.model.PaymentStatus
import app.ray.smartdriver.fines.model.amountSale
import app.ray.smartdriver.fines.model.fineTime
import android.text.TextUtils
import androidx.core.content.ContextCompat
import common.KoapArticles
import common.StringUtils
import com.google.android.gms.maps.MapView
import com.google.android.material.button.MaterialButton
import com.smartdriver.antiradar.R
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class FineListItemView : LinearLayout {
    /**
     * Scope on the main dispatcher, owned by the view; updateFine and updatePayment launch their
     * map step in it after the synchronous binding is done.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Every property runs the outer findViewById when the holder is constructed, so a missing id
     * in the inflated layout fails at that point rather than during binding.
     */
    inner class ViewHolder {
        private val pay: MaterialButton = findViewById(R.id.pay)
        private val date: TextView = findViewById(R.id.date)
        private val amount: TextView = findViewById(R.id.amount)
        private val tvFineStatus: TextView = findViewById(R.id.tvFineStatus)
        private val tvFullPrice: TextView = findViewById(R.id.tvFullPrice)
        private val tvTimeLeft: TextView = findViewById(R.id.tvTimeLeft)

        private val tvDocInfo: TextView = findViewById(R.id.tvDocInfo)
        private val ivFinePhoto: ImageView = findViewById(R.id.ivFinePhoto)
        private val fineTopDivider: View = findViewById(R.id.fineTopDivider)
        private val mapDivider: View = findViewById(R.id.mapDivider)
        private val divider: View = findViewById(R.id.divider)
        private val groupDivider: View = findViewById(R.id.groupDivider)
        val mapPlaceholder: ImageView = findViewById(R.id.mapPlaceholder)
        val mapLoading: ProgressBar = findViewById(R.id.mapLoading)
        val mapLayout: View = findViewById(R.id.mapLayout)
        val mapView: MapView = findViewById(R.id.mapView)

        private val articleDescription: TextView = findViewById(R.id.articleDescription)
        private val fineLoading: View = findViewById(R.id.fineLoading)

        // The pay button is first toggled by payment status and then settled by the later when
        // block, so for an unpaid fine with an empty uin the button ends hidden.
        fun updateFine(
            c: Context, activity: FinesActivity, fine: Fine, fromPush: Boolean,
            grouped: Boolean, isLast: Boolean, positionInGroup: Int, groupPosition: Int, showDocInfo: Boolean
        ) {
            updateInfringementDateTime(date, fine.fineDate)
            updateAmount(amount, fine.amount, fine.saleActive, fine.amountSale)

            // Runs after updateAmount, so the discount background, text colour and padding it sets
            // are what the row shows.
            updateSaleNow(amount, tvFullPrice, fine)

            if (fine.paymentStatus == PaymentStatus.InProcess) {
                pay.visibility = View.GONE
                tvFineStatus.visibility = View.VISIBLE
                tvTimeLeft.visibility = View.GONE
            } else {
                pay.visibility = View.VISIBLE
                tvFineStatus.visibility = View.GONE

                if (fine.saleActive) {
                    if (fine.saleDate == null) {
                        tvTimeLeft.visibility = View.GONE
                    } else {
                        // Days come from getLeftDays on the sale deadline; the number plus its
                        // plural word from DaysPlural goes into the deadline string, prefixed by
                        // the sale size text.
                        val leftDays = FinesDetailsFragment.getLeftDays(fine.saleDate).toInt()
                        val days = StringUtils.getPlural(leftDays, resources.getStringArray(R.array.DaysPlural))
                        tvTimeLeft.text = fine.saleSizeStr +" " +context.getString(R.string.FinesDetailActivityDiscountDate, "$leftDays $days")
                        tvTimeLeft.visibility = View.VISIBLE
                    }
                } else {
                    if (fine.orderDate == null) {
                        tvTimeLeft.visibility = View.GONE
                    } else {
                        // With no explicit pay-before date, the deadline is sixty days after the
                        // order date, e.g. an order dated the 1st gives a deadline sixty days on;
                        // once that moment has passed the overdue text is shown instead of a day
                        // count.
                        val payBefore = fine.payBeforeDate ?: fine.orderDate.plusDays(60)
                        if (payBefore.isBeforeNow) {
                            tvTimeLeft.setText(R.string.FinesDetailActivityOverdue)
                        } else {
                            val leftDays = FinesDetailsFragment.getLeftDays(payBefore).toInt()
                            val days = StringUtils.getPlural(leftDays, resources.getStringArray(R.array.DaysPlural))
                            tvTimeLeft.text = context.getString(R.string.FinesDetailActivityDaysLeft, "$leftDays $days")
                        }
                        tvTimeLeft.visibility = View.VISIBLE
                    }
                }
            }

            if (showDocInfo) {
                if (TextUtils.isEmpty("Док")) {
                    tvDocInfo.text = ""
                    tvDocInfo.visibility = View.GONE
                } else {
                    tvDocInfo.visibility = View.VISIBLE
                    tvDocInfo.text = "Док"
                }
            } else {
                tvDocInfo.visibility = View.GONE
            }


            // Only None and InProcess are handled here; any other status reaching updateFine
            // throws.
            when (fine.paymentStatus) {
                PaymentStatus.None -> showPayButton(c, pay, tvFineStatus, activity,fine, from(fromPush))
                PaymentStatus.InProcess -> setPayStatus(pay, tvFineStatus, c.getString(R.string.FinesHistoryProcessingFines), fine.paymentStatus)
                else -> throw IllegalStateException("Неожиданные статус ${fine.paymentStatus.name}")
            }
            updateKoap(c, articleDescription, fineLoading, fine.koap, fine.uin, fine.description)
            ivFinePhoto.visibility = if (fine.havePhoto) View.VISIBLE else View.GONE

            // In the first group only the first item gets the top divider and the rest get the map
            // divider, e.g. groupPosition 0 and positionInGroup 2 shows mapDivider; items in any
            // later group always get the top divider.
            if (groupPosition == 0) {
                if (positionInGroup == 0) {
                    fineTopDivider.visibility = View.VISIBLE
                    mapDivider.visibility = View.GONE
                } else {
                    fineTopDivider.visibility = View.GONE
                    mapDivider.visibility = View.VISIBLE
                }
            } else {
                fineTopDivider.visibility = View.VISIBLE
                mapDivider.visibility = View.GONE
            }

            if (grouped) {
                divider.visibility = View.GONE
                // In grouped mode the group divider appears after the last item or at the position
                // equal to the ordinal of the Actual group.
                groupDivider.visibility = if (isLast || positionInGroup == FinesAdapter.Groups.Actual.ordinal) View.VISIBLE else View.GONE
            } else {
                divider.visibility = View.VISIBLE
                groupDivider.visibility = View.GONE
            }

            scope.launch { updateMap(c, fine, mapPlaceholder, mapLoading, mapView, mapLayout) }
        }

        // Payment rows reuse the fine layout: the payment's full amount feeds updateAmount, the
        // displayed text is then replaced by the paid amount, and both the pay button and status
        // label are hidden.
        fun updatePayment(
            c: Context,
            payment: Payment,
            fine: Fine?,
            fromPush: Boolean,
            grouped: Boolean,
            isLast: Boolean,
            positionInGroupBy: Boolean,
            positionInGroup: Int,
            groupPosition: Int,
            showPhoto: Boolean
        ) {
            // The fine's date is preferred; a payment with no matching fine falls back to its
            // order date.
            updateInfringementDateTime(findViewById(R.id.date), fine?.fineDate ?: payment.orderDate)
            updateAmount(findViewById(R.id.amount), payment.fineFullAmount, payment.withSale, payment.fineFullAmount / 2)
            // Overwrites the text set by updateAmount just above, so the row shows the paid sum,
            // or nothing when it is exactly zero.
            findViewById<TextView>(R.id.amount).text = if (payment.payedAmount == 0f) "" else context.getString(R.string.my_fines_currency_format, noDecimalWhenZero(payment.payedAmount))
            findViewById<TextView>(R.id.amount).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent)) //нужно зачистить, если была скидка и показали желтый фон
            findViewById<TextView>(R.id.amount).setPadding(0,0,0,0)
            findViewById<TextView>(R.id.tvFullPrice).visibility=View.GONE
            findViewById<TextView>(R.id.tvTimeLeft).visibility = View.GONE
            // An empty status text makes setPayStatus hide the status label as well as the pay
            // button.
            setPayStatus(pay, tvFineStatus, "", PaymentStatus.Paid)

            updateKoap(c, articleDescription, fineLoading, fine?.koap, payment.uin, payment.description)
            findViewById<ImageView>(R.id.ivFinePhoto).visibility = if (fine?.havePhoto == true) View.VISIBLE else View.GONE

            if (groupPosition == 0) {
                if (positionInGroup == 0) {
                    fineTopDivider.visibility = View.VISIBLE
                    mapDivider.visibility = View.GONE
                } else {
                    fineTopDivider.visibility = View.GONE
                    mapDivider.visibility = View.VISIBLE
                }
            } else {
                fineTopDivider.visibility = View.VISIBLE
                mapDivider.visibility = View.GONE
            }

            if (grouped) {
                divider.visibility = View.GONE
                groupDivider.visibility = if (positionInGroupBy || positionInGroup == FinesAdapter.Groups.Actual.ordinal) View.VISIBLE else View.GONE
            } else {
                // Unlike updateFine, the ungrouped divider is dropped under the last row.
                divider.visibility = if (isLast) View.GONE else View.VISIBLE
                groupDivider.visibility = View.GONE
            }

            scope.launch {
                // Without a fine there is nothing to locate, so the static placeholder image is
                // shown and the map view is made invisible instead of gone, keeping its space.
                if (fine == null) {
                    mapPlaceholder.setImageResource(R.drawable.map_placeholder)
                    mapPlaceholder.visibility = View.VISIBLE
                    mapLoading.visibility = View.GONE
                    mapView.visibility = View.INVISIBLE
                } else
                    updateMap(c, fine, mapPlaceholder, mapLoading, mapView, mapLayout)
            }
        }
    }

    /**
     * Each call builds a new holder and repeats all the view lookups.
     */
    fun getViewHolder() = ViewHolder()

    /**
     * Source label handed to openPay, telling a push-opened list from the normal fines list.
     */
    fun from(fromPush: Boolean): String = if (fromPush) "Пуш" else "Список штрафов"

    private fun getStatusBackgroundRes(status: PaymentStatus) = when (status) {
        PaymentStatus.Paid -> R.drawable.btn_status_finished
        else -> R.drawable.btn_status_processing
    }

    /**
     * Paid uses white text on the finished background; every other status uses the primary colour
     * on the processing background.
     */
    private fun getStatusTextColorRes(context: Context, status: PaymentStatus) = when (status) {
        PaymentStatus.Paid -> ContextCompat.getColor(context, R.color.white)
        else -> ContextCompat.getColor(context, R.color.primary)
    }

    private fun setPayStatus(pay: MaterialButton, tvFineStatus: TextView, statusText: String, status: PaymentStatus) {
        pay.visibility = View.GONE
        if (statusText.isEmpty()) {
            tvFineStatus.visibility = View.GONE
        } else {
            tvFineStatus.visibility = View.VISIBLE
            tvFineStatus.text = statusText
            tvFineStatus.setBackgroundResource(getStatusBackgroundRes(status))
            tvFineStatus.setTextColor(
                getStatusTextColorRes(
                    tvFineStatus.context,
                    status
                )
            )
        }
    }

    private fun showPayButton(
        c: Context,
        pay: MaterialButton,
        tvFineStatus: TextView,
        activity: FinesActivity,
        fine: Fine,
        from: String
    ) {
        // A fine with no uin cannot be paid from the row, so the button is hidden and no click
        // listener is set.
        if (fine.uin.isNotEmpty()) {
            pay.visibility = View.VISIBLE
            pay.setOnClickListener { activity.openPay(fine, from) }
        } else {
            pay.visibility = View.GONE
        }
        tvFineStatus.visibility = View.GONE
    }

    private fun updateAmount(amount: TextView, fineAmount: Float, saleActive: Boolean, saleAmount: Float) {
        // The discounted sum is shown only while a sale is active; a zero full amount blanks the
        // field even if a sale amount exists.
        amount.text = if (fineAmount == 0f) "" else context.getString(R.string.my_fines_currency_format, noDecimalWhenZero(if (saleActive) saleAmount else fineAmount))
    }

    /**
     * Returns null when there is no date, which triggers the run block that hides the field; any
     * exception from fineTime or formatting also hides it.
     */
    private fun updateInfringementDateTime(date: TextView, fineDate: DateTime?) = fineDate?.also {
        try {
            val time = it.fineTime
            val dateString = it.toString("d MMM yyyy")
            if (time.isEmpty())
                date.text = dateString
            else {
                // Time and date are separated by two spaces, and only the time is bold, e.g.
                // "14:30" bolds characters 0 to 5.
                val sp = SpannableString("$time  $dateString")
                sp.setSpan(StyleSpan(Typeface.BOLD), 0, time.length, 0)
                date.text = sp
            }
            date.visibility = View.VISIBLE
        } catch (e: Exception) {
            date.visibility = View.GONE
        }
    } ?: run { date.visibility = View.GONE }

    private fun updateKoap(
        context: Context,
        articleDescription: TextView,
        fineLoading: View,
        koap: String?,
        uin: String,
        description: String?
    ) {
        // Parking and MADI uins turn the article into a fixed label that is displayed as is, with
        // no lookup in KoapArticles.
        val koapNew = normalizeKoAP(koap, uin, context)
        var desc = KoapArticles.getName(koapNew)
        if (koapNew == context.getString(R.string.DescFinesPark) || koapNew == context.getString(R.string.DescFinesMadi)) {
            articleDescription.text = koapNew; articleDescription.visibility =
                View.VISIBLE; fineLoading.visibility = View.GONE
        } else {
            // The article name is used only when the normalized article is non-empty, is not the
            // literal "null" and has a known name; otherwise the fine's own description is used,
            // and a null description then throws.
            desc = (if (koapNew.isNotEmpty() && koapNew != "null" && !TextUtils.isEmpty(desc)) desc else description)!!
            // A zero-width no-break character between the slash and "ч" stops the speed unit from
            // wrapping across lines.
            desc = desc.replace("км/ч", "км/\uFEFFч")
            articleDescription.text = desc
            articleDescription.visibility = View.VISIBLE
            // Replaces the text set two lines up; an empty description, or one beginning with the
            // generic administrative-offence wording, gets the default traffic-rules text.
            articleDescription.text = if(desc.isNotEmpty()){
                if(desc.lowercase(Locale.getDefault()).startsWith("штраф по административному правонарушению"))
                    context.getString(R.string.my_fines_def_desc_pdd)
                else desc
            }else{
                context. getString(R.string.my_fines_def_desc_pdd)
            }
            fineLoading.visibility = View.GONE
        }
    }

    private fun updateSaleNow(amount: TextView, tvFullPrice: TextView, info: Fine) {
        val canUseSale = info.saleActive && info.paymentStatus == PaymentStatus.None
        // The yellow highlight applies only when a sale is active and no payment has started, so
        // rows that are being processed never look discounted.
        amount.setBackgroundResource(if (canUseSale) R.drawable.yellow_back_round4 else 0)
        amount.setTextColor(ContextCompat.getColor(context, if (canUseSale) R.color.my_primary_text_default_material_light else R.color.text))

        val radius4 = context.resources.getDimensionPixelOffset(R.dimen.Common_Padding_4dp)
        val activityMinus = context.resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin_minus)
        val realPadding = if (canUseSale) radius4 else 0
        // Left padding is added only with the highlight, while right padding is always kept.
        amount.setPadding(realPadding, 0, radius4, 0)
        // The cast requires the amount view to sit directly in a LinearLayout.
        val p = amount.layoutParams as LayoutParams
        // The start margin is pulled back by the left padding so the digits stay aligned, e.g.
        // with 4 px padding the margin becomes the negative base margin minus 4.
        p.marginStart = activityMinus - realPadding

        // The undiscounted full price is shown beside the discounted amount only while the
        // discount can be used.
        if (canUseSale) {
            val priceFull = noDecimalWhenZero(info.amount)
            if (priceFull.isNotEmpty()) {
                tvFullPrice.visibility = View.VISIBLE
                tvFullPrice.text = context.getString(R.string.my_fines_currency_format, priceFull)
            } else
                tvFullPrice.visibility = View.GONE
        } else {
            tvFullPrice.visibility = View.GONE
        }
    }

    companion object {
        /**
         * A uin matching one of the prefix-and-length pairs replaces the article with the parking
         * or MADI label. Both pairs of prefixes differ, so at most one label applies, and any
         * other uin leaves the article unchanged.
         */
        private fun checkParkFines(koap: String, uin: String, context: Context): String {
            var res = koap
            if (uin.startsWith("0355") && uin.length == 25 || uin.startsWith("780") && uin.length == 20)
                res = context.getString(R.string.DescFinesPark)

            if (uin.startsWith("0356") && uin.length == 25 || uin.startsWith("782") && uin.length == 20)
                res = context.getString(R.string.DescFinesMadi)
            return res
        }

        fun normalizeKoAP(koap: String?, orderID: String, context: Context): String {
            val koapTemporary = koap ?: ""
            // An empty orderID skips the uin checks and keeps the article, with null treated as
            // empty.
            var koapProcessed = if (orderID.isNotEmpty()) checkParkFines(koapTemporary, orderID, context) else koapTemporary
            // Collapses anything between a digit and "ч" into one space, e.g. "12.9ч.2" becomes
            // "12.9 ч.2" and "5, ч.1" becomes "5 ч.1".
            koapProcessed = Regex("(\\d)\\D*ч").replace(koapProcessed, "$1 ч")
            return koapProcessed
        }

        /**
         * Compares tenths after truncation: 1500.0 gives "1500" and 1500.5 gives "1500.5", while
         * 1500.05 also gives "1500" because its fraction is below one tenth.
         */
        fun noDecimalWhenZero(f: Float): String = if ((10 * f).toLong() == 10 * f.toLong()) f.toLong().toString() else f.toString()

        /**
         * Switches to the main thread and only hides the map layout; none of the other arguments
         * are read.
         */
        suspend fun updateMap(context: Context, fine: Fine, placeholder: ImageView, progress: ProgressBar, mapView: MapView, mapLayout: View)= withContext(Dispatchers.Main) {
                    mapLayout.visibility = View.GONE
        }
    }
}
