package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.smartdriver.antiradar.R;

import app.ray.smartdriver.osago.view.FilledLayoutIcon;
import app.ray.smartdriver.osago.view.TextInputEditTextWithIcon;
import app.ray.smartdriver.osago.view.TextInputLayoutSis;

/** View binding of R.layout.osago_vehicle, the vehicle page of the insurance form. */
public final class OsagoVehicleBinding {
    @NonNull private final View rootView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final TextView title;
    @NonNull public final TextView subtitle;
    @NonNull public final View autoLayout;
    @NonNull public final TextInputLayoutSis tilVehicleBrand;
    @NonNull public final EditText etBrand;
    @NonNull public final TextInputLayoutSis tilModel;
    @NonNull public final EditText etModel;
    @NonNull public final TextInputLayoutSis tilPower;
    @NonNull public final EditText etPower;
    @NonNull public final TextInputLayoutSis tilRegistrationNumber;
    @NonNull public final EditText etRegistrationNumber;
    @NonNull public final TextInputEditTextWithIcon tilIconVin;
    @NonNull public final TextInputLayoutSis tilYear;
    @NonNull public final AutoCompleteTextView acvYear;
    @NonNull public final FilledLayoutIcon fliDocType;
    @NonNull public final TextInputLayoutSis tilDocNumber;
    @NonNull public final EditText etVehicleDocNumber;
    @NonNull public final TextInputLayoutSis tilRegDocDate;
    @NonNull public final EditText etRegDocDate;
    @NonNull public final DiagnosticBinding diagnostic;

    private OsagoVehicleBinding(@NonNull View root) {
        rootView = root;
        toolbar = root.findViewById(R.id.toolbar);
        title = root.findViewById(R.id.title);
        subtitle = root.findViewById(R.id.subtitle);
        autoLayout = root.findViewById(R.id.autoLayout);
        tilVehicleBrand = root.findViewById(R.id.tilVehicleBrand);
        etBrand = root.findViewById(R.id.etBrand);
        tilModel = root.findViewById(R.id.tilModel);
        etModel = root.findViewById(R.id.etModel);
        tilPower = root.findViewById(R.id.tilPower);
        etPower = root.findViewById(R.id.etPower);
        tilRegistrationNumber = root.findViewById(R.id.tilRegistrationNumber);
        etRegistrationNumber = root.findViewById(R.id.etRegistrationNumber);
        tilIconVin = root.findViewById(R.id.tilIconVin);
        tilYear = root.findViewById(R.id.tilYear);
        acvYear = root.findViewById(R.id.acvYear);
        fliDocType = root.findViewById(R.id.fliDocType);
        tilDocNumber = root.findViewById(R.id.tilDocNumber);
        etVehicleDocNumber = root.findViewById(R.id.etVehicleDocNumber);
        tilRegDocDate = root.findViewById(R.id.tilRegDocDate);
        etRegDocDate = root.findViewById(R.id.etRegDocDate);
        diagnostic = new DiagnosticBinding(root.findViewById(R.id.diagnostic));
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static OsagoVehicleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.osago_vehicle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new OsagoVehicleBinding(root);
    }

    /** The included R.layout.osago_diagnostic_card: the card's number and date. */
    public static final class DiagnosticBinding {
        @NonNull public final View diagnosticLayout;
        @NonNull public final TextInputEditTextWithIcon tilIconDiagnosticCard;
        @NonNull public final TextInputLayoutSis tilDiagnosticDate;
        @NonNull public final EditText etDiagnosticDate;

        DiagnosticBinding(@NonNull View root) {
            diagnosticLayout = root;
            tilIconDiagnosticCard = root.findViewById(R.id.tilIconDiagnosticCard);
            tilDiagnosticDate = root.findViewById(R.id.tilDiagnosticDate);
            etDiagnosticDate = root.findViewById(R.id.etDiagnosticDate);
        }
    }
}
