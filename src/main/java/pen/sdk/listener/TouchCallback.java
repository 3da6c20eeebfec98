package pen.sdk.listener;

/**
 * Pen strokes in view coordinates, as the tracking manager delivers them.
 */
public interface TouchCallback {
    void onPenDown(float x, float y, int pressure, int tip);

    void onPenHover(float x, float y);

    void onCursorMove(float x, float y);

    void onPenUp(float x, float y, int pressure, int tip);

    void onPenMove(float x, float y, int pressure, int tip);

    void onPressureChanged(int pressure);

    void onPenStateChanged(int state);

    void onPenTipChanged(int tip);

    void onTouchEnd();

    void onTouchStart();
}
