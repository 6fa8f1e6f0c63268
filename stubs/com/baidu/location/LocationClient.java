// Stand-in for the outside location SDK (package com.baidu.location): no device positioning here; start()
// hands the position from a setting to the registered listeners on the main thread. The setting
// is the shared preferences file "location", keys "latitude" and "longitude" (strings); when they
// are not set, a fixed default position is used.
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String PREFS = "location";
    private static final String DEFAULT_LATITUDE = "30.5266";
    private static final String DEFAULT_LONGITUDE = "114.3563";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final BDLocation location = new BDLocation(
                Double.parseDouble(sp.getString("latitude", DEFAULT_LATITUDE)),
                Double.parseDouble(sp.getString("longitude", DEFAULT_LONGITUDE)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
