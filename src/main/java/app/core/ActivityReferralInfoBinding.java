package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.activity_referral_info, the referral program's terms.
 */
public final class ActivityReferralInfoBinding {
    public final LinearLayout rootView;
    public final TextView codeView;
    public final TextView pointOneView;
    public final View blockTwo;
    public final View blockThree;
    public final View blockFour;
    public final View blockFive;
    public final View blockSix;
    public final View blockSeven;
    public final View blockEight;
    public final TextView activateView;
    public final View termsView;

    private ActivityReferralInfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
        codeView = required(rootView, R.id.codeView, TextView.class);
        pointOneView = required(rootView, R.id.pointOneView, TextView.class);
        blockTwo = required(rootView, R.id.blockTwo, View.class);
        blockThree = required(rootView, R.id.blockThree, View.class);
        blockFour = required(rootView, R.id.blockFour, View.class);
        blockFive = required(rootView, R.id.blockFive, View.class);
        blockSix = required(rootView, R.id.blockSix, View.class);
        blockSeven = required(rootView, R.id.blockSeven, View.class);
        blockEight = required(rootView, R.id.blockEight, View.class);
        activateView = required(rootView, R.id.activateView, TextView.class);
        termsView = required(rootView, R.id.termsView, View.class);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityReferralInfoBinding inflate(LayoutInflater inflater) {
        return new ActivityReferralInfoBinding((LinearLayout) inflater.inflate(R.layout.activity_referral_info, null, false));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
