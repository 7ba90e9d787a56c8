/*
 * Base for the app's fragments. Each resume sends an analytics screen view, named by the concrete
 * subclass's simple class name.
 */
package co.nz.selrarix.claim4car.fragments;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class TowerBaseFragment  extends SherlockFragment {

    private Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is fetched here, so subclasses must call super.onCreate before onResume uses
        // it.
        tracker= EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        //set screen name.
        tracker.set(Fields.SCREEN_NAME, getClass().getSimpleName());

        // send a screen view.
        tracker.send(MapBuilder.createAppView().build());
    }

}
