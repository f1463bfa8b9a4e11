/*
 * A settings row whose layout comes from the subclass, whose title, subtitle, padding and premium
 * flag come from XML attributes, and whose clicks go to a ClickObserver. The constructor calls the
 * overridable inflateLayout first, then looks up the shared views and applies attributes, which
 * ends by attaching the click listener, so subclass fields are assigned only after this
 * constructor returns. Clicks pass through handleClick, which checks the enabled flag, while
 * setEnabled and setNeedPremium recolor the text from the enabled and premium state.
 */
package main.java.com.usefulsoft.radardetector.settings.gui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartdriver.antiradar.R;

import common.ClickObserver;
import common.ServiceLocator;
import o.AppUtils;

public class ClickableItem extends LinearLayout {

	public LinearLayout block;
	public TextView title;
	public TextView subtitle;
	public boolean enabled;
	public ClickObserver clickObserver;
	public boolean needPremium;
	public int messageResId;

	public ClickableItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
		// In the layout editor the views are not looked up and attributes are not applied, so
		// block, title and subtitle stay null.
		if (isInEditMode()) {
			return;
		}
		block = (LinearLayout) findViewById(R.id.compound_block);
		title = (TextView) findViewById(R.id.compound_title);
		subtitle = (TextView) findViewById(R.id.compound_subtitle);
		// Captures the view's enabled state so handleClick works before setEnabled is ever called;
		// later changes go through the setEnabled override.
		enabled = super.isEnabled();
		applyAttributes(context, attrs);
	}

	/**
	 * An enabled row always notifies the observer if one is set; a disabled row shows the stored
	 * message when it is nonzero.
	 */
	public void handleClick() {
		if (!enabled) {
			if (messageResId != 0) {
				Toast.makeText(getContext(), messageResId, Toast.LENGTH_SHORT).show();
			}

			// a disabled item still notifies the observer when premium is required but missing
			if (needPremium) {
				if (!ServiceLocator.getInstance().hasPremium(getContext())) {
					if (clickObserver != null) {
						clickObserver.onClick();
					}
				}
			}
		} else if (clickObserver != null) {
			clickObserver.onClick();
		}
	}

	public void inflateLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.clickable_layout, this);
	}

	public void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickableItem, 0, 0);
		// The indices are positions in the ClickableItem styleable array and must match its
		// declared order.
		String titleTxt = typedArray.getString(7);
		String subtitleTxt = typedArray.getString(6);
		needPremium = typedArray.getBoolean(3, false);
		Float paddingStart = typedArray.getDimension(4, 0);
		typedArray.recycle();

		// Only a nonzero value replaces the left padding; the other sides keep their layout
		// values, and the float is truncated, so 16.5 px becomes 16.
		if (paddingStart != 0) {
			int paddingEnd = block.getPaddingRight();
			block.setPadding(paddingStart.intValue(), block.getPaddingTop(), paddingEnd, block.getPaddingBottom());
		}
		title.setText(titleTxt);
		// A missing or empty subtitle hides the view; the null check lets layouts without a
		// subtitle view use this class.
		if (TextUtils.isEmpty(subtitleTxt)) {
			if (subtitle != null) {
				subtitle.setVisibility(View.GONE);
			}
		} else {
			setSubtitleText(subtitleTxt);
		}

		attachClickListener();

	}

	/**
	 * The int is used as a string resource for the toast on disabled clicks; 0 means no toast.
	 */
	public void setObserverAndMessage(ClickObserver observer, int viewId) {
		clickObserver = observer;
		messageResId = viewId;
	}

	public void attachClickListener() {
		setOnClickListener((view) -> handleClick());
	}

	public void setClickObserver(ClickObserver observer) {
		clickObserver = observer;
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
		Context context = getContext();
		if (isEnabled) {
			title.setTextColor(AppUtils.getColor(context, R.color.settings_clickable_title_color_enabled));
			// The premium color wins whenever premium is needed but absent, whether the row is
			// enabled or not.
			subtitle.setTextColor(AppUtils.getColor(context, (!needPremium || ServiceLocator.getInstance().hasPremium(context)) ?
					R.color.settings_clickable_subtitle_color_enabled : R.color.settings_clickable_subtitle_color_needPremium));
		} else {
			title.setTextColor(AppUtils.getColor(context, R.color.settings_clickable_title_color_disabled));
			subtitle.setTextColor(AppUtils.getColor(context, (!needPremium || ServiceLocator.getInstance().hasPremium(context)) ?
					R.color.settings_clickable_subtitle_color_disabled : R.color.settings_clickable_subtitle_color_needPremium));
		}

	}

	public void setNeedPremium(boolean needPremium) {
		this.needPremium = needPremium;
		// Reapplies the colors with the current enabled flag so the subtitle reflects the new
		// premium requirement.
		setEnabled(enabled);
	}

	public void setSubtitle(String text) {
		if (subtitle != null) {
			if (TextUtils.isEmpty(text)) {
				subtitle.setVisibility(View.GONE);
			} else {
				subtitle.setVisibility(View.VISIBLE);
				setSubtitleText(text);
			}
		}
	}

	/**
	 * Also hides the subtitle for empty text; unlike setSubtitle it does not check subtitle for
	 * null.
	 */
	public final void setSubtitleText(String text){
		subtitle.setText(text);
		subtitle.setVisibility(TextUtils.isEmpty(text)? GONE : VISIBLE);
	}

	public void setTitle(String text) {
		title.setText(text);
	}
}
