/*
 * Stand-in for the Google Maps Android API v2 map (a renderer backed by Play services, not
 * rebuilt here). It keeps its markers and camera, draws each marker's icon (or a dot) on a plain
 * background in Web Mercator projection (with the title of each marker whose info window is
 * shown), hands the device's location fixes to its listener, turns a long press on its view into a
 * LatLng, and snapshots its view into a Bitmap. No tiles are fetched.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    final MapView view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private OnMapLongClickListener longClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private Location myLocation;
    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            myLocation = location;
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    /**
     * Asks the device for GPS fixes while enabled; without the location permission no fix comes.
     */
    public void setMyLocationEnabled(boolean enabled) {
        // Unlike the public map, no my-location dot or button is drawn here. Enabling only listens
        // for fixes from the GPS provider.
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            if (enabled) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            } else {
                manager.removeUpdates(locationListener);
            }
        } catch (SecurityException e) {
            myLocation = null;
        }
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Bitmap icon = options.getIcon() == null ? null
                : BitmapFactory.decodeResource(view.getResources(), options.getIcon().resourceId);
        Marker marker = new Marker(options.getPosition(), options.getTitle(), icon);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * The public GoogleMap has no getMarkers. This one returns the map's own marker list.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * The public GoogleMap has no such getter and gives the target through getCameraPosition
     * instead.
     */
    public LatLng getCameraTarget() {
        return target;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        view.invalidate();
    }

    /**
     * The public map moves the camera over time and can report when it is done. This one jumps at
     * once, exactly like moveCamera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Draws the map's view into a bitmap and hands it over on a later pass of the main thread.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    private double worldSize() {
        return 256 * Math.pow(2, zoom);
    }

    private PointF toWorld(LatLng point) {
        double sinLat = Math.sin(Math.toRadians(point.latitude));
        double x = (point.longitude + 180) / 360 * worldSize();
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize();
        return new PointF((float) x, (float) y);
    }

    /**
     * The public map converts points through getProjection(). Here these package helpers do it
     * from the camera target and zoom.
     */
    PointF toScreen(LatLng point) {
        PointF p = toWorld(point), centre = toWorld(target);
        return new PointF(p.x - centre.x + view.getWidth() / 2f, p.y - centre.y + view.getHeight() / 2f);
    }

    LatLng fromScreen(float x, float y) {
        PointF centre = toWorld(target);
        double worldX = centre.x + x - view.getWidth() / 2f;
        double worldY = centre.y + y - view.getHeight() / 2f;
        double n = Math.PI - 2 * Math.PI * worldY / worldSize();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), worldX / worldSize() * 360 - 180);
    }

    class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float touchX, touchY;

        MapView(Context context) {
            super(context);
            setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchX = event.getX();
                        touchY = event.getY();
                    }
                    return false;
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onMapLongClick(fromScreen(touchX, touchY));
                    }
                    return true;
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(229, 227, 223));
            paint.setTextSize(24);
            for (Marker marker : markers) {
                PointF p = toScreen(marker.getPosition());
                if (marker.icon != null) {
                    canvas.drawBitmap(marker.icon, p.x - marker.icon.getWidth() / 2f, p.y - marker.icon.getHeight(), null);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(p.x, p.y, 10, paint);
                }
                // The public map draws a shown info window as a bubble with title and snippet.
                // Here only the title is drawn, as text beside the marker.
                if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), p.x + 14, p.y - 14, paint);
                }
            }
        }
    }
}
