/*
 * Gives a Button the bold Roboto face as it is inflated from layout XML.
 */
package co.nz.selrarix.claim4car.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in the Roboto-Bold face from assets.
 */
public class RobotoBoldButton extends Button {

	/**
	 * Only the two-argument constructor exists, so the view is built from XML.
	 */
	public RobotoBoldButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Bold.ttf"));
	}
}
