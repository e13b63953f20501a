/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. The map is not rebuilt:
 * it keeps the centre, the zoom, the overlays, the info window and the device's place, and its MapView
 * draws them on a plain background. A move (animateMapStatus or a drag of the view) tells the status
 * listener after the call returns, on the main thread, as the SDK's animation does when it ends.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnMapStatusChangeListener listener;
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    final List<OverlayOptions> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    MyLocationData myLocation;
    boolean myLocationEnabled;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
        view.refresh();
        main.post(() -> {
            if (listener != null) {
                listener.onMapStatusChangeStart(status);
                listener.onMapStatusChange(status);
                listener.onMapStatusChangeFinish(status);
            }
        });
    }

    /** A drag of the view moved the centre; the gesture ends with end = true. */
    void dragged(LatLng target, boolean start, boolean end) {
        status = new MapStatus(target, status.zoom);
        view.refresh();
        if (listener != null) {
            if (start) {
                listener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
            }
            listener.onMapStatusChange(status);
            if (end) {
                listener.onMapStatusChangeFinish(status);
            }
        }
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        view.refresh();
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
        view.refresh();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.refresh();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }
}
