/*
 * Coordinates one transform controller that it obtains from TransformHub, attaching four handlers
 * to it and passing caller-supplied listeners on to those handlers. onStart launches a background
 * reader that keeps polling the controller and publishes each non-null result through
 * TransformHub; onStop tells that reader to stop. start and stop switch capture on the controller
 * and notify the state callback. A running flag makes a repeated call do nothing. updatePoints
 * hands point pairs to the controller and marks the manager as positioned.
 */
package tracking;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import app.transform.TransformController;
import app.transform.TransformHub;
import app.transform.TransformResult;

import components.TransferHandler;
import components.EventHandler;
import components.SleepHandler;
import components.StrokeHandler;
import listeners.ConfigListener;
import listeners.ResultListener;
import listeners.SessionListener;
import callbacks.StatusListener;
import pen.sdk.listener.PenEventListener;
import pen.sdk.listener.PenStateCallback;
import pen.sdk.listener.RecordLifecycleListener;
import pen.sdk.listener.PenSleepListener;
import pen.sdk.listener.TouchCallback;

public class TrackingManager
        implements SessionListener, ConfigListener, ResultListener, StatusListener {


    private static TrackingManager instance;
    private TransformController controller = null;
    private RecordLifecycleListener lifecycleListener;

    private TouchCallback listener;
    private StrokeHandler strokeHandler;
    private SleepHandler sleepHandler;
    private EventHandler eventHandler;
    private TransferHandler transferHandler;
    private PenStateCallback callback;

    /**
     * True between a startCapture and the next stopCapture; start and stop check it so neither
     * call is repeated.
     */
    private boolean running = false;
    /**
     * Set once a matching pair of point arrays reaches the controller, and never cleared in this
     * class.
     */
    private boolean positioned = false;

    /**
     * 停止读取线程
     */
    private void stopReadThread() {
        // Stopping only raises a flag, so the thread ends after its current pass. The reference is
        // dropped so the next start builds a new thread, because a Java Thread cannot be started
        // twice.
        if (readThread != null) {
            readThread.requestStop();
            readThread = null;
        }

        if (controller != null) {
            controller.loadModelCode();
        }
    }

    /**
     * 启动读取线程
     */
    private void startReadThread() {
        // The guard prevents a second reader thread if onStart comes twice without an onStop in
        // between.
        if (readThread == null) {
            readThread = new ReadThread();
            readThread.startThread();
        }

        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    public void onStop() {
        stopReadThread();
    }

    /**
     * The listener is stored and also handed to the three handlers that accept one; unlike the
     * other setters, a null value is passed through.
     */
    public void setLifecycleListener(RecordLifecycleListener lifecycleListener) {
        if (transferHandler != null) {
            transferHandler.setLifecycleListener(lifecycleListener);
        }
        if (eventHandler != null) {
            eventHandler.setLifecycleListener(lifecycleListener);
        }
        if (strokeHandler != null) {
            strokeHandler.setLifecycleListener(lifecycleListener);
        }
        this.lifecycleListener = lifecycleListener;
    }

    public void setSleepListener(PenSleepListener listener) {
        // A null listener is ignored, so the sleep handler keeps whatever listener it had.
        if (sleepHandler != null && listener != null) {
            sleepHandler.setListener(listener);
        }
    }

    public void setCallback(PenStateCallback callback) {
        this.callback = callback;
    }

    public void setListener(TouchCallback listener) {
        if (strokeHandler != null && listener != null) {
            strokeHandler.setListener(listener);
        }
        // The field takes even a null value, while the stroke handler keeps its previous listener
        // in that case.
        this.listener = listener;
    }

    public void setEventListener(PenEventListener listener) {
        if (eventHandler != null && listener != null) {
            eventHandler.setListener(listener);
        }
    }


    public void updatePoints(PointF[] srcPoints, int srcSize, PointF[] dstPoints) {
        // Both arrays must be non-null and equally long; otherwise nothing happens and positioned
        // keeps its value.
        if (controller != null && srcPoints != null && dstPoints != null && srcPoints.length == dstPoints.length) {
            controller.warpPoints(srcPoints, srcSize, dstPoints);
            positioned = true;
        }
    }

    @Override
    public void onStart() {
        startReadThread();
    }

    public boolean isPositioned() {
        return positioned;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // Without a controller, or while already running, neither capture nor the callback is
        // triggered.
        if ((controller != null) && !isRunning()) {
            controller.startCapture();

            running = true;
            if (callback != null) {
                callback.onStateStart();
            }
        }
    }

    public void stop() {
        if (controller != null && isRunning()) {
            // Only a running manager is stopped: the controller is reset before capture stops, and
            // then onStateStop is sent.
            controller.reset();
            controller.stopCapture();

            running = false;
            if (callback != null) {
                callback.onStateStop();
            }
        }
    }

    /**
     * A Runnable that owns its own Thread; the volatile state lets requestStop, called from
     * another thread, end the loop.
     */
    private class ReadThread implements Runnable {
        final int STATE_IDLE = 0;
        final int STATE_STOPPED = STATE_IDLE + 1;
        Thread thread;
        volatile int state = STATE_IDLE;

        public ReadThread() {
            thread = new Thread(this);
            state = STATE_IDLE;
        }

        public void requestStop() {
            state = STATE_STOPPED;
        }

        public void startThread() {
            thread.start();
        }

        @Override
        public void run() {
            // Loops without pausing until requestStop. Each pass locks TransformHub.controller, a
            // separate field from this manager's controller, and then polls this manager's
            // controller.
            while (state != STATE_STOPPED) {
                try {
                    if (TransformHub.controller != null) {
                        TransformResult result;
                        // Holding this monitor keeps the poll and the publish as one step for any
                        // code that locks the same object.
                        synchronized (TransformHub.controller) {
                            if (controller != null) {
                                result = controller.pollResult();
                                if (result != null) {
                                    TransformHub.publishResult(result);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception is logged and the loop carries on, so one failed poll does not
                    // end the reader.
                    Log.e("error", "runReadThread run Exception : " + e);
                }
            }
        }
    }

    private ReadThread readThread;


    /**
     * The controller is created and disabled first because each handler is then attached to it;
     * the stroke handler goes to TransformHub instead.
     */
    private TrackingManager(Context context) {

        controller = TransformHub.createController(context);
        controller.setEnabled(false);

        strokeHandler = new StrokeHandler(context);
        TransformHub.setStrokeHandler(strokeHandler);

        sleepHandler = new SleepHandler(context);
        controller.setStatusHandler(sleepHandler);

        // EventHandler is the only handler that receives a reference back to this manager.
        eventHandler = new EventHandler(context, this);
        controller.setMainHandler(eventHandler);

        transferHandler = new TransferHandler(context);
        controller.setMessageHandler(transferHandler);
    }

    public static TrackingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TrackingManager.class) {
                // A null context leaves the instance unset and returns null; once it is built,
                // later calls get it even with a null context.
                if (instance == null && context != null) {
                    instance = new TrackingManager(context);
                }
            }
        }
        return instance;
    }
}
