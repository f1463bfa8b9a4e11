/*
 * A clickable row with an icon whose drawable is read from the same attribute index the other icon
 * rows use, after the base constructor has inflated the icon layout.
 */
package main.java.com.usefulsoft.radardetector.settings.gui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.smartdriver.antiradar.R;

public class ItemWithIcon extends ClickableItem {

	public ImageView icon;

	public ItemWithIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		icon = findViewById(R.id.compound_icon);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickableItem, 0, 0);
		// Without the attribute this is null, and the icon shows nothing.
		Drawable iconDrawable = typedArray.getDrawable(2);
		typedArray.recycle();
		icon.setImageDrawable(iconDrawable);
	}

	@Override
	public void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_with_icon_layout, this);
	}

	/**
	 * Replaces whatever drawable the attribute set.
	 */
	public void setIcon(int id) {
		icon.setImageResource(id);
	}
}
