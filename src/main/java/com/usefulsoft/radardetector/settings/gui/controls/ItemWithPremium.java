/*
 * A clickable row with a premium label whose visibility alone is driven by setNeedPremium.
 */
package main.java.com.usefulsoft.radardetector.settings.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

public class ItemWithPremium extends ClickableItem {

	public TextView premiumLabel;

	public ItemWithPremium(Context context, AttributeSet attrs) {
		super(context, attrs);
		premiumLabel = findViewById(R.id.premium);
		// Hides the label at construction whatever the XML said; the needPremium field read from
		// attributes still governs clicks and colors.
		setNeedPremium(false);
	}

	@Override
	public void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_with_premium_layout, this);
	}

	@Override
	public void setNeedPremium(boolean needPremium) {
		// Only toggles the label; the needPremium field and text colors are left as they are.
		premiumLabel.setVisibility(needPremium ? View.VISIBLE : View.GONE);
	}

}
