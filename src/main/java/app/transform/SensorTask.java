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
        last.reserved1 = engine.strokeSide;
        last.reserved4 = engine.strokeAux;
        last.valid = engine.strokeReverse;
        engine.addStrokePoint(3, engine.strokeOrigin.x, engine.strokeOrigin.y, last);
    }
}
