package o;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.premium_activated, the dialog that tells a purchase has given premium.
 */
public final class PremiumActivatedBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView activatedMessage;

    @NonNull
    public final TextView subscriptionNote;

    @NonNull
    public final View oldSubscriptionHint;

    @NonNull
    public final View cancelOldSubscriptionButton;

    @NonNull
    public final View closeButton;

    private PremiumActivatedBinding(@NonNull LinearLayout rootView, @NonNull TextView activatedMessage, @NonNull TextView subscriptionNote, @NonNull View oldSubscriptionHint, @NonNull View cancelOldSubscriptionButton, @NonNull View closeButton) {
        this.rootView = rootView;
        this.activatedMessage = activatedMessage;
        this.subscriptionNote = subscriptionNote;
        this.oldSubscriptionHint = oldSubscriptionHint;
        this.cancelOldSubscriptionButton = cancelOldSubscriptionButton;
        this.closeButton = closeButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PremiumActivatedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PremiumActivatedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.premium_activated, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PremiumActivatedBinding bind(@NonNull View rootView) {
        return new PremiumActivatedBinding((LinearLayout) rootView,
                required(rootView, R.id.activatedMessage, TextView.class),
                required(rootView, R.id.subscriptionNote, TextView.class),
                required(rootView, R.id.oldSubscriptionHint, View.class),
                required(rootView, R.id.cancelOldSubscriptionButton, View.class),
                required(rootView, R.id.closeButton, View.class));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
