/*
 * A switch-styled variant of SubtitledCheckBox that keeps all its check-state handling but
 * inflates the switch layout, which must still provide the compound_btn view.
 */
package app.ray.smartdriver.settings.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.smartdriver.antiradar.R;

public class TitledSwitch extends SubtitledCheckBox {

	public TitledSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void inflateLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.switch_layout, this);
	}

}
