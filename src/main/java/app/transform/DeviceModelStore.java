package app.transform;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the model code in the "PNFHardwareData" preferences. The other counters and flags start at
 * zero (centerHigh, centerLow and previousSide at the values a lost link resets them to),
 * and nothing in this class changes them.
 */
public class DeviceModelStore {
    int defaultModelCode = 0;
    int modelCode = defaultModelCode;
    public Context context = null;
    boolean enabled = false;
    final String prefsName = "PNFHardwareData";
    int minorVersion = 2;
    int side = 2;
    int deviceType;
    int retryCount;
    int firmwareVersion;
    int lastSyncCode;
    byte firstFlag;
    byte secondFlag;
    byte centerHigh = 1;
    byte centerLow = -1;
    int previousSide = -1;

    public DeviceModelStore(Context context) {
        deviceType = 0;
        retryCount = 0;
        firmwareVersion = 0;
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
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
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
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastModelCode", modelCode);
        editor.commit();
    }
}
