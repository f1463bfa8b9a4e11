package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.activity_add_point, the add-point screen: the signs (rules), the speed
 * limit with its steps and the cancel and save buttons. scrollToTopButton and saveText are in the
 * portrait layout only.
 */
public final class ActivityAddPointBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final RuleGridBinding rules;

    @Nullable
    public final View scrollToTopButton;

    @Nullable
    public final TextView saveText;

    @NonNull
    public final TextView speedLimitText;

    @NonNull
    public final TextView speedLimitLabel;

    @NonNull
    public final ImageView speedLimitIcon;

    @NonNull
    public final ImageView incrementIcon;

    @NonNull
    public final View decrementButton;

    @NonNull
    public final View incrementButton;

    @NonNull
    public final View saveButton;

    @NonNull
    public final View cancelButton;

    private ActivityAddPointBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.rules = RuleGridBinding.bind(required(rootView, R.id.rules));
        this.scrollToTopButton = ViewBindings.findChildViewById(rootView, R.id.scrollToTopButton);
        this.saveText = ViewBindings.findChildViewById(rootView, R.id.saveText);
        this.speedLimitText = required(rootView, R.id.speedLimitText);
        this.speedLimitLabel = required(rootView, R.id.speedLimitLabel);
        this.speedLimitIcon = required(rootView, R.id.speedLimitIcon);
        this.incrementIcon = required(rootView, R.id.incrementIcon);
        this.decrementButton = required(rootView, R.id.decrementButton);
        this.incrementButton = required(rootView, R.id.incrementButton);
        this.saveButton = required(rootView, R.id.saveButton);
        this.cancelButton = required(rootView, R.id.cancelButton);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddPointBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_add_point, null, false));
    }

    @NonNull
    public static ActivityAddPointBinding bind(@NonNull View rootView) {
        return new ActivityAddPointBinding(rootView);
    }

    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
