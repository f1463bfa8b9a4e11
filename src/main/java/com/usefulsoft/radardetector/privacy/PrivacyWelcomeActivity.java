/*
 * Shows the first-run privacy screen: two article texts with clickable links, a usage-data
 * checkbox and a continue button. setupViews chooses the article text and whether the checkbox is
 * visible from DataInitializer.isGdprRegion. It styles each article through applyLinkSpan and
 * saves checkbox changes to PrivacySettings. The view fields are assigned by the binding class
 * during ButterKnife.bind in onCreate, which has to happen before setupViews uses them.
 */
package main.java.com.usefulsoft.radardetector.privacy;

import android.content.Context;
import android.os.Bundle;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import shared.DataInitializer;
import shared.PrivacySettings;
import shared.PrivacyWelcomeArticleOneSpan;
import shared.PrivacyWelcomeArticleTwoSpan;
import shared.ContextColors;

public class PrivacyWelcomeActivity extends BaseActivity {
    public TextView articleOne;
    public TextView articleTwo;
    public Button continueButton;
    public CheckBox enableUsageData;

    /**
     * Adds the given clickable span and an accent color over each "link" annotation in the
     * resource text and ignores annotations with any other key. Unlike the privacy policy version,
     * the movement method is set whether or not a link was found.
     */
    public final void applyLinkSpan(TextView textView, int textRes, ClickableSpan link) {
        Context context = getApplicationContext();

        SpannedString spannedText = new SpannedString(getText(textRes));
        SpannableStringBuilder spannableText = new SpannableStringBuilder(spannedText);

        int length = spannedText.length();
        for (Annotation annotation : spannedText.getSpans(0, length, Annotation.class)) {
            if (annotation.getKey().equals("link")) {
                spannableText.setSpan(link,
                        spannedText.getSpanStart(annotation),
                        spannedText.getSpanEnd(annotation),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int accentColor = ContextColors.getColor(context, R.color.privacyWelcomeTextAccent);

                spannableText.setSpan(new ForegroundColorSpan(accentColor),
                        spannedText.getSpanStart(annotation),
                        spannedText.getSpanEnd(annotation),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableText);
    }

    /**
     * DataInitializer.initialize runs before the screen closes.
     */
    public void continueButtonClicked() {
        DataInitializer.initialize(getApplicationContext());
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy_welcome);
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    public String getScreenName() {
        return "Приватность";
    }

    public void setupViews() {
        Context context = getApplicationContext();

        // The region check decides both things here: in a GDPR region the checkbox is shown and
        // the GDPR wording of article one is used; elsewhere the checkbox is hidden and the plain
        // wording is used.
        enableUsageData.setVisibility(DataInitializer.isGdprRegion(context) ? View.VISIBLE : View.GONE);
        applyLinkSpan(articleOne, DataInitializer.isGdprRegion(context) ?
                R.string.privacy_welcome_articleOneGdpr : R.string.privacy_welcome_articleOne,
                new PrivacyWelcomeArticleOneSpan(this));
        applyLinkSpan(articleTwo, R.string.privacy_welcome_articleTwo, new PrivacyWelcomeArticleTwoSpan(this));

        // Every check change is written to KEY_USAGE_DATA. The listener is attached only after
        // setup, so nothing is written until the user toggles the box.
        CompoundButton.OnCheckedChangeListener listener = (item, isChecked) -> {
            PrivacySettings.getInstance(context).getEditor()
                    .putBoolean(PrivacySettings.KEY_USAGE_DATA, isChecked)
                    .apply();
        };

        enableUsageData.setOnCheckedChangeListener(listener);
    }

}
