package app.transform;

import java.util.TimerTask;

/**
 * Runs while the pen is down. A tick with no move since the last one ends the stroke where it
 * was last seen.
 */
class SensorTask extends TimerTask {
    private final CalibrationEngine engine;

    SensorTask(CalibrationEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (engine.sensorActive) {
            engine.sensorActive = false;
            return;
        }
        TransformResult last = new TransformResult();
        last.pressure = engine.strokePressure;
        last.tip = engine.strokeTip;
        last.valid = engine.strokeValid;
        engine.addStrokePoint(3, engine.lastStrokePoint.x, engine.lastStrokePoint.y, last);
    }
}
