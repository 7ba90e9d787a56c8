/*
 * Gives a TextView the regular Roboto face as it is inflated from layout XML.
 */
package co.nz.selrarix.claim4car.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the Roboto-Regular face from assets.
 */
public class RobotoRegularTextview extends TextView {

	/**
	 * Only the two-argument constructor exists, so the view is built from XML.
	 */
	public RobotoRegularTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf"));
	}
}
