/*
 * Gives an EditText the light Roboto face as it is inflated from layout XML.
 */
package co.nz.selrarix.claim4car.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A EditText in the Roboto-Light face from assets.
 */
public class RobotoLightEditText extends EditText {

	/**
	 * Only the two-argument constructor exists, so the view is built from XML.
	 */
	public RobotoLightEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Light.ttf"));
	}
}
