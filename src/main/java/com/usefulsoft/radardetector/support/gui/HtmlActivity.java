package main.java.com.usefulsoft.radardetector.support.gui;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.HorizontalTransitionActivity;

import o.FragmentTransaction;

public class HtmlActivity extends HorizontalTransitionActivity {

    public String title;
    public String fileName;
    public HtmlFragment htmlFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra(HtmlFragment.TITLE_KEY);
        fileName = getIntent().getStringExtra(HtmlFragment.FILE_NAME_KEY);

        setContentView(R.layout.activity_html);
        ButterKnife.bind(this);

        showFragment();
        HtmlFragment.savedState = null;
    }

    @Override
    public String getScreenName() {
        return "Статья";
    }

    @Override
    public boolean usesCustomTheme() {
        return true;
    }

    public void showFragment() {
        HtmlFragment htmlFragment = new HtmlFragment();
        Bundle arguments = new Bundle();
        arguments.putString(HtmlFragment.TITLE_KEY, title);
        arguments.putString(HtmlFragment.FILE_NAME_KEY, fileName);
        htmlFragment.m(arguments);
        this.htmlFragment = htmlFragment;


        FragmentTransaction transaction = g().a();
        transaction.b(R.id.htmlFragment, this.htmlFragment);
        transaction.a();
    }
}
