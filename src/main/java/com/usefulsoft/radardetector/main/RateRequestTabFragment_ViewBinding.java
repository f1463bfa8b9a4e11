/*
 * Binds a RateRequestTabFragment layout: fills the back image field and attaches close, later and
 * rate listeners, each built from this binding and the fragment. Views with listeners are kept in
 * fields so unbind can detach them.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.RateRequestCloseClickListener;
import common.RateRequestLaterClickListener;
import common.RateRequestRateClickListener;
import common.ViewFinder;

/**
 * Класс-контейнер для ссылок на вью.
 */
public class RateRequestTabFragment_ViewBinding implements Unbinder {
    public RateRequestTabFragment target;

    public View closeView;
    public View laterView;
    public View rateView;

    public RateRequestTabFragment_ViewBinding(final RateRequestTabFragment target, View source) {
        this.target = target;

        // back is the only fragment field set; close, later and rate are bound only for their
        // clicks.
        target.back = ViewFinder.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        View view = ViewFinder.findRequiredView(source, R.id.close, "method 'closeClicked'");
        closeView = view;
        view.setOnClickListener(new RateRequestCloseClickListener(this, target));

        view = ViewFinder.findRequiredView(source, R.id.later, "method 'laterClicked'");
        laterView = view;
        view.setOnClickListener(new RateRequestLaterClickListener(this, target));

        view = ViewFinder.findRequiredView(source, R.id.rate, "method 'rateClicked'");
        rateView = view;
        view.setOnClickListener(new RateRequestRateClickListener(this, target));
    }

    @Override
    public void unbind() {
        RateRequestTabFragment target = this.target;
        // A cleared target marks the binding as spent, so a second unbind throws rather than
        // nulling twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.back = null;

        // Removing the listeners, which hold the fragment, stops these views from calling into it
        // after unbind.
        closeView.setOnClickListener(null);
        closeView = null;
        laterView.setOnClickListener(null);
        laterView = null;
        rateView.setOnClickListener(null);
        rateView = null;
    }
}
