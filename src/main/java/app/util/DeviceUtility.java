package app.util;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Facts of the device the logs and screens need.
 */
public final class DeviceUtility {

    public static final DeviceUtility INSTANCE = new DeviceUtility();

    public static DeviceUtility getInstance() {
        return INSTANCE;
    }

    private DeviceUtility() {
    }

    public boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Device, system and country of the device, named as the log collector reads them. */
    public Map<String, Object> getDeviceParams(Context context) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("os_type", "AOS");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        params.put("language", Locale.getDefault().getLanguage());
        String country = context != null ? CountryDetector.getCountryCode(context) : null;
        if (country != null) {
            params.put("country", country);
        }
        return params;
    }
}
