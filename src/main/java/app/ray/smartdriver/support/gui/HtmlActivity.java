/*
 * Shows one bundled HTML article. onCreate reads a title and a file name from the launching intent
 * and inflates the layout. It then calls showFragment, which copies those two values into the
 * arguments of a new HtmlFragment and swaps it into the htmlFragment container. Once the
 * transaction is queued, the static savedState on HtmlFragment is reset.
 */
package app.ray.smartdriver.support.gui;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import app.ray.smartdriver.analytics.gui.BaseActivity;

import androidx.fragment.app.FragmentTransaction;

public class HtmlActivity extends BaseActivity {

    public String title;
    public String fileName;
    public HtmlFragment htmlFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be null when the intent lacks it; the value is passed on to the
        // fragment unchanged.
        title = getIntent().getStringExtra(HtmlFragment.titleKey);
        fileName = getIntent().getStringExtra(HtmlFragment.fileNameKey);

        setContentView(R.layout.activity_html);
        ButterKnife.bind(this);

        // Must run after title and fileName are read, because showFragment copies those fields
        // into the fragment's arguments.
        showFragment();
        HtmlFragment.savedState = null;
    }

    @Override
    public String getAnalyticsScreenName() {
        // Screen name reported to analytics for this activity.
        return "Статья";
    }

    public void showFragment() {
        HtmlFragment htmlFragment = new HtmlFragment();
        Bundle arguments = new Bundle();
        arguments.putString(HtmlFragment.titleKey, title);
        arguments.putString(HtmlFragment.fileNameKey, fileName);
        htmlFragment.setArguments(arguments);
        this.htmlFragment = htmlFragment;


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so calling showFragment again
        // still leaves a single article fragment.
        transaction.replace(R.id.htmlFragment, this.htmlFragment);
        transaction.commit();
    }
}
