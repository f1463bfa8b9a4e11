package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.activity_point_types, the point types screen (PointTypesActivity).
 */
public final class ActivityPointTypesBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ListView listView;

    private ActivityPointTypesBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.listView = required(rootView, R.id.listView, ListView.class);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPointTypesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPointTypesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_point_types, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPointTypesBinding bind(@NonNull View rootView) {
        return new ActivityPointTypesBinding(rootView);
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
