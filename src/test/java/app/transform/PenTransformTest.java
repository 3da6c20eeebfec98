package app.transform;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;

import com.bellatro.wk.record.a.CropPresets;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import components.StepCounter;
import pen.sdk.listener.TouchCallback;

@RunWith(RobolectricTestRunner.class)
public class PenTransformTest {

    /**
     * The engine's constructor throws on its emptied service UUID, so the controller and engine
     * are allocated without their constructors and given what mapping needs: the grid warp of
     * mode 4 and the engine's model store.
     */
    private static TransformController controller(Context context) throws Exception {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) field.get(null);
        TransformController controller = (TransformController) unsafe.allocateInstance(TransformController.class);
        controller.engine = (CalibrationEngine) unsafe.allocateInstance(CalibrationEngine.class);
        controller.engine.settings = new DeviceModelStore(context);
        controller.gridWarp = new GridWarp(context);
        controller.mode = 4;
        // The record screen's calibration on a 1080x1920 view: the paper fits 1080 wide.
        RectF paper = CropPresets.cropRectLoose;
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
        assertPoint(540, 198.5f, middle);
    }

    @Test
    public void hubRoutesDownMoveUpToTouchCallbackInOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TransformHub.controller = controller(context);
        final List<String> calls = new ArrayList<>();
        StepCounter stepCounter = new StepCounter(context);
        stepCounter.setListener(new TouchCallback() {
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
        TransformHub.setStepCounter(stepCounter);
        RectF paper = CropPresets.cropRectLoose;
        float[][] strokes = {{1, paper.left, paper.top}, {2, paper.right, paper.top}, {3, paper.right, paper.bottom}};
        for (float[] stroke : strokes) {
            TransformResult result = new TransformResult();
            result.code = (int) stroke[0];
            result.point.set(stroke[1], stroke[2]);
            result.reserved1 = 100;
            TransformHub.publishResult(result);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[down 0.0 0.0 100, move 1080.0 0.0 100, up 1080.0 794.0 100]", calls.toString());
    }
}
