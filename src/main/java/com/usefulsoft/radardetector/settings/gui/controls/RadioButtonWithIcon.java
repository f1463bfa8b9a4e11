/*
 * A row with a radio button and an icon, both looked up after the base constructor inflates the
 * radio-with-icon layout, with the initial checked state and drawable read from attributes.
 */
package main.java.com.usefulsoft.radardetector.settings.gui.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.smartdriver.antiradar.R;

import o.qg;
import o.we;

public class RadioButtonWithIcon extends ClickableItem {

	public RadioButton radioButton;
	public ImageView icon;

	public RadioButtonWithIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		radioButton = findViewById(R.id.compound_radioButton);
		icon = findViewById(R.id.compound_icon);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickableItem, 0, 0);
		boolean selected = typedArray.getBoolean(5, false);
		Drawable iconDrawable = typedArray.getDrawable(2);
		// This goes through this class's setSelected, which checks the button.
		setSelected(selected);
		icon.setImageDrawable(iconDrawable);
		typedArray.recycle();
	}

	/**
	 * Sets the icon and, for a nonzero color resource, tints it; passing 0 leaves the icon's tint
	 * unchanged.
	 */
	public void setIconAndTint(int iconId, int colorId) {
		icon.setImageResource(iconId);
		if (colorId != 0) {
			int color = we.a(getContext(), colorId);
			qg.a(icon, ColorStateList.valueOf(color));
		}
	}

	@Override
	public void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.radio_button_with_icon_layout, this);
	}

	@Override
	public void setSelected(boolean isSelected) {
		// Only the radio button's checked state changes; the view's own selected state is not
		// updated.
		radioButton.setChecked(isSelected);
	}
}
