package app.ray.smartdriver.fines.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import app.ray.smartdriver.fines.FinesActivity
import app.ray.smartdriver.fines.fragment.FinesListFragment
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fines.model.Payment
import com.smartdriver.antiradar.R
import common.ListItem
import common.PaidStatus

/**
 * The fines list: the fines to pay, then the payments made, each group under its title. The
 * payments group checks the payments on its button.
 */
class FinesAdapter(
    private val context: Context,
    private val activity: FinesActivity,
    private val inflater: LayoutInflater,
    private val fragment: FinesListFragment,
    private val fromPush: Boolean,
    fines: Array<Fine>?,
    private val grouped: Boolean
) : BaseExpandableListAdapter() {

    enum class Groups {
        Actual,
        Payment,
    }

    private var fines: Array<Fine> = fines ?: emptyArray()
    private var payments: Array<Payment> = emptyArray()
    private var paidStatus = PaidStatus.STATUS_CHECK
    private var paidMistake = ""

    fun setFines(fines: Array<Fine>) {
        this.fines = fines
        notifyDataSetChanged()
        fragment.binding.fines.expandGroup(Groups.Actual.ordinal)
    }

    fun setPayments(payments: Array<Payment>) {
        this.payments = payments
        notifyDataSetChanged()
    }

    fun setPaidStatus(status: PaidStatus) {
        paidStatus = status
        notifyDataSetChanged()
    }

    fun setPaidMistake(mistake: String) {
        paidMistake = mistake
        notifyDataSetChanged()
    }

    override fun getGroupCount() = Groups.values().size

    override fun getChildrenCount(groupPosition: Int) = when (Groups.values()[groupPosition]) {
        Groups.Actual -> fines.size
        Groups.Payment -> payments.size
    }

    override fun getGroup(groupPosition: Int): Any = Groups.values()[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = when (Groups.values()[groupPosition]) {
        Groups.Actual -> ListItem(fines[childPosition], null)
        Groups.Payment -> payments[childPosition].let { payment ->
            ListItem(fines.firstOrNull { it.uin == payment.uin }, payment)
        }
    }

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = groupPosition * 100000L + childPosition

    override fun hasStableIds() = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.fines_group_item, parent, false)
        val title = view.findViewById<TextView>(R.id.tvGroupTitle)
        val status = view.findViewById<TextView>(R.id.tvGroupStatus)
        val check = view.findViewById<View>(R.id.btnCheckPayments)
        when (Groups.values()[groupPosition]) {
            Groups.Actual -> {
                title.text = if (fines.isEmpty()) context.getString(R.string.my_fines_no_fines)
                else context.getString(R.string.my_fines_to_pay, fines.size)
                status.visibility = View.GONE
                check.visibility = View.GONE
            }
            Groups.Payment -> {
                title.setText(R.string.FinesHistoryTitle)
                status.visibility = if (paidStatus == PaidStatus.STATUS_LOADING || paidMistake.isNotEmpty()) View.VISIBLE else View.GONE
                status.text = if (paidStatus == PaidStatus.STATUS_LOADING) context.getString(R.string.FinesHistoryLoading) else paidMistake
                check.visibility = if (paidStatus == PaidStatus.STATUS_CHECK) View.VISIBLE else View.GONE
                check.setOnClickListener { fragment.requestPayment() }
            }
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: inflater.inflate(R.layout.fine_list_item, parent, false)) as FineListItemView
        val holder = view.getViewHolder()
        val item = getChild(groupPosition, childPosition) as ListItem
        if (item.payment == null) {
            holder.updateFine(context, activity, item.fine!!, fromPush, grouped, isLastChild, childPosition, groupPosition, false)
        } else {
            holder.updatePayment(context, item.payment, item.fine, fromPush, grouped, isLastChild, isLastChild,
                childPosition, groupPosition, false)
        }
        return view
    }
}
