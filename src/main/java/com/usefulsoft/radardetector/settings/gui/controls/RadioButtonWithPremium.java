/*
 * A radio row that trades its radio button for a premium label when premium is needed.
 */
package main.java.com.usefulsoft.radardetector.settings.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

public class RadioButtonWithPremium extends ClickableItem {

	public RadioButton radioButton;
	public TextView premiumLabel;

	public RadioButtonWithPremium(Context context, AttributeSet attrs) {
		super(context, attrs);
		radioButton = findViewById(R.id.compound_radioButton);
		premiumLabel = findViewById(R.id.premium);
		// Starts with the radio shown and the label hidden, whatever the XML said.
		setNeedPremium(false);
	}

	@Override
	public void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.radio_button_with_premium_layout, this);
	}

	@Override
	public void setNeedPremium(boolean needPremium) {
		// INVISIBLE keeps the radio's space in the row, while the label uses GONE and collapses
		// when hidden.
		radioButton.setVisibility(needPremium ? View.INVISIBLE : View.VISIBLE);
		premiumLabel.setVisibility(needPremium ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setSelected(boolean isSelected) {
		// Checks the radio button instead of setting the view's selected state.
		radioButton.setChecked(isSelected);
	}
}
