/*
 * Callbacks for the pen's connection, state and messages. EventHandler calls onPenConnected for
 * message 5, onPenDisconnected for 2 and onPenReady for 7. A concrete implementer must define all
 * 26 methods, since none has a default.
 */
package pen.sdk.listener;

/**
 * Bluetooth pen events: connection, device state and messages.
 */
public interface PenEventListener {
    void onPenConnecting();

    void onPenSensor(int value);

    void onPenErrorCode(int errorCode);

    void onPenPowerLow();

    void onPenUpdate();

    void onPenConnected();

    void onPenDisconnected();

    void onPenCalibrated();

    void onPenFirmware(int firmware);

    void onPenMode(int mode);

    void onPenIdle();

    void onPenDiscovered();

    void onPenPaired();

    void onPenSyncStart();

    void onPenSyncEnd();

    void onPenLed(int led);

    void onBatteryLevel(int level);

    void onPenBusy();

    void onPenReady();

    void onPenTimeout();

    void onPenMessage(String message);

    void onPenReset();

    void onPenStopped();

    void onPenSleep();

    void onPenClosed();

    void onPenWake();
}
