/*
 * Stand-in for Baidu location SDK's com.baidu.location.LocationClient, a device: fixes come from
 * Android's LocationManager (the GPS provider when the option opens GPS, then the network provider;
 * first their last known fix, else their updates), become BDLocations with the address of the
 * nearest place of the geocoder stand-in's place list, and reach every registered listener on the
 * main thread. With a scan span below 1000 ms a start gives one fix and the client then counts as
 * stopped (so a later start gives another); with a longer span the latest fix is handed on again
 * every span until stop. Without permission or any enabled provider a failure (type 62) is handed on.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.PlaceList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onUpdate(location);
        }
    };
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean delivered;
    private Location latest;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        delivered = false;
        latest = null;
        List<String> providers = enabledProviders();
        try {
            for (String provider : providers) {
                latest = manager.getLastKnownLocation(provider);
                if (latest != null) {
                    break;
                }
            }
            if (latest != null) {
                post(latest);
            }
            if (latest == null || repeating()) {
                for (String provider : providers) {
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            providers.clear();
        }
        if (providers.isEmpty() && latest == null) {
            post(null);
        } else if (repeating()) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (latest != null) {
                        deliver(latest);
                    }
                    main.postDelayed(this, option.scanSpan);
                }
            }, option.scanSpan);
        }
    }

    /** Ends delivery, dropping fixes not yet handed on. */
    public void stop() {
        started = false;
        main.removeCallbacksAndMessages(null);
        manager.removeUpdates(updates);
    }

    private boolean repeating() {
        return option.scanSpan >= 1000;
    }

    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<>();
        if (option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void onUpdate(Location location) {
        if (!started) {
            return;
        }
        latest = location;
        if (!delivered) {
            deliver(location);
        }
    }

    private void post(final Location location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                deliver(location);
            }
        });
    }

    /** Hands the fix (null: a failure) to every listener; a one-fix start is over first. */
    private void deliver(Location location) {
        delivered = true;
        if (!repeating()) {
            stop();
        }
        BDLocation fix = toBDLocation(location);
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }

    private static BDLocation toBDLocation(Location location) {
        if (location == null) {
            return new BDLocation(BDLocation.TypeCriteriaException);
        }
        BDLocation fix = new BDLocation(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        fix.latitude = location.getLatitude();
        fix.longitude = location.getLongitude();
        fix.radius = location.getAccuracy();
        PlaceList.Place place = PlaceList.nearest(fix.latitude, fix.longitude);
        fix.province = place.province;
        fix.city = place.city;
        fix.district = place.district;
        fix.street = place.street;
        fix.streetNumber = place.streetNumber;
        fix.addrStr = place.address();
        fix.locationWhere = place.inChina() ? 1 : 0;
        return fix;
    }
}
