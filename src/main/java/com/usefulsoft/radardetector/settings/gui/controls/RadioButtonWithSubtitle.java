/*
 * A radio row with a subtitle; selection is expressed by checking its radio button, which is
 * looked up after the base constructor inflates the layout.
 */
package main.java.com.usefulsoft.radardetector.settings.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;

import com.smartdriver.antiradar.R;

public class RadioButtonWithSubtitle extends ClickableItem {

	public RadioButton radioButton;

	public RadioButtonWithSubtitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		radioButton = findViewById(R.id.compound_radioButton);
	}

	@Override
	public void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.radio_button_with_subtitle_layout, this);
	}

	@Override
	public void setSelected(boolean isSelected) {
		// The view's own selected state is not touched.
		radioButton.setChecked(isSelected);
	}
}
