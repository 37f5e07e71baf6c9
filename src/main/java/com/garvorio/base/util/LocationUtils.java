/*
 * Reads the provider's last known location and reverse-geocodes it to a city name, returning both
 * in a LocationInfo. A field stays null when its step cannot run. No new fix is requested, so the
 * result is only as fresh as the provider's cached location.
 */
package com.garvorio.base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * Filled only by getCNBylocation. Either getter may return null.
     */
    public static class LocationInfo {
        private String city;
        private Location location;

        public String getCity() {
            return city;
        }

        public Location getLocation() {
            return location;
        }
    }

    // 阻塞调用（含反向地理编码），在工作线程中执行；provider为null时取最佳可用的定位方式
    public static LocationInfo getCNBylocation(Context context, String provider) {
        LocationInfo info = new LocationInfo();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only fine-location permission is checked. Without it, an empty info is returned before
        // the location manager is used.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return info;
        }
        if (provider == null) {
            // An empty Criteria with enabledOnly true picks among the enabled providers. Null here
            // means none is enabled.
            provider = lm.getBestProvider(new Criteria(), true);
        }
        if (provider == null) {
            return info;
        }
        info.location = lm.getLastKnownLocation(provider);
        if (info.location != null && Geocoder.isPresent()) {
            try {
                // Locale.CHINA asks for locality names in Chinese. At most one result is
                // requested, and only the first is read.
                List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(info.location.getLatitude(), info.location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    info.city = list.get(0).getLocality();
                }
            } catch (Exception e) {
                // A geocoding failure leaves city null while location stays set.
                Log.e("peace", "geocode failed: " + e.getMessage());
            }
        }
        return info;
    }
}
