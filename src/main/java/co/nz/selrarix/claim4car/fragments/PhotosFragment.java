/*
 * Runs the four-slot damage photo step: tapping a slot records which slot it is in mCurrentViewId
 * and opens the camera, which writes to one shared file on external storage. A successful capture
 * (request 1) sends that file to the system crop activity, and a successful crop (request 2)
 * returns a 256×256 bitmap. That bitmap is shown in the recorded slot and stored on the host
 * activity's accidentDescObject. onResume paints stored bitmaps back into the slots, so images
 * survive the view being rebuilt. The Next action moves on to the report screen.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.utils.Utils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class PhotosFragment extends TowerBaseFragment implements View.OnClickListener
{
	private HomeActivity mHomeActivity;
	private View mNextView;
	private ImageView mImage1, mImage2, mImage3, mImage4;
	private MenuItem mNext;
	private Uri mImageCaptureUri;
	/**
	 * Built once when the class loads. Every slot reuses this same path, so each capture
	 * overwrites the previous one, and only the cropped bitmaps are kept.
	 */
	private static String FILE = Environment.getExternalStorageDirectory() + File.separator + "Claim4Car" + File.separator + "carImage.jpg";
	private File imageFile;
	/**
	 * Starts at 0, which matches no case in the result switch, so a crop result that arrives
	 * before any slot is tapped is dropped.
	 */
	private int mCurrentViewId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mHomeActivity = (HomeActivity) getActivity();
		mHomeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Deletes any earlier capture and creates an empty file at the same path for the camera to
		// write into.
		File myFile = new File(FILE);
		if(myFile.exists())
			myFile.delete();
		imageFile = new File(FILE);
		try
		{
			imageFile.createNewFile();
		}
		catch (IOException ex)
		{
			System.out.println("Image creation failed");
			ex.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.photos_fragment, null);
		mImage1 = (ImageView) contentView.findViewById(R.id.photo1);
		mImage2 = (ImageView) contentView.findViewById(R.id.photo2);
		mImage3 = (ImageView) contentView.findViewById(R.id.photo3);
		mImage4 = (ImageView) contentView.findViewById(R.id.photo4);
		mImage1.setOnClickListener(this);
		mImage2.setOnClickListener(this);
		mImage3.setOnClickListener(this);
		mImage4.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The action view is inflated once and reused when the menu is rebuilt.
		if (mNextView == null)
		{
			LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mNextView = inflate.inflate(R.layout.next_button, null);
			mNextView.setOnClickListener(this);
		}
		// The Next item is added only to an empty menu, so rebuilding the menu does not add a
		// second copy.
		if (menu.size() == 0)
		{
			mNext = menu.add(Menu.NONE, R.id.next, 1, "Next");
			mNext.setActionView(mNextView);
			mNext.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Leads to the report screen, the same as tapping the Next action view in onClick.
		if (item.getItemId() == R.id.next)
		{
			mHomeActivity.addFragment(HomeActivity.REPORT);
		}
		else if (item.getItemId() == android.R.id.home)
		{
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.title_photos);
		// Must run after the views exist, because it writes into the ImageViews created in
		// onCreateView.
		setData();
	}

	@Override
	public void onClick(View v)
	{
		// Each slot records its id before the camera opens, because onActivityResult uses this id
		// to decide which slot receives the cropped bitmap.
		if (v == mImage1)
		{
			mCurrentViewId = R.id.photo1;
			takePhoto();
		}
		else if (v == mImage2)
		{
			mCurrentViewId = R.id.photo2;
			takePhoto();
		}
		else if (v == mImage3)
		{
			mCurrentViewId = R.id.photo3;
			takePhoto();
		}
		else if (v == mImage4)
		{
			mCurrentViewId = R.id.photo4;
			takePhoto();
		}
		else if(v == mNextView)
		{
			mHomeActivity.addFragment(HomeActivity.REPORT);
		}
	}
	
	private void takePhoto()
	{
		// EXTRA_OUTPUT makes the camera write the full image into imageFile. The result is
		// therefore read from that file rather than from the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or crop ends the flow, and no slot changes.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 1)
			{
				try
				{
					// The crop reads the file the camera has just written.
					cropCapturedImage(Uri.fromFile(imageFile));
				}
				catch (ActivityNotFoundException ex)
				{
					// Shown when no installed activity handles the crop action, in which case the
					// captured photo is not used.
					Toast.makeText(mHomeActivity, "Sorry - your device doesn't support the crop action!",
							Toast.LENGTH_SHORT).show();
				}
			}
			else if (requestCode == 2)
			{
				if (data != null)
				{
					// The crop activity returns the cropped image in the "data" extra
					Bitmap bitmap = data.getExtras().getParcelable("data");
					
					Utils.setGAEvents("Photo", "Added", "", getActivity());
					switch (mCurrentViewId)
					{
						// Each case updates the visible slot and its matching field in
						// accidentDescObject, so setData can restore the slot later.
						case R.id.photo1:
							mImage1.setImageBitmap(bitmap);
							mHomeActivity.accidentDescObject.setDamageImg1(bitmap);
							break;
						case R.id.photo2:
							mImage2.setImageBitmap(bitmap);
							mHomeActivity.accidentDescObject.setDamageImg2(bitmap);
							break;
						case R.id.photo3:
							mImage3.setImageBitmap(bitmap);
							mHomeActivity.accidentDescObject.setDamageImg3(bitmap);
							break;
						case R.id.photo4:
							mImage4.setImageBitmap(bitmap);
							mHomeActivity.accidentDescObject.setDamageImg4(bitmap);
							break;
					}
				}
			}
		}
	}
	
	public void cropCapturedImage(Uri picUri)
	{
		// Request code 2 marks the crop result in onActivityResult. The extras ask for a square
		// 1:1 crop scaled to 256×256. "return-data" asks for the bitmap in the result's "data"
		// extra rather than in a file.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(picUri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", 256);
		cropIntent.putExtra("outputY", 256);
		cropIntent.putExtra("return-data", true);
		startActivityForResult(cropIntent, 2);
	}
	
	private void setData()
	{
		// Only slots with a stored bitmap are overwritten; the others keep the image the layout
		// gives them.
		if(mHomeActivity.accidentDescObject.getDamageImg1() != null)
			mImage1.setImageBitmap(mHomeActivity.accidentDescObject.getDamageImg1());
		if(mHomeActivity.accidentDescObject.getDamageImg2() != null)		
			mImage2.setImageBitmap(mHomeActivity.accidentDescObject.getDamageImg2());
		if(mHomeActivity.accidentDescObject.getDamageImg3()!= null)	
			mImage3.setImageBitmap(mHomeActivity.accidentDescObject.getDamageImg3());
		if(mHomeActivity.accidentDescObject.getDamageImg4() != null)	
			mImage4.setImageBitmap(mHomeActivity.accidentDescObject.getDamageImg4());
	}
}
