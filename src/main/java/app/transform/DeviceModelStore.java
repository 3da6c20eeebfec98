package app.transform;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the model code in the "PNFHardwareData" preferences. The other counters and flags start at
 * zero (centerHigh, centerLow and previousMajorVersion at the values a lost link resets them to),
 * and nothing in this class changes them.
 */
public class DeviceModelStore {
    int defaultModelCode = 0;
    int modelCode = defaultModelCode;
    public Context context = null;
    boolean enabled = false;
    final String prefsName = "PNFHardwareData";
    int minorVersion = 2;
    int majorVersion = 2;
    int pendingCode;
    int retryCount;
    int maxRetries;
    int lastSyncCode;
    byte firstFlag;
    byte secondFlag;
    byte centerHigh = 1;
    byte centerLow = -1;
    int previousMajorVersion = -1;

    public DeviceModelStore(Context context) {
        pendingCode = 0;
        retryCount = 0;
        maxRetries = 0;
        lastSyncCode = 0;
        firstFlag = 0;
        secondFlag = 0;
        this.context = context;
        loadModelCode();
    }

    /**
     * Falls back to defaultModelCode, which is 0, when nothing has been saved yet.
     */
    void loadModelCode() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        modelCode = prefs.getInt("lastModelCode", defaultModelCode);
    }

    void setModelCode(int code) {
        modelCode = code;
        saveModelCode();
    }

    void setEnabled(boolean enable) {
        enabled = enable;
    }

    void setLegacyFirmware(boolean legacy) {
        setEnabled(legacy);
    }

    /**
     * The device type the pen reports is stored as the model code.
     */
    void applyDeviceType(int type) {
        setModelCode(type);
    }

    /**
     * commit() writes synchronously, so the value is stored by the time setModelCode returns.
     */
    void saveModelCode() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastModelCode", modelCode);
        editor.commit();
    }
}
