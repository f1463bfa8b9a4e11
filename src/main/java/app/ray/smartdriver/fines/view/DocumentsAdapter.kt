/*
 * Lists saved vehicles and then drivers in one RecyclerView, each group headed by a title row that
 * has an add link. Both groups share one position space: row 0 is the vehicle title, rows 1..n are
 * vehicles, row n+1 is the driver title, and the drivers follow. getItemViewType and
 * onBindViewHolder derive their indices from that layout. Vehicle and driver rows are swipe-reveal
 * layouts with edit and delete actions: a tap opens that document's fines list, edit opens the add
 * form in edit mode, and delete opens DialogFragmentRemoveDoc. setVehicles and setDrivers replace
 * the backing lists and redraw everything.
 */
package app.ray.smartdriver.fines.view

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.findNavController
import app.ray.smartdriver.fines.fragment.FinesDocumentsFragmentDirections
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.fines.model.Driver
import app.ray.smartdriver.fines.model.Vehicle
import com.smartdriver.antiradar.R
import common.ClickListener
import common.TextViewHelper

class DocumentsAdapter(private val activity: androidx.fragment.app.FragmentActivity): androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>()
{
	companion object
	{
	}

	enum class ViewType
	{
		Title,
		Vehicle,
		Driver,
	}

	private val context: Context
	/**
	 * Both lists are mutated in place by the setters and never reassigned, and the position
	 * arithmetic below depends on their current sizes.
	 */
	private var vehicles = arrayListOf<Vehicle>();
	private var drivers = arrayListOf<Driver>();

	private var resources: Resources
	/**
	 * Swipe open/closed state is kept per row, keyed by the document uid, so a recycled view does
	 * not inherit another row's revealed menu.
	 */
	private val viewBinderHelper = com.chauthai.swipereveallayout.ViewBinderHelper()
	private var closeAll: Boolean = false

	init
	{
		context = activity.applicationContext
		resources = context.resources
	}

	override fun getItemCount(): Int
	{
		// The two extra rows are the group titles; they are counted even when both lists are
		// empty, so the add links stay reachable.
		return vehicles.count() + drivers.count() + 2
	}

	// Titles sit at position 0 (vehicles) and right after the last vehicle (drivers)
	override fun getItemViewType(position: Int): Int
	{
		// Example: with 2 vehicles, position 0 and position 3 are titles, positions 1–2 are
		// vehicles and every later position is a driver.
		if((position == 0) || (position == vehicles.size + 1))
			return ViewType.Title.ordinal;
		else if( 1 <= position && position < vehicles.size + 1 )
			return ViewType.Vehicle.ordinal;
		else
			return ViewType.Driver.ordinal;
	}

	override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int)
	{
		// The type is recomputed from the position rather than read from the holder, so it must
		// agree with the type used in onCreateViewHolder.
		val type = getItemViewType(position)

		if(type == ViewType.Title.ordinal)
		{
			val view = holder.itemView;

			if(position == 0)
			{
				val tv = view.findViewById<TextView>(R.id.tvDocGroupTitle)
				val tv2 = view.findViewById<TextView>(R.id.tvAddFinesDocDesc)
				val tv3 = view.findViewById<TextView>(R.id.tvAddFineDoc)

				TextViewHelper.setTextResource(tv, R.string.FinesDocumentsForm_Autos)
				// The hint text is shown only while its group is empty.
				tv2.visibility = if(vehicles.count() > 0) View.GONE else View.VISIBLE
				TextViewHelper.setTextResource(tv2, R.string.EmptyFines_Driver_Check_Car)
				tv3.setOnClickListener(ClickListener {
					view.findNavController().navigate(
						FinesDocumentsFragmentDirections.actionFinesDocumentsFragmentToFinesAddVehicleFragment()
					)
				})
			}
			else
			{
				val tv = view.findViewById<TextView>(R.id.tvDocGroupTitle)
				val tv2 = view.findViewById<TextView>(R.id.tvAddFinesDocDesc)
				val tv3 = view.findViewById<TextView>(R.id.tvAddFineDoc)

				TextViewHelper.setTextResource(tv, R.string.FinesDocumentsForm_Drivers)
				tv2.visibility = if(drivers.count() > 0) View.GONE else View.VISIBLE
				TextViewHelper.setTextResource(tv2, R.string.EmptyFines_Car_Check_Driver)
				tv3.setOnClickListener(ClickListener {
					view.findNavController().navigate(
						FinesDocumentsFragmentDirections.actionFinesDocumentsFragmentToFinesAddDriverFragment()
					)
				})
			}
		}
		else if(type == ViewType.Vehicle.ordinal)
		{
			val view = holder.itemView

			val vehicleView = view.findViewById<View>(R.id.docAutoMain)
			val tvName = view.findViewById<TextView>(R.id.tvDocAutoName)
			val tvRegNumber = view.findViewById<TextView>(R.id.tvDocAutoRegNumber)
			val tvSTS = view.findViewById<TextView>(R.id.tvDocAutoSTS)
			val ivIcon = view.findViewById<AppCompatImageView>(R.id.ivDocAutoIcon)
			val editIcon = view.findViewById<View>(R.id.menuDocEdit)
			val delIcon = view.findViewById<View>(R.id.menuDocDel)

			// The leading title row is skipped, so position 1 maps to vehicles[0].
			val vehicle = vehicles[position - 1]

			// The cast requires the vehicle row layout's root to be a SwipeRevealLayout.
			viewBinderHelper.bind(holder.itemView as com.chauthai.swipereveallayout.SwipeRevealLayout, vehicle.uid.toString())
			ivIcon.setImageResource(R.drawable.mini_auto)
			tvName.text = vehicle.name
			// A vehicle with no plate hides the registration line instead of showing an empty
			// field.
			if(Vehicle.getPlate(vehicle).isEmpty())
			{
				tvRegNumber.visibility = View.GONE
			}
			else
			{
				tvRegNumber.visibility = View.VISIBLE
				tvRegNumber.text = Vehicle.getPlate(vehicle)
			}
			tvSTS.text = view.context.getString(R.string.my_fines_sts_doc, vehicle.sts)

			// The fines list is opened with the uid, the document type and a fixed title string.
			vehicleView.setOnClickListener {
				view.findNavController().navigate(
					FinesDocumentsFragmentDirections.actionFinesDocumentsFragmentToFinesListFragment(
						vehicle.uid,
						DocumentType.Vehicle,
						"Список документов"
					)
				)
			}

			editIcon.setOnClickListener {
				closeAll = true
				view.findNavController().navigate(
					FinesDocumentsFragmentDirections.actionFinesDocumentsFragmentToFinesAddVehicleFragment(true, uid = vehicle.uid)
				)
			}
			delIcon.setOnClickListener {
				DialogFragmentRemoveDoc.showDialog(activity, DocumentType.Vehicle, vehicle.uid)
			}
		}
		else if(type == ViewType.Driver.ordinal)
		{
			val view = holder.itemView

			val driverView = view.findViewById<View>(R.id.docDriverMain)
			val tvName = view.findViewById<TextView>(R.id.tvDocDriverName)
			val tvVU = view.findViewById<TextView>(R.id.tvDocDriverVU)
			val editIcon = view.findViewById<View>(R.id.menuDocEdit)
			val delIcon = view.findViewById<View>(R.id.menuDocDel)

			// Subtracting both title rows and all vehicles gives the driver index; with 2
			// vehicles, position 4 maps to drivers[0] and position 6 to drivers[2].
			val driver = drivers[position - 2 - vehicles.count()]

			viewBinderHelper.bind(holder.itemView as com.chauthai.swipereveallayout.SwipeRevealLayout, driver.uid.toString())
			tvName.text = driver.name
			tvVU.text = driver.license

			driverView.setOnClickListener {
				view.findNavController().navigate(
					FinesDocumentsFragmentDirections.actionFinesDocumentsFragmentToFinesListFragment(
						driver.uid,
						DocumentType.Driver,
						"Список документов"
					)
				)
			}

			editIcon.setOnClickListener {
				closeAll = true
				view.findNavController().navigate(
					FinesDocumentsFragmentDirections.actionFinesDocumentsFragmentToFinesAddDriverFragment(true, uid = driver.uid)
				)
			}

			delIcon.setOnClickListener {
				DialogFragmentRemoveDoc.showDialog(activity, DocumentType.Driver, driver.uid)
			}
		}
		else
		{
			// Unreachable while getItemViewType returns only the three enum ordinals.
			throw(IllegalStateException("unexpected view type $type"))
		}

	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder
	{
		// lateinit is satisfied because every branch either assigns c or throws.
		lateinit var c: androidx.recyclerview.widget.RecyclerView.ViewHolder

		if(viewType == ViewType.Title.ordinal)
		{
			val view = LayoutInflater.from(parent.context).inflate(R.layout.fines_title_item, parent, false)
			c = TitleViewHolder(view)
		}
		else if(viewType == ViewType.Driver.ordinal)
		{
			val view = LayoutInflater.from(parent.context).inflate(R.layout.fines_driver_item, parent, false)
			c = DriverViewHolder(view)
		}
		else if(viewType == ViewType.Vehicle.ordinal)
		{
			val view = LayoutInflater.from(parent.context).inflate(R.layout.fines_vehicle_item, parent, false)
			c = VehicleViewHolder(view)
		}
		else
		{
			throw(IllegalStateException("unexpected view type $viewType"))
		}
		return c
	}

	fun setDrivers(drivers: Array<Driver>)
	{
		this.drivers.clear()
		this.drivers.addAll(drivers)
		// The whole list is redrawn because changing either list shifts the driver title and all
		// driver positions.
		notifyDataSetChanged()
	}

	fun setVehicles(vehicles: Array<Vehicle>)
	{
		this.vehicles.clear()
		this.vehicles.addAll(vehicles)
		notifyDataSetChanged()
	}

	/**
	 * Ids are just positions, so they change whenever a vehicle is added or removed ahead of a
	 * row.
	 */
	override fun getItemId(position: Int): Long
	{
		return position.toLong()
	}

	/**
	 * The holders carry no fields; each bind looks its child views up again by id.
	 */
	class TitleViewHolder(view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
	class VehicleViewHolder(view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
	class DriverViewHolder(view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
}
