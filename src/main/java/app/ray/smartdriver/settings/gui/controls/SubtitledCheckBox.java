package app.ray.smartdriver.settings.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.smartdriver.antiradar.R;

public class SubtitledCheckBox extends ClickableItem {

	public CompoundButton checkBox;
	/**
	 * This is the last state already reported; it suppresses duplicate observer calls.
	 */
	public boolean checked;

	public SubtitledCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void inflateLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.checkbox_layout, this);
	}

	@Override
	public void readAttributes(Context context, AttributeSet attrs) {
		// This must come before super.readAttributes, which ends by calling setClickListener and
		// needs checkBox. It survives only because the field has no initializer.
		checkBox = findViewById(R.id.compound_btn);
		super.readAttributes(context, attrs);
	}

	@Override
	public void setClickListener() {
		setOnClickListener(new ClickListener());
		checkBox.setOnCheckedChangeListener(new CheckedChangeListener());
	}

	private final class ClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// setChecked updates checked first, so the change listener sees no change and stays
			// silent; onItemClicked then notifies once.
			if (enabled) {
				boolean isChecked = checkBox.isChecked();
				setChecked(!isChecked);
			}
			ClickableItem item =(ClickableItem)view;
			item.onItemClicked();
		}
	}

	/**
	 * This fires for taps directly on the box, which bypass the row's click listener.
	 */
	private final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			// notify only when the state really changes
			if (checked != isChecked) {
				checked = isChecked;
				getObserver().invoke();
			}
		}
	}

	public boolean getChecked() {
		return checkBox.isChecked();
	}

	public void setChecked(boolean isChecked) {
		// A programmatic change never notifies the observer because checked already matches.
		this.checked = isChecked;
		checkBox.setChecked(isChecked);
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		// This also blocks direct taps on the box while the item is disabled.
		checkBox.setEnabled(isEnabled);
	}

	@Override
	public void setTitle(String text) {
		getTitle().setText(text);
	}
}
