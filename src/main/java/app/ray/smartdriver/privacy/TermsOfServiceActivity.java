/*
 * Builds the two terms text views from string resources in which each "link" annotation with value
 * "privacy" becomes a caller-supplied clickable span coloured with the accent colour. onCreate
 * sets the shared welcome layout, binds views, then calls setupViews, which passes each article
 * view its own resource and span to applyLinkSpan. continueButtonClicked only closes the screen.
 */
package app.ray.smartdriver.privacy;

import android.content.Context;
import android.os.Bundle;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import app.ray.smartdriver.analytics.gui.BaseActivity;

import shared.TermsArticleOneSpan;
import shared.TermsArticleTwoSpan;

public class TermsOfServiceActivity extends BaseActivity {
    public TextView articleOne;
    public TextView articleTwo;

    public final void applyLinkSpan(TextView textView, int textRes, ClickableSpan link) {
        Context context = getApplicationContext();

        // Span bounds are always read from this copy, so the positions stay those of the original
        // annotations while spans are added to the builder.
        SpannedString spannedText = new SpannedString(getText(textRes));
        SpannableStringBuilder spannableText = new SpannableStringBuilder(spannedText);

        int length = spannedText.length();
        for (Annotation annotation : spannedText.getSpans(0, length, Annotation.class)) {
            // Only "link" annotations whose value is "privacy" become links. Any other link
            // annotation stays plain text.
            if (annotation.getKey().equals("link") && annotation.getValue().equals("privacy")) {
                // The one span object passed in is used for every matching range, so all privacy
                // links in a single text share the same click behaviour.
                spannableText.setSpan(link,
                        spannedText.getSpanStart(annotation),
                        spannedText.getSpanEnd(annotation),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int accentColor = ContextCompat.getColor(context, R.color.blue100);

                spannableText.setSpan(new ForegroundColorSpan(accentColor),
                        spannedText.getSpanStart(annotation),
                        spannedText.getSpanEnd(annotation),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The movement method is set even when no annotation matched, so the view handles taps
        // whether or not the text has a link.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableText);
    }

    public void continueButtonClicked() {
        // Ends this activity and returns to the screen below it on the back stack.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This reuses the welcome layout. The binding requires articleOne, articleTwo and
        // continueButton to exist in it.
        setContentView(R.layout.activity_privacy_welcome);
        // Binding must come before setupViews, because applyLinkSpan calls methods on articleOne
        // and articleTwo and would throw if they were still null.
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    public String getAnalyticsScreenName() {
        // This is the same screen name as PrivacyWelcomeActivity.
        return "Приватность";
    }

    public void setupViews() {
        // The non-GDPR text for article one is always used here.
        applyLinkSpan(articleOne, R.string.privacy_welcome_articleOne, new TermsArticleOneSpan(this));
        applyLinkSpan(articleTwo, R.string.privacy_welcome_articleTwo, new TermsArticleTwoSpan(this));
    }

}
