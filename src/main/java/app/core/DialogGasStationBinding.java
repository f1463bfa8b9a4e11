package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.dialog_gas_station, the gas station survey: five brands to check and
 * the yes and no buttons.
 */
public final class DialogGasStationBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox firstOption;

    @NonNull
    public final CheckBox secondOption;

    @NonNull
    public final CheckBox thirdOption;

    @NonNull
    public final CheckBox fourthOption;

    @NonNull
    public final CheckBox fifthOption;

    @NonNull
    public final CardView yes;

    @NonNull
    public final CardView no;

    public DialogGasStationBinding(@NonNull LinearLayout rootView, @NonNull CheckBox firstOption,
            @NonNull CheckBox secondOption, @NonNull CheckBox thirdOption, @NonNull CheckBox fourthOption,
            @NonNull CheckBox fifthOption, @NonNull CardView yes, @NonNull CardView no) {
        this.rootView = rootView;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
        this.fourthOption = fourthOption;
        this.fifthOption = fifthOption;
        this.yes = yes;
        this.no = no;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogGasStationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGasStationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_gas_station, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogGasStationBinding bind(@NonNull View rootView) {
        return new DialogGasStationBinding((LinearLayout) rootView,
                required(rootView, R.id.firstOption, CheckBox.class),
                required(rootView, R.id.secondOption, CheckBox.class),
                required(rootView, R.id.thirdOption, CheckBox.class),
                required(rootView, R.id.fourthOption, CheckBox.class),
                required(rootView, R.id.fifthOption, CheckBox.class),
                required(rootView, R.id.yes, CardView.class),
                required(rootView, R.id.no, CardView.class));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
