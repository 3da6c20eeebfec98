package pen.sdk.listener;

/**
 * State of the pen tracking session: started, stopped, and its messages.
 */
public interface PenStateCallback {
    void onStateInfo(String msg);

    void onStateSaved(String filepath);

    void onStateError(String errorMsg);

    void onStateStart();

    void onStateStop();
}
