package shared;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import app.ray.smartdriver.privacy.PrivacyPolicyActivity;

/** The privacy policy link of the terms page's article two: opens the privacy policy. */
public class TermsArticleTwoSpan extends ClickableSpan {
    private final Activity activity;

    public TermsArticleTwoSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class).putExtra("from", "Приватность"));
    }
}
