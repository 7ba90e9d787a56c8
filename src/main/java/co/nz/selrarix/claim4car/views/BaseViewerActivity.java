/*
 * Lays out one ImageView per page in a vertical LinearLayout inside a ScrollView. Each view is as
 * wide as the screen, and its height follows the page's aspect ratio. The pages are then handed to
 * the decode service, which fills each view later through a callback. The subclass supplies the
 * service once, in onCreate, and onDestroy recycles it.
 */
package co.nz.selrarix.claim4car.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import org.lanreren.core.DecodeService;

import java.io.IOException;

/**
 * Shows every page of the document in the intent's data Uri, one below the other, each decoded
 * by the service that the subclass creates.
 */
public abstract class BaseViewerActivity extends Activity {
	private DecodeService mDecodeService;

	/**
	 * Called once per onCreate; the service it returns is opened, read and recycled by this class.
	 */
	protected abstract DecodeService createDecodeService();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		LinearLayout pages = new LinearLayout(this);
		pages.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(pages);
		setContentView(scrollView);

		mDecodeService = createDecodeService();
		try {
			mDecodeService.open(getIntent().getData());
		} catch (IOException e) {
			Toast.makeText(this, "The report could not be opened", Toast.LENGTH_LONG).show();
			// If opening fails, the screen stays an empty scroll view, and onDestroy still
			// recycles the service.
			return;
		}
		int width = getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < mDecodeService.getPageCount(); i++) {
			// Declared final so that the callback below can set this page's bitmap.
			final ImageView page = new ImageView(this);
			page.setBackgroundColor(Color.WHITE);
			// The product is computed in float, and the cast truncates it: a page 595 wide and 842
			// high on a screen 1080 wide gives 1080 × 842 / 595 = 1528.3, so the view is 1528
			// high.
			int height = (int) (width * mDecodeService.getPageHeight(i) / mDecodeService.getPageWidth(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			// The gap between pages is 8 raw pixels, not density-independent units.
			params.bottomMargin = 8;
			pages.addView(page, params);
			mDecodeService.decodePage(i, width, new DecodeService.DecodeCallback() {
				public void decodeComplete(int pageIndex, Bitmap bitmap) {
					// The DecodeService contract runs this callback on the main thread, so the
					// view can be updated here.
					page.setImageBitmap(bitmap);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling shuts down the decode work and frees the document.
		mDecodeService.recycle();
	}
}
