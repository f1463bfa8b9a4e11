package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.activity_account, the account screen (history.AccountActivity): its
 * list of rows and the header that fades in over it.
 */
public final class ActivityAccountBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final View header;

    private ActivityAccountBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list, @NonNull View header) {
        this.rootView = rootView;
        this.list = list;
        this.header = header;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAccountBinding bind(@NonNull View rootView) {
        return new ActivityAccountBinding((FrameLayout) rootView,
                required(rootView, R.id.list, RecyclerView.class),
                required(rootView, R.id.header, View.class));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
