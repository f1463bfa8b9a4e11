/*
 * A settings row with an icon and a delimiter, both configured from attributes after the base
 * constructor inflates the layout.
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

public class SettingsItemWithIcon extends ClickableItem {

	public ImageView icon;
	public View delimiter;

	public SettingsItemWithIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		icon = findViewById(R.id.compound_icon);
		delimiter = findViewById(R.id.compound_delimiter);
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ClickableItem, 0, 0);
		Drawable iconDrawable = styledAttrs.getDrawable(2);
		// The delimiter is shown unless the attribute is set to false.
		boolean delimiterVisible = styledAttrs.getBoolean(0, true);
		styledAttrs.recycle();
		icon.setImageDrawable(iconDrawable);
		// INVISIBLE rather than GONE keeps the delimiter's space, so rows stay the same height.
		delimiter.setVisibility(delimiterVisible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.settings_item_with_icon_layout, this);
	}

	/**
	 * Replaces the drawable set from the attribute.
	 */
	public void setIcon(int id) {
		icon.setImageResource(id);
	}
}
