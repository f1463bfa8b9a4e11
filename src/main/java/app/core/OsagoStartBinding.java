package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.smartdriver.antiradar.R;

/** View binding of R.layout.osago_start, the start page of the insurance screen. */
public final class OsagoStartBinding {
    @NonNull private final View rootView;
    @NonNull public final Toolbar toolbar;
    @Nullable public final ScrollView scrollView;
    @NonNull public final View layoutNoCalculation;
    @NonNull public final View layoutLastCalculation;
    @NonNull public final View layoutLastInfo;
    @NonNull public final TextView tvLastVehicle;
    @NonNull public final View btnClose;
    @NonNull public final RecyclerView rvInsurers;
    @NonNull public final LayoutInsuranceBinding layoutInsurance;

    private OsagoStartBinding(@NonNull View root) {
        rootView = root;
        toolbar = root.findViewById(R.id.toolbar);
        scrollView = root.findViewById(R.id.scrollView);
        layoutNoCalculation = root.findViewById(R.id.layoutNoCalculation);
        layoutLastCalculation = root.findViewById(R.id.layoutLastCalculation);
        layoutLastInfo = root.findViewById(R.id.layoutLastInfo);
        tvLastVehicle = root.findViewById(R.id.tvLastVehicle);
        btnClose = root.findViewById(R.id.btnClose);
        rvInsurers = root.findViewById(R.id.rvInsurers);
        layoutInsurance = new LayoutInsuranceBinding(root.findViewById(R.id.layoutInsurance));
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static OsagoStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.osago_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new OsagoStartBinding(root);
    }

    /** The included R.layout.osago_insurance: the start buttons and an optional note. */
    public static final class LayoutInsuranceBinding {
        @NonNull public final LayoutInsuranceButtonsBinding layoutInsuranceButtons;
        @Nullable public final View optionalView;

        LayoutInsuranceBinding(@NonNull View root) {
            layoutInsuranceButtons = new LayoutInsuranceButtonsBinding(root.findViewById(R.id.layoutInsuranceButtons));
            optionalView = root.findViewById(R.id.optionalView);
        }
    }

    /** The included R.layout.osago_insurance_buttons. */
    public static final class LayoutInsuranceButtonsBinding {
        @NonNull public final View extraView;
        @NonNull public final Button btnInsuranceFind;
        @NonNull public final Button btnInsuranceFast;
        @NonNull public final View layoutNeedDocs;

        LayoutInsuranceButtonsBinding(@NonNull View root) {
            extraView = root.findViewById(R.id.extraView);
            btnInsuranceFind = root.findViewById(R.id.btnInsuranceFind);
            btnInsuranceFast = root.findViewById(R.id.btnInsuranceFast);
            layoutNeedDocs = root.findViewById(R.id.layoutNeedDocs);
        }
    }
}
