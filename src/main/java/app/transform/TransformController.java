package app.transform;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;

/**
 * Picks the grid or perspective warp by mode and passes lifecycle and handler calls on to a
 * CalibrationEngine.
 */
public class TransformController {
    CalibrationEngine engine;
    GridWarp gridWarp;
    boolean enabled2;
    PerspectiveWarp perspectiveWarp;
    int mode;
    int state;

    public TransformController(Context context) {
        mode = state = 0;
        enabled2 = false;
        engine = null;
        // mode ends up as 4, which selects the grid warp in mapPoint and warpPoints. Any other
        // value selects the perspective warp.
        mode = 4;
        engine = new CalibrationEngine(context);
        gridWarp = new GridWarp(context);
        perspectiveWarp = new PerspectiveWarp(context);
        // Devices set to the United States or Canada use the regional variant
        if (context.getResources().getConfiguration().locale.getCountry().equals("US") || context.getResources().getConfiguration().locale.getCountry().equals("CA")) {
            gridWarp.usRegion = true;
            perspectiveWarp.usRegion = true;
            if (null != engine) {
                engine.setUsRegion(true);
            }
        } else {
            gridWarp.usRegion = false;
            gridWarp.usRegion = false;
            if (null != engine) {
                engine.setUsRegion(false);
            }
        }
    }

    public void setEnabled(boolean enable) {
        enabled2 = enable;
    }

    /**
     * Each handler setter clears engine.started, and only start() sets it back to true.
     */
    public void setTrackHandler(Handler handler) {
        if (null != engine) {
            engine.trackHandler = handler;
            engine.started = false;
        }
    }

    public void setOverlayHandler(Handler handler) {
        if (null != engine) {
            engine.overlayHandler = handler;
            engine.started = false;
        }
    }

    public TransformResult saveModelCode() {
        return engine.getResult();
    }

    /**
     * In mode 4, a pending code of 4 passes the stored minor version and flag to the grid warp.
     * Otherwise the grid warp only learns whether that version equals 4. The perspective warp
     * ignores flag.
     */
    public PointF mapPoint(float x, float y, boolean flag) {
        PointF localPointF;
        if (mode == 4) {
            if (this.getPendingCode() == 4) {
                localPointF = gridWarp.mapPointWithModel(x, y, engine.modelStore.minorVersion, flag);
            } else {
                localPointF = gridWarp.mapPoint(x, y, engine.modelStore.minorVersion == 4);
            }
        } else {
            localPointF = perspectiveWarp.mapPoint(x, y);
        }
        return localPointF;
    }

    public void warpPoints(PointF[] points, int len, PointF[] dst) {
        if (mode == 4) {
            gridWarp.mapPoints(points, len, dst);
        } else {
            perspectiveWarp.mapPoints(points, len, dst);
        }
    }

    public void loadModelCode() {
        engine.loadModelCode();
    }

    /**
     * engine is assigned in the constructor and never replaced, so these getters rely only on
     * engine.modelStore being set.
     */
    public int getLastSyncCode() {
        return engine.modelStore.lastSyncCode;
    }

    public byte getFirstFlag() {
        return engine.modelStore.firstFlag;
    }

    public byte getSecondFlag() {
        return engine.modelStore.secondFlag;
    }

    public int getRetryCount() {
        return engine.modelStore.retryCount;
    }

    public int getMaxRetries() {
        return engine.modelStore.maxRetries;
    }

    public int getPendingCode() {
        return engine.modelStore.pendingCode;
    }

    public int getMinorVersion() {
        return engine.modelStore.minorVersion;
    }

    /**
     * Tracking is started before the handler is attached, unless the engine is already in state 5.
     */
    public void setEventHandler(Handler handler) {
        if (engine != null) {
            if (!isTracking()) {
                engine.startTracking();
            }
            engine.eventHandler = handler;
            engine.started = false;
        }
    }

    public boolean isTracking() {
        return engine.state == 5;
    }

    public void start() {
        engine.start();
        engine.started = true;
    }

    public void resume() {
        engine.resume();
    }

    public void pause() {
        engine.pause();
    }

    public void reset() {
        engine.resetModel();
        engine.resetPoints();
        engine.resetState();
    }

    public void restart() {
        engine.restart();
        engine.started = false;
    }
}
