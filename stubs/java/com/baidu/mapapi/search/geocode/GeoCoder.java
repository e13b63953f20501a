/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which no registry serves. Reverse
 * geocoding hands on to Android's Geocoder (one for the app, off the main thread) and answers the
 * listener on the main thread. destroy() refuses later look-ups; one already asked is still answered.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Locale;

/**
 * Each look-up runs on its own new thread against Android's Geocoder, which is rebuilt when
 * BMapManager's context changes, and posts a ReverseGeoCodeResult to the main thread. The address
 * joins the first match's lines with no separator; no match or any exception gives a null address.
 */
public class GeoCoder {
    private static Geocoder android;
    private static Context androidContext;
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private static synchronized Geocoder android() {
        Context context = BMapManager.getContext();
        if (android == null || androidContext != context) {
            android = new Geocoder(context, Locale.CHINA);
            androidContext = context;
        }
        return android;
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener l = listener;
        final LatLng at = option.location;
        if (destroyed || l == null || at == null) {
            return false;
        }
        new Thread(() -> {
            String address = null;
            try {
                List<Address> found = android().getFromLocation(at.latitude, at.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                        sb.append(found.get(0).getAddressLine(i));
                    }
                    address = sb.toString();
                }
            } catch (Exception e) {
                address = null;
            }
            final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, at);
            new Handler(Looper.getMainLooper()).post(() -> l.onGetReverseGeoCodeResult(result));
        }).start();
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
