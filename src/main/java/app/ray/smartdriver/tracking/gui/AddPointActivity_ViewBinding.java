/*
 * Wires the add-point layout to its activity: the constructor finds each view by id, stores it in
 * an activity field, and gives the clickable ones listener objects that receive both this binding
 * and the activity. Twelve type tiles, showMore, the optional scrollPrev, speedLowerTap,
 * speedHigherTap, done and cancel get listeners; images, texts and containers are only stored. The
 * binding keeps its own reference to every view with a listener so unbind can detach those
 * listeners after clearing the activity's fields. Unbind must follow construction and may run only
 * once.
 */
package app.ray.smartdriver.tracking.gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.AddPointAllRulesClickListener;
import common.AddPointAmbushClickListener;
import common.AddPointCameraClickListener;
import common.AddPointCancelClickListener;
import common.AddPointDangerClickListener;
import common.AddPointDoneClickListener;
import common.AddPointLineClickListener;
import common.AddPointPaidClickListener;
import common.AddPointPairClickListener;
import common.AddPointPostClickListener;
import common.AddPointPublicTransportClickListener;
import common.AddPointRoadSideClickListener;
import common.AddPointScrollPrevClickListener;
import common.AddPointShowMoreClickListener;
import common.AddPointSpeedHigherTapClickListener;
import common.AddPointSpeedLowerTapClickListener;
import common.AddPointStopClickListener;
import common.AddPointTunnelClickListener;
import common.ViewFinder;

public class AddPointActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, and that null is what a repeated unbind call
     * detects.
     */
    public AddPointActivity target;

    /**
     * Views that received a click listener, held here because some of them, such as speedLowerTap,
     * done and cancel, have no field on the activity, and unbind needs every one of them to remove
     * the listeners.
     */
    public View cameraView;
    public View stopView;
    public View publicTransportView;
    public View roadSideView;
    public View lineView;
    public View ambushView;
    public View postView;
    public View pairView;
    public View dangerView;
    public View allRulesView;
    public View tunnelView;
    public View paidView;
    public View showMoreView;
    public View scrollPrevView;
    public View speedLowerTapView;
    public View speedHigherTapView;
    public View doneView;
    public View cancelView;

    /**
     * Lookups go through ViewFinder with a description string naming the activity field and, for
     * clickable views, the handler method the listener stands for.
     */
    public AddPointActivity_ViewBinding(final AddPointActivity target, View source) {
        this.target = target;

        target.speedLower = ViewFinder.findRequiredViewAsType(source, R.id.speedLower, "field 'speedLower'", ImageView.class);
        target.speedHigher = ViewFinder.findRequiredViewAsType(source, R.id.speedHigher, "field 'speedHigher'", ImageView.class);
        // One local variable is reused for every clickable view, each being stored in the activity
        // field and the binding field before its listener is set.
        View view;
        // Each type tile follows the same steps: find it, store it twice, attach its own listener
        // class; the sign and text views after it are only stored.
        view = ViewFinder.findRequiredView(source, R.id.camera, "field 'camera' and method 'typeClicked'");
        target.camera = view;
        cameraView = view;
        // The listener is built with both this binding and the activity; unbind later replaces it
        // with null.
        view.setOnClickListener(new AddPointCameraClickListener(this, target));
        target.cameraSign = ViewFinder.findRequiredViewAsType(source, R.id.cameraSign, "field 'cameraSign'", ImageView.class);
        target.cameraText = ViewFinder.findRequiredViewAsType(source, R.id.cameraText, "field 'cameraText'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.stop, "field 'stop' and method 'typeClicked'");
        target.stop = view;
        stopView = view;
        view.setOnClickListener(new AddPointStopClickListener(this, target));
        target.stopSign = ViewFinder.findRequiredViewAsType(source, R.id.stopSign, "field 'stopSign'", ImageView.class);
        target.stopText = ViewFinder.findRequiredViewAsType(source, R.id.stopText, "field 'stopText'", TextView.class);
        // publicTransport, roadSide, line, post, allRules, tunnel and paid have only a sign image;
        // camera, stop, ambush, pair and danger have both a sign and a text view.
        view = ViewFinder.findRequiredView(source, R.id.publicTransport, "field 'publicTransport' and method 'typeClicked'");
        target.publicTransport = view;
        publicTransportView = view;
        view.setOnClickListener(new AddPointPublicTransportClickListener(this, target));
        target.publicTransportSign = ViewFinder.findRequiredViewAsType(source, R.id.publicTransportSign, "field 'publicTransportSign'", ImageView.class);
        view = ViewFinder.findRequiredView(source, R.id.roadSide, "field 'roadSide' and method 'typeClicked'");
        target.roadSide = view;
        roadSideView = view;
        view.setOnClickListener(new AddPointRoadSideClickListener(this, target));
        target.roadSideSign = ViewFinder.findRequiredViewAsType(source, R.id.roadSideSign, "field 'roadSideSign'", ImageView.class);
        view = ViewFinder.findRequiredView(source, R.id.line, "field 'line' and method 'typeClicked'");
        target.line = view;
        lineView = view;
        view.setOnClickListener(new AddPointLineClickListener(this, target));
        target.lineSign = ViewFinder.findRequiredViewAsType(source, R.id.lineSign, "field 'lineSign'", ImageView.class);
        view = ViewFinder.findRequiredView(source, R.id.ambush, "field 'ambush' and method 'typeClicked'");
        target.ambush = view;
        ambushView = view;
        view.setOnClickListener(new AddPointAmbushClickListener(this, target));
        target.ambushSign = ViewFinder.findRequiredViewAsType(source, R.id.ambushSign, "field 'ambushSign'", ImageView.class);
        target.ambushText = ViewFinder.findRequiredViewAsType(source, R.id.ambushText, "field 'ambushText'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.post, "field 'post' and method 'typeClicked'");
        target.post = view;
        postView = view;
        view.setOnClickListener(new AddPointPostClickListener(this, target));
        target.postSign = ViewFinder.findRequiredViewAsType(source, R.id.postSign, "field 'postSign'", ImageView.class);
        view = ViewFinder.findRequiredView(source, R.id.pair, "field 'pair' and method 'typeClicked'");
        target.pair = view;
        pairView = view;
        view.setOnClickListener(new AddPointPairClickListener(this, target));
        target.pairSign = ViewFinder.findRequiredViewAsType(source, R.id.pairSign, "field 'pairSign'", ImageView.class);
        target.pairText = ViewFinder.findRequiredViewAsType(source, R.id.pairText, "field 'pairText'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.danger, "field 'danger' and method 'typeClicked'");
        target.danger = view;
        dangerView = view;
        view.setOnClickListener(new AddPointDangerClickListener(this, target));
        target.dangerSign = ViewFinder.findRequiredViewAsType(source, R.id.dangerSign, "field 'dangerSign'", ImageView.class);
        target.dangerText = ViewFinder.findRequiredViewAsType(source, R.id.dangerText, "field 'dangerText'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.allRules, "field 'allRules' and method 'typeClicked'");
        target.allRules = view;
        allRulesView = view;
        view.setOnClickListener(new AddPointAllRulesClickListener(this, target));
        target.allRulesSign = ViewFinder.findRequiredViewAsType(source, R.id.allRulesSign, "field 'allRulesSign'", ImageView.class);
        view = ViewFinder.findRequiredView(source, R.id.tunnel, "field 'tunnel' and method 'typeClicked'");
        target.tunnel = view;
        tunnelView = view;
        view.setOnClickListener(new AddPointTunnelClickListener(this, target));
        target.tunnelSign = ViewFinder.findRequiredViewAsType(source, R.id.tunnelSign, "field 'tunnelSign'", ImageView.class);
        view = ViewFinder.findRequiredView(source, R.id.paid, "field 'paid' and method 'typeClicked'");
        target.paid = view;
        paidView = view;
        view.setOnClickListener(new AddPointPaidClickListener(this, target));
        target.paidSign = ViewFinder.findRequiredViewAsType(source, R.id.paidSign, "field 'paidSign'", ImageView.class);
        target.sixRow = ViewFinder.findRequiredView(source, R.id.sixRow, "field 'sixRow'");
        // showMore gets its own listener class, separate from the type tiles, matching the
        // different handler name in its description.
        view = ViewFinder.findRequiredView(source, R.id.showMore, "field 'showMore' and method 'showMoreClicked'");
        target.showMore = view;
        showMoreView = view;
        view.setOnClickListener(new AddPointShowMoreClickListener(this, target));
        // speedBlock, speedLimitSign and speedLimitText are plain references with no listener; the
        // latter two are typed as ImageView and TextView.
        target.speedBlock = ViewFinder.findRequiredView(source, R.id.speedBlock, "field 'speedBlock'");
        target.speedLimitSign = ViewFinder.findRequiredViewAsType(source, R.id.speedLimitSign, "field 'speedLimitSign'", ImageView.class);
        target.speedLimitText = ViewFinder.findRequiredViewAsType(source, R.id.speedLimitText, "field 'speedLimitText'", TextView.class);
        // scrollPrev is optional: plain findViewById returns null when the layout has no such id,
        // so the activity field may be null and no listener is set.
        view = source.findViewById(R.id.scrollPrev);
        target.scrollPrev = view;
        // Only a present view is remembered in scrollPrevView, which lets unbind tell the two
        // cases apart.
        if (view != null) {
            scrollPrevView = view;
            view.setOnClickListener(new AddPointScrollPrevClickListener(this, target));
        }
        // speedLowerTap, speedHigherTap, done and cancel are bound only for clicks and never
        // written to activity fields, so the binding fields are their only reference here.
        view = ViewFinder.findRequiredView(source, R.id.speedLowerTap, "method 'speedLowerTapClicked'");
        speedLowerTapView = view;
        view.setOnClickListener(new AddPointSpeedLowerTapClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.speedHigherTap, "method 'speedHigherTapClicked'");
        speedHigherTapView = view;
        view.setOnClickListener(new AddPointSpeedHigherTapClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.done, "method 'doneClicked'");
        doneView = view;
        view.setOnClickListener(new AddPointDoneClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.cancel, "method 'cancelClicked'");
        cancelView = view;
        view.setOnClickListener(new AddPointCancelClickListener(this, target));
    }

    /**
     * Clears the activity's view fields first, then removes each listener and drops the binding's
     * own view references, so neither side keeps views once the layout is gone.
     */
    @Override
    public void unbind() {
        AddPointActivity target = this.target;
        // Reading target into a local before nulling it lets the rest of the method work, while a
        // repeat call fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field the constructor assigned on the activity is reset, including scrollPrev,
        // which may already be null.
        target.speedLower = null;
        target.speedHigher = null;
        target.camera = null;
        target.cameraSign = null;
        target.cameraText = null;
        target.stop = null;
        target.stopSign = null;
        target.stopText = null;
        target.publicTransport = null;
        target.publicTransportSign = null;
        target.roadSide = null;
        target.roadSideSign = null;
        target.line = null;
        target.lineSign = null;
        target.ambush = null;
        target.ambushSign = null;
        target.ambushText = null;
        target.post = null;
        target.postSign = null;
        target.pair = null;
        target.pairSign = null;
        target.pairText = null;
        target.danger = null;
        target.dangerSign = null;
        target.dangerText = null;
        target.allRules = null;
        target.allRulesSign = null;
        target.tunnel = null;
        target.tunnelSign = null;
        target.paid = null;
        target.paidSign = null;
        target.sixRow = null;
        target.showMore = null;
        target.speedBlock = null;
        target.speedLimitSign = null;
        target.speedLimitText = null;
        target.scrollPrev = null;

        // Setting a null listener detaches the listener objects, which hold this binding and the
        // activity, from the views.
        cameraView.setOnClickListener(null);
        cameraView = null;
        stopView.setOnClickListener(null);
        stopView = null;
        publicTransportView.setOnClickListener(null);
        publicTransportView = null;
        roadSideView.setOnClickListener(null);
        roadSideView = null;
        lineView.setOnClickListener(null);
        lineView = null;
        ambushView.setOnClickListener(null);
        ambushView = null;
        postView.setOnClickListener(null);
        postView = null;
        pairView.setOnClickListener(null);
        pairView = null;
        dangerView.setOnClickListener(null);
        dangerView = null;
        allRulesView.setOnClickListener(null);
        allRulesView = null;
        tunnelView.setOnClickListener(null);
        tunnelView = null;
        paidView.setOnClickListener(null);
        paidView = null;
        showMoreView.setOnClickListener(null);
        showMoreView = null;
        // Guarded because scrollPrevView stays null when the layout lacks that view; the other
        // binding fields were assigned unconditionally in the constructor.
        if (scrollPrevView != null) {
            scrollPrevView.setOnClickListener(null);
            scrollPrevView = null;
        }
        speedLowerTapView.setOnClickListener(null);
        speedLowerTapView = null;
        speedHigherTapView.setOnClickListener(null);
        speedHigherTapView = null;
        doneView.setOnClickListener(null);
        doneView = null;
        // After this last step the binding holds no views and no activity, so it cannot be used or
        // unbound again.
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
