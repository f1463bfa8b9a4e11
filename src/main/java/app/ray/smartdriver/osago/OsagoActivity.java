package app.ray.smartdriver.osago;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.smartdriver.antiradar.R;

import app.ray.smartdriver.analytics.gui.BaseActivity;
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel;

/**
 * The insurance screen: hosts the form's pages (R.navigation.osago, from OsagoStartFragment on),
 * which share the form through viewModel().
 */
public class OsagoActivity extends BaseActivity {

    @Override public String getAnalyticsScreenName() {
        return "Дата завершения ОСАГО";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_osago);
    }

    /** The form of the pages, read from the saved calculation when the screen opens. */
    public OsagoViewModel viewModel() {
        OsagoViewModel viewModel = new ViewModelProvider(this).get(OsagoViewModel.class);
        viewModel.load(getApplicationContext());
        return viewModel;
    }
}
