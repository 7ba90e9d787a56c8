/*
 * Lets the user tap a car diagram to mark damaged spots and hands the marked picture to the next
 * claim step. A pre-draw listener runs once after the ImageView is measured: it decodes the
 * diagram and works out its fitted size. Each tap then either adds a marker point or removes one
 * near the tap. drawMarker then rebuilds a view-sized bitmap with the diagram centred and every
 * marker on top. Next, from the action view or the menu item, stores that bitmap in
 * HomeActivity.vehicleImage and asks the activity for the DESC screen. onResume shows a stored
 * image when there is one.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class DamageFragment extends TowerBaseFragment implements
		OnTouchListener, OnClickListener {
	private HomeActivity mHomeActivity;
	private float mTouchX;
	private float mTouchY;
	/**
	 * mBitmap is the decoded diagram. mBmp is the latest composed picture, or the diagram itself
	 * before any tap.
	 */
	private Canvas mCanvas;
	private Bitmap mBitmap;
	private Bitmap mBmp;
	private Bitmap mMarker;
	private ImageView mImageView;
	/**
	 * Makes the pre-draw setup run only once per fragment instance.
	 */
	private boolean mIntialised = false;
	/**
	 * View size and the diagram's scaled size, in pixels, used by drawMarker to centre the
	 * diagram.
	 */
	private float mViewWidth;
	private float mViewHeight;
	private float mBitmapHeight;
	private float mBitmapWidth;

	private MenuItem mNext;
	private View mNextView;
	/**
	 * Marker positions in view coordinates, one per accepted tap. Each marker is drawn with its
	 * top-left corner at its point.
	 */
	private ArrayList<Point> mDamagePoints = new ArrayList<Point>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mHomeActivity = (HomeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.damage_fragment, null);

		mImageView = (ImageView) contentView.findViewById(R.id.car_map);

		mMarker = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.icon_damaged);

		mImageView.setOnTouchListener(this);
		// A new claim (no saved image) starts with no markers and the unmarked diagram
		if (mHomeActivity.vehicleImage == null) {
			mDamagePoints = new ArrayList<Point>();
			mBmp = mBitmap;
		}

		ViewTreeObserver vto = mImageView.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// onPreDraw runs before every frame and the listener is never removed, so this
				// flag is what limits the decode and sizing to the first pass.
				if (!mIntialised) {
					mBitmap = BitmapFactory.decodeResource(getActivity()
							.getResources(), R.drawable.car_diagram);
					mBmp = mBitmap;
					mViewHeight = mImageView.getMeasuredHeight();
					mViewWidth = mImageView.getMeasuredWidth();
					mBitmapHeight = mBitmap.getHeight();
					mBitmapWidth = mBitmap.getWidth();
					// Height over width of the decoded diagram. Example: a diagram 800 wide and
					// 400 high gives 0.5. In a view 600 wide and 1000 high, the taller-than-wide
					// branch sets width 600 and height 300.
					float bitmapRatio = mBitmapHeight / mBitmapWidth;

					// Scale the diagram to fit the view, keeping its aspect ratio
					if (mViewHeight > mViewWidth) {
						mBitmapWidth = mViewWidth;
						mBitmapHeight = mBitmapWidth * bitmapRatio;
					} else {
						mBitmapHeight = mViewHeight;
						mBitmapWidth = mBitmapHeight / bitmapRatio;
					}

					mIntialised = true;
				}
				// Returning true lets the frame draw as usual.
				return true;
			}
		});
		return contentView;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (mNextView == null) {
			LayoutInflater inflaters = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mNextView = inflaters.inflate(R.layout.next_button, null);
			mNextView.setOnClickListener(this);
		}
		if (menu.size() == 0) {
			mNext = menu.add(Menu.NONE, R.id.next, 1, "Next");
			mNext.setActionView(mNextView);
			mNext.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.next) {
			mHomeActivity.vehicleImage = mBmp;
			mHomeActivity.addFragment(HomeActivity.DESC);
		} else if (item.getItemId() == android.R.id.home) {
			getActivity().getSupportFragmentManager().popBackStack();

		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.title_damge);
		// When returning with a saved image, show it and keep the current markers. A resume alone
		// keeps the markers that the view shows.
		if (mHomeActivity.vehicleImage != null) {
			mImageView.setImageBitmap(mHomeActivity.vehicleImage);
		}
	}

	private Bitmap drawMarker() {
		// A new bitmap is built from the original diagram each time, so a removed marker
		// disappears on the next redraw.
		// Markers are in view coordinates, so the bitmap has the view's size.
		mBmp = Bitmap.createBitmap((int) mViewWidth, (int) mViewHeight,
				Bitmap.Config.ARGB_8888);

		mCanvas = new Canvas(mBmp);
		// Offsets that centre the scaled diagram. Example: view 600 by 1000 with the diagram at
		// 600 by 300 gives devX 0 and devY 350.
		float devX = (mViewWidth - mBitmapWidth) / 2;
		float devY = (mViewHeight - mBitmapHeight) / 2;
		// A null source rectangle draws the whole diagram, scaled into the destination rectangle.
		mCanvas.drawBitmap(mBitmap, null, new RectF(devX, devY, devX + mBitmapWidth,
				devY + mBitmapHeight), null);
		for (int i = 0; i < mDamagePoints.size(); i++) {
			float x = mDamagePoints.get(i).x;
			float y = mDamagePoints.get(i).y;
			// Markers are drawn at their own size, so each extends right and down from the tapped
			// point.
			mCanvas.drawBitmap(mMarker, x, y, null);
		}
		return mBmp;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		// Only the initial press is handled. Each press toggles a marker and redraws.
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			Point touchPoint = new Point((int) mTouchX, (int) mTouchY);
			// A press near an existing marker removes it instead of adding one. Example: with a
			// marker at (100,200), a press at (125,190) removes it, while a press at (131,200)
			// adds a new marker.
			if (!ifAlreadyTouched(touchPoint))
				mDamagePoints.add(touchPoint);
			// This step relies on the pre-draw setup having filled mBitmap and the sizes.
			drawMarker();
			mImageView.setImageBitmap(mBmp);
			break;
		default:
			break;

		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}

	// Removes the first marker within 30px of the touch; returns whether one was found
	private boolean ifAlreadyTouched(Point touchPoint) {
		// The match is a square of 30 pixels on each side of the marker, not a circle.
		for (int i = 0; i < mDamagePoints.size(); i++) {
			Point markedPoint = new Point(mDamagePoints.get(i));
			if ((markedPoint.x + 30 >= touchPoint.x)
					&& (touchPoint.x >= (markedPoint.x - 30))) {
				if ((markedPoint.y + 30 >= touchPoint.y)
						&& (touchPoint.y >= (markedPoint.y - 30))) {
					// Removing by index and returning at once means the loop never continues over
					// the changed list.
					mDamagePoints.remove(i);
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == mNextView) {
			// If no tap has happened, mBmp is still the plain diagram from the pre-draw setup, and
			// that is what is passed on.
			mHomeActivity.vehicleImage = mBmp;
			mHomeActivity.addFragment(HomeActivity.DESC);
		}
	}

}
