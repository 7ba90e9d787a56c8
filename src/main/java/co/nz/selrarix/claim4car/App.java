/*
 * Keeps a static reference to the Application object, set when the framework constructs it, and
 * measures the default display's width once in onCreate. getContext dereferences that reference,
 * so calling it before App is constructed throws NullPointerException.
 */
package co.nz.selrarix.claim4car;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

@SuppressLint("NewApi")
public class App extends Application {
	
	private static App instance;
	/**
	 * 768 is only used until onCreate overwrites it with the measured width.
	 */
	public static int DISPLAY_WIDTH = 768;

	
	public App() {
		instance = this;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		//getting the width of the device
		loadDisplayWidth();
	}
	
	private void loadDisplayWidth() {
		@SuppressLint("NewApi")
		Point size = new Point();
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// API 13 and later use Display.getSize. Older versions fall back to getWidth.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			w.getDefaultDisplay().getSize(size);
			DISPLAY_WIDTH = size.x;
		}else{
			Display d = w.getDefaultDisplay(); 
			DISPLAY_WIDTH = d.getWidth(); 
		}
	}
	
}
