/*
 * Shows a discount offer. After the layout is inflated and bound, it fills the title and text from
 * stored strings, falling back to string resources when those are empty. Both are formatted with
 * the discount from AppUtils. onCreateDialog removes the window title and records the screen under
 * the analytics name. The action opens the discount activity and dismisses the dialog. The binding
 * made in onCreateView is released in onDestroyView.
 */
package main.java.com.usefulsoft.radardetector.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.analytics.gui.AnalyticsActivity;

import o.AppUtils;
import common.BaseDialog;
import common.PreferenceStore;
import common.StringUtils;

public class DiscountDialog extends BaseDialog {
    public ImageView icon;
    public TextView title;
    public TextView text;
    public TextView action;

    public Unbinder binding;

    /**
     * Needs title and text to be bound, so it runs only after ButterKnife.bind in onCreateView.
     * Each chosen string is a format pattern with the discount as its only argument.
     */
    public void fillTexts() {
        Context context = getActivity().getApplicationContext();
        PreferenceStore preferences = PreferenceStore.getInstance(context);

        String messageTitle = preferences.getDiscountTitle();
        if (StringUtils.isEmpty(messageTitle)) {
            messageTitle = getString(R.string.dialogDiscountTitle);
        }
        title.setText(String.format(messageTitle, AppUtils.getDiscount(context)));

        String messageText = preferences.getDiscountText();
        if (StringUtils.isEmpty(messageText)) {
            messageText = getString(R.string.dialogDiscountText);
        }
        text.setText(String.format(messageText, AppUtils.getDiscount(context)));

        AnalyticsHelper.logDiscountDialogShown();
    }

    public String getAnalyticsName() {
        return "Диалог Скидки";
    }

    /**
     * The title feature is dropped on the window before the dialog gets its content. The host
     * activity must be an AnalyticsActivity, or the cast throws ClassCastException.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // в данном методе можно переопределить диалог целиком
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // убираем стандартный заголовок
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        ((AnalyticsActivity) getActivity()).trackScreen(getAnalyticsName());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.dialog_discount, container, false);

        binding = ButterKnife.bind(this, result);

        fillTexts();

        return result;
    }

    /**
     * Passes "from" with this dialog's analytics name and "updateCompleted" set to true, then
     * closes the dialog after starting the activity.
     */
    public void actionClicked(View view) {
        Intent intent = new Intent(getActivity(), AppUtils.getDiscountActivityClass(getContext()));
        intent.putExtra("from", "Диалог Скидки");
        intent.putExtra("updateCompleted", true);
        startActivity(intent);
        dismiss();
    }

    /**
     * unbind() throws if the bindings are already cleared, so each onCreateView must be matched by
     * exactly one onDestroyView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }
}
