package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.activity_update_base_premium, the manual radar base update dialog: the
 * status icon and text, the info icon and text, and the action button.
 */
public final class PremiumUpdateBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView infoIcon;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final Button actionButton;

    public PremiumUpdateBinding(@NonNull LinearLayout rootView, @NonNull ImageView statusIcon,
            @NonNull TextView statusText, @NonNull ImageView infoIcon, @NonNull TextView infoText,
            @NonNull Button actionButton) {
        this.rootView = rootView;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
        this.infoIcon = infoIcon;
        this.infoText = infoText;
        this.actionButton = actionButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PremiumUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PremiumUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_update_base_premium, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PremiumUpdateBinding bind(@NonNull View rootView) {
        return new PremiumUpdateBinding((LinearLayout) rootView,
                required(rootView, R.id.statusIcon, ImageView.class),
                required(rootView, R.id.statusText, TextView.class),
                required(rootView, R.id.infoIcon, ImageView.class),
                required(rootView, R.id.infoText, TextView.class),
                required(rootView, R.id.actionButton, Button.class));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
