/*
 * Wires the screen for adding or editing a point. The builder packs a point type, speed limit,
 * edit flag, id and PositionInfo into the intent, and loadIntentExtras copies them back into the
 * parent's fields before super.onCreate. After the add-point layout is set, a(bjh) looks up 26
 * views, gives the navigation, speed and type views click listeners, and ends with initViews.
 * onCreate installs annotationHelper through bjj.a for the injection and the parent's onCreate,
 * then restores the previous value.
 */
package main.java.com.usefulsoft.radardetector.tracking.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;

import model.PointType;
import o.bin;
import o.bio;
import o.bjh;
import o.bji;
import o.bjj;

public final class AddPointActivity_ extends AddPointActivity
    implements bjh, bji
{
    /**
     * Builder for AddPointActivity_. Each setter stores its value under the key that
     * loadIntentExtras later reads, so renaming a key means changing both places.
     */
    public static class AddPointIntentBuilder extends bio<AddPointIntentBuilder>
    {

        /**
         * Launch order is support fragment, platform fragment, Activity context, then a plain
         * startActivity that ignores request code i, so only the first three paths can deliver a
         * result. The options argument a is passed only on API 16 and above, and never on the
         * support fragment path.
         */
        public void a(int i)
        {
            if(supportFragment != null)
            {
                supportFragment.startActivityForResult(c, i);
                return;
            }
            if(fragment != null)
            {
                if(android.os.Build.VERSION.SDK_INT >= 16)
                {
                    fragment.startActivityForResult(c, i, a);
                    return;
                } else
                {
                    fragment.startActivityForResult(c, i);
                    return;
                }
            }
            if((b instanceof Activity))
            {
                Activity activity = (Activity)b;
                if(android.os.Build.VERSION.SDK_INT >= 16)
                {
                    activity.startActivityForResult(c, i, a);
                    return;
                } else
                {
                    activity.startActivityForResult(c, i);
                    return;
                }
            }
            if(android.os.Build.VERSION.SDK_INT >= 16)
            {
                b.startActivity(c, a);
                return;
            } else
            {
                b.startActivity(c);
                return;
            }
        }

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        /**
         * Read back with getLong into id, so the value travels as a long.
         */
        public AddPointIntentBuilder setId(long l)
        {
            return super.a("id", l);
        }

        /**
         * Read back with getParcelable and cast to PositionInfo, so the stored object must come
         * back as that type.
         */
        public AddPointIntentBuilder setPosition(PositionInfo positioninfo)
        {
            return super.a("position", positioninfo);
        }

        /**
         * Read back with getInt. If this is never called, speedLimit keeps the parent's default.
         */
        public AddPointIntentBuilder setSpeedLimit(int i)
        {
            return super.a("speedLimit", i);
        }

        /**
         * Read back with getSerializable and cast to PointType.
         */
        public AddPointIntentBuilder setType(PointType type)
        {
            return super.a("type", type);
        }

        /**
         * Read back with getBoolean into edit.
         */
        public AddPointIntentBuilder setEdit(boolean flag)
        {
            return super.a("edit", flag);
        }

        public AddPointIntentBuilder(Context context)
        {
            super(context, main.java.com.usefulsoft.radardetector.tracking.gui.AddPointActivity_.class);
        }
    }


    public AddPointActivity_()
    {
    }

    /**
     * bjj.a(this) runs first, then the extras are loaded. Both happen before super.onCreate, so
     * type, speedLimit, edit, id and position are filled when the parent's onCreate runs.
     */
    private void injectDependencies(Bundle bundle)
    {
        bjj.a((bji)this);
        loadIntentExtras();
    }

    public static AddPointIntentBuilder intentFor(Context context)
    {
        return new AddPointIntentBuilder(context);
    }

    private void loadIntentExtras()
    {
        // A null extras bundle or a missing key leaves the matching field unchanged, so each value
        // is optional. For example, an intent with only type and position keeps speedLimit, edit
        // and id at their prior values.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("type"))
                type = (PointType)bundle.getSerializable("type");
            if(bundle.containsKey("speedLimit"))
                speedLimit = bundle.getInt("speedLimit");
            if(bundle.containsKey("edit"))
                edit = bundle.getBoolean("edit");
            if(bundle.containsKey("id"))
                id = bundle.getLong("id");
            if(bundle.containsKey("position"))
                position = (PositionInfo)bundle.getParcelable("position");
        }
    }

    /**
     * Assigns 26 view fields by id, then attaches listeners, each set only when its view exists,
     * so a layout without an id just skips that handler. cancel, done, speedHigherTap and
     * speedLowerTap are looked up only to attach a click handler and are not kept in fields.
     * initViews runs after all fields and listeners are in place.
     */
    public void a(bjh views)
    {
        pairEndSign = (ImageView)views.findViewById(R.id.pairEndSign);
        stopText = (TextView)views.findViewById(R.id.stopText);
        speedHigher = (ImageView)views.findViewById(R.id.speedHigher);
        scrollPrev = views.findViewById(R.id.scrollPrev);
        line = views.findViewById(R.id.line);
        lineSign = (ImageView)views.findViewById(R.id.lineSign);
        speedBlock = views.findViewById(R.id.speedBlock);
        cameraText = (TextView)views.findViewById(R.id.cameraText);
        stopSign = (ImageView)views.findViewById(R.id.stopSign);
        pairBeginText = (TextView)views.findViewById(R.id.pairBeginText);
        speedLower = (ImageView)views.findViewById(R.id.speedLower);
        camera = views.findViewById(R.id.camera);
        ambushText = (TextView)views.findViewById(R.id.ambushText);
        cameraSign = (ImageView)views.findViewById(R.id.cameraSign);
        pairEndText = (TextView)views.findViewById(R.id.pairEndText);
        ambushSign = (ImageView)views.findViewById(R.id.ambushSign);
        pairBegin = views.findViewById(R.id.pairBegin);
        speedLimitSign = (ImageView)views.findViewById(R.id.speedLimitSign);
        postSign = (ImageView)views.findViewById(R.id.postSign);
        pairBeginSign = (ImageView)views.findViewById(R.id.pairBeginSign);
        speedLimitText = (TextView)views.findViewById(R.id.speedLimitText);
        pairEnd = views.findViewById(R.id.pairEnd);
        stop = views.findViewById(R.id.stop);
        ambush = views.findViewById(R.id.ambush);
        showMore = views.findViewById(R.id.showMore);
        post = views.findViewById(R.id.post);
        if(scrollPrev != null)
            scrollPrev.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onScrollPrevClick();
                }

            });
        // The local view is reused for each field-less target, and each lookup overwrites it
        // before its own null check.
        View view = views.findViewById(R.id.cancel);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    onCancelClick();
                }

            });
        view = views.findViewById(R.id.done);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    onDoneClick();
                }

            });
        if(showMore != null)
            showMore.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onShowMoreClick();
                }

            });
        // The tap areas, not the speedHigher and speedLower images, receive the speed clicks.
        view = views.findViewById(R.id.speedHigherTap);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    onSpeedHigherClick();
                }

            });
        view = views.findViewById(R.id.speedLowerTap);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    onSpeedLowerClick();
                }

            });
        // camera, stop, line, ambush, post, pairBegin and pairEnd all call onTypeClick with the
        // clicked view, so the handler must tell them apart by the view it receives.
        if(camera != null)
            camera.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onTypeClick(view);
                }

            });
        if(stop != null)
            stop.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onTypeClick(view);
                }

            });
        if(line != null)
            line.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onTypeClick(view);
                }

            });
        if(ambush != null)
            ambush.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onTypeClick(view);
                }

            });
        if(post != null)
            post.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onTypeClick(view);
                }

            });
        if(pairBegin != null)
            pairBegin.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onTypeClick(view);
                }

            });
        if(pairEnd != null)
            pairEnd.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onTypeClick(view);
                }

            });
        initViews();
    }

    /**
     * The previous value returned by bjj.a is restored after super.onCreate. Only then is the
     * add-point layout set, and the setContentView override passes this activity to
     * annotationHelper.a.
     */
    public void onCreate(Bundle bundle)
    {
        bjj previousNotifier = bjj.a(annotationHelper);
        injectDependencies(bundle);
        super.onCreate(bundle);
        bjj.a(previousNotifier);
        setContentView(R.layout.add_point_screen);
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Key code 4 is the back key. On its first press with bin.a() below 5, onBackPressed is
        // called, and the event is then still passed to super.onKeyDown.
        if(bin.a() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    /**
     * After replacing the content, this passes the activity to annotationHelper.a. The two other
     * overloads follow the same order.
     */
    public void setContentView(int i)
    {
        super.setContentView(i);
        annotationHelper.a((bjh)this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.a((bjh)this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        annotationHelper.a((bjh)this);
    }

    /**
     * Re-reads extras when the intent is replaced, and keys missing from the new intent keep their
     * earlier values. For example, after an intent with edit true, a later intent without edit
     * leaves edit true.
     */
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        loadIntentExtras();
    }

    private final bjj annotationHelper = new bjj();
}
