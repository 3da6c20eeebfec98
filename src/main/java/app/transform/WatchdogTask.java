package app.transform;

import java.util.TimerTask;

/**
 * Counts the seconds without data from the pen; past the idle limit the link's read loop ends,
 * which drops the connection.
 */
class WatchdogTask extends TimerTask {
    private final CalibrationEngine engine;

    WatchdogTask(CalibrationEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (++engine.idleTicks > engine.idleLimit) {
            engine.running = false;
        }
    }
}
