/*
 * Renders the privacy policy as a vertical list of articles, each built from a string resource
 * whose annotation tags are turned into styling. setupViews gives the RecyclerView a
 * LinearLayoutManager and an ArticleAdapter holding three string resource ids. The adapter
 * inflates one TextView per row, and on every bind it calls the outer applyAnnotatedText to
 * convert that row's annotations into spans. The adapter is an inner class so that it can reach
 * the activity's applyAnnotatedText and resources.
 */
package app.ray.smartdriver.privacy;

import android.content.Context;
import android.os.Bundle;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import app.ray.smartdriver.analytics.gui.BaseActivity;

import shared.PrivacyPolicyLinkSpan;

public class PrivacyPolicyActivity extends BaseActivity {
    /**
     * Copies the resource text into a mutable builder and adds spans over the ranges of its
     * annotations, leaving the characters unchanged. A "link" key gets a PrivacyPolicyLinkSpan
     * built from the annotation plus an accent color. A "header" annotation gets the header text
     * appearance only when its value is "h2". A "list" annotation gets a bullet only when its
     * value is "bullets". Any other key or value is ignored and leaves its text unstyled. For
     * example, text containing one link and one h2 header ends up with three added spans.
     */
    public final void applyAnnotatedText(TextView textView, int textRes) {
        Context context = getApplicationContext();

        SpannedString spannedText = new SpannedString(getText(textRes));
        SpannableStringBuilder spannableText = new SpannableStringBuilder(spannedText);

        int length = spannedText.length();
        // Start and end offsets are read from the original spanned text; they stay valid in the
        // builder because no characters are inserted or removed.
        for (Annotation annotation : spannedText.getSpans(0, length, Annotation.class)) {
            if (annotation.getKey().equals("link")) {
                spannableText.setSpan(new PrivacyPolicyLinkSpan(this, annotation),
                        spannedText.getSpanStart(annotation),
                        spannedText.getSpanEnd(annotation),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int accentColor = ContextCompat.getColor(context, R.color.blue100);

                spannableText.setSpan(new ForegroundColorSpan(accentColor),
                        spannedText.getSpanStart(annotation),
                        spannedText.getSpanEnd(annotation),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The movement method is set only when a link annotation exists, so articles
                // without links never become clickable.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (annotation.getKey().equals("header") && annotation.getValue().equals("h2")) {
                spannableText.setSpan(new TextAppearanceSpan(context, R.style.privacyHeader2),
                        spannedText.getSpanStart(annotation),
                        spannedText.getSpanEnd(annotation),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (annotation.getKey().equals("list") && annotation.getValue().equals("bullets")) {
                spannableText.setSpan(new BulletSpan(),
                        spannedText.getSpanStart(annotation),
                        spannedText.getSpanEnd(annotation),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Runs on every bind, so a recycled row always gets spans rebuilt from the resource text.
        textView.setText(spannableText);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy_policy);
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    public String getAnalyticsScreenName() {
        return "Политика конфиденциальности";
    }

    public void setupViews() {
        // Setup recycler view
        RecyclerView rv = findViewById(R.id.recycler);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // The order of these ids is the display order; the adapter's position indexes straight
        // into this array.
        int[] resIds = {
                R.string.privacyPolicyArticle1,
                R.string.privacyPolicyArticle2,
                R.string.privacyPolicyArticle3
        };
        RecyclerView.Adapter adapter = new ArticleAdapter(resIds);

        rv.setAdapter(adapter);
    }

    /**
     * Shows one row per resource id; getItemCount is the array length, which is three here.
     */
    public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {
        public class ArticleViewHolder extends RecyclerView.ViewHolder
        {
            public TextView articleView;

            public ArticleViewHolder(TextView v) {
                super(v);
                articleView = v;
            }
        }

        public int[] resIds;
        public ArticleAdapter(int[] resIds) {
            this.resIds = resIds;
        }

        @Override
        public void onBindViewHolder(ArticleViewHolder holder, int position) {
            // Each bind restyles the whole text, because a recycled holder may still show a
            // different article.
            applyAnnotatedText(holder.articleView, resIds[position]);
        }

        @Override
        public int getItemCount() {
            return resIds.length;
        }

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of text_list_item must be a TextView, or this cast throws
            // ClassCastException.
            TextView v = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.text_list_item, parent, false);

            return new ArticleViewHolder(v);
        }
    }
}
