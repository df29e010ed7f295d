/*
 * Wraps an AMap location client. The constructor sets up high-accuracy options with a one-minute
 * interval and registers the listener. Setters adjust the options, start() applies them and begins
 * locating, and stop() stops and destroys the client. Successful fixes go to the callback set with
 * setCallback; failed ones are logged.
 */
package com.velvadex.eyeguards.utils.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper {
    private Context context;

    private AMapLocationClientOption clientOption = null;
    /**
     * In milliseconds: 1000 * 60 is one minute between fixes.
     */
    private long interval = 1000 * 60;
    private boolean onceLocation = false;

    public AMapLocationClient client = null;

    public LocationHelper(Context context) {
        this.context = context;
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        client = new AMapLocationClient(context);
        // listener is already set here although it is declared below, because field initializers
        // run before the constructor body.
        client.setLocationListener(listener);

        // onceLocation is always false at this point, so the constructor always applies the
        // interval; single fixes come only through setOnceLocation.
        if (onceLocation) {
            clientOption.setOnceLocation(true);
            clientOption.setOnceLocationLatest(true);
        } else {
            clientOption.setInterval(interval);
        }
    }

    /**
     * Changes only clientOption, which start() hands to the client, so the new interval applies
     * from the next start(); setInterval(5000) asks for a fix every 5 seconds.
     */
    public void setInterval(int interval) {
        this.interval = interval;
        clientOption.setInterval(interval);
    }

    private LocationCallback callback;

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void setLocationMode(AMapLocationClientOption.AMapLocationMode mode) {
        clientOption.setLocationMode(mode);
    }

    public interface LocationCallback {
        void onLocationChanged(AMapLocation amapLocation);
    }

    /**
     * Sets both the single-fix flag and the latest-fix flag together, so they stay in step.
     */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        clientOption.setOnceLocation(onceLocation);
        clientOption.setOnceLocationLatest(onceLocation);
    }

    public void start() {
        // The options are handed over here, so setter calls made before this point take effect on
        // this start.
        client.setLocationOption(clientOption);
        client.startLocation();
    }

    public void stop() {
        client.stopLocation();
        // Besides stopping updates, onDestroy releases the client; the helper keeps the same
        // client object afterwards.
        client.onDestroy();
    }

    public AMapLocationListener listener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Only error code 0 reaches the callback; any other code is logged with its error
                // info.
                if (amapLocation.getErrorCode() == 0) {
                    try {
                        // If no callback is set, or the callback throws, the empty catch swallows
                        // it, so fixes that arrive before setCallback are dropped without notice.
                        callback.onLocationChanged(amapLocation);
                    } catch (Exception e) {
                    }
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

}
