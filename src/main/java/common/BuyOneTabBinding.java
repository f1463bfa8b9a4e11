package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.buy_one_tab, a page of the "what is new" dialog: the header with the
 * back and close images and the title, and the panel the user taps to buy.
 */
public final class BuyOneTabBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView back;

    @NonNull
    public final ImageView close;

    @NonNull
    public final LinearLayout panel;

    public BuyOneTabBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull ImageView back,
            @NonNull ImageView close, @NonNull LinearLayout panel) {
        this.rootView = rootView;
        this.title = title;
        this.back = back;
        this.close = close;
        this.panel = panel;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BuyOneTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BuyOneTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.buy_one_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BuyOneTabBinding bind(@NonNull View rootView) {
        return new BuyOneTabBinding((LinearLayout) rootView,
                required(rootView, R.id.title, TextView.class),
                required(rootView, R.id.back, ImageView.class),
                required(rootView, R.id.close, ImageView.class),
                required(rootView, R.id.panel, LinearLayout.class));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
