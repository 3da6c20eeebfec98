package app.transform;

/**
 * Posted when the engine tells the pen to stop: a second later, once the pen has had the command,
 * the link is closed.
 */
class HandshakeDelayTask implements Runnable {
    private final CalibrationEngine engine;

    HandshakeDelayTask(CalibrationEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.disconnect();
    }
}
