/*
 * Covers the pen coordinate path under Robolectric. It tests PerspectiveMatrix mapping one quad
 * onto another, TransformController's warp from the calibrated paper rectangle onto a 1080x794
 * view area, TransformHub delivering results through StrokeHandler to a TouchCallback, and
 * CalibrationEngine parsing stored pen data into messages. The helpers set only the fields these
 * paths read, and tests that expect messages run the main looper before checking what arrived.
 */
package app.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bellatro.wk.record.a.CropPresets;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import components.StrokeHandler;
import pen.sdk.listener.TouchCallback;

@RunWith(RobolectricTestRunner.class)
public class PenTransformTest {

    /**
     * The engine's constructor throws on its emptied service UUID, so the controller and engine
     * are allocated without their constructors and given what mapping needs: the grid warp of
     * mode 4 and the engine's model store.
     */
    private static TransformController controller(Context context) throws Exception {
        // The Unsafe singleton is read by reflection from its private static theUnsafe field.
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) field.get(null);
        // allocateInstance skips every constructor, so all fields start as null, zero or false
        // until they are set below.
        TransformController controller = (TransformController) unsafe.allocateInstance(TransformController.class);
        controller.engine = (CalibrationEngine) unsafe.allocateInstance(CalibrationEngine.class);
        controller.engine.settings = new DeviceModelStore(context);
        controller.gridWarp = new GridWarp(context);
        controller.mode = 4;
        // The record screen's calibration on a 1080x1920 view: the paper fits 1080 wide.
        RectF paper = CropPresets.cropRectLoose;
        // The view quad is a band 1080 wide and 794 high at the top. The paper corners are listed
        // in the same clockwise order, so corner i of one quad pairs with corner i of the other.
        controller.warpPoints(new PointF[]{new PointF(0, 0), new PointF(1080, 0), new PointF(1080, 794), new PointF(0, 794)}, 0,
                new PointF[]{new PointF(paper.left, paper.top), new PointF(paper.right, paper.top),
                        new PointF(paper.right, paper.bottom), new PointF(paper.left, paper.bottom)});
        return controller;
    }

    private static void assertPoint(float x, float y, PointF point) {
        assertEquals(x, point.x, 0.01f);
        assertEquals(y, point.y, 0.01f);
    }

    @Test
    public void perspectiveMatrixMapsQuadOntoQuadAndBack() {
        // The source is an irregular quad and the target a 100x50 rectangle, with corners in
        // matching order.
        double[] a = {10, 20, 300, 5, 280, 260, 30, 200};
        double[] b = {0, 0, 100, 0, 100, 50, 0, 50};
        PerspectiveMatrix there = PerspectiveMatrix.fromQuads(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7],
                b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7]);
        PerspectiveMatrix back = PerspectiveMatrix.fromQuads(b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7],
                a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7]);
        for (int i = 0; i < 8; i += 2) {
            assertPoint((float) b[i], (float) b[i + 1], there.mapPoint(new PointF((float) a[i], (float) a[i + 1]), null));
        }
        PointF inside = new PointF(120, 110);
        // Mapping forward and then through the reverse matrix must return (120, 110).
        assertPoint(inside.x, inside.y, back.mapPoint(there.mapPoint(inside, null), null));
    }

    @Test
    public void warpMapsCalibrationCornersOntoViewCorners() throws Exception {
        TransformController controller = controller(RuntimeEnvironment.getApplication());
        RectF paper = CropPresets.cropRectLoose;
        assertPoint(0, 0, controller.mapPoint(paper.left, paper.top, true));
        assertPoint(1080, 0, controller.mapPoint(paper.right, paper.top, true));
        assertPoint(1080, 794, controller.mapPoint(paper.right, paper.bottom, true));
        assertPoint(0, 794, controller.mapPoint(paper.left, paper.bottom, true));
        PointF middle = controller.mapPoint((paper.left + paper.right) / 2, paper.top + (paper.bottom - paper.top) / 4, true);
        // Halfway across gives x = 1080 / 2 = 540, and a quarter of the way down gives y = 794 / 4
        // = 198.5.
        assertPoint(540, 198.5f, middle);
    }

    @Test
    public void hubRoutesDownMoveUpToTouchCallbackInOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // TransformHub reads the controller from a static field, so it is set before any result is
        // published.
        TransformHub.controller = controller(context);
        final List<String> calls = new ArrayList<>();
        StrokeHandler strokeHandler = new StrokeHandler(context);
        strokeHandler.setListener(new TouchCallback() {
            public void onPenDown(float x, float y, int pressure, int tip) { calls.add("down " + x + " " + y + " " + pressure); }
            public void onPenMove(float x, float y, int pressure, int tip) { calls.add("move " + x + " " + y + " " + pressure); }
            public void onPenUp(float x, float y, int pressure, int tip) { calls.add("up " + x + " " + y + " " + pressure); }
            public void onPenHover(float x, float y) { calls.add("hover"); }
            public void onCursorMove(float x, float y) { calls.add("cursor"); }
            public void onPressureChanged(int pressure) { }
            public void onPenStateChanged(int state) { }
            public void onPenTipChanged(int tip) { }
            public void onTouchEnd() { }
            public void onTouchStart() { }
        });
        TransformHub.setStrokeHandler(strokeHandler);
        RectF paper = CropPresets.cropRectLoose;
        // Each row is code, x, y: down at the top-left paper corner, move at the top-right and up
        // at the bottom-right.
        float[][] strokes = {{1, paper.left, paper.top}, {2, paper.right, paper.top}, {3, paper.right, paper.bottom}};
        for (float[] stroke : strokes) {
            TransformResult result = new TransformResult();
            result.code = (int) stroke[0];
            result.point.set(stroke[1], stroke[2]);
            result.pressure = 100;
            TransformHub.publishResult(result);
        }
        // StrokeHandler handles messages on the main looper; running its queue here delivers them
        // before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Pressure 100 passes through unchanged, and the corners land on view points (0, 0),
        // (1080, 0) and (1080, 794).
        assertEquals("[down 0.0 0.0 100, move 1080.0 0.0 100, up 1080.0 794.0 100]", calls.toString());
    }

    /** An engine of pen code 4 whose messages are kept by what. */
    private static CalibrationEngine engine(final Map<Integer, Object> sent) throws Exception {
        CalibrationEngine engine = controller(RuntimeEnvironment.getApplication()).engine;
        // Device type 4, limits of 30000 on both axes and a fresh current point are set here,
        // because allocateInstance left them unset.
        engine.settings.deviceType = 4;
        engine.xHigh = 30000;
        engine.yHigh = 30000;
        engine.currentPoint = new Point();
        engine.messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages are keyed by what, so a second message with the same code replaces the
                // first and only the last payload is checked.
                sent.put(msg.what, msg.obj);
            }
        };
        return engine;
    }

    /** Offline data of one stroke, eight samples (x, y, direction, code 86), the pen side changing at the fifth. */
    private static byte[] strokes(byte[] data) {
        for (int i = 0; i < 8; i++) {
            // Sample i=0 has x 5000 and y 15000; sample i=7 has x 5700 and y 15350. Each value is
            // stored low byte first in 16 bits, followed by the side byte and 86, six bytes per
            // sample and 48 in all; the rest of the array stays zero.
            int x = 5000 + 100 * i;
            int y = 15000 + 50 * i;
            System.arraycopy(new byte[]{(byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8), (byte) (i < 4 ? 0 : 1), 86}, 0, data, i * 6, 6);
        }
        return data;
    }

    @Test
    public void transferEndOfAnEmptyListingOrOfStrokesWithoutTerminatorIsHandled() throws Exception {
        Map<Integer, Object> sent = new HashMap<>();
        CalibrationEngine engine = engine(sent);
        // The reply that ends a transfer: first of a listing whose records are all zero.
        byte[] end = new byte[16];
        end[2] = 127;
        end[3] = -97;
        end[14] = end[15] = -1;
        // First case: command 1 with an all-zero 16-byte receive buffer, which handlePacket must
        // still accept.
        engine.commandSent = true;
        engine.lastCommand = 1;
        engine.receiveBuffer = new byte[16];
        assertTrue(engine.handlePacket(end));
        // Second case: command 2 with a 4098-byte buffer that holds the eight samples followed
        // only by zeros.
        engine.commandSent = true;
        engine.lastCommand = 2;
        engine.receiveBuffer = strokes(new byte[4098]);
        assertTrue(engine.handlePacket(end));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Message 11 must have been sent, and message 1 must carry a list of four entries.
        assertTrue(sent.containsKey(11));
        assertEquals(4, ((List<?>) sent.get(1)).size());
    }

    @Test
    public void offlineStrokeEndsWhenThePenChangesSide() throws Exception {
        Map<Integer, Object> sent = new HashMap<>();
        byte[] data = strokes(new byte[60]);
        // The twelve bytes after the samples, at offsets 48 to 59, are all -1.
        System.arraycopy(new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}, 0, data, 48, 12);
        engine(sent).parsePackets(true, data, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<Integer> codes = new ArrayList<>();
        for (Object result : (List<?>) sent.get(3)) {
            codes.add(((TransformResult) result).code);
        }
        // Expects four results, down, two moves and up, matching the four samples before the side
        // byte turns 1 at the fifth.
        assertEquals("[1, 2, 2, 3]", codes.toString());
    }
}
