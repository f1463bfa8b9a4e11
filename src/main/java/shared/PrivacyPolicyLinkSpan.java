package shared;

import android.app.Activity;
import android.text.Annotation;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.ray.smartdriver.support.gui.WebActivity;

/**
 * A link of the privacy policy's text: its annotation's value is the address of the page, which
 * opens in the in-app web page under the link's words.
 */
public class PrivacyPolicyLinkSpan extends ClickableSpan {
    private final Activity activity;
    private final Annotation annotation;

    public PrivacyPolicyLinkSpan(Activity activity, Annotation annotation) {
        this.activity = activity;
        this.annotation = annotation;
    }

    @Override
    public void onClick(View widget) {
        Spanned text = (Spanned) ((TextView) widget).getText();
        String title = text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString();
        WebActivity.open(activity, annotation.getValue(), title);
    }
}
