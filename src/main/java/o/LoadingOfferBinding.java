package o;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.loading_offer, the panel a purchase screen shows over its content while
 * purchases load: the panel and its text.
 */
public final class LoadingOfferBinding {
    @NonNull
    public final View loadingOfferLayout;

    @NonNull
    public final TextView loadingText;

    private LoadingOfferBinding(@NonNull View loadingOfferLayout, @NonNull TextView loadingText) {
        this.loadingOfferLayout = loadingOfferLayout;
        this.loadingText = loadingText;
    }

    @NonNull
    public View getRoot() {
        return loadingOfferLayout;
    }

    /** Binds the panel as it is included in a screen's layout: the include's root is the panel. */
    @NonNull
    public static LoadingOfferBinding bind(@NonNull View rootView) {
        TextView text = rootView.findViewById(R.id.loadingText);
        if (text == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loadingText));
        }
        return new LoadingOfferBinding(rootView, text);
    }
}
