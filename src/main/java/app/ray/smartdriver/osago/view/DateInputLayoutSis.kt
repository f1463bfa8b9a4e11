/*
 * Turns a text field into a date field whose value comes from a Material calendar picker. bind
 * stores the date, listener and fragment manager, writes the date into the field as dd.MM.yyyy and
 * makes a tap open the picker. The picker is registered in the fragment manager under this view's
 * id, so a second tap while it is showing does nothing. Confirming a day updates date and the text
 * together, then passes the view id to the validity listener.
 */
package app.ray.smartdriver.osago.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

class DateInputLayoutSis : TextInputLayoutSis {
    var validListener: OnDataValidListener? = null
    var fragmentManager: FragmentManager? = null
    var date: DateTime? = null

    fun bind(editText: TextInputEditText, date: DateTime?, title: Int, constraints: CalendarConstraints, validListener: OnDataValidListener, fragmentManager: FragmentManager) {
        this.validListener = validListener
        this.fragmentManager = fragmentManager
        this.date = date
        // A null date leaves the field empty; any other date is shown as day.month.year.
        setupField(editText, if (date == null) null else DateTime(date).toString("dd.MM.yyyy"), validListener)
        editText.setOnClickListener { v -> showDatePickerDialog(fragmentManager, this, constraints, title, editText, validListener, v)  }
    }

    constructor(context: Context?) : super(context!!) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
    }

    companion object {
        private fun showDatePickerDialog(fragmentManager: FragmentManager, sis: DateInputLayoutSis, constrains: CalendarConstraints, title: Int, editText: TextInputEditText, validListener: OnDataValidListener, v: View) {
            // a picker for this field is already shown
            if (fragmentManager.findFragmentByTag(sis.id.toString()) != null)
                return
            val picker = MaterialDatePicker.Builder.datePicker()
                    .setCalendarConstraints(constrains)
                    .setTitleText(title)
                    .setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR)
                    .build()
            picker.addOnPositiveButtonClickListener { time -> onDatePicked(sis, editText, validListener, time) }
            picker.show(fragmentManager, sis.id.toString())
        }

        private fun onDatePicked(sis: DateInputLayoutSis, editText: TextInputEditText, validListener: OnDataValidListener, time: Long) {
            // The picker returns the chosen day as midnight UTC in milliseconds. Reading it in UTC
            // keeps that day, where reading it in a zone west of UTC would show the day before.
            // date then becomes midnight of that day in the default zone, and the text shows the
            // same day.
            sis.date = LocalDate(time, DateTimeZone.UTC).toDateTimeAtStartOfDay()
            editText.setText(LocalDate(time, DateTimeZone.UTC).toString("dd.MM.yyyy"))
            validListener.onValid(sis.getId())
        }
    }
}
