/*
 * An instance's first onStart uses slide_up_rl as enter and stand as exit animation; later starts
 * use no enter animation and slide_up_lr as exit.
 */
package main.java.com.usefulsoft.radardetector.analytics.gui;

import com.smartdriver.antiradar.R;

public abstract class HorizontalTransitionActivity extends BaseActivity {
    public boolean firstStart = true;

    @Override
    public void onStart() {
        super.onStart();

        if (firstStart) {
            overridePendingTransition(R.anim.slide_up_rl, R.anim.stand);
            firstStart = false;
        } else {
            overridePendingTransition(0, R.anim.slide_up_lr);
        }
    }

}
