package com.smartdriver.antiradar.databinding;

import android.view.View;

/** The child lookup of the view bindings of this package: a view the layout must hold. */
final class Bindings {
    private Bindings() {
    }

    static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
