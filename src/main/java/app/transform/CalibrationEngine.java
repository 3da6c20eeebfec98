/*
 * Drives a Bluetooth RFCOMM link to a pen device and turns its byte stream into stroke events.
 * ConnectThread opens the socket for a device popped from deviceStack. onSocketConnected then
 * starts ConnectedThread, which frames 16-byte packets that end in 0xFF 0xFF. Until the fourth
 * device information packet arrives, the reader only learns the device type and geometry; after
 * that, handlePacket takes command replies and bulk transfers, and parseStatusPacket decodes live
 * samples. Live samples and stored ones (parsePackets) share one mapping, jump check and
 * smoothing, then feed addStrokePoint's pointList or stroke lists posted with a classifyZone code.
 * Most state sits in plain fields shared by the reader, connect and timer threads.
 */
package app.transform;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Only startConnectThread, disconnect, onSocketConnected and the two state setters are
 * synchronized. Every other field is read and written from the reader thread, ConnectThread, the
 * Timer threads and callers without locking, so a change that moves work between threads must keep
 * that in mind.
 */
public class CalibrationEngine {

    // Pen geometry received from the device
    float centerY;
    /**
     * Set equal to centerY whenever a device information packet arrives, so the live transform in
     * parseStatusPacket uses one center value for both axes. initBluetooth seeds both with 2255.
     */
    float centerX;
    /**
     * Radius read from bytes 5-6 of the device information packet. radiusSquared and diameter are
     * derived from it at the same point and must be kept in step if it changes.
     */
    float radius;
    /**
     * Last frame handed to sendCommand. It is stored even when no ConnectedThread exists to write
     * it.
     */
    byte[] lastCommandBytes;
    /**
     * Bytes of the current bulk transfer, appended by the data branch of handlePacket while
     * transferActive is set. Null means nothing has arrived. The stall-retry path sets it to an
     * empty array, so later stall checks still see it as empty.
     */
    byte[] receiveBuffer;
    boolean transferDone;
    /**
     * Set by reply code -113 and cleared by -97. While it is false, handlePacket swallows
     * non-reply packets, so they are neither buffered nor parsed as live samples.
     */
    boolean transferActive;
    BluetoothAdapter bluetoothAdapter;
    /**
     * True while a command waits for its reply. Without it, handlePacket returns false and the
     * reader parses packets as live data. buildCommand clears it straight away for commands 0, 12
     * and 13.
     */
    boolean commandSent;
    boolean responseReceived;
    private ConnectThread connectThread;
    /**
     * Length of receiveBuffer when a transfer finishes. It is used as the split size and to count
     * the 4098-byte or 16-byte blocks.
     */
    int receiveLength;
    private ConnectedThread connectedThread;
    int sendCount;
    /**
     * Values set in this class: 1 after initBluetooth, 2 on connection loss, 3 when a connect
     * attempt fails, 4 while connecting and 5 once the socket is up.
     */
    public int connectionState;
    /**
     * Code of the last command built or requested. It picks the block size in handlePacket and
     * decides how replies -97 and -81 are handled.
     */
    int lastCommand;
    /**
     * Written with 9 on connect, 10 when a session starts, and 11 on init, handshake, loss or
     * failure.
     */
    int stepState;
    int segmentCount;
    int sequence;
    /**
     * Length of the stored-record payload up to and including its twelve 0xFF bytes, set when
     * command 2 or 11 finishes.
     */
    int frameEnd;
    /**
     * Percentages from the type 3 and type 4 sample packets, clamped to 100 and sent with status
     * message 1. A computed value of zero or below keeps the previous level.
     */
    int leftLevel;
    int rightLevel;
    /**
     * Payload of a finished transfer, with the two trailing bytes of each block removed.
     */
    byte[] pendingPayload;
    /**
     * Entries produced from a command 1 listing. listDeviceIds and findMatchingIds read only
     * entries longer than 15 characters, splitting each into an 8-character prefix and the 8
     * characters after it.
     */
    ArrayList<String> deviceIds;
    byte[] extraPayload;
    int packetIndex;
    /**
     * Running bounding box of the stroke list being classified. Max starts at 0 and min at a value
     * larger than any coordinate, so the first point sets both.
     */
    PointF boundsMin;
    PointF boundsMax;
    /**
     * Zone code returned by classifyZone for the most recently classified stroke list. It travels
     * as arg1 of messages 1, 2, 3 and 9.
     */
    int zoneType;
    int receiveProgress;
    int convertIndex;
    ArrayList<String> pendingIds;
    /**
     * SharedPreferences file that holds the remembered device name and address.
     */
    final String prefsName;
    private final int retryLimit;
    /**
     * Service record UUID used to open the RFCOMM socket in ConnectThread.
     */
    private final UUID serviceUuid;
    private BluetoothDevice targetDevice;
    /**
     * mainHandler receives connection and gesture events, and dataHandler raw samples.
     * messageHandler receives transfer results and stroke lists, and statusHandler level and side
     * updates. Any of them may be null, in which case the message is dropped.
     */
    public Handler mainHandler;
    public Handler dataHandler;
    public Handler messageHandler;
    public Handler statusHandler;
    boolean connecting;
    int errorCount;
    private boolean stopped;
    boolean paused;
    public boolean reconnecting;
    public boolean discovering;
    public boolean strictMode;
    /**
     * On type 4 devices the low bit of direction separates the two pen ends. lastDirection is -1
     * when there is no previous sample, which turns off the flip correction.
     */
    public byte direction;
    public byte lastDirection;
    /**
     * currentCode is the code of the sample being parsed and lastCode the one before it. Code 15
     * repeats lastCode; the other codes accepted are 81-84, 86, 88, 89 and 92.
     */
    public int currentCode;
    public int lastCode;
    /**
     * Pen-end bit of the previous live type 4 sample: -1 before any sample, then 0 or 1.
     */
    public int lastSide;
    public boolean locked;
    public int sequenceNo;
    public Context context;
    public DeviceModelStore settings;
    public boolean started;
    private final int modeFirst;
    private final int modeSecond;
    /**
     * A value of 1 turns capture off, so addStrokePoint discards points; startCapture sets 2.
     */
    public int appMode;
    /**
     * Synchronized list of emitted stroke points. addStrokePoint fills it on the reader thread,
     * and peekFirstPoint and removeFirstPoint drain it. A peek followed by a remove is not atomic
     * as a pair.
     */
    public List<TransformResult> pointList;
    /**
     * Reset to 0 whenever the reader sees buffered bytes and each time the watchdog starts.
     */
    int idleTicks;
    final int idleLimit;
    Timer watchdogTimer;
    TimerTask watchdogTask;
    /**
     * Connection candidates. connectNextDevice pops the entry pushed last. startScan, stopWatchdog
     * and a successful connect all clear the stack.
     */
    Stack<MacEntry> deviceStack;
    Timer scanTimer;
    TimerTask scanTask;
    /**
     * inputBuffer accumulates every byte read from the socket. inputStream is a fresh snapshot of
     * it, rebuilt on each pass; packets are consumed from the snapshot, and the unread rest is
     * written back into the buffer.
     */
    ByteArrayOutputStream inputBuffer;
    ByteArrayInputStream inputStream;
    short rawX;
    short rawY;
    int rawRange;
    /**
     * When false, level-marker records in parsePackets never split strokes.
     */
    public boolean filterEnabled;
    long lastSyncTime;
    boolean running;
    /**
     * Set when the reader loop ends. When the time command 7 is acknowledged, this flag selects
     * command 14 instead of 1, and it is cleared there.
     */
    boolean reconnectPending;
    /**
     * While true, the reader hunts for packet boundaries byte by byte and waits for device
     * information packets. It becomes false after the fourth such packet, and closeSession sets it
     * again.
     */
    boolean needsInit;
    /**
     * Makes the first live packet after a reset trigger command 7; clearSessionData sets it back
     * to true.
     */
    boolean firstPacket;
    int repeatCount;
    /**
     * Six request bytes from the last sendReadRequest. They are resent on a -81 reply to command
     * 2, on reply -49, and on a stalled transfer.
     */
    byte[] pendingAckPacket;
    /**
     * Filter for acknowledged commands 4 and 5. Command 5 takes its first six characters, so it
     * must then hold at least six.
     */
    String nameFilter;
    ArrayList<byte[]> packetQueue;
    boolean sessionActive;
    /**
     * Command rebuilt by the stall-retry path when the last command was neither 2 nor 11.
     */
    int pendingState;
    int retryCount;
    /**
     * Bytes of the current 4098-byte block already taken by handlePacket for commands 2 and 11.
     * The reader reads only 4098 minus this value to complete the block, and reply -97 resets it.
     */
    int receivedBytes;
    /**
     * Once set, later stalls rebuild command 19 instead of resending the read request.
     */
    boolean resetRequested;
    boolean pendingDisconnect;
    boolean cancelScanPending;
    /**
     * True when byte 4 of the device information packet is neither 16 nor 32. buildCommand sends
     * nothing unless it is set.
     */
    boolean legacyProtocol;
    /**
     * Hover-path state for circle gestures. pathOpen holds while the swipe bit is set, and
     * pathClosed is set once a gesture is reported. pathState is 1 for a first open with the path
     * timer running and 2 for a second open before the timer is cleared.
     */
    boolean pathClosed;
    boolean pathOpen;
    ArrayList<Point> pathPoints;
    int pathState;
    boolean swipeFlag;
    /**
     * True between a stroke begin and its end. Both parsers use it to decide whether a sample
     * starts, continues or ends a stroke.
     */
    boolean inStroke;
    /**
     * Counts over-limit steps seen by rejectsStep. It is reset only once it exceeds 5, not by
     * normal steps.
     */
    int overflowCount;
    /**
     * Event code of the current sample: 1 begin, 2 move, 3 end, 4 hover, and 5 and 6 for the first
     * and later points of a hover path.
     */
    int eventType;
    int lastEventType;
    int activeCode;
    int sequenceId;
    int dxSquared;
    int dySquared;
    /**
     * Mapped target coordinates of the current sample. prevX and prevY hold the last accepted
     * smoothed point, and they are copied back into the target when a step is rejected or a sample
     * lies outside the area.
     */
    int targetX;
    int targetY;
    int prevX;
    int prevY;
    int prev2X;
    int prev2Y;
    int extraCount;
    /**
     * Scratch values for the two-circle transform of non-type-4 samples. sqDistance and tmpSq hold
     * squared offsets, and distanceEst and rawDistance hold its results.
     */
    double distanceEst;
    double rawDistance;
    double tmpSq;
    double sqDistance;
    /**
     * Raw device coordinates of the current sample and of the last accepted one; rejectsStep
     * restores the latter.
     */
    short posY;
    short posX;
    short prevPosY;
    short prevPosX;
    /**
     * Length of the last step, its change from the previous step length, and that previous length,
     * which rejectsStep compares against stepLimit.
     */
    int movement;
    int movementDelta;
    int lastMovement;
    Point currentPoint;
    /**
     * Last emitted event, kept so a stroke left open can be closed by re-emitting it with code 3.
     */
    TransformResult lastPacket;
    float velocityX;
    float velocityY;
    /**
     * Writing-area box for type 4 live samples. The fields named inner widen this box by the
     * margins rather than shrink it.
     */
    int xLow;
    int xHigh;
    int yLow;
    int yHigh;
    int marginOne;
    int marginTwo;
    int innerYLow;
    int innerYHigh;
    int innerXLow;
    int innerXHigh;
    int repeatBurst;
    /**
     * Type 4 live events waiting for addStrokePoint. strokeToggle flips on each pen-end change,
     * and while it is set the buffer is held until at least ten events are queued.
     */
    ArrayList<TransformResult> strokeBuffer;
    boolean strokeToggle;
    Timer pathTimer;
    /**
     * Largest allowed change in step length before rejectsStep treats a sample as a jump. Both
     * parsers reset it to 600 for every sample.
     */
    int stepLimit;
    int minCount;
    int maxArea;
    final int typeRight;
    final int calibrationX;
    final int calibrationY;
    final int calibrationZ;
    final float limitNear;
    final float wrapRange;
    float radiusSquared;
    float diameter;
    long startTime;
    long endTime;
    TimerTask sensorTask;
    Timer sensorTimer;
    boolean sensorActive;
    /**
     * Code of the last point added by addStrokePoint: 1 begin, 2 move, 3 end. Starting at 3 means
     * the first move gets a begin inserted before it.
     */
    int strokeState;
    /**
     * Position, pressure, tip and validity of the last added point. They are copied into any
     * begin, move or end event that addStrokePoint inserts.
     */
    PointF lastStrokePoint;
    int strokePressure;
    int strokeTip;
    boolean strokeValid;

    /**
     * Sets every field to its default and creates a DeviceModelStore for the context. No Bluetooth
     * work starts until initBluetooth.
     */
    public CalibrationEngine(Context context) {
        this.prefsName = "PNFBluetoothDevic";
        this.retryLimit = 5;
        this.serviceUuid = UUID.fromString("");
        this.targetDevice = null;
        this.mainHandler = null;
        this.dataHandler = null;
        this.messageHandler = null;
        this.statusHandler = null;
        this.connecting = false;
        this.errorCount = 0;
        this.stopped = false;
        this.paused = false;
        this.reconnecting = false;
        this.discovering = false;
        this.strictMode = false;
        this.direction = 0;
        this.lastDirection = -1;
        this.currentCode = 0;
        this.lastCode = 0;
        this.lastSide = -1;
        this.locked = false;
        this.sequenceNo = 0;
        this.context = null;
        this.settings = null;
        this.modeFirst = 1;
        this.modeSecond = 2;
        this.appMode = 1;
        this.pointList = null;
        this.idleTicks = 0;
        this.idleLimit = 30;
        this.watchdogTimer = null;
        this.watchdogTask = null;
        this.deviceStack = new Stack<>();
        this.scanTimer = null;
        this.scanTask = null;
        this.inputBuffer = null;
        this.inputStream = null;
        this.rawX = 0;
        this.rawY = 0;
        this.rawRange = 0;
        this.filterEnabled = true;
        this.lastSyncTime = 0L;
        this.running = true;
        this.reconnectPending = false;
        this.needsInit = true;
        this.firstPacket = true;
        this.repeatCount = 0;
        this.pendingAckPacket = null;
        this.nameFilter = "";
        this.packetQueue = new ArrayList<>();
        this.sessionActive = false;
        this.pendingState = 0;
        this.retryCount = 0;
        this.receivedBytes = 0;
        this.resetRequested = false;
        this.pendingDisconnect = false;
        this.cancelScanPending = false;
        this.legacyProtocol = false;
        this.pathClosed = false;
        this.pathOpen = false;
        this.pathPoints = new ArrayList<>();
        this.pathState = 0;
        this.swipeFlag = false;
        this.inStroke = false;
        this.overflowCount = 0;
        this.eventType = 0;
        this.lastEventType = 0;
        this.activeCode = 0;
        this.sequenceId = 0;
        this.dxSquared = 0;
        this.dySquared = 0;
        this.targetX = 0;
        this.targetY = 0;
        this.prevX = 0;
        this.prevY = 0;
        this.prev2X = 0;
        this.prev2Y = 0;
        this.extraCount = 0;
        this.distanceEst = 0.0;
        this.rawDistance = 0.0;
        this.tmpSq = 0.0;
        this.sqDistance = 0.0;
        this.posY = 0;
        this.posX = 0;
        this.prevPosY = 0;
        this.prevPosX = 0;
        this.movement = 0;
        this.movementDelta = 0;
        this.lastMovement = 0;
        this.currentPoint = new Point();
        this.lastPacket = new TransformResult();
        this.velocityX = 0.0F;
        this.velocityY = 0.0F;
        // Live type 4 samples with x from 1580 to 20740 and y from 10280 to 22250 count as inside
        // the writing area.
        this.xLow = 1580;
        this.xHigh = 20740;
        this.yLow = 10280;
        this.yHigh = 22250;
        this.marginOne = 1000;
        this.marginTwo = 1000;
        // The wider box runs from 1000 below to 1000 above each bound: x 580 to 21740 and y 9280
        // to 23250. parseStatusPacket treats samples between the two boxes differently from
        // samples beyond the wider one.
        this.innerYLow = this.yLow - this.marginOne;
        this.innerYHigh = this.yHigh + this.marginOne;
        this.innerXLow = this.xLow - this.marginTwo;
        this.innerXHigh = this.xHigh + this.marginTwo;
        this.repeatBurst = 0;
        this.strokeBuffer = new ArrayList<>();
        this.strokeToggle = false;
        this.pathTimer = null;
        this.stepLimit = 600;
        this.minCount = 5;
        this.maxArea = 1800;
        this.typeRight = 2;
        this.calibrationX = 785;
        this.calibrationY = 2255;
        this.calibrationZ = 2255;
        this.limitNear = 6500.0F;
        this.wrapRange = 66535.0F;
        // These defaults match a radius of 785: 785 squared is 616225 and twice it is 1570. A
        // device information packet replaces them.
        this.radiusSquared = 616225.0F;
        this.diameter = 1570.0F;
        this.startTime = 0L;
        this.endTime = 0L;
        this.sensorTask = null;
        this.sensorTimer = null;
        this.sensorActive = true;
        this.strokeState = 3;
        this.lastStrokePoint = new PointF();
        this.strokePressure = 0;
        this.strokeTip = 0;
        this.strokeValid = true;
        this.context = context;
        this.settings = new DeviceModelStore(this.context);
        // The list is synchronized because the reader thread adds to it while other threads read
        // and remove.
        this.pointList = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Scanning is scheduled only when a default adapter exists. The center values fall back to
     * 2255 until the device reports its own.
     */
    public void initBluetooth() {
        this.stopped = false;
        this.centerY = 2255.0F;
        this.centerX = 2255.0F;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        startScan();
        setConnectionState(1);
        setStepState(11);
    }

    /**
     * Requires setTargetDevice first. It sets running so the later reader loop keeps going, and
     * reports state 4 before the socket connects on its own thread.
     */
    public synchronized void startConnectThread() {
        this.running = true;
        this.connectThread = new ConnectThread(this.targetDevice);
        this.connectThread.start();
        setConnectionState(4);
        setStepState(9);
    }

    /**
     * Cancels a pending connect and closes the reader's socket. Both references are dropped so
     * that new threads can be started later.
     */
    public synchronized void disconnect() {
        this.connecting = false;
        if (this.connectThread != null) {
            this.connectThread.cancelConnect();
            this.connectThread = null;
        }
        if (this.connectedThread != null) {
            this.connectedThread.closeSocket();
            this.connectedThread = null;
        }
    }

    /**
     * Runs on ConnectThread once the socket is open. It sets the shared LinkState flag, drops the
     * other candidates, replaces any earlier reader with one on the new socket, posts message 5
     * and remembers the device.
     */
    public synchronized void onSocketConnected(BluetoothSocket socket, BluetoothDevice device) {
        this.stopped = false;
        LinkState.connected = true;
        this.deviceStack.clear();
        if (this.connectedThread != null) {
            this.connectedThread.closeSocket();
            this.connectedThread = null;
        }
        this.connectedThread = new ConnectedThread(socket);
        this.connectedThread.start();
        sendHandlerMessage(5);
        setConnectionState(5);
        setStepState(9);
        // saveDevicePrefs stores only names that contain its fixed marker.
        saveDevicePrefs(device.getName(), device.getAddress());
    }

    public void setTargetDevice(BluetoothDevice device) {
        this.targetDevice = device;
    }

    /**
     * Posts a bare message to mainHandler. Like the other send helpers, it does nothing when its
     * handler is null.
     */
    public void sendHandlerMessage(int what) {
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.obtainMessage(what).sendToTarget();
        }
    }

    public void sendMessage(int what) {
        sendMessage(what, 0, null);
    }

    /**
     * arg goes out as arg1. For stroke messages, obj carries the stroke list or the list of
     * groups.
     */
    public void sendMessage(int what, int arg, Object obj) {
        Handler handler = this.messageHandler;
        if (handler != null) {
            handler.obtainMessage(what, arg, 0, obj).sendToTarget();
        }
    }

    public void sendStatusMessage(int what) {
        sendStatusMessage(what, 0, 0);
    }

    public void sendStatusMessage(int what, int arg1, int arg2) {
        Handler handler = this.statusHandler;
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2).sendToTarget();
        }
    }

    /**
     * Sample packets from device types other than 3 and 4 arrive here. Each becomes a RawSample
     * posted as message 1.
     */
    public void postSample(short x, short y, int range) {
        if (this.dataHandler != null) {
            RawSample sample = new RawSample();
            sample.range = range;
            sample.x = x;
            sample.y = y;
            this.dataHandler.obtainMessage(1, 0, 0, sample).sendToTarget();
        }
    }

    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    /**
     * Leaving capture also drops every queued point.
     */
    public void stopCapture() {
        this.appMode = 1;
        clearStrokes();
    }

    public void startCapture() {
        this.appMode = 2;
    }

    /**
     * True only for states 4 and 5.
     */
    public boolean isConnectingOrConnected() {
        int state = this.connectionState;
        return state == 4 || state == 5;
    }

    /**
     * Command 13 is built only under the legacy protocol. needsInit makes the reader look for
     * device information again before live parsing resumes.
     */
    public void closeSession() {
        buildCommand(13);
        startHandshake();
        this.needsInit = true;
    }

    /**
     * Synchronized like the connect methods that call it, so state writes from different threads
     * are ordered with them.
     */
    private synchronized void setStepState(int state) {
        this.stepState = state;
    }

    private synchronized void setConnectionState(int state) {
        this.connectionState = state;
    }

    /**
     * Called when the reader loop ends. It stops the watchdog, clears transfer bookkeeping, and
     * resets the device model and all stroke, path and motion state. It then closes the sockets
     * and reports state 2 through message 2.
     */
    private void onConnectionLost() {
        this.running = false;
        LinkState.connected = false;
        stopWatchdog();
        clearSessionData();
        DeviceModelStore store = this.settings;
        // Device model values return to their state before any information packet: type 0, center
        // bytes 1 and -1, side 2 and no previous side.
        store.deviceType = 0;
        store.retryCount = 0;
        store.firmwareVersion = 0;
        store.lastSyncCode = 0;
        store.centerHigh = 1;
        store.centerLow = -1;
        this.strokeBuffer = new ArrayList<>();
        this.strokeToggle = false;
        this.legacyProtocol = false;
        this.pathClosed = false;
        this.pathOpen = false;
        this.pathPoints = new ArrayList<>();
        this.pathState = 0;
        store.side = 2;
        store.previousSide = -1;
        this.inStroke = false;
        this.eventType = 0;
        this.lastEventType = 0;
        this.activeCode = 0;
        this.sequenceId = 0;
        this.dxSquared = 0;
        this.dySquared = 0;
        this.targetX = 0;
        this.targetY = 0;
        this.prevX = 0;
        this.prevY = 0;
        this.extraCount = 0;
        this.distanceEst = 0.0;
        this.rawDistance = 0.0;
        this.tmpSq = 0.0;
        this.sqDistance = 0.0;
        this.posY = 0;
        this.posX = 0;
        this.prevPosY = 0;
        this.prevPosX = 0;
        this.movement = 0;
        this.movementDelta = 0;
        this.lastMovement = 0;
        this.currentPoint = new Point();
        this.lastPacket = new TransformResult();
        disconnect();
        sendHandlerMessage(2);
        setConnectionState(2);
        setStepState(11);
    }

    /**
     * Clears command and transfer bookkeeping but keeps device geometry and stroke state. Called
     * after initialization, on connection loss and when command 19 is acknowledged.
     */
    void clearSessionData() {
        this.firstPacket = true;
        this.lastCommandBytes = null;
        this.receiveBuffer = null;
        this.responseReceived = false;
        this.commandSent = false;
        this.transferActive = false;
        this.transferDone = false;
        this.receiveLength = 0;
        this.sendCount = 0;
        this.lastCommand = 0;
        this.segmentCount = 0;
        this.sequence = 0;
        this.frameEnd = 0;
        this.leftLevel = 0;
        this.rightLevel = 0;
        this.packetIndex = 0;
        this.pendingPayload = null;
        this.deviceIds = null;
        this.extraPayload = null;
        this.receiveProgress = 0;
        this.convertIndex = 0;
        this.pendingIds = new ArrayList<>();
    }

    /**
     * Reader thread for one connected socket. run() polls the input and frames packets, while
     * writeBytes sends frames on the caller's thread.
     */
    public class ConnectedThread extends Thread {
        /**
         * retryCounter counts passes that end with an incomplete bulk block. endFlag records that
         * the last block read did not end with 0xFF bytes; the resync in run() needs it.
         */
        int retryCounter = 0;
        boolean endFlag = false;
        private final BluetoothSocket socket;
        private final InputStream inStream;
        private final OutputStream outStream;

        /**
         * If a stream lookup fails, that stream stays null. writeBytes then drops writes, and
         * run() never reads.
         */
        public ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            OutputStream outputstream = null;
            InputStream inputstream = null;
            try {
                inputstream = this.socket.getInputStream();
                outputstream = this.socket.getOutputStream();
            } catch (IOException ioexception) {
                Log.e("error", "WKPNFBluetoothFreeCore ConnectedThread Exception : " + ioexception);
            }
            this.inStream = inputstream;
            this.outStream = outputstream;
        }

        public void closeSocket() {
            try {
                if (this.socket != null) {
                    this.socket.close();
                }
            } catch (IOException ioexception) {
                Log.e("error", "WKPNFBluetoothFreeCore ConnectedThread cancel Exception : " + ioexception);
            }
        }

        /**
         * Writes the whole frame and flushes. An IOException is logged and not rethrown, so
         * callers cannot tell that a write failed.
         */
        public void writeBytes(byte[] bytes) {
            try {
                if (this.outStream != null) {
                    this.outStream.write(bytes);
                    this.outStream.flush();
                }
            } catch (IOException ioexception) {
                Log.e("error", "WKPNFBluetoothFreeCore ConnectedThread write Exception : " + ioexception);
            }
        }

        /**
         * Each pass appends the available socket bytes, snapshots them, and once at least 16 are
         * buffered takes one packet. Packets that end in 0xFF 0xFF are handled as replies, samples
         * or device information; the rest feed bulk transfers in 4098-byte blocks. Unread bytes go
         * back to inputBuffer. The outer loop repeats while running is true, and after it ends
         * onConnectionLost runs.
         */
        @Override
        public void run() {
            // Sliding window over the last 16 bytes during initial framing, and the current packet
            // afterwards.
            byte[] dataBytes = new byte[16];
            inputBuffer = new ByteArrayOutputStream();
            do {
                try {
                    while (true) {
                        // available() is polled without blocking, so the loop keeps spinning while
                        // the device is silent.
                        if (this.inStream != null && this.inStream.available() > 0) {
                            byte[] buffer = new byte[this.inStream.available()];
                            this.inStream.read(buffer, 0, buffer.length);
                            inputBuffer.write(buffer);
                        }
                        inputStream = new ByteArrayInputStream(inputBuffer.toByteArray());
                        if (inputStream.available() > 0) {
                            idleTicks = 0;
                        }
                        // With fewer than 16 bytes no packet can be complete. Breaking here
                        // returns to the outer loop, which rechecks running and polls again.
                        if (inputStream.available() < 16) {
                            break;
                        }
                        // While stopped, the snapshot is rebuilt on every pass without anything
                        // being consumed.
                        if (stopped) {
                            continue;
                        }
                        if (needsInit) {
                            // Slide through the stream until a packet terminator (0xFF 0xFF) is found
                            int available = inputStream.available();
                            commandSent = false;
                            // Each byte shifts the window left by one. The loop stops as soon as
                            // the window ends with two 0xFF bytes, so the window then holds the 16
                            // bytes up to a terminator. If no terminator is found, every buffered
                            // byte is consumed and the window holds the last 16.
                            for (int i = 0; i < available; i++) {
                                byte[] nextByte = new byte[1];
                                inputStream.read(nextByte, 0, 1);
                                dataBytes[0] = dataBytes[1];
                                dataBytes[1] = dataBytes[2];
                                dataBytes[2] = dataBytes[3];
                                dataBytes[3] = dataBytes[4];
                                dataBytes[4] = dataBytes[5];
                                dataBytes[5] = dataBytes[6];
                                dataBytes[6] = dataBytes[7];
                                dataBytes[7] = dataBytes[8];
                                dataBytes[8] = dataBytes[9];
                                dataBytes[9] = dataBytes[10];
                                dataBytes[10] = dataBytes[11];
                                dataBytes[11] = dataBytes[12];
                                dataBytes[12] = dataBytes[13];
                                dataBytes[13] = dataBytes[14];
                                dataBytes[14] = dataBytes[15];
                                dataBytes[15] = nextByte[0];
                                if ((dataBytes[14] & 0xff) == 255 && (dataBytes[15] & 0xff) == 255
                                        || dataBytes[0] == 0 && dataBytes[0] == 0 && dataBytes[2] == 0
                                        && dataBytes[3] == 0 && dataBytes[4] == 0 && dataBytes[5] == 0
                                        && dataBytes[6] == 0 && dataBytes[7] == 0 && dataBytes[8] == 0
                                        && dataBytes[9] == 0 && dataBytes[10] == 0 && dataBytes[11] == 0
                                        && dataBytes[12] == 0 && dataBytes[13] == 0
                                        && (dataBytes[14] & 0xff) == 255 && (dataBytes[15] & 0xff) == 255) {
                                    break;
                                }
                            }
                        } else {
                            // After initialization, packet boundaries are assumed to be aligned,
                            // so the next 16 bytes are taken as one packet.
                            dataBytes = new byte[16];
                            inputStream.read(dataBytes, 0, 16);
                        }
                        // A packet that does not end in 0xFF 0xFF is bulk transfer data. The whole
                        // buffer is snapshotted again because the 16 bytes just read are not kept.
                        if ((dataBytes[14] & 0xff) != 255 || (dataBytes[15] & 0xff) != 255) {
                            inputStream = new ByteArrayInputStream(inputBuffer.toByteArray());
                            // Waits until the rest of the current 4098-byte block is buffered,
                            // then reads exactly that many bytes. With 1000 bytes already counted
                            // and 3200 buffered, 3098 are read and 102 go back into inputBuffer.
                            if (inputStream.available() + receivedBytes >= 4098) {
                                retryCounter = 0;
                                dataBytes = new byte[4098 - receivedBytes];
                                inputStream.read(dataBytes, 0, 4098 - receivedBytes);
                                // endFlag is set when neither of the block's last two bytes is
                                // 0xFF.
                                if (dataBytes[dataBytes.length - 2] != -1 && dataBytes[dataBytes.length - 1] != -1) {
                                    endFlag = true;
                                }
                                handlePacket(dataBytes);
                                inputBuffer.reset();
                                if (inputStream != null) {
                                    if (inputStream.available() > 0) {
                                        byte[] buffer = new byte[inputStream.available()];
                                        inputStream.read(buffer, 0, buffer.length);
                                        inputBuffer.write(buffer);
                                        inputStream.skip(inputStream.available());
                                    }
                                    inputStream.close();
                                    inputStream = null;
                                }
                            }
                            // The resync below runs only when endFlag is set, the block was not
                            // completed on this pass, and retryCounter has passed 3.
                            if (!endFlag || inputStream == null || ++retryCounter <= 3) {
                                break;
                            }
                            retryCounter = 0;
                            endFlag = false;
                            dataBytes = new byte[inputStream.available()];
                            inputStream.read(dataBytes, 0, inputStream.available());
                            // Finds the first pair of 0xFF bytes. start then points just past it,
                            // or stays 0 when no pair appears before the last two bytes.
                            int start = 0;
                            while (true) {
                                if (start >= dataBytes.length - 2) {
                                    start = 0;
                                    break;
                                }
                                boolean marker = true;
                                for (int k = 0; k < 2; k++) {
                                    if (dataBytes[start + k] != -1) {
                                        marker = false;
                                        break;
                                    }
                                }
                                if (marker) {
                                    start += 2;
                                    break;
                                }
                                start++;
                            }
                            byte[] remainder = new byte[dataBytes.length - start];
                            System.arraycopy(dataBytes, start, remainder, 0, dataBytes.length - start);
                            System.arraycopy(new byte[start], 0, dataBytes, 0, start);
                            inputBuffer.reset();
                            if (inputStream == null) {
                                break;
                            }
                            if (inputStream.available() > 0) {
                                inputBuffer.write(remainder);
                                inputStream.skip(inputStream.available());
                            }
                            inputStream.close();
                        } else {
                            // Terminated packets go to handlePacket first. Only the ones it
                            // declines are parsed here, as samples, control codes or status
                            // packets.
                            if (!handlePacket(dataBytes)) {
                                // Sample packets have the top two bits of byte 2 set. For type 4,
                                // bytes 11 and 12 must also be zero.
                                if (settings.deviceType < 4 && (dataBytes[2] & 0xc0) == 192
                                        || settings.deviceType == 4 && (dataBytes[2] & 0xc0) == 192
                                        && dataBytes[11] == 0 && dataBytes[12] == 0) {
                                    // Byte 1 is the low byte and the low 6 bits of byte 2 the high
                                    // byte. Bytes 0x10 and 0xC3 give 0x0310, which is 784.
                                    rawX = combineBytes(dataBytes[1], dataBytes[2] & 0x3f);
                                    rawY = combineBytes(dataBytes[3], dataBytes[4] & 0x3f);
                                    int type = settings.deviceType;
                                    if (type == 3) {
                                        // Bit 7 of byte 6 flags a range value held in byte 5 plus
                                        // the low 3 bits of byte 6. Without the flag, the previous
                                        // range stays.
                                        if ((dataBytes[6] & 0x80) > 0) {
                                            rawRange = combineBytes(dataBytes[5], dataBytes[6] & 7);
                                        }
                                        // The level scales a word measured from 1192. A raw value
                                        // of 1319 gives (1319 - 1192) / 254 * 100 = 50. Values
                                        // above 100 are clamped, and results of zero or less are
                                        // ignored.
                                        int level = (int) ((combineBytes(dataBytes[7], dataBytes[8]) - 1192) / 254.0F * 100.0F);
                                        if (level > 0) {
                                            if (level > 100) {
                                                level = 100;
                                            }
                                            leftLevel = level;
                                        }
                                        // Same scaling with base 1032 and span 227, so a raw value
                                        // of 1259 gives 100.
                                        int level2 = (int) ((combineBytes(dataBytes[9], dataBytes[10]) - 1032) / 227.0F * 100.0F);
                                        if (level2 > 0) {
                                            if (level2 > 100) {
                                                level2 = 100;
                                            }
                                            rightLevel = level2;
                                        }
                                        sendStatusMessage(1, leftLevel, rightLevel);
                                        // The first sample packet after a reset starts command 7,
                                        // which carries the current time.
                                        if (firstPacket) {
                                            firstPacket = false;
                                            buildCommand(7);
                                        }
                                    } else if (type == 4) {
                                        // Type 4 sample packets carry no range, so 600 is used.
                                        // Byte 11 is sent unscaled as the second level.
                                        rawRange = 600;
                                        int level = (int) ((combineBytes(dataBytes[9], dataBytes[10]) - 1216) / 250.0F * 100.0F);
                                        if (level > 0) {
                                            if (level > 100) {
                                                level = 100;
                                            }
                                            leftLevel = level;
                                        }
                                        rightLevel = dataBytes[11];
                                        // Three 16-bit words from bytes 3-8 go to
                                        // classifyQuadrant, which picks a side value from 1 to 4.
                                        short first = combineBytes(dataBytes[3], dataBytes[4]);
                                        short second = combineBytes(dataBytes[5], dataBytes[6]);
                                        short third = combineBytes(dataBytes[7], dataBytes[8]);
                                        settings.side = classifyQuadrant(first, second, third);
                                        sendStatusMessage(1, leftLevel, rightLevel);
                                        // Message 5 marks the first side seen after a reset, and
                                        // message 4 a later change of side.
                                        if (settings.previousSide == -1) {
                                            sendStatusMessage(5);
                                        } else if (settings.previousSide != settings.side) {
                                            sendStatusMessage(4);
                                        }
                                        settings.previousSide = settings.side;
                                        if (firstPacket) {
                                            firstPacket = false;
                                            buildCommand(7);
                                        }
                                    } else {
                                        rawX = combineBytes(dataBytes[1], dataBytes[2] & 0x3f);
                                        rawY = combineBytes(dataBytes[3], dataBytes[4] & 0x3f);
                                        if ((dataBytes[6] & 0x80) > 0) {
                                            rawRange = combineBytes(dataBytes[5], dataBytes[6] & 7);
                                        }
                                        postSample(rawX, rawY, rawRange);
                                    }
                                } else if (dataBytes[2] == 127 && dataBytes[3] == -1) {
                                    // A byte 2 of 127 marks a control packet and byte 3 selects
                                    // the action. Byte 3 of -1 stops the reader; -49 and -33 post
                                    // status messages 2 and 3.
                                    running = false;
                                } else if (dataBytes[2] == 127 && dataBytes[3] == -49) {
                                    sendStatusMessage(2);
                                } else if (dataBytes[2] == 127 && dataBytes[3] == -33) {
                                    sendStatusMessage(3);
                                } else if (dataBytes[2] == 127 && dataBytes[3] >= 2) {
                                    // Device information packet
                                    settings.deviceType = dataBytes[3];
                                    // Device information packet: byte 3 is the type, bytes 5-6 the
                                    // radius, and bytes 7-8 the center used for both axes. Bytes
                                    // 10-13 give the retry count, firmware version, sync code and
                                    // sequence id.
                                    radius = combineBytes(dataBytes[5], dataBytes[6]);
                                    radiusSquared = radius * radius;
                                    diameter = radius * 2.0F;
                                    centerY = combineBytes(dataBytes[7], dataBytes[8]);
                                    centerX = centerY;
                                    if (dataBytes[4] != 16 && dataBytes[4] != 32) {
                                        legacyProtocol = true;
                                    } else {
                                        legacyProtocol = false;
                                    }
                                    settings.retryCount = dataBytes[10];
                                    settings.firmwareVersion = dataBytes[11];
                                    settings.lastSyncCode = dataBytes[12];
                                    sequenceId = dataBytes[13] & 0x3f;
                                    if (settings.deviceType == 4) {
                                        settings.centerHigh = dataBytes[7];
                                        settings.centerLow = dataBytes[8];
                                    }
                                    // Only the fourth information packet completes initialization.
                                    // It starts the session, applies the device settings, posts
                                    // message 7 and switches to aligned packet reading. Because
                                    // inputStream is nulled here, the carry-over below breaks
                                    // right after the buffer reset.
                                    if (++repeatCount > 3) {
                                        repeatCount = 0;
                                        startSession();
                                        inputStream.close();
                                        inputStream = null;
                                        updateSettings();
                                        sendHandlerMessage(7);
                                        clearSessionData();
                                        needsInit = false;
                                    }
                                } else {
                                    // Any other terminated packet is a live status packet with two
                                    // samples. Legacy devices of type 3 or higher send the time
                                    // command on the first one.
                                    parseStatusPacket(dataBytes);
                                    if (firstPacket && settings.deviceType >= 3 && legacyProtocol) {
                                        firstPacket = false;
                                        buildCommand(7);
                                    }
                                }
                            }
                            // Bytes after the consumed packet are written back into the emptied
                            // inputBuffer, so the next pass continues from them.
                            inputBuffer.reset();
                            if (inputStream == null) {
                                break;
                            }
                            if (inputStream.available() > 0) {
                                byte[] buffer = new byte[inputStream.available()];
                                inputStream.read(buffer, 0, buffer.length);
                                inputBuffer.write(buffer);
                                inputStream.skip(inputStream.available());
                            }
                            inputStream.close();
                        }
                        inputStream = null;
                        break;
                    }
                } catch (Exception exception) {
                    Log.e("error", "ConnectedThread run Exception : " + exception);
                    running = false;
                }
            } while (running);
            // Any exception or stop code ends the loop. reconnectPending then makes the next
            // acknowledged time command pick command 14.
            reconnectPending = true;
            onConnectionLost();
        }
    }

    /**
     * Opens the socket to one device on its own thread. A failure resets the state to 3, and a
     * success hands the socket to onSocketConnected.
     */
    @SuppressLint("NewApi")
    public class ConnectThread extends Thread {
        private BluetoothSocket socket;
        private BluetoothDevice device;

        public ConnectThread(BluetoothDevice device) {
            BluetoothSocket socket = null;
            this.device = device;
            try {
                // A creation error leaves the socket null, which run() handles as a failed
                // connect.
                socket = this.device.createInsecureRfcommSocketToServiceRecord(CalibrationEngine.this.serviceUuid);
            } catch (IOException ioexception) {
                Log.e("error", "WKPNFBluetoothFreeCore ConnectThread Exception : " + ioexception);
            }
            this.socket = socket;
        }

        /**
         * Closing the socket makes a blocked connect() throw, so run() takes its failure path and
         * resets the state.
         */
        public void cancelConnect() {
            try {
                if (this.socket != null) {
                    this.socket.close();
                }
                CalibrationEngine.this.connecting = false;
            } catch (Exception exception) {
                Log.e("error", "WKPNFBluetoothFreeCore cancel Exception : " + exception);
            }
        }

        /**
         * Any running discovery is cancelled before the blocking connect(). Both a null socket and
         * a thrown exception end in resetState.
         */
        @Override
        public void run() {
            setName("ConnectThread");
            try {
                if (this.socket == null) {
                    CalibrationEngine.this.resetState();
                    return;
                }
                CalibrationEngine.this.bluetoothAdapter.cancelDiscovery();
                this.socket.connect();
            } catch (Exception exception) {
                CalibrationEngine.this.resetState();
                return;
            }
            CalibrationEngine.this.onSocketConnected(this.socket, this.device);
            // connecting reflects the socket's state after the reader has been started.
            CalibrationEngine.this.connecting = this.socket.isConnected();
        }
    }

    /**
     * Counts the distinct ids under the prefix at position index of listDeviceIds. Returns 0 when
     * there are no entries or index is past the end.
     */
    int countSegments(int index) {
        ArrayList<String> ids = this.deviceIds;
        if (ids != null && ids.size() != 0) {
            ArrayList<String> prefixes = listDeviceIds();
            if (index >= prefixes.size()) {
                return 0;
            }
            return findMatchingIds(prefixes.get(index)).size();
        }
        return 0;
    }

    /**
     * Returns distinct 8-character prefixes in first-seen order, or null when there are no
     * entries. Entries of 15 characters or fewer are skipped; an entry "ABCDEFGH12345678" gives
     * "ABCDEFGH".
     */
    ArrayList<String> listDeviceIds() {
        if (this.deviceIds == null || this.deviceIds.size() == 0) {
            return null;
        }
        int size = this.deviceIds.size();
        ArrayList<String> prefixIds = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String item = this.deviceIds.get(i);
            if (item != null && item.length() > 15) {
                String prefix = item.substring(0, 8);
                if (!prefixIds.contains(prefix)) {
                    prefixIds.add(prefix);
                }
            }
        }
        return prefixIds;
    }

    /**
     * Collects the distinct characters 8-15 of every entry whose prefix contains the given text.
     * It returns null, not an empty list, when there are no entries.
     */
    ArrayList<String> findMatchingIds(String prefix) {
        if (this.deviceIds == null || this.deviceIds.size() == 0) {
            return null;
        }
        int size = this.deviceIds.size();
        ArrayList<String> matches = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String entry = this.deviceIds.get(i);
            if (entry != null && entry.length() > 15 && entry.substring(0, 8).contains(prefix)) {
                String id = entry.substring(8, 16);
                if (!matches.contains(id)) {
                    matches.add(id);
                }
            }
        }
        return matches;
    }

    /**
     * Types below 4 use side 1. Type 4 starts on side 2 and has its legacy-firmware flag set below
     * version 5, so firmware 4 is legacy and 5 is not.
     */
    void updateSettings() {
        DeviceModelStore store = this.settings;
        int type = store.deviceType;
        int firmware = store.firmwareVersion;
        if (type < 4) {
            store.side = 1;
        } else {
            store.side = 2;
            if (firmware < 5) {
                store.setLegacyFirmware(true);
            } else {
                store.setLegacyFirmware(false);
            }
        }
        this.settings.applyDeviceType(type);
    }

    /**
     * Returns null for an empty or missing list instead of throwing.
     */
    TransformResult peekFirstPoint() {
        List<TransformResult> list = this.pointList;
        return list != null && list.size() > 0 ? this.pointList.get(0) : null;
    }

    /**
     * Throws if the list is empty, so callers check with peekFirstPoint first.
     */
    public void removeFirstPoint() {
        this.pointList.remove(0);
    }

    public void clearStrokes() {
        this.pointList.clear();
    }

    public int byteToInt(byte b) {
        return Integer.valueOf(String.format("", Byte.valueOf(b)));
    }

    /**
     * Concatenates the formatted bytes from index end down to end - count. That reads count + 1
     * bytes, highest index first, and the text is then parsed as hexadecimal.
     */
    public int parseHex(byte[] bytes, int count, int end) {
        String hex = "";
        for (int i = 0; i <= count; i++) {
            hex = hex + String.format("", Byte.valueOf(bytes[end - i]));
        }
        return Integer.parseInt(hex, 16);
    }

    /**
     * Joins two bytes little-endian: (0x34, 0x12) gives 0x1234, which is 4660. Both arguments are
     * masked to 8 bits, and results of 0x8000 or more come out negative as a short.
     */
    public short combineBytes(int lowByte, int highByte) {
        return (short) (((highByte & 0xff) << 8) + (lowByte & 0xff));
    }

    /**
     * Builds an 11-byte frame with the six request bytes in positions 3-8 and 0xFF in bytes 9-10.
     * Byte 0 is the low 8 bits of the sum of bytes 1-8. The request needs at least six bytes and
     * is kept for resending.
     */
    void sendReadRequest(byte[] request) {
        byte[] packet = {-1, -112, 2, request[0], request[1], request[2], request[3], request[4], request[5], -1, -1};
        packet[0] = (byte) (packet[1] + packet[2] + packet[3] + packet[4] + packet[5] + packet[6] + packet[7] + packet[8]);
        sendCommand(packet);
        this.lastCommand = 2;
        this.commandSent = true;
        this.pendingAckPacket = request;
    }

    /**
     * Records the frame even without a connection; in that case nothing is written.
     */
    void sendCommand(byte[] command) {
        this.lastCommandBytes = command;
        ConnectedThread thread = this.connectedThread;
        if (thread != null) {
            thread.writeBytes(this.lastCommandBytes);
        }
    }

    /**
     * Maps readings to a side from 1 to 4, after lifting negative shorts by 65535. p1 at 49000
     * with p2 at 3000 gives 1. p1 at 16000 with p2 at 62000 gives 4. p1 at 3000 with p2 at 49000
     * gives 3. Anything else gives 2, including p1 outside 5000-60000 with p2 between 15000 and
     * 17000.
     */
    int classifyQuadrant(int p1, int p2, int p3) {
        if (p1 < 0) {
            p1 += 65535;
        }
        if (p2 < 0) {
            p2 += 65535;
        }
        int quadrant = 2;
        if (!isOutOfRange(p1) || p2 <= 15000 || p2 >= 17000) {
            if (isOutOfRange(p2) && p1 > 48000 && p1 < 50000) {
                quadrant = 1;
            } else if (isOutOfRange(p2) && p1 > 15000 && p1 < 17000) {
                quadrant = 4;
            } else if (isOutOfRange(p1) && p2 > 48000 && p2 < 50000) {
                quadrant = 3;
            }
        }
        return quadrant;
    }

    // max and min are the corners of the stroke bounds; side is the side of the stroke's first result
    int classifyZone(PointF max, PointF min, int side) {
        // Type 4 strokes are checked against fixed boxes for their side, tightest box first, so
        // the first box that holds the whole stroke decides the zone. Sides other than 1-4 give 0.
        if (settings.deviceType == 4) {
            if (side == 1) {
                if (min.x >= 12790.0F && max.x <= 19966.0F && min.y >= 1547.0F && max.y <= 13248.0F) {
                    return 10;
                }
                if (min.x >= 12790.0F && max.x <= 19966.0F && min.y >= 1532.0F && max.y <= 15298.0F) {
                    return 11;
                }
                // Side 1 strokes that fit neither box get 12.
                return 12;
            }
            if (side == 2 || side == 3) {
                if (min.x >= 1728.0F && max.x <= 15524.0F && min.y >= 45372.0F && max.y <= 54824.0F) {
                    return 6;
                }
                if (min.x >= 1830.0F && max.x <= 15506.0F && min.y >= 44156.0F && max.y <= 56034.0F) {
                    return 7;
                }
                if (min.x >= 1868.0F && max.x <= 20153.0F && min.y >= 45377.0F && max.y <= 54735.0F) {
                    return 8;
                }
                if (min.x >= 1810.0F && max.x <= 20164.0F && min.y >= 44163.0F) {
                    float f = max.y;
                    int compare = f < 55938.0F ? -1 : f == 55938.0F ? 0 : 1;
                }
                // Side 2 or 3 strokes outside the first three boxes get 9.
                return 9;
            }
            if (side == 4) {
                if (min.x >= 46612.0F && max.x <= 53788.0F && min.y >= 53961.0F && max.y <= 65662.0F) {
                    return 13;
                }
                if (min.x >= 46612.0F && max.x <= 53788.0F && min.y >= 51800.0F && max.y <= 65566.0F) {
                    return 14;
                }
                return 15;
            }
        } else {
            // Other device types use one nested set of boxes. A stroke spanning x 2600-4600 and y
            // 600-3000 fits the first box and gets 4.
            if (min.x >= 2500.0F && max.x <= 4704.0F && min.y >= 544.0F && max.y <= 3154.0F) {
                return 4;
            }
            if (min.x >= 2341.0F && max.x <= 4865.0F && min.y >= 542.0F && max.y <= 3631.0F) {
                return 2;
            }
            if (min.x >= 2027.0F && max.x <= 5183.0F && min.y >= 561.0F && max.y <= 4462.0F) {
                return 3;
            }
            // Zone 1 covers strokes inside the widest box. With strictMode off, it also covers any
            // stroke not inside the fallback box. Every remaining stroke gets 0.
            if (min.x >= 1768.0F && max.x <= 5392.0F && min.y >= 563.0F && max.y <= 5160.0F
                    || (!(min.x >= 1737.0F) || !(max.x <= 5445.0F) || !(min.y >= 541.0F)
                    || !(max.y <= 4818.0F)) && !strictMode) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Looks for a circular gesture in count points, judged by their turning around the
     * bounding-box center. It returns 22 for consistently negative turning, 23 for positive
     * turning and 0 otherwise. count must be at least 1, and fewer than 12 points always give 0.
     */
    int detectGesture(Point[] points, int count) {
        int last = count - 1;
        int[] dx = new int[last];
        int[] dy = new int[last];
        Point[] xTurns = new Point[count];
        for (int k = 0; k < xTurns.length; k++) {
            xTurns[k] = new Point();
        }
        Point[] yTurns = new Point[count];
        for (int k = 0; k < yTurns.length; k++) {
            yTurns[k] = new Point();
        }
        // 99999 is larger than any coordinate used here, so the first point sets both minima.
        int minX = 99999;
        int maxX = 0;
        int minY = 99999;
        int maxY = 0;
        int lastDx = 0;
        int xTurnCount = 0;
        int yTurnCount = 0;
        boolean xPending = false;
        int lastDy = 0;
        boolean yPending = false;
        for (int k = 0; k < count; k++) {
            if (maxX < points[k].x) {
                maxX = points[k].x;
            }
            if (maxY < points[k].y) {
                maxY = points[k].y;
            }
            if (minX > points[k].x) {
                minX = points[k].x;
            }
            if (minY > points[k].y) {
                minY = points[k].y;
            }
            if (k != 0) {
                int prev = k - 1;
                dx[prev] = points[k].x - points[prev].x;
                dy[prev] = points[k].y - points[prev].y;
                // Record direction reversals along the x axis
                if (lastDx == 0) {
                    lastDx = dx[prev];
                } else if (lastDx > 0) {
                    if (dx[prev] > 0) {
                        if (xPending) {
                            xTurns[xTurnCount].x = k;
                            xTurns[xTurnCount].y = dx[prev] - lastDx;
                            xTurnCount++;
                            xPending = false;
                        }
                        lastDx = dx[prev];
                    } else if (dx[prev] != 0) {
                        lastDx = dx[prev];
                        xPending = true;
                    }
                } else if (dx[prev] <= 0) {
                    if (dx[prev] != 0) {
                        if (xPending) {
                            xTurns[xTurnCount].x = k;
                            xTurns[xTurnCount].y = dx[prev] - lastDx;
                            xTurnCount++;
                            xPending = false;
                        }
                        lastDx = dx[prev];
                    }
                } else {
                    lastDx = dx[prev];
                    xPending = true;
                }
                // Record direction reversals along the y axis
                if (lastDy == 0) {
                    lastDy = dy[prev];
                } else if (lastDy > 0) {
                    if (dy[prev] > 0) {
                        if (yPending) {
                            yTurns[yTurnCount].x = k;
                            yTurns[yTurnCount].y = dy[prev] - lastDy;
                            yTurnCount++;
                            yPending = false;
                        }
                        lastDy = dy[prev];
                    } else if (dy[prev] != 0) {
                        lastDy = dy[prev];
                        yPending = true;
                    }
                } else if (dy[prev] <= 0) {
                    if (dy[prev] != 0) {
                        if (yPending) {
                            yTurns[yTurnCount].x = k;
                            yTurns[yTurnCount].y = dy[prev] - lastDy;
                            yTurnCount++;
                            yPending = false;
                        }
                        lastDy = dy[prev];
                    }
                } else {
                    lastDy = dy[prev];
                    yPending = true;
                }
            }
        }
        // The pivot for the turning angles is the center of the bounding box, not the mean of the
        // points.
        float centerX = (minX + maxX) / 2.0F;
        float centerY = (minY + maxY) / 2.0F;
        for (int k = 0; k < count; k++) {
            if (k < last) {
                float slope = 1E09F;
                if (dx[k] != 0) {
                    slope = (float) dy[k] / dx[k];
                } else if (dy[k] == 0) {
                    continue;
                }
                double steepness = Math.abs(slope);
            }
        }
        Point point = new Point();
        point.x = (int) centerX;
        point.y = (int) centerY;
        int negativeTurn = 0;
        int positiveTurn = 0;
        boolean keep = false;
        // Sums the signed angle each step sweeps around the center. Twelve points spaced evenly on
        // a circle give eleven steps of about 0.524 radians each, a sum near 5.76.
        if (count >= 12) {
            float angleSum = 0.0F;
            float firstAngle = 0.0F;
            for (int k = 1; k < count; k++) {
                float angle = angleBetween(points[k - 1], points[k], point);
                angleSum += angle;
                // The first nonzero angle sets the expected turning direction. Zero angles, which
                // come from a point on the center, are skipped.
                if (k == 1 || firstAngle == 0.0F) {
                    firstAngle = angle;
                    continue;
                }
                if (angle == 0.0F) {
                    continue;
                }
                if (firstAngle > 0.0F && angle > 0.0F) {
                    positiveTurn = 1;
                    continue;
                }
                if (!(firstAngle >= 0.0F) && !(angle >= 0.0F)) {
                    negativeTurn = 1;
                    continue;
                }
                // A single step turning the other way rules out a gesture.
                negativeTurn = 0;
                positiveTurn = 0;
                break;
            }
            // Sums under 5 radians clear the flags, and sums over 10 do so through keep. So only
            // totals from 5 to 10, roughly 0.8 to 1.6 turns, can report a gesture.
            if (Math.abs(angleSum) < 5.0F) {
                negativeTurn = 0;
                positiveTurn = 0;
            }
            keep = !(Math.abs(angleSum) > 10.0F);
        }
        if (!keep) {
            negativeTurn = 0;
            positiveTurn = 0;
        }
        if (yTurnCount == 1 && xTurnCount == 0) {
            float angle = angleBetween(points[0], points[last], points[yTurns[0].x]);
            if (Math.abs(angle) <= 2.0F && angle != 0.0F) {
                int turn = yTurns[0].y;
            }
        }
        if (xTurnCount == 1 && yTurnCount == 0) {
            int turn = xTurns[0].y;
        }
        if (yTurnCount == 3 && xTurnCount < 2) {
            boolean down;
            boolean up;
            if (yTurns[0].y > 0) {
                down = false;
                up = true;
            } else {
                down = yTurns[0].y < 0;
                up = false;
            }
            if (down || up) {
                float angle = angleBetween(points[0], points[yTurns[1].x], points[yTurns[0].x]);
                if (Math.abs(angle) <= 3.0F && angle != 0.0F) {
                    float angle2 = angleBetween(points[yTurns[1].x], points[last], points[yTurns[2].x]);
                    if (!(Math.abs(angle2) > 3.0F)) {
                        int sign = angle2 > 0.0F ? 1 : angle2 == 0.0F ? 0 : -1;
                    }
                }
            }
        }
        if (xTurnCount == 3 && yTurnCount < 2) {
            boolean right;
            boolean left;
            if (xTurns[0].y > 0) {
                right = true;
                left = false;
            } else if (xTurns[0].y < 0) {
                right = false;
                left = true;
            } else {
                right = false;
                left = false;
            }
            if (right || left) {
                float angle = angleBetween(points[0], points[xTurns[1].x], points[xTurns[0].x]);
                if (Math.abs(angle) <= 3.0F && angle != 0.0F) {
                    float angle2 = angleBetween(points[xTurns[1].x], points[last], points[xTurns[2].x]);
                    if (!(Math.abs(angle2) > 3.0F)) {
                        int sign = angle2 > 0.0F ? 1 : angle2 == 0.0F ? 0 : -1;
                    }
                }
            }
        }
        if (xTurnCount == 2 && xTurns[0].y < 0) {
            int turn = xTurns[1].y;
        }
        // Negative angles give 22 and positive ones 23. The sign comes from the cross product in
        // angleBetween.
        if (negativeTurn != 0) {
            return 22;
        }
        if (positiveTurn != 0) {
            return 23;
        }
        return 0;
    }

    /**
     * Pops the next candidate only when no connect is in progress. A candidate that is not bonded
     * is discarded without a connect attempt.
     */
    void connectNextDevice() {
        if (this.connectThread == null && this.deviceStack.size() > 0) {
            MacEntry macEntry = this.deviceStack.pop();
            BluetoothDevice bluetoothDevice = this.bluetoothAdapter.getRemoteDevice(macEntry.address);
            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                setTargetDevice(bluetoothDevice);
                startConnectThread();
            }
        }
    }

    /**
     * Frames an 11-byte command, for legacy devices only. Bytes 0-2 come from the header and
     * command tables, and bytes 3-8 hold the arguments. Byte 0 is then overwritten with the
     * checksum of bytes 1-8, and bytes 9-10 are 0xFF.
     */
    void buildCommand(int cmd) {
        if (this.legacyProtocol) {
            this.pendingState = cmd;
            this.receiveBuffer = null;
            byte[] command = new byte[11];
            char[] header = {};
            command[0] = (byte) header[0];
            command[1] = (byte) header[1];
            command[2] = (byte) (new char[]{})[cmd];
            this.lastCommand = cmd;
            this.commandSent = true;
            // Command 1 starts a new listing, so the counters and earlier results are cleared
            // first.
            if (cmd == 1) {
                this.sequence = 0;
                this.segmentCount = 0;
                this.sendCount = 0;
                this.receiveLength = 0;
                this.frameEnd = 0;
                this.deviceIds = null;
                this.pendingPayload = null;
            }
            // Commands 0, 12 and 13 expect no reply data, so commandSent is cleared for them.
            if (cmd == 0) {
                this.commandSent = false;
            } else if (cmd == 1 || cmd == 19) {
                for (int i = 0; i < 6; i++) {
                    command[i + 3] = 0;
                }
            } else if (cmd == 20) {
                // Command 20 sends the two center bytes stored from a type 4 information packet.
                DeviceModelStore store = this.settings;
                command[3] = store.centerHigh;
                command[4] = store.centerLow;
                for (int i = 2; i < 6; i++) {
                    command[i + 3] = 0;
                }
            } else {
                // These commands take no arguments, so bytes 3-8 are zeroed.
                switch (cmd) {
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 14:
                        for (int i = 0; i < 6; i++) {
                            command[i + 3] = 0;
                        }
                        break;
                    case 7: {
                        // Current date and time
                        byte[] time = buildTimestampPacket();
                        // Command 7 uses its own frame with the six timestamp bytes as arguments.
                        // Its checksum is still recomputed below.
                        command = new byte[]{-1, -112, 7, time[0], time[1], time[2], time[3], time[4], time[5], -1, -1};
                        break;
                    }
                    case 12:
                    case 13:
                        this.commandSent = false;
                        for (int i = 0; i < 6; i++) {
                            command[i + 3] = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
            command[0] = (byte) (command[1] + command[2] + command[3] + command[4] + command[5] + command[6] + command[7] + command[8]);
            command[10] = -1;
            command[9] = -1;
            sendCommand(command);
        }
    }

    /**
     * Starts the watchdog, marks step 10 and writes the start packet chosen by device type.
     * lastSyncTime records the start in epoch seconds.
     */
    void startSession() {
        startWatchdog();
        setStepState(10);
        int type = this.settings.deviceType;
        byte[] packet;
        if (type != 3 && type != 4) {
            packet = new byte[]{};
        } else {
            packet = new byte[]{};
            packet[0] = (byte) (packet[1] + packet[2] + packet[3] + packet[4] + packet[5] + packet[6] + packet[7] + packet[8]);
        }
        ConnectedThread thread = this.connectedThread;
        if (thread != null) {
            thread.writeBytes(packet);
        }
        this.lastSyncTime = currentTimeSeconds();
    }

    /**
     * Stops the watchdog, writes the stop packet chosen by device type, then schedules
     * HandshakeDelayTask one second later. new Handler() binds to the calling thread's Looper, so
     * this must run on a thread that has one.
     */
    void startHandshake() {
        stopWatchdog();
        setStepState(11);
        byte[] empty = {};
        int type = this.settings.deviceType;
        byte[] packet = type != 3 && type != 4 ? new byte[]{}
                : new byte[]{112, 112, 0, 0, 0, 0, 0, 0, 0, -1, -1};
        ConnectedThread thread = this.connectedThread;
        if (thread != null) {
            thread.writeBytes(packet);
        }
        new Handler().postDelayed(new HandshakeDelayTask(this), 1000L);
    }

    /**
     * Current time in whole epoch seconds, narrowed to an int.
     */
    public int currentTimeSeconds() {
        return (int) (new Date().getTime() / 1000L);
    }

    /**
     * Returns 25 while there are fewer than 9 points and 0 at exactly 9. Otherwise the trimmed
     * path goes to detectGesture. A gesture needs 12 trimmed points, so it can appear only from 19
     * points on: 19 minus the 7 dropped leaves 12.
     */
    public int analyzeTrail() {
        int size = pathPoints.size();
        if (size < 9) {
            return 25;
        }
        if (size < 10) {
            return 0;
        }
        Point[] points = new Point[size];
        int count = 0;
        // Skip the first five and the last two points
        for (int index = 0; index < size - 2; index++) {
            if (index >= 5) {
                points[count] = pathPoints.get(index);
                count++;
            }
        }
        return detectGesture(points, count);
    }

    /**
     * Moves whole blocks of blockSize from the front of receiveBuffer into a new array the size of
     * the whole buffer. Leftover bytes stay in receiveBuffer, and the tail of the result stays
     * zero. With 40 bytes and blockSize 16, 32 bytes are copied and 8 remain. Returns null for a
     * missing buffer or one shorter than a block.
     */
    byte[] splitReceiveBuffer(int blockSize) {
        byte[] buffer = this.receiveBuffer;
        byte[] blocks = null;
        if (buffer == null) {
            return null;
        }
        if (buffer.length >= blockSize) {
            blocks = new byte[buffer.length];
            int blockCount = buffer.length / blockSize;
            for (int k = 0; k < blockCount; k++) {
                System.arraycopy(this.receiveBuffer, 0, blocks, k * blockSize, blockSize);
                byte[] current = this.receiveBuffer;
                byte[] rest = new byte[current.length - blockSize];
                System.arraycopy(current, blockSize, rest, 0, current.length - blockSize);
                this.receiveBuffer = null;
                if (rest.length != 0) {
                    this.receiveBuffer = rest;
                }
            }
        }
        return blocks;
    }

    /**
     * Returns false only for device types below 3 or when no command is pending, so the reader
     * parses the packet as live data. Every other packet is consumed here as a reply or as
     * transfer data.
     */
    boolean handlePacket(byte[] packet) {
        if (settings.deviceType < 3) {
            return false;
        }
        if (!commandSent) {
            return false;
        }
        // Commands 2, 3 and 11 transfer 4098-byte blocks; all others use 16-byte blocks.
        short blockSize = 4098;
        int command = this.lastCommand;
        if (command != 2 && command != 3 && command != 11) {
            blockSize = 16;
        }
        // A reply has the sync code in byte 0, 127 in byte 2, zeros in bytes 8-11 and ends in 0xFF
        // 0xFF. Byte 3 is the reply code.
        if (packet[0] == settings.lastSyncCode && packet[2] == 127 && packet[8] == 0 && packet[9] == 0 && packet[10] == 0
                && packet[11] == 0 && (packet[14] & 0xff) == 255 && (packet[15] & 0xff) == 255) {
            byte reply = packet[3];
            if (reply == -113) {
                transferActive = true;
                sendMessage(5);
            } else if (reply == -97) {
                // Transfer finished
                receivedBytes = 0;
                transferActive = false;
                receiveProgress = 0;
                commandSent = false;
                sendMessage(6);
                // An empty transfer still reports. Command 1 posts message 11; command 11 posts 10
                // and then builds command 1.
                if (receiveBuffer == null) {
                    if (this.lastCommand == 1) {
                        sendMessage(11);
                    }
                    if (this.lastCommand == 11) {
                        sendMessage(10);
                        buildCommand(1);
                    }
                    return true;
                }
                if (this.pendingPayload != null) {
                    this.pendingPayload = null;
                }
                this.receiveLength = receiveBuffer.length;
                byte[] blocks = splitReceiveBuffer(this.receiveLength);
                this.pendingPayload = new byte[blocks.length];
                if (blocks != null) {
                    int length = this.receiveLength;
                    // Each block loses its last two bytes. One 4098-byte block yields 4096 payload
                    // bytes; 8196 bytes make two blocks and yield 8192.
                    if (length == blockSize) {
                        int payloadSize = blockSize - 2;
                        this.pendingPayload = new byte[payloadSize];
                        System.arraycopy(blocks, 0, this.pendingPayload, 0, payloadSize);
                    } else {
                        int blockCount = length / blockSize;
                        this.pendingPayload = new byte[length - blockCount * 2];
                        int payloadSize = blockSize - 2;
                        for (int k = 0; k < blockCount; k++) {
                            System.arraycopy(blocks, blockSize * k, this.pendingPayload, k * payloadSize, payloadSize);
                        }
                    }
                    int cmd = this.lastCommand;
                    // Command 1 payloads are 7-byte records. A header has the high bit of byte 0
                    // set, and the records after it carry a time and a value. An all-zero record
                    // right after a header sends a command 5 frame carrying that header's date
                    // bytes.
                    if (cmd == 1) {
                        int[] date = new int[6];
                        int recordCount = this.pendingPayload.length / 7;
                        int headerIndex = 0;
                        for (int k = 0; k < recordCount; k++) {
                            byte[] record = new byte[7];
                            System.arraycopy(this.pendingPayload, k * 7, record, 0, 7);
                            if (record[0] == 0 && record[1] == 0 && record[2] == 0 && record[3] == 0 && record[4] == 0
                                    && record[5] == 0 && record[6] == 0) {
                                if (headerIndex + 1 == k) {
                                    byte[] request = {-1, -112, 5, (byte) date[0], (byte) date[1], (byte) date[2], 0, 0, 0,
                                            -1, -1};
                                    request[0] = (byte) (request[1] + request[2] + request[3] + request[4] + request[5]
                                            + request[6] + request[7] + request[8]);
                                    sendCommand(request);
                                    continue;
                                }
                                if (k != recordCount - 1) {
                                    continue;
                                }
                            } else {
                                if (deviceIds == null) {
                                    deviceIds = new ArrayList<>();
                                }
                                if ((record[0] & ~0x7f) != 0) {
                                    // Date header record
                                    record[0] &= 0x7f;
                                    // Bytes 0-2 give year, month and day, with 2000 added to the
                                    // year.
                                    for (int m = 0; m < 3; m++) {
                                        date[m] = byteToInt(record[m]);
                                        if (m == 0) {
                                            date[m] += 2000;
                                        }
                                    }
                                    headerIndex = k;
                                } else {
                                    // A data record gives hour, minute and second in bytes 0-2 and
                                    // a value in bytes 3-6, read with byte 6 first.
                                    for (int m = 0; m < 3; m++) {
                                        date[m + 3] = byteToInt(record[m]);
                                    }
                                    String entry = String.format("", Integer.valueOf(date[0]),
                                            Integer.valueOf(date[1]), Integer.valueOf(date[2]), Integer.valueOf(date[3]),
                                            Integer.valueOf(date[4]), Integer.valueOf(date[5]),
                                            Integer.valueOf(parseHex(record, 3, 6)));
                                    deviceIds.add(entry);
                                }
                                if (k != recordCount - 1) {
                                    continue;
                                }
                            }
                            // Reached on the last record, which marks the listing as complete.
                            transferDone = true;
                        }
                        // Entries are sorted as strings before message 11 reports them.
                        if (deviceIds != null) {
                            Collections.sort(deviceIds);
                        }
                        sendMessage(11);
                    } else {
                        // Stored stroke data ends with twelve 0xFF bytes. The payload is cut just
                        // after the first such run, and frameEnd records that length.
                        if (cmd == 2 || cmd == 11) {
                            byte[] payload = this.pendingPayload;
                            this.pendingPayload = null;
                            int length2 = payload.length;
                            int pos = 0;
                            while (pos <= length2 - 12) {
                                boolean terminator = true;
                                for (int m = 0; m < 12; m++) {
                                    if (payload[pos + m] != -1) {
                                        terminator = false;
                                        break;
                                    }
                                }
                                if (!terminator) {
                                    pos++;
                                    continue;
                                }
                                int end = pos + 12;
                                this.pendingPayload = new byte[end];
                                System.arraycopy(payload, 0, this.pendingPayload, 0, end);
                                frameEnd = end;
                                break;
                            }
                            // A payload without terminator is parsed whole.
                            byte[] data = this.pendingPayload != null ? this.pendingPayload : payload;
                            int cmd2 = this.lastCommand;
                            // Command 2 posts the stroke lists one by one. Command 11 collects
                            // them into groups and then posts message 10.
                            if (cmd2 == 2) {
                                parsePackets(true, data, false);
                            } else if (cmd2 == 11) {
                                parsePackets(true, data, true);
                                sendMessage(10);
                                return true;
                            }
                            pendingAckPacket = null;
                            return true;
                        }
                        if (cmd == 3) {
                            byte[] payload = this.pendingPayload;
                            int length2 = payload.length;
                            int segment = 0;
                            int start = 0;
                            for (int pos = 0; pos < length2; pos++) {
                                boolean terminator = true;
                                for (int m = 0; m < 12; m++) {
                                    if (payload[pos + m] != 255) {
                                        terminator = false;
                                        break;
                                    }
                                }
                                if (terminator) {
                                    int end = pos + 12;
                                    int step = 0;
                                    int next;
                                    do {
                                        step++;
                                        next = end + step;
                                    } while (payload[next] == 0 && segment < countSegments(segmentCount) - 1);
                                    Byte[] chunk = new Byte[end - start];
                                    for (int m = 0; m < end - start * 2; m++) {
                                        chunk[m] = this.pendingPayload[start + m];
                                    }
                                    next--;
                                    segment++;
                                    start = next;
                                }
                            }
                            this.pendingPayload = null;
                        } else if (cmd == 8 && extraPayload != null) {
                            // A finished command 8 transfer discards any extra payload.
                            extraPayload = null;
                        }
                    }
                }
            } else if (reply == -81) {
                // Reply -81 acknowledges the last command, and every case ends with message 7.
                // After the time command 7, the next command is 14 when reconnecting and 1
                // otherwise. After command 14, the next is 1 when bytes 4-7 are zero and 11
                // otherwise.
                commandSent = false;
                int cmd = this.lastCommand;
                if (cmd == 7) {
                    transferDone = true;
                    if (reconnectPending) {
                        buildCommand(14);
                    } else {
                        buildCommand(1);
                    }
                    reconnectPending = false;
                } else if (cmd == 2) {
                    if (pendingAckPacket != null) {
                        resendAckPacket();
                    }
                } else if (cmd == 13) {
                    // An acknowledged command 13 ends the reader loop.
                    running = false;
                } else if (cmd == 14) {
                    transferDone = true;
                    if (parseHex(packet, 3, 7) == 0) {
                        buildCommand(1);
                    } else {
                        buildCommand(11);
                    }
                } else if (cmd != 18) {
                    // Commands 4 and 5 remove matching entries from deviceIds. Command 4 matches
                    // nameFilter anywhere in an entry; command 5 matches its first six characters
                    // within the 8-character prefix.
                    if (cmd == 4) {
                        if (cancelScanPending) {
                            cancelScanPending = false;
                            sendMessage(4);
                        }
                        for (int k = deviceIds.size() - 1; k >= 0; k--) {
                            if (deviceIds.get(k).contains(nameFilter)) {
                                deviceIds.remove(k);
                            }
                        }
                    } else if (cmd == 5) {
                        if (cancelScanPending) {
                            cancelScanPending = false;
                            sendMessage(4);
                        }
                        String prefix = nameFilter.substring(0, 6);
                        for (int k = deviceIds.size() - 1; k >= 0; k--) {
                            if (deviceIds.get(k).substring(0, 8).contains(prefix)) {
                                deviceIds.remove(k);
                            }
                        }
                    } else if (cmd != 6 && cmd != 7 && cmd != 10) {
                        // Command 19 resets the session data, while commands 6 and 10 start a new
                        // empty id list.
                        if (cmd == 19) {
                            clearSessionData();
                        }
                    } else {
                        deviceIds = new ArrayList<>();
                    }
                }
                sendMessage(7);
            } else if (reply == -65) {
                // Reply -65 ends the pending command and posts message 8.
                commandSent = false;
                sendMessage(8);
            } else if (reply == -49) {
                // Reply -49 resends the stored read request, if any, and posts status message 2.
                if (pendingAckPacket != null) {
                    resendAckPacket();
                }
                sendStatusMessage(2);
            } else if (reply == -1) {
                // Reply -1 ends the reader loop.
                running = false;
            }
        } else {
            // Outside a transfer, non-reply packets that arrive while a command is pending are
            // consumed and dropped.
            if (!transferActive) {
                return true;
            }
            // While nothing has been buffered, a packet shaped like a live sample counts as a
            // stall. The fourth one triggers a retry: 19 once a reset was requested, a resent read
            // request for command 2, command 11 again, or pendingState for any other command.
            if (packet.length <= 16) {
                byte[] buffer = receiveBuffer;
                if ((buffer == null || buffer.length == 0) && (settings.deviceType < 4 && (packet[2] & 0xc0) == 192
                        || settings.deviceType == 4 && (packet[2] & 0xc0) == 192 && packet[11] == 0 && packet[12] == 0)
                        && (packet[14] & 0xff) == 255 && (packet[15] & 0xff) == 255) {
                    if (++retryCount > 3) {
                        retryCount = 0;
                        receiveBuffer = new byte[0];
                        int next;
                        if (resetRequested) {
                            next = 19;
                        } else {
                            int cmd = this.lastCommand;
                            if (cmd == 2) {
                                if (pendingAckPacket != null) {
                                    resendAckPacket();
                                    resetRequested = true;
                                }
                                return true;
                            }
                            if (cmd == 11) {
                                buildCommand(11);
                                return true;
                            }
                            next = pendingState;
                        }
                        buildCommand(next);
                    }
                    return true;
                }
            }
            // The same stall handling applies to packets that start with the sync code and end in
            // 0xFF 0xFF.
            if (packet.length <= 16) {
                byte[] buffer = receiveBuffer;
                if ((buffer == null || buffer.length == 0) && packet[0] == settings.lastSyncCode
                        && (packet[14] & 0xff) == 255 && (packet[15] & 0xff) == 255) {
                    if (++retryCount > 3) {
                        retryCount = 0;
                        receiveBuffer = new byte[0];
                        int next;
                        if (resetRequested) {
                            next = 19;
                        } else {
                            int cmd = this.lastCommand;
                            if (cmd == 2) {
                                if (pendingAckPacket != null) {
                                    resendAckPacket();
                                    resetRequested = true;
                                }
                                return true;
                            }
                            if (cmd == 11) {
                                buildCommand(11);
                                return true;
                            }
                            next = pendingState;
                        }
                        buildCommand(next);
                    }
                    return true;
                }
            }
            // Only chunks shorter than a full block advance receivedBytes, which the reader uses
            // to size the rest of the block.
            if (packet.length < 4098) {
                int cmd = this.lastCommand;
                if (cmd == 2 || cmd == 11) {
                    receivedBytes += packet.length;
                }
            }
            // Received data clears the stall count and is appended to receiveBuffer.
            retryCount = 0;
            if (receiveBuffer == null) {
                receiveBuffer = new byte[0];
            }
            byte[] previous = receiveBuffer;
            int total = previous.length + packet.length;
            byte[] merged = new byte[total];
            System.arraycopy(previous, 0, merged, 0, previous.length);
            System.arraycopy(packet, 0, merged, receiveBuffer.length, packet.length);
            receiveBuffer = merged;
        }
        return true;
    }

    /**
     * Returns true to drop a sample whose step length differs from the last accepted one by more
     * than stepLimit, after restoring the previous point. A step of 1000 after one of 200 differs
     * by 800 and is dropped. Every sixth over-limit step returns false instead, resetting the
     * count, posting message 6 when notify is set and ending any open stroke.
     */
    boolean rejectsStep(boolean notify) {
        int delta = this.movementDelta;
        int limit = this.stepLimit;
        boolean result = true;
        if (delta > limit) {
            this.overflowCount++;
            this.targetX = this.prevX;
            this.targetY = this.prevY;
            this.posX = this.prevPosX;
            this.posY = this.prevPosY;
            this.movement = this.lastMovement;
            if (this.overflowCount <= 5) {
                return result;
            }
            this.overflowCount = 0;
            if (notify) {
                sendHandlerMessage(6);
            }
            if (this.inStroke) {
                this.inStroke = false;
                this.eventType = 3;
            }
        }
        return false;
    }

    /**
     * Vector from the first point to the second.
     */
    PointF vectorBetween(Point from, Point to) {
        return new PointF(to.x - from.x, to.y - from.y);
    }

    float distance(Point pointA, Point pointB) {
        int x = pointA.x;
        int x1 = pointB.x;
        int y = pointA.y;
        int y1 = pointB.y;
        return (float) Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
    }

    /**
     * Signed angle in radians at C, between A and B. The law of cosines gives its size, and the
     * cross product of C→B and C→A gives its sign. With A (1,0), B (0,1) and C (0,0), the size is
     * acos(0) = 1.571 and the cross product is -1, so -1.571 is returned. Coinciding points give
     * 0.
     */
    float angleBetween(Point pointA, Point pointB, Point pointC) {
        float distanceAB = distance(pointB, pointA);
        float distanceCA = distance(pointB, pointC);
        float distanceCB = distance(pointA, pointC);
        if (distanceAB > 0.0F && distanceCA > 0.0F && distanceCB > 0.0F) {
            // Law of cosines
            double numerator = distanceCB * distanceCB + distanceCA * distanceCA - distanceAB * distanceAB;
            double sideCB = distanceCB;
            double sideCA = distanceCA;
            float result = (float) Math.acos(numerator / (sideCB * 2.0 * sideCA));
            PointF vectorCB = vectorBetween(pointC, pointB);
            PointF vectorCA = vectorBetween(pointC, pointA);
            return vectorCB.x * vectorCA.y - vectorCB.y * vectorCA.x < 0.0F ? result * -1.0F : result;
        }
        return 0.0F;
    }

    /**
     * Restarts the sensor task, which first runs after 400 ms and then every 800 ms.
     */
    void startSensorTimer() {
        stopSensorTimer();
        this.sensorTimer = new Timer();
        this.sensorTask = new SensorTask(this);
        this.sensorTimer.schedule(this.sensorTask, 400L, 800L);
    }

    /**
     * Clears sensorActive and cancels the task and timer. Each part is null-checked, so calling it
     * with nothing scheduled does nothing more.
     */
    void stopSensorTimer() {
        this.sensorActive = false;
        if (this.sensorTask != null) {
            this.sensorTask.cancel();
            this.sensorTask = null;
        }
        if (this.sensorTimer != null) {
            this.sensorTimer.cancel();
            this.sensorTimer = null;
        }
    }

    /**
     * Seeds the previous positions with the current target, so the first step of a stroke measures
     * zero and passes rejectsStep. Velocity and the last step length restart at 0.
     */
    void beginStroke() {
        this.inStroke = true;
        this.eventType = 1;
        this.prev2X = this.prevX = this.targetX;
        this.prev2Y = this.prevY = this.targetY;
        this.prevPosY = this.posY;
        this.prevPosX = this.posX;
        this.velocityY = 0.0F;
        this.velocityX = 0.0F;
        this.lastMovement = 0;
    }

    /**
     * Also empties deviceStack, so after the watchdog stops there are no candidates left to
     * connect to.
     */
    void stopWatchdog() {
        if (this.deviceStack != null) {
            this.deviceStack.clear();
        }
        if (this.watchdogTask != null) {
            this.watchdogTask.cancel();
            this.watchdogTask = null;
        }
        if (this.watchdogTimer != null) {
            this.watchdogTimer.cancel();
            this.watchdogTimer = null;
        }
    }

    /**
     * WatchdogTask first runs after 5 s and then every second, with idleTicks starting from 0.
     */
    void startWatchdog() {
        stopWatchdog();
        this.idleTicks = 0;
        this.watchdogTimer = new Timer();
        this.watchdogTask = new WatchdogTask(this);
        this.watchdogTimer.schedule(this.watchdogTask, 5000L, 1000L);
    }

    void stopScan() {
        if (this.scanTask != null) {
            this.scanTask.cancel();
            this.scanTask = null;
        }
        if (this.scanTimer != null) {
            this.scanTimer.cancel();
            this.scanTimer = null;
        }
    }

    /**
     * One-shot 500 ms timer for the hover path. While pathTimer is non-null no new timer starts,
     * and a second path open moves pathState from 1 to 2.
     */
    void startPathTimer() {
        if (this.pathTimer == null) {
            this.pathTimer = new Timer();
            PathTimerTask pathTimerTask = new PathTimerTask(this);
            this.pathTimer.schedule(pathTimerTask, 500L);
        }
    }

    /**
     * Requires an adapter. It clears the candidates, cancels discovery and any earlier scan, then
     * runs ScanTask after 1 s and every 11 s.
     */
    @SuppressLint("NewApi")
    void startScan() {
        if (this.bluetoothAdapter != null && this.deviceStack != null) {
            this.deviceStack.clear();
            this.bluetoothAdapter.cancelDiscovery();
            stopScan();
            this.scanTimer = new Timer();
            this.scanTask = new ScanTask(this);
            this.scanTimer.schedule(this.scanTask, 1000L, 11000L);
        }
    }

    /**
     * When there are no candidates, pushes the remembered device if its stored name contains the
     * fixed marker that saveDevicePrefs checks.
     */
    void restoreLastDevice() {
        if (this.deviceStack.empty()) {
            SharedPreferences preferences = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
            String deviceName = preferences.getString("deviceName", "");
            String deviceAddress = preferences.getString("deviceAddress", "");
            if (deviceName != null && deviceName.contains("Equil")) {
                this.deviceStack.push(new MacEntry(deviceName, deviceAddress));
            }
        }
    }

    /**
     * Pushes the given entries as candidates. If the remembered device is in the list, it is
     * removed from the caller's list and pushed after the others. Only a stored name that contains
     * the fixed marker is looked up.
     */
    void restoreDeviceStack(ArrayList<MacEntry> entries) {
        int i = 0;
        SharedPreferences preferences = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        String savedName = "";
        String deviceName = preferences.getString("deviceName", "");
        String deviceAddress = preferences.getString("deviceAddress", "");
        String savedAddress = "";
        boolean found = false;
        if (deviceName != null && deviceName.contains("Equil")) {
            for (int i2 = 0; i2 < entries.size(); i2++) {
                MacEntry entry = entries.get(i2);
                if (deviceAddress.equals(entry.address)) {
                    savedName = entry.name;
                    savedAddress = entry.address;
                    entries.remove(i2);
                    found = true;
                    break;
                }
            }
        }
        // The remembered device is pushed last so it is tried first
        while (i < entries.size()) {
            MacEntry entry2 = entries.get(i);
            this.deviceStack.push(new MacEntry(entry2.name, entry2.address));
            i++;
        }
        if (found) {
            this.deviceStack.push(new MacEntry(savedName, savedAddress));
        }
    }

    /**
     * Remembers only devices whose name contains a fixed marker. commit() writes synchronously on
     * the calling thread.
     */
    void saveDevicePrefs(String name, String address) {
        if (name.contains("Equil")) {
            SharedPreferences.Editor editor = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
            editor.putString("deviceName", name);
            editor.putString("deviceAddress", address);
            editor.commit();
        }
    }

    /**
     * Requires a stored request, so callers check pendingAckPacket first.
     */
    void resendAckPacket() {
        sendReadRequest(this.pendingAckPacket);
    }

    /**
     * Failure path for a connect attempt: sockets are closed, the state becomes 3 and the step 11.
     */
    void resetState() {
        disconnect();
        setConnectionState(3);
        setStepState(11);
    }

    /**
     * Six bytes: year minus 2000, month 1-12 (Calendar.MONTH counts from zero, hence the +1), day,
     * 24-hour hour, minute and second.
     */
    byte[] buildTimestampPacket() {
        byte[] packet = new byte[6];
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR) - 2000;
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        packet[0] = (byte) year;
        packet[1] = (byte) month;
        packet[2] = (byte) day;
        packet[3] = (byte) hour;
        packet[4] = (byte) minute;
        packet[5] = (byte) second;
        return packet;
    }

    /**
     * Copies the position and attributes into a new point. While capture is on, it repairs the
     * begin/move/end order against strokeState before appending. A move after an end first gets a
     * begin at the last point. A begin during an open stroke first gets an end at the last point.
     * An end straight after a begin gets a move at the last point, and a repeated begin becomes a
     * move.
     */
    public void addStrokePoint(int code, float x, float y, TransformResult source) {
        TransformResult point = new TransformResult();
        point.code = code;
        PointF position = point.point;
        position.x = x;
        position.y = y;
        point.pressure = source.pressure;
        point.tip = source.tip;
        point.valid = source.valid;
        if (appMode != 1 && pointList != null) {
            // Insert missing begin/end events so strokes stay well-formed
            int newCode = point.code;
            if (newCode == 1) {
                int state = strokeState;
                if (state == 1) {
                    point.code = 2;
                } else if (state == 2) {
                    TransformResult end = new TransformResult();
                    end.code = 3;
                    end.point.x = lastStrokePoint.x;
                    end.point.y = lastStrokePoint.y;
                    end.pressure = strokePressure;
                    end.tip = strokeTip;
                    end.valid = strokeValid;
                    pointList.add(end);
                    point.code = 1;
                } else if (state == 3) {
                    point.code = 1;
                }
            } else if (newCode == 2) {
                int state = strokeState;
                if (state == 1 || state == 2) {
                    point.code = 2;
                } else if (state == 3) {
                    TransformResult begin = new TransformResult();
                    begin.code = 1;
                    begin.point.x = lastStrokePoint.x;
                    begin.point.y = lastStrokePoint.y;
                    begin.pressure = strokePressure;
                    begin.tip = strokeTip;
                    begin.valid = strokeValid;
                    pointList.add(begin);
                    point.code = 2;
                }
            } else if (newCode == 3) {
                int state = strokeState;
                if (state == 1) {
                    TransformResult move = new TransformResult();
                    move.code = 2;
                    move.point.x = lastStrokePoint.x;
                    move.point.y = lastStrokePoint.y;
                    move.pressure = strokePressure;
                    move.tip = strokeTip;
                    move.valid = strokeValid;
                    pointList.add(move);
                    point.code = 3;
                } else if (state == 2 || state == 3) {
                    point.code = 3;
                }
            }
            pointList.add(point);
            // The final code becomes the new state. Codes outside 1-3 pass through unchanged and
            // also become the state.
            strokeState = point.code;
            lastStrokePoint.x = x;
            lastStrokePoint.y = y;
            strokePressure = point.pressure;
            strokeTip = point.tip;
            strokeValid = point.valid;
            // A begin starts the sensor timer, a move marks the sensor active, and an end stops
            // it.
            int state = strokeState;
            if (state == 1) {
                startSensorTimer();
            } else if (state == 2) {
                sensorActive = true;
            } else if (state == 3) {
                stopSensorTimer();
            }
        }
    }

    /**
     * Parses the two samples in a live 16-byte packet: bytes 1-6 and bytes 7-12, with the sequence
     * id in the low 6 bits of byte 13. Each sample is mapped to target coordinates, checked by
     * rejectsStep, smoothed and turned into a stroke event. Type 4 events pass through
     * strokeBuffer; other types go straight to addStrokePoint.
     */
    public void parseStatusPacket(byte[] packet) {
        this.sequenceId = packet[13] & 0x3f;
        int swipeBits = 0;
        for (int half = 0; half < 2; half++) {
            TransformResult ev = new TransformResult();
            int touchFlag;
            short pressure;
            if (this.settings.deviceType == 4) {
                if (half == 0) {
                    // Type 4 layout: x in bytes 1-2, y in bytes 3-4 with the top bit dropped, then
                    // the direction byte and the code byte.
                    this.posX = combineBytes(packet[1], packet[2]);
                    this.posY = combineBytes(packet[3], packet[4] & 0x7f);
                    this.direction = packet[5];
                    this.currentCode = packet[6];
                } else {
                    this.posX = combineBytes(packet[7], packet[8]);
                    this.posY = combineBytes(packet[9], packet[10] & 0x7f);
                    this.direction = packet[11];
                    this.currentCode = packet[12];
                }
                int code = this.currentCode;
                // Only codes 15, 81-84, 86, 88, 89 and 92 are used; any other code skips this
                // half.
                if (code != 15) {
                    if (code != 86 && code != 92 && code != 88 && code != 89) {
                        switch (code) {
                            case 81:
                            case 82:
                            case 83:
                            case 84:
                                break;
                            default:
                                continue;
                        }
                    }
                    this.repeatBurst = 0;
                    // A new code during a stroke closes that stroke by re-emitting the last event
                    // as an end.
                    if (this.inStroke && this.lastCode != this.currentCode) {
                        this.inStroke = false;
                        TransformResult previous = this.lastPacket;
                        if (previous != null) {
                            if (previous.code == 1 || previous.code == 2) {
                                this.lastCode = previous.tip;
                                previous.code = 3;
                                addStrokePoint(previous.code, previous.point.x, previous.point.y, previous);
                            }
                            this.lastPacket = null;
                        }
                        this.strokeBuffer = new ArrayList<>();
                    }
                    touchFlag = 64;
                } else {
                    // The first code 15 after a real code repeats that code as touching, unless
                    // the code was 89 or 92. Any further 15 counts as lifted.
                    int previousCode;
                    if (this.repeatBurst < 1 && (previousCode = this.lastCode) != 89 && previousCode != 92) {
                        this.currentCode = previousCode;
                        touchFlag = 64;
                    } else {
                        touchFlag = 0;
                    }
                    this.repeatBurst++;
                }
                // lastCode and the event tip take the code after any repeat substitution.
                this.lastCode = ev.tip = this.currentCode;
                int outside;
                // A sample inside the main box is kept. In the margin band it is skipped when no
                // stroke is open; otherwise message 6 is posted. Beyond the band it is skipped, or
                // it ends the open stroke. Outside samples that are kept reuse the previous point.
                if (this.posX >= this.xLow && this.posX <= this.xHigh && this.posY >= this.yLow && this.posY <= this.yHigh) {
                    outside = 0;
                } else {
                    if (this.posX >= this.innerXLow && this.posX <= this.innerXHigh && this.posY >= this.innerYLow
                            && this.posY <= this.innerYHigh) {
                        if (!this.inStroke) {
                            this.inStroke = false;
                            TransformResult previous = this.lastPacket;
                            if (previous != null) {
                                if (previous.code == 1 || previous.code == 2) {
                                    this.lastCode = previous.tip;
                                    previous.code = 3;
                                    addStrokePoint(previous.code, previous.point.x, previous.point.y, previous);
                                }
                                this.lastPacket = null;
                            }
                            this.strokeBuffer = new ArrayList<>();
                            continue;
                        }
                        this.strokeBuffer = new ArrayList<>();
                        sendHandlerMessage(6);
                    } else {
                        if (!this.inStroke) {
                            this.inStroke = false;
                            TransformResult previous = this.lastPacket;
                            if (previous != null) {
                                if (previous.code == 1 || previous.code == 2) {
                                    this.lastCode = previous.tip;
                                    previous.code = 3;
                                    addStrokePoint(previous.code, previous.point.x, previous.point.y, previous);
                                }
                                this.lastPacket = null;
                            }
                            this.strokeBuffer = new ArrayList<>();
                            continue;
                        }
                        this.strokeBuffer = new ArrayList<>();
                        touchFlag = 0;
                    }
                    outside = 1;
                }
                // The side maps device axes to the page: 1 swaps x and y, 2 mirrors y, 3 mirrors
                // x, and 4 swaps and mirrors both. Mirroring is 66535 minus the value, so posY
                // 20000 on side 2 gives targetY 46535. Unknown sides use side 2.
                switch (this.settings.side) {
                    case 1:
                        this.targetX = this.posY;
                        this.targetY = this.posX;
                        ev.side = 1;
                        break;
                    case 2:
                        this.targetX = this.posX;
                        this.targetY = (int) (66535.0F - this.posY);
                        ev.side = 2;
                        break;
                    case 3:
                        this.targetY = this.posY;
                        this.targetX = (int) (66535.0F - this.posX);
                        ev.side = 3;
                        break;
                    case 4:
                        this.targetX = (int) (66535.0F - this.posY);
                        this.targetY = (int) (66535.0F - this.posX);
                        ev.side = 4;
                        break;
                    default:
                        this.targetX = this.posX;
                        this.targetY = (int) (66535.0F - this.posY);
                        ev.side = 2;
                        break;
                }
                this.stepLimit = 600;
                if (outside != 0) {
                    this.targetX = this.prevX;
                    this.targetY = this.prevY;
                }
                // Type 4 reports no pressure, so a fixed 100 is used.
                pressure = 100;
            } else {
                // Other types: bit 0 of byte 5 is touch and bit 1 the hover-path swipe bit.
                // Pressure is byte 6 times 8 plus the top 3 bits of byte 5, giving 0 to 2047;
                // bytes 0xE1 and 0x02 give 23.
                if (half == 0) {
                    this.posX = combineBytes(packet[1], packet[2] & 0x3f);
                    this.posY = combineBytes(packet[3], packet[4] & 0x3f);
                    touchFlag = packet[5] & 1;
                    swipeBits = packet[5] & 2;
                    pressure = combineBytes((packet[5] & 0xe0) >> 5 | (packet[6] & 0x1f) << 3, (packet[6] & 0xe0) >> 5);
                } else {
                    this.posX = combineBytes(packet[7], packet[8] & 0x3f);
                    this.posY = combineBytes(packet[9], packet[10] & 0x3f);
                    touchFlag = packet[11] & 1;
                    swipeBits = packet[11] & 2;
                    pressure = combineBytes((packet[11] & 0xe0) >> 5 | (packet[12] & 0x1f) << 3, (packet[12] & 0xe0) >> 5);
                }
                // Two-circle transform around the device center: d = (r² + dx² - dy²) / 2r,
                // targetX = d + 3000 and targetY = sqrt(|dx² - d²|) + 200. With radius 785, center
                // 2255 and a sample at (3040, 2255), d = 1232450 / 1570 = 785, so the target is
                // (3785, 200).
                this.tmpSq = this.posX - this.centerX;
                this.sqDistance = this.tmpSq * this.tmpSq;
                this.tmpSq = this.posY - this.centerY;
                this.tmpSq *= this.tmpSq;
                double squared = this.sqDistance;
                this.distanceEst = (this.radiusSquared + squared - this.tmpSq) / this.diameter;
                this.tmpSq = this.distanceEst * this.distanceEst;
                this.rawDistance = Math.abs(squared - this.tmpSq);
                this.rawDistance = Math.sqrt(this.rawDistance);
                this.targetX = (int) (this.distanceEst + 3000.0);
                this.targetY = (int) (this.rawDistance + 200.0);
                this.stepLimit = 600;
            }
            // A touching sample begins a stroke, after closing any stroke left open, or continues
            // the current one. A lift ends an open stroke, and anything else is a hover.
            if (this.settings.deviceType == 4 && touchFlag == 64) {
                if (!this.inStroke) {
                    TransformResult previous = this.lastPacket;
                    if (previous != null) {
                        if (previous.code == 1 || previous.code == 2) {
                            this.lastCode = previous.tip;
                            previous.code = 3;
                            addStrokePoint(previous.code, previous.point.x, previous.point.y, previous);
                        }
                        this.lastPacket = null;
                    }
                    this.strokeBuffer = new ArrayList<>();
                    beginStroke();
                } else {
                    this.eventType = 2;
                }
            } else if (touchFlag == 1) {
                if (!this.inStroke) {
                    TransformResult previous = this.lastPacket;
                    if (previous != null) {
                        if (previous.code == 1 || previous.code == 2) {
                            this.lastCode = previous.tip;
                            previous.code = 3;
                            addStrokePoint(previous.code, previous.point.x, previous.point.y, previous);
                        }
                        this.lastPacket = null;
                    }
                    this.strokeBuffer = new ArrayList<>();
                    beginStroke();
                } else {
                    this.eventType = 2;
                }
            } else if (this.inStroke) {
                this.inStroke = false;
                this.eventType = 3;
            } else {
                TransformResult previous = this.lastPacket;
                if (previous != null) {
                    if (previous.code == 1 || previous.code == 2) {
                        this.lastCode = previous.tip;
                        previous.code = 3;
                        addStrokePoint(previous.code, previous.point.x, previous.point.y, previous);
                    }
                    this.lastPacket = null;
                }
                this.strokeBuffer = new ArrayList<>();
                this.eventType = 4;
                // During hover, the swipe bit feeds the path gesture. The first such sample opens
                // the path and starts the 500 ms timer. Later samples add points, and once there
                // are more than 10 points analyzeTrail is asked for a circle.
                if (swipeBits == 2) {
                    // Hover path used for circle gestures
                    if (!this.pathOpen) {
                        this.pathClosed = false;
                        this.pathOpen = true;
                        this.pathPoints.clear();
                        if (this.pathTimer != null) {
                            if (this.pathState == 1) {
                                this.pathState = 2;
                            }
                        } else {
                            this.pathState = 1;
                            startPathTimer();
                        }
                    } else if (!this.pathClosed) {
                        this.pathPoints.add(new Point(this.targetX, this.targetY));
                        // Event 5 marks the first path point and 6 the points after it.
                        this.eventType = this.pathPoints.size() == 1 ? 5 : 6;
                        if (this.pathPoints.size() > 10) {
                            switch (analyzeTrail()) {
                                // A detected circle is reported as message 22 or 23. The path then
                                // stays closed until the swipe bit drops.
                                case 22:
                                    sendHandlerMessage(22);
                                    this.pathClosed = true;
                                    if (this.pathTimer != null) {
                                        this.pathTimer.cancel();
                                        this.pathTimer = null;
                                    }
                                    this.pathPoints.clear();
                                    this.pathState = 0;
                                    break;
                                case 23:
                                    sendHandlerMessage(23);
                                    this.pathClosed = true;
                                    if (this.pathTimer != null) {
                                        this.pathTimer.cancel();
                                        this.pathTimer = null;
                                    }
                                    this.pathPoints.clear();
                                    this.pathState = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else if (this.pathOpen) {
                    // Releasing the swipe bit closes the path. If the timer is still pending, a
                    // second open (pathState 2) posts 26 and a single open posts 25.
                    this.pathOpen = false;
                    Timer timer = this.pathTimer;
                    if (timer != null) {
                        int message;
                        if (this.pathState == 2) {
                            if (timer != null) {
                                timer.cancel();
                                this.pathTimer = null;
                            }
                            this.pathState = 0;
                            message = 26;
                        } else {
                            message = 25;
                        }
                        sendHandlerMessage(message);
                    } else {
                        this.pathState = 0;
                        this.pathPoints.clear();
                    }
                }
            }
            // Step length from the previous accepted point: a move of 30 in x and 40 in y gives
            // 50.
            float dx = Math.abs(this.targetX - this.prevX);
            float dy = Math.abs(this.targetY - this.prevY);
            this.dxSquared = (int) (dx * dx);
            this.dySquared = (int) (dy * dy);
            this.movement = (int) Math.sqrt(this.dxSquared + this.dySquared);
            this.movementDelta = Math.abs(this.movement - this.lastMovement);
            if (!rejectsStep(true)) {
                this.lastMovement = this.movement;
                int newX = this.targetX;
                int oldX = this.prevX;
                // Smoothing weights the new point twice as much as the previous one, so a new x of
                // 300 after 0 gives 200.
                this.targetX = (newX + newX + oldX) / 3;
                int newY = this.targetY;
                int oldY = this.prevY;
                this.targetY = (newY + newY + oldY) / 3;
                this.prev2X = oldX;
                this.prev2Y = oldY;
                int smoothedX = this.prevX = this.targetX;
                this.prevY = this.targetY;
                this.prevPosX = this.posX;
                this.prevPosY = this.posY;
                this.velocityY = this.velocityX;
                if (this.settings.deviceType == 4) {
                    // A flip of the pen-end bit is undone when no stroke is open, or when the new
                    // x equals the previously emitted x.
                    byte previousDirection = this.lastDirection;
                    if (previousDirection != -1 && (previousDirection & 1) != (this.direction & 1)
                            && (!this.inStroke || this.currentPoint.x == smoothedX)) {
                        this.direction = previousDirection;
                    }
                    // On a change of pen end, inStroke is cleared, this event is queued and
                    // strokeToggle flips; the buffer is replaced when the toggle returns to false.
                    // Events from end 1 are marked valid and events from end 0 invalid.
                    if ((this.direction & 1) == 1) {
                        if (this.lastSide == 0) {
                            this.inStroke = false;
                            ev.valid = false;
                            ev.pressure = pressure;
                            ev.code = 3;
                            ev.sequenceId = this.sequenceId;
                            this.strokeBuffer.add(ev);
                            this.strokeToggle ^= true;
                            if (!this.strokeToggle) {
                                this.strokeBuffer = new ArrayList<>();
                            }
                        }
                        this.lastSide = 1;
                        ev.valid = true;
                    } else {
                        if (this.lastSide == 1) {
                            this.inStroke = false;
                            ev.valid = true;
                            ev.pressure = pressure;
                            ev.code = 3;
                            ev.sequenceId = this.sequenceId;
                            this.strokeBuffer.add(ev);
                            this.strokeToggle ^= true;
                            if (!this.strokeToggle) {
                                this.strokeBuffer = new ArrayList<>();
                            }
                        }
                        this.lastSide = 0;
                        ev.valid = false;
                    }
                    this.lastDirection = this.direction;
                    this.lastEventType = this.eventType;
                }
                this.currentPoint.x = this.targetX;
                this.currentPoint.y = this.targetY;
                ev.point.x = this.currentPoint.x;
                ev.point.y = this.currentPoint.y;
                ev.code = this.eventType;
                ev.sequenceId = this.sequenceId;
                // Device types 0 and 1 report a pressure of 1.
                if (this.settings.deviceType < 2) {
                    ev.pressure = 1;
                } else {
                    ev.pressure = pressure;
                }
                // For type 4, non-hover events are buffered. With strokeToggle set, they are held
                // until ten are queued; otherwise the buffer is flushed to addStrokePoint on every
                // sample.
                if (this.settings.deviceType == 4) {
                    if (ev.code != 4) {
                        this.strokeBuffer.add(ev);
                    }
                    if (this.strokeToggle && this.strokeBuffer.size() >= 10) {
                        for (TransformResult stroke : this.strokeBuffer) {
                            addStrokePoint(stroke.code, stroke.point.x, stroke.point.y, stroke);
                        }
                        this.strokeBuffer = new ArrayList<>();
                        swipeBits = 0;
                        this.strokeToggle = false;
                    } else {
                        swipeBits = 0;
                        if (!this.strokeToggle) {
                            for (TransformResult stroke : this.strokeBuffer) {
                                addStrokePoint(stroke.code, stroke.point.x, stroke.point.y, stroke);
                            }
                            this.strokeBuffer = new ArrayList<>();
                        }
                    }
                } else {
                    swipeBits = 0;
                    addStrokePoint(this.eventType, this.currentPoint.x, this.currentPoint.y, ev);
                }
                // Remembered so that a later lift, code change or area exit can close this stroke.
                this.lastPacket = ev;
            } else {
                swipeBits = 0;
            }
        }
    }

    /**
     * True outside the range 5000 to 60000.
     */
    boolean isOutOfRange(int value) {
        return value > 60000 || value < 5000;
    }

    /**
     * Emits the two stroke lists gathered so far. Each list with at least 3 points goes into
     * strokeGroups when split is set. Otherwise its bounding box is classified and it is posted as
     * message 3 with the zone. The lists are copied first, so later changes to the caller's lists
     * do not reach the posted ones.
     */
    void flushStrokes(boolean penDown, boolean split, ArrayList<TransformResult> firstStrokes,
                      ArrayList<TransformResult> secondStrokes, ArrayList<ArrayList<TransformResult>> strokeGroups) {
        ArrayList<TransformResult> first = new ArrayList<>(firstStrokes);
        ArrayList<TransformResult> second = new ArrayList<>(secondStrokes);
        boolean firstShort = first.size() < 3;
        if (split && !firstShort) {
            strokeGroups.add(first);
        } else if (!split && !firstShort) {
            for (TransformResult item : first) {
                if (this.boundsMax.x < item.point.x) {
                    this.boundsMax.x = item.point.x;
                }
                if (this.boundsMin.x > item.point.x) {
                    this.boundsMin.x = item.point.x;
                }
                if (this.boundsMax.y < item.point.y) {
                    this.boundsMax.y = item.point.y;
                }
                if (this.boundsMin.y > item.point.y) {
                    this.boundsMin.y = item.point.y;
                }
            }
            this.zoneType = classifyZone(this.boundsMax, this.boundsMin, first.get(0).side);
            this.boundsMax = new PointF();
            this.boundsMin = new PointF();
            this.boundsMax.y = 0.0F;
            this.boundsMax.x = 0.0F;
            // Bounds are reset for the next list; 9.999999E06 is larger than any coordinate here.
            this.boundsMin.y = 9.999999E06F;
            this.boundsMin.x = 9.999999E06F;
            sendMessage(3, this.zoneType, first);
        }
        boolean secondShort = second.size() < 3;
        if (split && !secondShort) {
            strokeGroups.add(second);
        } else if (!split && !secondShort) {
            for (TransformResult item : second) {
                if (this.boundsMax.x < item.point.x) {
                    this.boundsMax.x = item.point.x;
                }
                if (this.boundsMin.x > item.point.x) {
                    this.boundsMin.x = item.point.x;
                }
                if (this.boundsMax.y < item.point.y) {
                    this.boundsMax.y = item.point.y;
                }
                if (this.boundsMin.y > item.point.y) {
                    this.boundsMin.y = item.point.y;
                }
            }
            this.zoneType = classifyZone(this.boundsMax, this.boundsMin, second.get(0).side);
            this.boundsMax = new PointF();
            this.boundsMin = new PointF();
            this.boundsMax.y = 0.0F;
            this.boundsMax.x = 0.0F;
            this.boundsMin.y = 9.999999E06F;
            this.boundsMin.x = 9.999999E06F;
            sendMessage(3, this.zoneType, second);
        }
    }

    /**
     * Decodes stored records in 12-byte units. Calibration records set the transform, and marker
     * records split strokes and fix the side. Every other record holds two 6-byte samples that go
     * through the same mapping, step check and smoothing as live data. Type 4 valid samples are
     * kept apart from the rest, and the lists are posted one by one or, with split, as groups.
     */
    void parsePackets(boolean apply, byte[] data, boolean split) {
        byte[] copy = new byte[data.length];
        System.arraycopy(data, 0, copy, 0, data.length);
        this.convertIndex = 0;
        // The last 12-byte unit is not decoded. When handlePacket cut the payload at its
        // terminator, that unit is the twelve 0xFF bytes. A 48-byte payload gives 3 records.
        int recordCount = copy.length / 12 - 1;
        this.boundsMax = new PointF();
        this.boundsMin = new PointF();
        this.boundsMax.y = 0.0F;
        this.boundsMax.x = 0.0F;
        this.boundsMin.y = 1E08F;
        this.boundsMin.x = 1E08F;
        ArrayList<TransformResult> firstStrokes = new ArrayList<>();
        ArrayList<TransformResult> secondStrokes = new ArrayList<>();
        ArrayList<ArrayList<TransformResult>> strokeGroups = new ArrayList<>();
        this.lastDirection = -1;
        float doubledRadius = 0.0F;
        float squaredRadius = 0.0F;
        int side = -1;
        boolean penDown = false;
        int lastMarker = 0;
        float offsetX = 0.0F;
        float offsetY = 0.0F;
        int penState = -1;
        for (int index = 0; index < recordCount; index++) {
            try {
                byte[] record = new byte[12];
                System.arraycopy(copy, index * 12, record, 0, 12);
                // Calibration record: a byte 2 of 4 reuses the live geometry. Otherwise the radius
                // comes from bytes 4-5 and the center for both axes from bytes 6-7.
                if (record[0] == 0 && record[1] == 127) {
                    // Calibration record
                    if (record[2] == 4) {
                        squaredRadius = this.radiusSquared;
                        doubledRadius = this.diameter;
                        offsetY = this.centerY;
                        offsetX = this.centerX;
                    } else {
                        float recordRadius = combineBytes(record[4], record[5]);
                        squaredRadius = recordRadius * recordRadius;
                        doubledRadius = recordRadius * 2.0F;
                        offsetX = combineBytes(record[6], record[7]);
                        offsetY = offsetX;
                    }
                    continue;
                }
                // Marker 0xAA 0x66: on type 4 with no side yet, it first closes the current lists
                // unless it directly follows a 0xAA 0x77 marker. It then takes the side from the
                // words in bytes 0-1, 2-3, and 4 with 8. Types up to 3 use side 2.
                if (record[10] == -86 && record[11] == 102) {
                    if (this.settings.deviceType == 4 && side == -1) {
                        if (lastMarker + 1 != index) {
                            flushStrokes(penDown, split, firstStrokes, secondStrokes, strokeGroups);
                            firstStrokes = new ArrayList<>();
                            secondStrokes = new ArrayList<>();
                            penState = -1;
                            this.lastDirection = -1;
                            this.inStroke = false;
                            penState = -1;
                        }
                        side = classifyQuadrant(combineBytes(record[0], record[1]),
                                combineBytes(record[2], record[3]),
                                combineBytes(record[4], record[8]));
                    }
                    if (this.settings.deviceType <= 3) {
                        side = 2;
                    }
                    if (!apply) {
                        continue;
                    }
                    // With apply and filterEnabled set, a level in byte 5 above 80, or six 0xFF
                    // bytes, ends the current strokes. Type 4 ignores the level.
                    boolean allSet = record[0] == -1 && record[1] == -1 && record[2] == -1 && record[3] == -1
                            && record[4] == -1 && record[5] == -1;
                    byte level = record[5];
                    if (this.settings.deviceType == 4) {
                        level = 0;
                    }
                    if (level <= 80 && !allSet || !this.filterEnabled) {
                        continue;
                    }
                    flushStrokes(penDown, split, firstStrokes, secondStrokes, strokeGroups);
                    firstStrokes = new ArrayList<>();
                    secondStrokes = new ArrayList<>();
                    this.lastDirection = -1;
                    this.inStroke = false;
                    penState = -1;
                    side = -1;
                    continue;
                }
                // Marker 0xAA 0x77 closes the current strokes and restarts one list, chosen by
                // penDown. It also records its index for the next 0xAA 0x66 check.
                if (record[10] == -86 && record[11] == 119) {
                    flushStrokes(penDown, split, firstStrokes, secondStrokes, strokeGroups);
                    if (penDown) {
                        firstStrokes = new ArrayList<>();
                    } else {
                        secondStrokes = new ArrayList<>();
                    }
                    this.lastDirection = -1;
                    this.inStroke = false;
                    lastMarker = index;
                    side = -1;
                    penState = -1;
                    continue;
                }
                for (int part = 0; part < 2; part++) {
                    int offset = part * 6;
                    TransformResult result = new TransformResult();
                    byte touch;
                    short pressure;
                    if (this.settings.deviceType == 4) {
                        this.posX = combineBytes(record[offset], record[1 + offset]);
                        this.posY = combineBytes(record[2 + offset], record[3 + offset] & 0x7f);
                        this.direction = record[4 + offset];
                        this.currentCode = record[5 + offset];
                        int code = this.currentCode;
                        int flag;
                        // On type 4 firmware 4 or newer, code 15 repeats the last code as touching
                        // once. Older firmware skips consecutive 15s and treats a single 15 as
                        // lifted.
                        if (code == 15) {
                            if (this.settings.deviceType == 4 && this.settings.firmwareVersion >= 4) {
                                if (this.repeatBurst < 1 && this.lastCode != 89 && this.lastCode != 92) {
                                    this.activeCode = this.lastCode;
                                    flag = 64;
                                } else {
                                    flag = 0;
                                }
                                this.repeatBurst++;
                            } else {
                                if (this.lastCode == 15) {
                                    continue;
                                }
                                flag = 0;
                            }
                        } else {
                            if (code != 86 && code != 92 && code != 88 && code != 89) {
                                switch (code) {
                                    case 81:
                                    case 82:
                                    case 83:
                                    case 84:
                                        break;
                                    default:
                                        continue;
                                }
                            }
                            this.activeCode = this.currentCode;
                            this.repeatBurst = 0;
                            if (this.inStroke && this.lastCode != this.currentCode) {
                                this.inStroke = false;
                                this.activeCode = this.lastCode;
                            }
                            // A set swipeFlag makes the next real code start a new stroke.
                            if (this.swipeFlag) {
                                this.inStroke = false;
                                this.swipeFlag = false;
                            }
                            flag = 64;
                        }
                        this.lastCode = this.currentCode;
                        int outside;
                        // Unlike the live parser there is no margin band here. Outside samples are
                        // skipped unless a stroke is open; in that case they end it while holding
                        // the previous point.
                        if (this.posX >= this.xLow && this.posX <= this.xHigh && this.posY >= this.yLow
                                && this.posY <= this.yHigh) {
                            outside = 0;
                        } else {
                            if (!this.inStroke) {
                                continue;
                            }
                            outside = 1;
                            flag = 0;
                        }
                        if (side == 1) {
                            this.targetX = this.posY;
                            this.targetY = this.posX;
                            result.side = 1;
                        } else if (side == 3) {
                            this.targetY = this.posY;
                            this.targetX = (int) (66535.0F - this.posX);
                            result.side = 3;
                        } else if (side == 4) {
                            this.targetX = (int) (66535.0F - this.posY);
                            this.targetY = (int) (66535.0F - this.posX);
                            result.side = 4;
                        } else {
                            this.targetX = this.posX;
                            this.targetY = (int) (66535.0F - this.posY);
                            result.side = 2;
                        }
                        this.stepLimit = 600;
                        if (outside != 0) {
                            this.targetX = this.prevX;
                            this.targetY = this.prevY;
                        }
                        touch = (byte) flag;
                        pressure = 100;
                    } else {
                        // Other types: pressure comes from bytes 4-5 with bit 3 of the high byte
                        // masked out, and touch is bit 6 of byte 3. The two-circle transform is
                        // the same as for live data but uses the geometry from the last
                        // calibration record.
                        pressure = combineBytes(record[4 + offset], record[5 + offset] & 0xf7);
                        this.posX = combineBytes(record[offset], record[1 + offset] & 0x3f);
                        this.posY = combineBytes(record[2 + offset], record[3 + offset] & 0x3f);
                        touch = (byte) (record[3 + offset] & 0x40);
                        this.tmpSq = this.posX - offsetX;
                        this.sqDistance = this.tmpSq * this.tmpSq;
                        this.tmpSq = this.posY - offsetY;
                        this.tmpSq *= this.tmpSq;
                        this.distanceEst = (squaredRadius + this.sqDistance - this.tmpSq) / doubledRadius;
                        this.tmpSq = this.distanceEst * this.distanceEst;
                        this.rawDistance = Math.abs(this.sqDistance - this.tmpSq);
                        this.rawDistance = Math.sqrt(this.rawDistance);
                        this.targetX = (int) (this.distanceEst + 3000.0);
                        this.targetY = (int) (this.rawDistance + 200.0);
                        this.stepLimit = 600;
                    }
                    // Types 2 and 3 treat a touch with pressure 25 or less as lifted.
                    if ((this.settings.deviceType == 2 || this.settings.deviceType == 3) && touch == 64 && pressure <= 25) {
                        touch = 0;
                    }
                    if (touch == 64) {
                        if (this.inStroke) {
                            this.eventType = 2;
                        } else {
                            beginStroke();
                        }
                    } else if (this.inStroke) {
                        this.inStroke = false;
                        this.eventType = 3;
                    } else {
                        this.eventType = 4;
                    }
                    int dx = Math.abs(this.targetX - this.prevX);
                    int dy = Math.abs(this.targetY - this.prevY);
                    this.dxSquared = dx * dx;
                    this.dySquared = dy * dy;
                    this.movement = (int) Math.sqrt(this.dxSquared + this.dySquared);
                    this.movementDelta = Math.abs(this.movement - this.lastMovement);
                    if (rejectsStep(true)) {
                        continue;
                    }
                    this.lastMovement = this.movement;
                    this.targetX = (this.targetX + this.targetX + this.prevX) / 3;
                    this.targetY = (this.targetY + this.targetY + this.prevY) / 3;
                    this.prev2X = this.prevX;
                    this.prev2Y = this.prevY;
                    this.prevX = this.targetX;
                    this.prevY = this.targetY;
                    this.prevPosX = this.posX;
                    this.prevPosY = this.posY;
                    this.currentPoint.x = this.targetX;
                    this.currentPoint.y = this.targetY;
                    // Type 4 events are split by pen end, with bit 0 of direction set marking them
                    // valid. When the end changes, the last event in the other list becomes an
                    // end, and a move becomes a begin.
                    if (this.eventType != 4) {
                        if (this.settings.deviceType != 4) {
                            result.valid = true;
                        } else {
                            byte previousDirection = this.lastDirection;
                            if (previousDirection != -1 && this.lastDirection != this.direction) {
                                if (!this.inStroke) {
                                    this.direction = this.lastDirection;
                                } else if (result.point.x == this.targetX) {
                                    this.direction = this.lastDirection;
                                }
                            }
                            if ((this.direction & 1) == 1) {
                                if (penState == 0) {
                                    this.inStroke = false;
                                    TransformResult last = firstStrokes.get(firstStrokes.size() - 1);
                                    if (last.code == 2 || last.code == 1) {
                                        last.code = 3;
                                    }
                                    if (this.eventType == 2) {
                                        this.eventType = 1;
                                    }
                                }
                                result.valid = true;
                                penState = 1;
                                penDown = true;
                            } else {
                                if (penState == 1) {
                                    this.inStroke = false;
                                    TransformResult last = secondStrokes.get(secondStrokes.size() - 1);
                                    if (last.code == 2 || last.code == 1) {
                                        last.code = 3;
                                    }
                                    if (this.eventType == 2) {
                                        this.eventType = 1;
                                    }
                                }
                                result.valid = false;
                                penState = 0;
                                penDown = false;
                            }
                            this.lastDirection = this.direction;
                            this.lastEventType = this.eventType;
                        }
                    }
                    result.sequenceId = this.sequenceId;
                    result.pressure = pressure;
                    result.code = this.eventType;
                    result.tip = this.activeCode;
                    result.point.x = this.currentPoint.x;
                    result.point.y = this.currentPoint.y;
                    // Hover events are not stored. Valid type 4 events go to secondStrokes and
                    // every other event to firstStrokes.
                    if (this.eventType != 4) {
                        if (this.settings.deviceType == 4 && result.valid) {
                            secondStrokes.add(result);
                        } else {
                            firstStrokes.add(result);
                        }
                    }
                }
            } catch (Exception e) {
                // A failing record, such as one closing a stroke in an empty list, is logged and
                // skipped, and decoding goes on with the next record.
                Log.e("error", "convertData Exception e ==> " + e.getMessage());
            }
        }
        // Final lists with at least 3 points are classified. Without split, firstStrokes is posted
        // as message 1 when secondStrokes is too short and as message 3 otherwise; secondStrokes
        // is posted as message 1.
        if (firstStrokes.size() >= 3) {
            if (split) {
                strokeGroups.add(firstStrokes);
            }
            for (TransformResult item : firstStrokes) {
                if (this.boundsMax.x < item.point.x) {
                    this.boundsMax.x = item.point.x;
                }
                if (this.boundsMin.x > item.point.x) {
                    this.boundsMin.x = item.point.x;
                }
                if (this.boundsMax.y < item.point.y) {
                    this.boundsMax.y = item.point.y;
                }
                if (this.boundsMin.y > item.point.y) {
                    this.boundsMin.y = item.point.y;
                }
            }
            this.zoneType = classifyZone(this.boundsMax, this.boundsMin, firstStrokes.get(0).side);
            this.boundsMax = new PointF();
            this.boundsMin = new PointF();
            this.boundsMax.y = 0.0F;
            this.boundsMax.x = 0.0F;
            this.boundsMin.y = 9.999999E06F;
            this.boundsMin.x = 9.999999E06F;
            if (!split) {
                if (secondStrokes.size() < 3) {
                    sendMessage(1, this.zoneType, firstStrokes);
                } else {
                    sendMessage(3, this.zoneType, firstStrokes);
                }
            }
        }
        if (secondStrokes.size() >= 3) {
            if (split) {
                strokeGroups.add(secondStrokes);
            }
            for (TransformResult item : secondStrokes) {
                if (this.boundsMax.x < item.point.x) {
                    this.boundsMax.x = item.point.x;
                }
                if (this.boundsMin.x > item.point.x) {
                    this.boundsMin.x = item.point.x;
                }
                if (this.boundsMax.y < item.point.y) {
                    this.boundsMax.y = item.point.y;
                }
                if (this.boundsMin.y > item.point.y) {
                    this.boundsMin.y = item.point.y;
                }
            }
            this.zoneType = classifyZone(this.boundsMax, this.boundsMin, secondStrokes.get(0).side);
            this.boundsMax = new PointF();
            this.boundsMin = new PointF();
            this.boundsMax.y = 0.0F;
            this.boundsMax.x = 0.0F;
            this.boundsMin.y = 9.999999E06F;
            this.boundsMin.x = 9.999999E06F;
            if (!split) {
                sendMessage(1, this.zoneType, secondStrokes);
            }
        }
        // With split, all groups are posted together as messages 9 and 2, carrying the zone of the
        // last list classified.
        if (split && strokeGroups.size() > 0) {
            sendMessage(9, this.zoneType, strokeGroups);
            sendMessage(2, this.zoneType, strokeGroups);
        }
        // Direction and stroke state are cleared so the next live or stored parse starts fresh.
        this.lastDirection = -1;
        this.inStroke = false;
    }
}
