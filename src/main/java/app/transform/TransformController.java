/*
 * Puts a CalibrationEngine and two point warps behind one front. The constructor builds all three
 * and sets their regional flags from the device locale. mapPoint and warpPoints then pick the grid
 * warp when mode is 4 and the perspective warp otherwise. The remaining methods forward to the
 * engine: they pass queued results and engine.settings values through, or switch its capture,
 * pause and handler state.
 */
package app.transform;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;

public class TransformController {
    CalibrationEngine engine;
    GridWarp gridWarp;
    boolean enabled;
    PerspectiveWarp perspectiveWarp;
    int mode;
    int state;

    public TransformController(Context context) {
        // mode is first zeroed and then set to 4, and nothing in this class changes it again, so
        // the grid warp path is the one taken.
        mode = state = 0;
        enabled = false;
        engine = null;
        mode = 4;
        engine = new CalibrationEngine(context);
        gridWarp = new GridWarp(context);
        perspectiveWarp = new PerspectiveWarp(context);
        // Devices set to the United States or Canada use the regional variant
        if (context.getResources().getConfiguration().locale.getCountry().equals("US") || context.getResources().getConfiguration().locale.getCountry().equals("CA")) {
            gridWarp.usRegion = true;
            perspectiveWarp.usRegion = true;
            if (null != engine) {
                engine.setStrictMode(true);
            }
        } else {
            // Any other country sets gridWarp.usRegion false and turns strict mode off.
            gridWarp.usRegion = false;
            gridWarp.usRegion = false;
            if (null != engine) {
                engine.setStrictMode(false);
            }
        }
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Each handler setter clears engine.started, and only stopCapture() sets it back to true.
     */
    public void setMainHandler(Handler handler) {
        if (null != engine) {
            engine.mainHandler = handler;
            engine.started = false;
        }
    }

    public void setStatusHandler(Handler handler) {
        if (null != engine) {
            engine.statusHandler = handler;
            engine.started = false;
        }
    }

    public TransformResult pollResult() {
        // An empty engine gives null and no removal call, so each poll returns at most one result.
        TransformResult result = engine.peekFirstPoint();
        if (result != null) {
            engine.removeFirstPoint();
        }
        return result;
    }

    /**
     * In mode 4, a device type of 4 passes the stored minor version and flag to the grid warp.
     * Otherwise the grid warp only learns whether that version equals 4. The perspective warp
     * ignores flag.
     */
    public PointF mapPoint(float x, float y, boolean flag) {
        PointF mapped;
        if (mode == 4) {
            if (this.getDeviceType() == 4) {
                mapped = gridWarp.mapPointWithModel(x, y, engine.settings.minorVersion, flag);
            } else {
                mapped = gridWarp.mapPoint(x, y, engine.settings.minorVersion == 4);
            }
        } else {
            mapped = perspectiveWarp.mapPoint(x, y);
        }
        return mapped;
    }

    /**
     * len and dst pass straight through to the chosen warp. The choice depends on mode alone,
     * unlike mapPoint, which also looks at the device type.
     */
    public void warpPoints(PointF[] points, int len, PointF[] dst) {
        if (mode == 4) {
            gridWarp.mapPoints(points, len, dst);
        } else {
            perspectiveWarp.mapPoints(points, len, dst);
        }
    }

    public void loadModelCode() {
        engine.settings.loadModelCode();
    }

    /**
     * engine is assigned in the constructor and never replaced, so these getters rely only on
     * engine.settings being set.
     */
    public int getLastSyncCode() {
        return engine.settings.lastSyncCode;
    }

    public byte getFirstFlag() {
        return engine.settings.firstFlag;
    }

    public byte getSecondFlag() {
        return engine.settings.secondFlag;
    }

    public int getRetryCount() {
        return engine.settings.retryCount;
    }

    public int getFirmwareVersion() {
        return engine.settings.firmwareVersion;
    }

    public int getDeviceType() {
        return engine.settings.deviceType;
    }

    public int getMinorVersion() {
        return engine.settings.minorVersion;
    }

    public void setMessageHandler(Handler handler) {
        if (engine != null) {
            // Installing a handler while connectionState is 5 skips initBluetooth; otherwise
            // initBluetooth runs before the handler is stored.
            if (!isTracking()) {
                engine.initBluetooth();
            }
            engine.messageHandler = handler;
            engine.started = false;
        }
    }

    public boolean isTracking() {
        return engine.connectionState == 5;
    }

    public void stopCapture() {
        engine.stopCapture();
        // started is set only after engine.stopCapture returns, and startCapture clears it the
        // same way afterwards.
        engine.started = true;
    }

    public void resume() {
        engine.paused = false;
    }

    public void pause() {
        engine.paused = true;
    }

    public void reset() {
        engine.closeSession();
        engine.clearStrokes();
        engine.resetState();
    }

    public void startCapture() {
        engine.startCapture();
        engine.started = false;
    }
}
