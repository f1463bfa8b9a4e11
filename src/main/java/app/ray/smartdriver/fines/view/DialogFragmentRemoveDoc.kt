/*
 * Shows a confirmation dialog for deleting one saved vehicle or driver, then deletes it locally
 * and reports the removal to the backend. The static showDialog packs the document type (by enum
 * name) and its uid into the fragment arguments. onCreateDialog reads them back and loads the
 * record from the fines DAO before the dialog is built, so the name can go into the message and
 * the same object can be deleted later. Confirming deletes the row, then starts a coroutine on the
 * activity's view model that sends the document number and plate to User.removeDocument.
 */
package app.ray.smartdriver.fines.view

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.ray.smartdriver.fines.FinesActivity
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.fines.model.Driver
import app.ray.smartdriver.fines.model.Vehicle
import app.ray.smartdriver.user.backend.User
import com.smartdriver.antiradar.R
import common.AppContainer
import common.ClientIdHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogFragmentRemoveDoc: DialogFragment()
{
	/**
	 * Casts the host to FinesActivity, so this dialog only works inside that activity; its
	 * viewModelScope ties the backend call to the activity's model rather than to this dialog,
	 * which closes as soon as a button is clicked.
	 */
	private val supermodel
		get() = (requireActivity() as FinesActivity).model

	companion object
	{
		fun showDialog(activity: FragmentActivity?, type: DocumentType, uid: Long)
		{
			// Nothing is shown for a null or finishing activity, or while a fragment with the same
			// tag is already attached, so a double tap cannot stack two dialogs.
			if(activity != null && !activity.isFinishing
				&& activity.supportFragmentManager.findFragmentByTag("DialogFragmentRemoveDoc") == null)
			{
				val bundle = Bundle()
				// The enum goes in by name and comes back through DocumentType.valueOf, so the
				// stored string must match a constant exactly.
				bundle.putString("type", type.name)
				bundle.putLong("id", uid)

				val fragment = DialogFragmentRemoveDoc()
				fragment.arguments = bundle
				fragment.show(activity.supportFragmentManager, "DialogFragmentRemoveDoc")
			}
		}
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
	{
		val uid = requireArguments().getLong("id")
		val type = DocumentType.valueOf(requireArguments().getString("type")!!)

		var vehicle: Vehicle? = null
		var driver: Driver? = null

		val name = when(type)
		{
			DocumentType.Vehicle ->
			{
				// The record must exist: an unknown uid makes the double-bang throw before any
				// dialog is created.
				val found = AppContainer.database().finesDao().getVehicle(uid)!!
				vehicle = found
				found.name
			}
			DocumentType.Driver ->
			{
				val found = AppContainer.database().finesDao().getDriver(uid)!!
				driver = found
				found.name
			}
		}

		// A null or blank name becomes an empty string, so the message never shows an empty pair
		// of quotes.
		val nameQuotes = if(name.isNullOrBlank()) "" else "\"$name\""
		val message = getString(R.string.my_fines_cars_delete_desc, nameQuotes);

		val builder = AlertDialog.Builder(requireActivity())
			.setTitle(R.string.my_fines_cars_delete_Title)
			.setMessage(message)
			.setNegativeButton(R.string.dialog_cancel, null)
			.setPositiveButton(R.string.my_fines_cars_delete_action) { _, _ ->
				when(type)
				{
					DocumentType.Vehicle ->
					{
						AppContainer.database().finesDao().delete(vehicle!!)
					}
					DocumentType.Driver ->
					{
						AppContainer.database().finesDao().delete(driver!!)
					}
				}

				// The document number sent to the backend is the STS for a vehicle and the license
				// for a driver.
				val sts = when(type)
				{
					DocumentType.Vehicle ->
					{
						vehicle!!.sts
					}
					DocumentType.Driver ->
					{
						driver!!.license
					}
				}

				// The application context is captured before the launch because the coroutine runs
				// after the dialog is dismissed, when requireContext would throw.
				val c = requireContext().applicationContext
				supermodel.viewModelScope.launch(Dispatchers.IO) {
					val clientId = ClientIdHelper.getClientId(c)
					val deviceId = User.getDeviceId(c)
					// For a driver, vehicle stays null, so the plate sent is an empty string.
					val plate = vehicle?.let { Vehicle.getPlate(it) } ?: ""

					User.removeDocument(c, clientId, deviceId, sts, plate)
				}
			}

		return builder.create()
	}
}
