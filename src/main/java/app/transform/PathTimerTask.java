package app.transform;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ends the window in which a second hover path counts as a double one.
 */
class PathTimerTask extends TimerTask {
    private final CalibrationEngine engine;

    PathTimerTask(CalibrationEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        Timer timer = engine.pathTimer;
        engine.pathTimer = null;
        engine.pathState = 0;
        if (timer != null) {
            timer.cancel();
        }
    }
}
