/*
 * Declares a fragment with a back image field and closeClicked, laterClicked and rateClicked
 * handlers, which RateRequestTabFragment_ViewBinding wires to views.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.widget.ImageView;

import common.BaseFragment;
import common.PermissionHost;

public class RateRequestTabFragment extends BaseFragment implements PermissionHost {

    public ImageView back;

    public void closeClicked() {
        throw null;
    }

    public void laterClicked() {
        throw null;
    }

    public void rateClicked() {
        throw null;
    }
}
