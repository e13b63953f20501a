package com.obdelia.shop.watch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.obdelia.shop.health.HealthBase;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Locale;

/** The watch tests: the device's place and address as Android gives them, and what a map shows. */
public abstract class WatchBase extends HealthBase {

    /** The first seed user logged in, with a watch bound. */
    static void watchBound() throws Exception {
        loginAs("13800000001");
        server.db.getJSONArray("healthDevices").put(new JSONObject().put("userCode", "U1001").put("type", "toGWatch")
                .put("device", new JSONObject().put("sn", "W80001").put("deviceId", "W80001")));
    }

    /** Location allowed and on, with no fix yet. */
    static LocationManager allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /** Location allowed, and the device's last fix at the point. */
    protected static void here(double lat, double lon) {
        LocationManager lm = allowLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** What the app's Geocoder (the one the map SDK asks) answers for any point (null: no address). */
    protected static void addressIs(String line) throws Exception {
        Method app = GeoCoder.class.getDeclaredMethod("android");
        app.setAccessible(true);
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, line);
        ShadowGeocoder shadow = Shadow.extract(app.invoke(null));
        shadow.setFromLocation(line == null ? Collections.emptyList() : Collections.singletonList(a));
    }

    /** The markers on a map view. */
    static int markers(View map) {
        int n = 0;
        for (int i = 0; i < ((ViewGroup) map).getChildCount(); i++) {
            n += ((ViewGroup) map).getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        return n;
    }
}
