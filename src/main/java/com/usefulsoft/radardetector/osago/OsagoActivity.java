package main.java.com.usefulsoft.radardetector.osago;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import common.AppBootstrap;
import common.CalendarDate;
import common.Dialogs;
import common.TrialStateReader;

public class OsagoActivity extends BaseActivity {

    TextView date;
    Button pickDate;
    Button submit;

    String source;

    @Override public String getScreenTitle() {
        return "Дата завершения ОСАГО";
    }

    /**
     * Shows the stored end date, if there is one, and records the screen's source. Runs from
     * bindViews, so date and pickDate are already looked up.
     */
    void refreshDateDisplay() {
        setTitle(getScreenTitle());
        var storage = new TrialStateReader(getApplicationContext());
        Long endDateMillis = storage.store().read();
        // Only a positive stored value counts as a chosen date. Otherwise the layout's own label
        // and button text stay.
        if (endDateMillis > 0) {
            CalendarDate endDate = new CalendarDate(endDateMillis);
            date.setText(getString(R.string.osagoDate, 
                endDate.day().value(), 
                endDate.month().value(), 
                endDate.year().value()));
            pickDate.setText(R.string.osagoEditEndDate);
        }
        AppBootstrap.storeSource(getApplicationContext(), source);
    }

    void submit() {
        OsagoWebActivity_.intentBuilder(this)
            .withSource(getScreenTitle())
            .start();
        AppBootstrap.clearSession();
    }

    void pickDate() {
        CalendarDate currentDate = CalendarDate.now();
        // DatePickerDialog months are zero-based, so the listener adds 1 for the label and for
        // CalendarDate. Picking March gives monthOfYear 2, which is stored as month 3 at 00:00.
        new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
                date.setText(getString(R.string.osagoDate, 
                    dayOfMonth, 
                    monthOfYear + 1, 
                    year));
                pickDate.setText(R.string.osagoEditEndDate);
                CalendarDate endDate = new CalendarDate(year, monthOfYear + 1, dayOfMonth, 0, 0);
                var context = getApplicationContext();
                var storage = new TrialStateReader(context);
                // The date goes into the store, which refreshDateDisplay reads back on the next
                // visit.
                storage.store().write(endDate.toMillis());
                AppBootstrap.storeEndDate(context, endDate);
            }, 
            currentDate.getYear(), 
            currentDate.getMonth(), 
            currentDate.getDayOfMonth())
            .show();

        new Dialogs.Builder(this)
        .show();
    }
}
