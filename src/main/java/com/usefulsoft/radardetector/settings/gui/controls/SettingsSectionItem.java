/*
 * A settings section row with an icon, optional uniform icon padding and a delimiter, all read
 * from attributes after the base constructor inflates the section layout.
 */
package main.java.com.usefulsoft.radardetector.settings.gui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.smartdriver.antiradar.R;

public class SettingsSectionItem extends ClickableItem {

	public ImageView icon;
	public View delimiter;

	public SettingsSectionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		icon = findViewById(R.id.compound_icon);
		delimiter = findViewById(R.id.compound_delimiter);
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ClickableItem, 0, 0);
		Drawable iconDrawable = styledAttrs.getDrawable(2);
		boolean delimiterVisible = styledAttrs.getBoolean(0, true);
		// The cast truncates the pixel size, so 12.7 becomes 12.
		int iconPadding = (int) styledAttrs.getDimension(1, 0);
		styledAttrs.recycle();

		// Zero or missing padding leaves the icon's layout padding untouched; a positive value
		// replaces all four sides.
		if (iconPadding > 0) {
			icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		}
		icon.setImageDrawable(iconDrawable);
		delimiter.setVisibility(delimiterVisible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void inflateLayout(Context context) {
		LayoutInflater
			.from(context)
			.inflate(R.layout.settings_section_item_layout, this);
	}

	/**
	 * Hiding uses INVISIBLE, so the delimiter's space stays reserved as in the constructor.
	 */
	public void setDelimiterVisible(boolean isVisible) {
		delimiter.setVisibility(isVisible? VISIBLE : INVISIBLE);
	}

	public void setIcon(int id) {
		icon.setImageResource(id);
	}
}
