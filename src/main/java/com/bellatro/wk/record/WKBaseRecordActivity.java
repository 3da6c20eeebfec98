/*
 * Runs a full-screen recording screen for a whiteboard. Strokes come from touch and from a
 * Bluetooth pen through TrackingManager, and an Mp4Recorder reports its init, prepare, start,
 * pause, resume, stop and timing results back through Mp4RecorderListener. Storage, camera and
 * microphone permissions are requested on every onStart, initViews builds the layout, and
 * startRecording creates the recorder and registers the pen manager's listeners; onDestroy stops
 * and releases both. One confirm dialog is reused for the exit, overtime-save, Bluetooth-off and
 * unpaired-pen prompts, and statusCode records which of these it shows. Subclasses supply the
 * output path and the time limit, and receive the saved file.
 */
package com.bellatro.wk.record;

import android.Manifest;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.wk.draw.view.WKRecordView.ColorPalette;
import com.bellatro.wk.draw.view.WKRecordView.RecordActionListener;
import com.bellatro.wk.draw.view.WKRecordView.RecordViewController;
import com.bellatro.wk.draw.view.WKRecordView.WKRecordDrawView;
import com.bellatro.wk.record.a.CropPresets;
import com.bellatro.wk.record.util.StorageUtils;
import com.bellatro.wk.record.util.ViewSizeHolder;
import com.bellatro.wk.record.widget.RayMenu;
import com.bellatro.wk.sdk.mp4.Mp4Recorder;
import com.bellatro.wk.sdk.mp4.muxer.Mp4Session;
import com.bellatro.wk.stand.alone.recorder.permission.PermissionCallback;
import com.bellatro.wk.stand.alone.recorder.permission.PermissionHelper;
import com.bellatro.wk.stand.alone.recorder.permission.PermissionRationale;
import com.bellatro.wk.stand.alone.recorder.utils.TimeFormatUtils;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;
import com.bellatro.wk.stand.alone.recorder.widget.RippleBackground;
import pen.sdk.listener.PenEventListener;
import pen.sdk.listener.PenStateCallback;
import pen.sdk.listener.RecordLifecycleListener;
import pen.sdk.listener.PenSleepListener;
import pen.sdk.listener.TouchCallback;
import tracking.TrackingManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

/**
 * 录课界面
 */
public abstract class WKBaseRecordActivity extends AppCompatActivity implements PermissionCallback {

    /**
     * Log tag used by each Log call in this class: the recorder error, the saved path and the
     * bindService result.
     */
    private final String TAG = "CMY";
    private final boolean enabled = true;
    /**
     * 默认状态
     */
    private final int defaultState = 0;
    /**
     * 录课配置文件名
     */
    private final String prefsName = "wk_record_spf";
    /**
     * Read in onCreate with a default of true, so a missing entry counts as a first recording;
     * initViews uses the result to decide whether the warm prompt stays visible.
     */
    private final String firstRecordKey = "first_record";
    /**
     * 背景色
     */
    public final String[] bgColors = new String[]{
            "#ffffff",
            "#c9edcd",
            "#e3d3c4",
            "#4e4e4e"
    };
    /**
     * 画笔颜色
     */
    public final String[] penColors = new String[]{
            "#323232",
            "#ea3f3e",
            "#ffffff",
            "#07a2ef",
            "#23b373",
            "#ba30d0",
            "#f17800",
    };
    /**
     * Request id for the permission request made in onStart; onAllGranted acts only on grants that
     * carry this id.
     */
    private final int permissionRequestCode = 136;
    private final int modeNone = 0;
    private final int stateStart = 1;
    /**
     * Values for statusCode. Each path in this class that shows the confirm dialog with its own
     * notice also sets one of these: onBackPressed sets exit, onRecordTime sets save,
     * onPrepareResult sets enable-Bluetooth and checkBluetoothPen sets open-settings. statusNone
     * is the value before any prompt has been shown.
     */
    static final int statusNone = -1;
    static final int statusExit = 0;
    static final int statusDeletePage = 1;
    static final int statusAddPage = 2;
    static final int statusSave = 3;
    static final int statusEnableBluetooth = 4;
    static final int statusOpenBluetoothSettings = 5;

    /**
     * 状态
     */
    int statusCode = statusNone;
    /**
     * 默认状态
     */
    private final int defaultStatus = statusOpenBluetoothSettings;
    /**
     * 最大录制时间(以秒为准)
     */
    long maxRecordTime = Long.MAX_VALUE;
    /**
     * 画笔类型图标
     */
    final int[] actionIcons = {
            R.mipmap.wk_record_action_pen_write,
            R.mipmap.wk_record_action_hand_write,
            R.mipmap.wk_record_action_eraser_write,
            R.mipmap.wk_record_action_image_write
    };
    /**
     * 画笔颜色图标
     */
    private final int[] penColorIcons = new int[]{
            R.mipmap.wk_record_pen_balck_icon,
            R.mipmap.wk_record_pen_red_icon,
            R.mipmap.wk_record_pen_white_icon,
            R.mipmap.wk_record_pen_blue_icon,
            R.mipmap.wk_record_pen_green_icon,
            R.mipmap.wk_record_pen_pink_icon,
            R.mipmap.wk_record_pen_yellow_icon
    };
    /**
     * 背景及添加图片icon
     */
    private final int[] bgIcons = new int[]{
            R.mipmap.wk_record_set_white_bg_icon,
            R.mipmap.wk_record_set_green_bg_icon,
            R.mipmap.wk_record_set_gray_bg_icon,
            R.mipmap.wk_record_set_black_bg_icon,
            R.mipmap.wk_record_add_image_res_icon,
            R.mipmap.wk_record_add_camera_res_icon
    };
    /**
     * 录制工具窗口view
     */
    private View toolLayout;
    /**
     * 对话框
     **/
    PopupDialog confirmDialog;
    PopupDialog loadingDialog;
    /**
     * 等待对话框
     */
    private PopupDialog waitDialog;
    /**
     * 提示文字
     */
    TextView noticeText;
    /**
     * 取消按钮
     **/
    View cancelButton;
    ImageView whiteSelectedIcon;
    /**
     * 画板
     **/
    RecordViewController drawView;
    /**
     * 确认按钮
     **/
    View confirmButton;
    /**
     * 提示布局
     **/
    View warmPromptLayout;
    ImageView greenSelectedIcon;
    /**
     * 图片工具窗口布局
     */
    private View imageToolLayout;
    /**
     * 旋转
     */
    private View imageRotateButton;
    /**
     * 删除
     */
    private View imageDeleteButton;
    /**
     * 图片锁定解锁
     **/
    ImageView imageLockButton;
    ImageView blackSelectedIcon;
    /**
     * 录课视频全路径名
     */
    String recordFilePath = null;
    /**
     * 图片地址
     */
    String imageFilePath = null;
    /**
     * 返回按钮
     */
    private View exitButton;
    /**
     * 保存录课
     */
    private View saveButton;
    /**
     * 设备连接状态图标
     */
    private ImageView penStateButton;
    /**
     * 笔休眠提示
     */
    private View penSleepDialog;
    /**
     * 开始/停止录课
     */
    private RippleBackground recordButton;
    /**
     * 开始录课icon
     */
    private ImageView startRecordIcon;
    /**
     * 上一张下一张按钮
     */
    private View prePageButton;
    private View nextPageButton;
    /**
     * 删除当前页
     */
    View deletePageButton;
    /**
     * 录课时间
     */
    private TextView timeText;
    /**
     * 显示当前页号
     */
    TextView pageNumText;
    /**
     * 当前背景色
     */
    int backgroundColor = ColorPalette.defaultColor;
    /**
     * 动作类型(画笔、手势等)
     */
    RayMenu actionMenu;
    /**
     * 画笔颜色
     */
    private RayMenu penColorMenu;
    /**
     * 画笔大小
     */
    private RayMenu penWidthMenu;
    private View penWidthView;
    /**
     * Set up in initViews with a range of 0–100 and a starting value of 20; progress changes go to
     * seekBarListener.
     */
    SeekBar penWidthSeekBar;
    /**
     * 添加资源
     */
    private RayMenu addResMenu;
    /**
     * 默认文件名
     */
    final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    /**
     * 录课时长
     */
    long recordedTime = 0;
    /**
     * 设备是否支持录制
     */
    boolean recordSupported = false;
    /**
     * 界面是否已暂停
     */
    private boolean paused = false;
    /**
     * 首次录课
     */
    private boolean firstRecord = true;
    Messenger serviceMessenger = null;
    Messenger replyMessenger = null;
    /**
     * 录课所需最小存储空间(MB)
     */
    int memoryThresholdMb = 100;
    /**
     * 笔迹压力
     */
    private int pressure;
    /**
     * 蓝牙笔
     */
    private TrackingManager penManager;
    /**
     * The five pen-manager listeners are created on the first startRecording call and reused on
     * later calls, so the same instances are registered again rather than new ones.
     */
    private TouchListener touchListener;
    private PenStateListener penStateListener;
    private BluetoothPenListener bluetoothPenListener;
    private RecordStateListener recordStateListener;
    private EmptyRecordListener emptyRecordListener;
    /**
     * Replaced by a new instance on each startRecording call. onDestroy stops it if it is still
     * encoding, then releases it and clears the field.
     */
    Mp4Recorder mp4Recorder;
    /**
     * 当前画布位图
     **/
    private Bitmap[] layerBitmaps;
    /**
     * 背景颜色
     */
    float[] startHsv = new float[3];
    /**
     * Together with startHsv, holds the HSV form of the two endpoint colors of the current
     * background transition, as filled by animateBackgroundColor.
     */
    float[] endHsv = new float[3];
    long lastTime = 0;
    /**
     * One animator, running from 0 to 1, is reused for every background transition;
     * animateBackgroundColor replaces its listeners each time instead of creating a new animator.
     */
    private ValueAnimator colorAnimator = ValueAnimator.ofFloat(0, 1);
    /**
     * 蓝牙设备Adapter
     */
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * If set, it is unregistered and cleared in onDestroy.
     */
    BluetoothStateReceiver bluetoothReceiver = null;
    /**
     * Set on the first STATE_ON broadcast, so the Bluetooth-opened toast and the pairing check run
     * once per activity instance.
     */
    private boolean bluetoothOpened = false;
    /**
     * Message 0 is posted from onAllGranted when the board hasn't been built yet, and from
     * resetRecordState when free storage is below the threshold.
     */
    Handler mHandler = new Handler(new RecordMessageCallback(this));
    /**
     * The same instance goes to bindService and unbindService, because unbinding has to name the
     * connection that was bound.
     */
    private ServiceConnection recordServiceConnection = new ActivityServiceConnection(this);
    /**
     * Shared by every button that initViews sets up and by the warm prompt layout, so one listener
     * tells them apart.
     */
    View.OnClickListener clickListener = new RecordClickListener(this);
    SeekBar.OnSeekBarChangeListener seekBarListener = new RecordSeekBarListener(this);

    /**
     * 设置当前背景色
     *
     * @param fromBackgroundColor
     * @param toBackgroundColor
     */
    void animateBackgroundColor(int fromBackgroundColor, final int toBackgroundColor) {
        if (colorAnimator != null) {
            try {
                // end() first moves any running transition to its final state, so two transitions
                // never run at once on the shared animator. Equal colors skip the animation; for
                // example, white to white only assigns the color and redraws. Different colors run
                // for one second from the HSV of fromBackgroundColor to that of toBackgroundColor.
                // Any Exception thrown inside is swallowed, so callers never get one back from
                // here.
                colorAnimator.end();
                // Equal colors skip the animation: the color is assigned directly and the current
                // page is redrawn.
                if (fromBackgroundColor == toBackgroundColor) {
                    backgroundColor = toBackgroundColor;
                    if (drawView != null) {
                        drawView.redrawCurrentPage();
                    }
                } else {
                    colorAnimator.setDuration(1000);
                    Color.colorToHSV(fromBackgroundColor, startHsv);
                    Color.colorToHSV(toBackgroundColor, endHsv);
                    // A fresh scratch array is handed to the update listener, so the interpolated
                    // value has its own buffer apart from startHsv and endHsv.
                    final float[] hsv = new float[3];

                    // The animator is shared, so the last transition's listeners are dropped first.
                    colorAnimator.removeAllUpdateListeners();
                    colorAnimator.removeAllListeners();
                    colorAnimator.addUpdateListener(new HsvColorUpdateListener(this, hsv));
                    colorAnimator.addListener(new AnimationEndListener(this));

                    colorAnimator.start();
                }
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * 根据Android版本高低来获取BluetoothAdapter
     *
     * @param context
     * @return
     */
    BluetoothAdapter getBluetoothAdapter(Context context) {
        // Up to API 17 the static default adapter is returned. From API 18 the adapter comes from
        // the BluetoothManager system service, and a null context or a missing service returns
        // null. With a null adapter, onPrepareResult skips the Bluetooth checks and
        // checkBluetoothPen treats the pen as unpaired.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return BluetoothAdapter.getDefaultAdapter();
        } else {
            if (context == null) {
                return null;
            }
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return null;
            } else {
                return bluetoothManager.getAdapter();
            }
        }
    }

    /**
     * ray menu item点击
     *
     * @param menu
     * @param action
     */
    private void addActionMenuItems(final RayMenu menu, final int[] action) {
        if (menu == null) {
            return;
        }
        // The first icon also becomes the menu's collapsed hint. Each item's listener receives its
        // index and the menu, so item i corresponds to action[i]. An empty array adds no items and
        // leaves the hint unset.
        final int len = action.length;
        if (len > 0) {
            menu.setHintView(action[0]);
        }
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(action[i]);
            menu.addItem(imageView, new RayMenuItemListener(this, i, menu));
        }
    }

    /**
     * 判断点击是否在窗口外
     *
     * @param view
     * @param event
     * @return
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            // The bounds are strict on all four sides, so a touch exactly on an edge counts as
            // outside. Example: a 50×40 view at window position (100, 200) contains x only in
            // (100, 150) and y only in (200, 240), so a touch at x = 100 is outside. A null view
            // is reported as not outside, so no menu collapses for it.
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        } else {
            return false;
        }
    }

    /**
     * toast提示
     *
     * @param resId
     * @param len
     */
    void showToast(int resId, int len) {
        // Uses the application context rather than the activity; len is Toast.LENGTH_SHORT or
        // LENGTH_LONG at each call here.
        Toast.makeText(getApplicationContext(), resId, len).show();
    }

    private void addResMenuItems(final RayMenu menu, final int[] resId) {
        if (menu == null) {
            return;
        }
        // Unlike addActionMenuItems, no hint comes from the array; initViews sets this menu's hint
        // separately. Each listener gets only its index into resId, which is 0–5 for the six
        // bgIcons.
        final int len = resId.length;
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(resId[i]);
            menu.addItem(imageView, new ToolbarClickListener(this, i));
        }
    }

    synchronized boolean hasEnoughStorage(int minStorageMb) {
        // The comparison is strict: with the default threshold of 100, exactly 100 MB free fails.
        // The method is synchronized on the activity, as hasEnoughMemory is.
        if (StorageUtils.getFreeStorageMb() > minStorageMb) {
            return true;
        }
        return false;
    }

    /**
     * 选择颜色
     *
     * @param selectIndex
     */
    final void selectPenColor(int selectIndex) {
        // penColorIcons and penColors are parallel seven-entry arrays, so selectIndex must be 0–6,
        // and an index outside that range throws. Example: index 1 shows penColorIcons[1] as the
        // hint and sets the pen color parsed from "#ea3f3e". The menu and the board are updated
        // independently, so a null board still updates the menu icon.
        if (penColorMenu != null) {
            penColorMenu.setHintView(penColorIcons[selectIndex]);
        }
        if (drawView != null) {
            String penColor = penColors[selectIndex];
            drawView.setPenColor(Color.parseColor(penColor));
        }
    }

    private void addPenColorMenuItems(final RayMenu menu, final int[] colorRes) {
        if (menu == null) {
            return;
        }
        // Each item's listener receives its position, which matches the same index in penColors;
        // no hint is set here.
        final int len = colorRes.length;
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(colorRes[i]);
            menu.addItem(imageView, new PenColorClickListener(this, i));
        }
    }

    /************************************      权限授予状态处理      *****/

    /**
     * 处理权限请求回调，交由PermissionHelper统一处理
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 授权结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper receives this activity, which implements PermissionCallback, so grant and
        // denial outcomes can come back through the callback methods below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //调用权限管理器来处理结果
        PermissionHelper.getInstance().onRequestPermissionsResult(
                this,
                requestCode,
                permissions,
                grantResults
        );
    }

    /**
     * 处理权限授予成功回调
     *
     * @param requestId 请求ID
     */
    @Override
    public void onAllGranted(int requestId) {
        // Grants for other request ids are ignored. Because onStart repeats the request on every
        // start, a grant that arrives after the board exists posts nothing.
        if (requestId == permissionRequestCode) {
            // 画板尚未初始化时通知mHandler
            if (null == drawView) {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 发起运行时权限申请
     *
     * @param permissions 权限数组
     * @param request_id  请求ID
     */
    @Override
    public void onPermissionsDenied(String[] permissions, int request_id) {
        //调用权限管理器发起请求
        PermissionHelper.getInstance().requestPermissions(
                this,
                permissions,
                request_id
        );
    }

    @Override
    public void requestPermissionsWithRationale(String[] permissions, int request_id, PermissionRationale listener) {
        // Builds one line per permission, each ending in CR LF. Camera, storage (read, write or
        // the storage group) and the microphone map to their own strings, and any other permission
        // falls back to the app name. A null or empty array shows no dialog, so the listener isn't
        // called from here.
        if (permissions != null && permissions.length > 0) {
            String msg = "";
            for (String permission : permissions) {
                int resId = R.string.app_name;
                if (permission.equals(Manifest.permission.CAMERA) || permission.equals(Manifest.permission_group.CAMERA)) {
                    resId = R.string.wk_play_lib_camera_permission_needed;
                } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || permission.equals(Manifest.permission_group.STORAGE)) {
                    resId = R.string.wk_play_lib_storage_permission_needed;
                } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                    resId = R.string.wk_play_lib_mic_permission_needed;
                }
                //拼接权限提示
                msg += getResources().getString(resId) + "\r\n";
            }
            PermissionHelper.getInstance().showRationaleDialogMessage(this, msg, R.string.wk_record_confirm, R.string.wk_record_cancle, listener, true);
        }
    }


    /**
     * 处理"不再询问"后的操作
     *
     * @param listener 权限对话框监听器
     */
    @Override
    public void showRationale(PermissionRationale listener) {
        //显示前往设置提示框
        PermissionHelper.getInstance().showRationaleDialogRes(
                this,
                R.string.wk_play_lib_jump_to_app_detail_set_permission,
                R.string.wk_record_confirm,
                R.string.wk_record_cancle,
                listener,
                true
        );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and at most one menu collapses per tap, in the order
        // action, color, width, resources. Returning true consumes the down event, so that tap
        // doesn't also reach the board or a button; move and up events pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 菜单展开时点击其外部则收起菜单并消费事件
            if (actionMenu != null && actionMenu.isExpanded() && isTouchOutside(actionMenu, event)) {
                actionMenu.collapse();
                return true;
            }
            if (penColorMenu != null && penColorMenu.isExpanded() && isTouchOutside(penColorMenu, event)) {
                penColorMenu.collapse();
                return true;
            }
            if (penWidthMenu != null && penWidthMenu.isExpanded() && isTouchOutside(penWidthMenu, event)) {
                penWidthMenu.collapse();
                return true;
            }
            if (addResMenu != null && addResMenu.isExpanded() && isTouchOutside(addResMenu, event)) {
                addResMenu.collapse();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 处理Activity返回结果，包括相机(0)和相册(1)
     *
     * @param requestCode 请求码，标识是哪个Activity返回的
     * @param resultCode  结果码，RESULT_OK表示成功
     * @param data        Intent对象，包含返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, and so are request codes other than 0 and 1.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0: {
                // Code 0 loads the image at imageFilePath, which must hold the file path before
                // this result arrives. The wait dialog is shown around a synchronous loadLayer
                // call and dismissed before the failure toast.
                if (imageFilePath == null || drawView == null) {
                    return;
                }
                showWaitDialog();
                boolean loaded = drawView.loadLayer(imageFilePath);
                dismissWaitDialog();
                if (!loaded) {
                    Toast.makeText(getApplicationContext(), R.string.wk_record_insert_image_fail, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 1: {
                // Code 1 takes the image path from the "data" extra of the returned intent.
                // Missing extras show the invalid-image notice; a null board skips the load
                // without any message.
                if (data == null || data.getExtras() == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.wk_record_choose_invalid_image_notice), Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = data.getExtras();
                    if (drawView != null && !drawView.loadLayer((String) bundle.get("data"))) {
                        Toast.makeText(getApplicationContext(), R.string.wk_record_insert_image_fail, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    }


    /**
     * 处理返回键按下事件
     */
    @Override
    public void onBackPressed() {
        // The first back press only opens the exit confirmation and shows the cancel button again,
        // since the overtime prompt hides it. The activity handles back itself only when the
        // dialog is missing or already showing.
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            statusCode = statusExit;
            confirmDialog.show();
            if (noticeText != null) {
                noticeText.setText(R.string.wk_record_exit_confirm_notice);
            }
            if (cancelButton != null && cancelButton.getVisibility() == View.GONE) {
                cancelButton.setVisibility(View.VISIBLE);
            }
        } else {
            //处理返回键事件
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //调用父类方法
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Activity创建时调用，初始化界面和数据
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //全屏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created here rather than in initViews, so onBackPressed, showConfirmPopup and the
        // recorder callbacks find a dialog even before the layout is built. It is set to ignore
        // cancel requests and outside touches.
        confirmDialog = new PopupDialog(this, R.layout.wk_record_confirm_popwindow, new DialogViewInitializer(this));
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        SharedPreferences preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        // The flag is read here and used by initViews to hide the warm prompt, so initViews has to
        // run after onCreate.
        firstRecord = preferences.getBoolean(firstRecordKey, true);
    }

    /**
     * 录制器状态回调
     */
    private class Mp4RecorderListener implements Mp4Session {
        /**
         * 录制器初始化结果，1为成功
         */
        @Override
        public void onInitResult(int result) {
            // Result 1 means init succeeded; recordSupported then comes from the recorder itself.
            // An unsupported device gets a toast and nothing else changes, and a failed init shows
            // a different toast.
            if (result == 1) {
                recordSupported = mp4Recorder.isSupported();
                if (recordSupported) {
                    return;
                } else {
                    showToast(R.string.wk_record_device_not_support_record_notice, Toast.LENGTH_SHORT);
                }
            } else {
                showToast(R.string.wk_record_init_record_failed_notice, Toast.LENGTH_SHORT);
            }
        }

        /**
         * 返回当前背景色
         */
        @Override
        public int getBackgroundColor() {
            return backgroundColor;
        }

        /**
         * 开始录制结果，1为成功
         */
        @Override
        public void onStartResult(int result) {
            // On success the icon switches to pause, the save button appears and the record
            // service is bound. Pausing leaves the service bound; onStopResult unbinds it on
            // success, and onDestroy unbinds it in any case.
            if (result == 1) {
                if (startRecordIcon != null) {
                    startRecordIcon.setImageResource(R.mipmap.wk_record_pause_record_icon);
                }
                if (saveButton != null) {
                    saveButton.setVisibility(View.VISIBLE);
                }
                if (recordButton != null) {
                    recordButton.startRippleAnimation();
                }
                bindRecordService();
            } else {
                showToast(R.string.wk_record_start_record_failed_notice, Toast.LENGTH_SHORT);
            }
        }

        /**
         * 录制异常
         */
        @Override
        public void onError(int code, String message) {
            Log.e(TAG, "录制异常:  " + message);
        }

        /**
         * 录制时长更新(秒)，临近最大时长时提示，超时后暂停并提示保存
         */
        @Override
        public void onRecordTime(long seconds) {
            // The warnings need an exact match, so each fires only if that exact second is
            // reported. Example: with maxRecordTime 600, toasts appear at 540, 570 and 590
            // seconds; any report at 600 or later opens the save prompt with the cancel button
            // hidden and sets statusSave.
            recordedTime = seconds;

            String time = TimeFormatUtils.formatSeconds((int) seconds);
            if (timeText != null) {
                timeText.setText(time);
            }
            if (maxRecordTime - recordedTime == 60) {
                showToast(R.string.wk_record_time_one_minute_left_notice, Toast.LENGTH_SHORT);
            } else if (maxRecordTime - recordedTime == 30) {
                showToast(R.string.wk_record_time_thirty_seconds_left_notice, Toast.LENGTH_SHORT);
            } else if (maxRecordTime - recordedTime == 10) {
                showToast(R.string.wk_record_time_ten_seconds_minute_left_notice, Toast.LENGTH_SHORT);
            } else if (maxRecordTime - recordedTime <= 0) {
                showConfirmPopup();
                // pause() is called here only while encoding and not paused, the same guard
                // onPause uses.
                if (mp4Recorder != null && mp4Recorder.isEncoding() && !mp4Recorder.isPaused()) {
                    mp4Recorder.pause();
                }
                if (noticeText != null) {
                    noticeText.setText(R.string.wk_record_save_video_overtime_notice);
                }
                if (cancelButton != null) {
                    cancelButton.setVisibility(View.GONE);
                }
                statusCode = statusSave;
            }
        }

        /**
         * 暂停录制结果，1为成功
         */
        @Override
        public void onPauseResult(int result) {
            // Success resets the icon to start and stops the ripple but leaves the record service
            // bound.
            if (result == 1) {
                if (startRecordIcon != null) {
                    startRecordIcon.setImageResource(R.mipmap.wk_record_start_record_icon);
                }
                if (recordButton != null) {
                    recordButton.stopRippleAnimation();
                }
                showToast(R.string.wk_record_pause_record_success_notice, Toast.LENGTH_SHORT);
            } else {
                showToast(R.string.wk_record_pause_record_failed_notice, Toast.LENGTH_SHORT);
            }
        }

        /**
         * 准备录制结果，1为成功；成功后检查蓝牙是否开启及蓝牙笔是否配对
         */
        @Override
        public void onPrepareResult(int result) {
            // After a successful prepare the Bluetooth checks run. If the adapter is off, the
            // enable prompt opens with statusEnableBluetooth; if it is on, the bonded devices are
            // searched for a pen. With no adapter both checks are skipped.
            if (result == 1) {
                if (startRecordIcon != null) {
                    startRecordIcon.setImageResource(R.mipmap.wk_record_start_record_icon);
                }
                if (bluetoothAdapter != null) {
                    if (!bluetoothAdapter.isEnabled()) {
                        showConfirmPopup();
                        if (noticeText != null) {
                            noticeText.setText(R.string.wk_record_open_bluetooth_notice);
                        }
                        if (cancelButton != null && cancelButton.getVisibility() == View.GONE) {
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                        statusCode = statusEnableBluetooth;
                    } else {
                        checkBluetoothPen();
                    }
                }
            } else {
                showToast(R.string.wk_record_prepare_record_failed_notice, Toast.LENGTH_SHORT);
            }
        }

        /**
         * 停止录制结果，1为保存成功，否则删除录制文件
         *
         * @param path 保存路径
         */
        @Override
        public void onStopResult(int result, String path) {
            if (result == 1) {
                if (startRecordIcon != null) {
                    startRecordIcon.setImageResource(R.mipmap.wk_record_start_record_icon);
                }
                if (recordButton != null) {
                    recordButton.stopRippleAnimation();
                }
                // The service is unbound only on success; after a failed stop it stays bound until
                // onDestroy.
                unbindRecordService();
                // The subclass gets recordFilePath, the path handed to the recorder, not the path
                // reported here. The reported path is only logged.
                onRecordSaved(recordFilePath, recordedTime);
                Log.d(TAG, "保存路径：" + path);
            } else {
                // On failure any file at recordFilePath is deleted, and the subclass is called
                // with a null path and the last duration that onRecordTime reported.
                if (!TextUtils.isEmpty(recordFilePath)) {
                    File f = new File(recordFilePath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
                showToast(R.string.wk_record_stop_record_failed_notice, Toast.LENGTH_SHORT);
                onRecordSaved(null, recordedTime);
            }
        }


        /**
         * 恢复录制结果，1为成功
         */
        @Override
        public void onResumeResult(int result) {
            // Each successful resume calls bindRecordService again with the same connection, as
            // onStartResult does.
            if (result == 1) {
                if (startRecordIcon != null) {
                    startRecordIcon.setImageResource(R.mipmap.wk_record_pause_record_icon);
                }
                if (recordButton != null) {
                    recordButton.startRippleAnimation();
                }
                bindRecordService();
            } else {
                showToast(R.string.wk_record_resume_record_failed_notice, Toast.LENGTH_SHORT);
            }
        }

        /**
         * 返回当前图层位图
         */
        @Override
        public Bitmap[] getFrameBitmaps() {
            // Returns the array that onLayersCreated fills; it is null until startRecording
            // allocates it.
            return layerBitmaps;
        }
    }

    protected abstract void onReadyToRecord();

    /**
     * 重置录课界面；存储空间不足时交由mHandler处理
     */
    public void resetRecordState() {
        // When free storage isn't above memoryThresholdMb, the reset is abandoned and message 0
        // goes to mHandler instead. Otherwise the board restarts with a single page via
        // appendPage(0), and the labels return to "00:00" and "1/1" to match. Save stays hidden
        // until onStartResult shows it again.
        if (!hasEnoughStorage(memoryThresholdMb)) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
                return;
            }
        }
        if (drawView != null) {
            drawView.resetPages();
            drawView.appendPage(0);
        }
        if (timeText != null) {
            timeText.setText("00:00");
        }
        if (saveButton != null) {
            saveButton.setVisibility(View.GONE);
        }
        if (pageNumText != null) {
            pageNumText.setText("1/1");
        }
        if (deletePageButton != null) {
            deletePageButton.setVisibility(View.VISIBLE);
        }
    }

    private class BluetoothPenListener implements PenEventListener {
        @Override
        public void onPenConnecting() {

        }

        @Override
        public void onPenSensor(int value) {

        }

        @Override
        public void onPenErrorCode(int errorCode) {

        }

        @Override
        public void onPenPowerLow() {

        }

        @Override
        public void onPenUpdate() {

        }

        /**
         * 蓝牙笔已连接：配置纸张区域到屏幕区域的映射
         */
        @Override
        public void onPenConnected() {
            // Maps the pen's paper rectangle from CropPresets onto the board. The board's size, or
            // the screen size when there is no board, is published through ViewSizeHolder. The
            // paper corners are listed top-left, top-right, bottom-right, bottom-left, the same
            // order as screenPoints. Without a pen manager only the toast and the icon update.
            if (penManager != null) {
                // drawView可用时使用其实际尺寸，否则回退到屏幕尺寸
                float viewWidth;
                float viewHeight;

                if (drawView != null) {
                    viewWidth = drawView.getViewWidth();
                    viewHeight = drawView.getViewHeight();
                } else {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    viewWidth = dm.widthPixels;
                    viewHeight = dm.heightPixels;
                }

                ViewSizeHolder.setViewSize(viewWidth, viewHeight);

                // 配置纸张区域（用于笔迹映射）
                PointF[] screenPoints = new PointF[4];      // 屏幕区域坐标

                // 使用CropPresets配置纸张区域
                PointF[] recordPoints = new PointF[]{
                        new PointF(CropPresets.cropRectLoose.left, CropPresets.cropRectLoose.top),                                                          // 左上角
                        new PointF(CropPresets.cropRectLoose.right, CropPresets.cropRectLoose.top),                                                         // 右上角
                        new PointF(CropPresets.cropRectLoose.right, CropPresets.cropRectLoose.bottom),                                                      // 右下角
                        new PointF(CropPresets.cropRectLoose.left, CropPresets.cropRectLoose.bottom)                                                        // 左下角
                };

                // 根据纸张实际宽高比计算能完整放入view的尺寸
                float paperWidth = recordPoints[1].x - recordPoints[0].x;  // 纸张宽度
                float paperHeight = recordPoints[2].y - recordPoints[0].y; // 纸张高度

                float finalWidth;   // 最终的宽度
                float finalHeight;  // 最终的高度

                // Fits the paper into the view while keeping its aspect ratio. Example with paper
                // 210 wide and 297 high and a 1080×1920 view: the ratio is 0.707, so the
                // height-first fit gives a width of 1357.6; that exceeds 1080, so the result
                // becomes 1080×1527.4. A wider-than-tall paper starts from the width instead.
                if (paperWidth > paperHeight) {
                    // 纸张是横向的（宽>高）
                    // 以width为基准，按纸张宽高比计算height
                    float aspectRatio = paperWidth / paperHeight;
                    finalWidth = viewWidth;
                    finalHeight = viewWidth / aspectRatio;

                    // 如果计算出的height超过了view的高度，则以height为基准反推width
                    if (finalHeight > viewHeight) {
                        finalHeight = viewHeight;
                        finalWidth = viewHeight * aspectRatio;
                    }
                } else {
                    // 纸张是竖向的（高>=宽）
                    // 以height为基准，按纸张宽高比计算width
                    float aspectRatio = paperWidth / paperHeight;
                    finalHeight = viewHeight;
                    finalWidth = viewHeight * aspectRatio;

                    // 如果计算出的width超过了view的宽度，则以width为基准反推height
                    if (finalWidth > viewWidth) {
                        finalWidth = viewWidth;
                        finalHeight = viewWidth / aspectRatio;
                    }
                    screenPoints[0] = new PointF(0, 0);
                    screenPoints[1] = new PointF(finalWidth, 0);
                    screenPoints[2] = new PointF(finalWidth, finalHeight);
                    screenPoints[3] = new PointF(0, finalHeight);
                }

                // Only a portrait view uses the fitted size, anchored at the top-left; the example
                // above gives corners (0,0), (1080,0), (1080,1527.4) and (0,1527.4). In landscape
                // the four corners span the whole view.
                if (viewWidth < viewHeight) {
                    // 竖屏：按纸张宽高比映射
                    screenPoints[0] = new PointF(0, 0);
                    screenPoints[1] = new PointF(finalWidth, 0);
                    screenPoints[2] = new PointF(finalWidth, finalHeight);
                    screenPoints[3] = new PointF(0, finalHeight);
                } else {
                    // 横屏：映射到整个view
                    screenPoints[0] = new PointF(0, 0);
                    screenPoints[1] = new PointF(viewWidth, 0);
                    screenPoints[2] = new PointF(viewWidth, viewHeight);
                    screenPoints[3] = new PointF(0, viewHeight);
                }

                // Both point arrays go to the pen manager in matching corner order, and this runs
                // again on each connection with the view size at that moment.
                penManager.updatePoints(screenPoints, 0, recordPoints);
            }
            showToast(R.string.wk_record_bt_pen_connected, Toast.LENGTH_SHORT);
            if (penStateButton != null) {
                penStateButton.setImageResource(R.mipmap.wk_record_bluetooth_connected_icon);
            }
        }

        /**
         * 蓝牙笔断开回调
         */
        @Override
        public void onPenDisconnected() {
            showToast(R.string.wk_record_bt_pen_disconnected, Toast.LENGTH_SHORT);
            if (penStateButton != null) {
                penStateButton.setImageResource(R.mipmap.wk_record_bt_disconnected_icon);
            }
        }

        @Override
        public void onPenCalibrated() {

        }

        @Override
        public void onPenFirmware(int i) {

        }

        @Override
        public void onPenMode(int i) {

        }

        @Override
        public void onPenIdle() {

        }

        @Override
        public void onPenDiscovered() {

        }

        @Override
        public void onPenPaired() {

        }

        @Override
        public void onPenSyncStart() {

        }

        @Override
        public void onPenSyncEnd() {

        }

        @Override
        public void onPenLed(int i) {

        }

        @Override
        public void onBatteryLevel(int i) {

        }

        @Override
        public void onPenBusy() {

        }

        @Override
        public void onPenReady() {

        }

        @Override
        public void onPenTimeout() {

        }

        @Override
        public void onPenMessage(String message) {

        }

        @Override
        public void onPenReset() {

        }

        @Override
        public void onPenStopped() {

        }

        @Override
        public void onPenSleep() {

        }

        @Override
        public void onPenClosed() {

        }

        @Override
        public void onPenWake() {

        }
    }

    private class PenStateListener implements PenStateCallback {
        @Override
        public void onStateInfo(String msg) {

        }

        @Override
        public void onStateSaved(String filepath) {

        }

        @Override
        public void onStateError(String errorMsg) {

        }

        @Override
        public void onStateStart() {

        }

        @Override
        public void onStateStop() {

        }
    }

    private class TouchListener implements TouchCallback {
        /**
         * 笔尖按下回调
         *
         * @param x        X坐标
         * @param y        Y坐标
         * @param pressure 压力
         * @param tip      笔尖类型
         */
        @Override
        public void onPenDown(float x, float y, int pressure, int tip) {
            // Pen strokes reach the board only after the pen manager reports isPositioned and
            // while the activity is resumed; paused is set in onPause and cleared in onResume. The
            // pressure at pen down becomes the starting value that onPenMove later passes as the
            // previous pressure.
            if (penManager != null && penManager.isPositioned() && !paused) {
                if (drawView != null) {
                    drawView.penDown(x, y, pressure);
                }
                // 记录压力值
                WKBaseRecordActivity.this.pressure = pressure;
            }
        }

        /**
         * 笔悬停回调
         *
         * @param x X坐标
         * @param y Y坐标
         */
        @Override
        public void onPenHover(float x, float y) {
            // Hover moves the cursor without the positioned and paused checks that the strokes
            // use.
            if (drawView != null) {
                drawView.setCursorPosition(x, y);
            }
        }

        @Override
        public void onCursorMove(float x, float y) {

        }

        /**
         * 笔尖抬起回调
         *
         * @param x        X坐标
         * @param y        Y坐标
         * @param pressure 压力
         * @param tip      笔尖类型
         */
        @Override
        public void onPenUp(float x, float y, int pressure, int tip) {
            // Uses the same positioned and paused checks as pen down, so an up that arrives while
            // paused doesn't reach the board.
            if (penManager != null && penManager.isPositioned() && !paused) {
                if (drawView != null) {
                    drawView.penUp();
                }
            }
        }

        /**
         * 笔尖移动回调
         *
         * @param x        X坐标
         * @param y        Y坐标
         * @param pressure 压力
         * @param tip      笔尖类型
         */
        @Override
        public void onPenMove(float x, float y, int pressure, int tip) {
            // The board receives both the previous and the current pressure, and the current value
            // is then stored for the next move. Example: a down at 120 followed by moves at 150
            // and 130 gives the board (120, 150) and then (150, 130).
            if (penManager != null && penManager.isPositioned() && !paused) {
                if (drawView != null) {
                    drawView.penMove(x, y, WKBaseRecordActivity.this.pressure, pressure);
                }
                // 记录压力值
                WKBaseRecordActivity.this.pressure = pressure;
            }
        }

        @Override
        public void onPressureChanged(int pressure) {

        }

        @Override
        public void onPenStateChanged(int state) {

        }

        @Override
        public void onPenTipChanged(int tip) {

        }

        @Override
        public void onTouchEnd() {

        }

        @Override
        public void onTouchStart() {

        }
    }

    private class EmptyRecordListener implements RecordLifecycleListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }
    }

    private class RecordStateListener implements PenSleepListener {
        /**
         * 笔唤醒回调：隐藏休眠提示
         */
        @Override
        public void onPenWake() {
            if (penSleepDialog != null && penSleepDialog.getVisibility() == View.VISIBLE) {
                penSleepDialog.setVisibility(View.GONE);
            }
        }

        /**
         * 笔休眠回调：动作类型为1时显示休眠提示
         */
        @Override
        public void onPenSleep() {
            // Only action type 1 shows the sleep prompt; in any other mode a sleep is handled like
            // a wake and hides it.
            if (drawView.getRecordActionType() == 1) {
                if (penSleepDialog != null && penSleepDialog.getVisibility() == View.GONE) {
                    penSleepDialog.setVisibility(View.VISIBLE);
                }
            } else {
                onPenWake();
            }
        }
    }

    private class RecordViewListener implements RecordActionListener {
        /**
         * 双击切换工具栏显示
         *
         * @param event MotionEvent事件
         */
        @Override
        public void onDoubleTap(MotionEvent event) {
            // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
            if (toolLayout != null) {
                toolLayout.setVisibility(toolLayout.getVisibility() == View.VISIBLE
                        ? View.GONE
                        : View.VISIBLE);
            }
        }

        /**
         * 图片选中变化，刷新图片工具栏
         */
        @Override
        public void onSelectionChanged() {
            updateImageToolbar();
        }

        /**
         * 翻页失败回调
         */
        @Override
        public void onPageSwitchFailed(int fromColor, int toColor) {
            hideWaitDialog();
            // The wait dialog closes first, then the color animates from fromColor to toColor,
            // then the failure is shown.
            animateBackgroundColor(fromColor, toColor);
            showToast(R.string.wk_record_page_change_fail, Toast.LENGTH_LONG);
        }

        /**
         * 设置当前背景色
         */
        @Override
        public void onPageColorChanged(int color) {
            // The value is kept in backgroundColor, which the board's and the recorder's
            // getBackgroundColor both return.
            backgroundColor = color;
        }

        /**
         * 图层创建回调：更新图层位图并把画板尺寸交给录制器
         */
        @Override
        public void onLayersCreated(int width, int height) {
            // startRecording allocates five slots, so the two-slot branch runs: slot 0 takes the
            // image layer, slot 1 the point layer, and slots 2–4 stay null. A one-slot array would
            // hold only the point layer. Before startRecording the array is null and nothing is
            // stored.
            if (layerBitmaps != null) {
                if (layerBitmaps.length == 1) {
                    layerBitmaps[0] = drawView.getPointLayerBitmap();
                }
                if (layerBitmaps.length >= 2) {
                    layerBitmaps[0] = drawView.getImageLayerBitmap();
                    layerBitmaps[1] = drawView.getPointLayerBitmap();
                }
            }
            // The recorder's resolution follows the new layer size only while it is prepared and
            // not stopped.
            if (mp4Recorder != null && mp4Recorder.isPrepared() && !mp4Recorder.isStopped()) {
                mp4Recorder.setResolution(width, height);
            }
        }


        /**
         * 页面切换开始，显示等待框并过渡背景色
         */
        @Override
        public void onPageSwitchStart(int fromColor, int toColor) {
            // The wait dialog opened here is closed by onLoadComplete or onPageSwitchFailed.
            showWaitDialog();
            animateBackgroundColor(fromColor, toColor);
        }

        /**
         * 页面切换完成，刷新页码
         */
        @Override
        public void onLoadComplete() {
            hideWaitDialog();
            if (drawView != null) {
                int pageSize = drawView.getPageSize();
                // getCurPage is zero-based; for example, current page 2 of 5 shows "3/5".
                int curPage = drawView.getCurPage() + 1;
                if (pageNumText != null) {
                    pageNumText.setText(curPage + "/" + pageSize);
                }
            }
            hideImageToolbar();
        }

        @Override
        public boolean canDrawOnPage(int pageIndex) {
            // Every page accepts drawing.
            return true;
        }

        @Override
        public void onStrokeTouch(MotionEvent event) {

        }

        /**
         * 记录触摸压力
         */
        @Override
        public boolean onPenMove(int pageIndex, float x, float y, float pressure) {
            // Touch pressure arrives as a float, is scaled by 500 and truncated; 0.43 becomes 215.
            // It is stored in the same field the Bluetooth pen's callbacks use.
            WKBaseRecordActivity.this.pressure = (int) (pressure * 500);
            return true;
        }

        /**
         * 记录触摸压力
         */
        @Override
        public boolean onPenDown(int pageIndex, float x, float y, float pressure) {
            WKBaseRecordActivity.this.pressure = (int) (pressure * 500);
            return true;
        }

        /**
         * 返回当前背景色
         */
        @Override
        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void hideWaitDialog() {
            dismissWaitDialog();
        }

        public void showWaitDialog() {
            // The outer class is named explicitly because an unqualified call inside this inner
            // class would resolve to this same method and call itself.
            WKBaseRecordActivity.this.showWaitDialog();
        }
    }

    /**
     * 初始化视图，设置所有控件和监听器
     */
    final void initViews() {
        // setContentView comes first because every findViewById below needs the layout. The board
        // is cast to WKRecordDrawView and starts with one page via appendPage(0). The views found
        // here are used without null checks, so the layout must contain all these ids.
        setContentView(R.layout.activity_wk_record_layout);
        // 创建等待对话框
        waitDialog = new PopupDialog(this, R.layout.wk_record_wait_layout, null);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        // 画板
        drawView = (WKRecordDrawView) findViewById(R.id.wk_record_draw_view);
        // 设置画板事件监听器
        drawView.setWKRecordActionListener(new RecordViewListener());
        drawView.appendPage(0);

        // 工具布局
        toolLayout = findViewById(R.id.wk_record_tool_layout);

        // 页面提示布局
        warmPromptLayout = findViewById(R.id.wk_record_record_warm_propmt_layout);
        // The warm prompt stays visible only for a first recording, as read from preferences in
        // onCreate.
        if (!firstRecord) {
            warmPromptLayout.setVisibility(View.GONE);
        }
        warmPromptLayout.setOnClickListener(clickListener);

        // 图片编辑工具布局
        imageToolLayout = findViewById(R.id.wk_record_image_tool_layout);
        imageRotateButton = findViewById(R.id.wk_record_image_rotate_iv);
        imageRotateButton.setOnClickListener(clickListener);
        imageDeleteButton = findViewById(R.id.wk_record_image_delete_iv);
        imageDeleteButton.setOnClickListener(clickListener);
        imageLockButton = (ImageView) findViewById(R.id.wk_record_image_lock_iv);
        imageLockButton.setOnClickListener(clickListener);

        // 顶部按钮
        // 返回
        exitButton = findViewById(R.id.wk_record_exit_btn);
        exitButton.setOnClickListener(clickListener);
        // 设备状态
        penStateButton = (ImageView) findViewById(R.id.wk_record_pen_state_btn);
        penStateButton.setOnClickListener(clickListener);
        penSleepDialog = findViewById(R.id.wk_record_pen_sleep_dialog);

        // 保存录制
        saveButton = findViewById(R.id.wk_record_save_btn);
        saveButton.setOnClickListener(clickListener);

        // 录制控制区域
        // 开始录制
        recordButton = (RippleBackground) findViewById(R.id.wk_record_start_record_btn);
        recordButton.setOnClickListener(clickListener);
        startRecordIcon = (ImageView) findViewById(R.id.wk_record_start_record_IV);

        // 上下页控制
        // 上一页
        prePageButton = findViewById(R.id.wk_record_pre_page_btn);
        prePageButton.setOnClickListener(clickListener);
        // 下一页
        nextPageButton = findViewById(R.id.wk_record_next_page_btn);
        nextPageButton.setOnClickListener(clickListener);
        // 删除当前页
        deletePageButton = findViewById(R.id.wk_record_delete_page_btn);
        deletePageButton.setOnClickListener(clickListener);

        // 录制时间
        timeText = (TextView) findViewById(R.id.wk_record_time_txt);
        // 页码
        pageNumText = (TextView) findViewById(R.id.wk_record_page_num_txt);

        // 初始化右侧环形菜单 (RayMenu)
        // 画笔类型切换
        actionMenu = (RayMenu) findViewById(R.id.wk_record_action_menu);
        addActionMenuItems(actionMenu, actionIcons);

        // 画笔颜色选择
        penColorMenu = (RayMenu) findViewById(R.id.wk_record_pen_color_menu);
        addPenColorMenuItems(penColorMenu, penColorIcons);

        // 画笔粗细调节
        penWidthMenu = (RayMenu) findViewById(R.id.wk_record_pen_width_menu);
        // 初始化画笔粗细调节弹窗
        penWidthView = LayoutInflater.from(this).inflate(R.layout.wk_record_popup_pen_width_dialog_layout, null);
        penWidthSeekBar = (SeekBar) penWidthView.findViewById(R.id.popup_draw_pen_seekbar);
        penWidthSeekBar.setMax(100);
        penWidthSeekBar.setProgress(20);
        penWidthSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // 设置为自定义View模式
        penWidthMenu.addItem(penWidthView, null);
        penWidthMenu.setIsAnimation(false);
        penWidthMenu.setHintView(R.mipmap.wk_record_pen_size_icon);

        // 背景资源选择
        addResMenu = (RayMenu) findViewById(R.id.wk_record_add_res_menu);
        addResMenu.setHintView(R.mipmap.wk_record_bg_res_icon);
        addResMenuItems(addResMenu, bgIcons);
    }

    /**
     * 显示确认弹窗
     */
    final void showConfirmPopup() {
        // Showing only when the dialog isn't already visible makes repeated calls harmless, so
        // callers may set the notice text and statusCode before or after this call.
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * 关闭确认弹窗
     */
    final void dismissConfirmPopup() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * 隐藏图片编辑工具栏
     */
    final void hideImageToolbar() {
        if (imageToolLayout != null && imageToolLayout.getVisibility() == View.VISIBLE) {
            imageToolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新图片编辑工具栏状态
     */
    private void updateImageToolbar() {
        // 如果工具栏不可见，显示它
        if (imageToolLayout != null && imageToolLayout.getVisibility() == View.GONE) {
            imageToolLayout.setVisibility(View.VISIBLE);
        }

        // 更新锁定按钮状态
        if (imageLockButton != null && drawView != null) {
            // The lock icon shows the board's lock state for the selected image and is refreshed
            // on each selection change.
            boolean isLocked = drawView.getCurImageLockState();
            imageLockButton.setImageResource(isLocked ?
                    R.mipmap.wk_record_image_lock_icon :
                    R.mipmap.wk_record_image_unlock_icon);
        }
    }

    /**
     * 检查蓝牙笔是否已配对
     */
    private void checkBluetoothPen() {
        // A bonded device counts as a pen when its lower-cased name contains either of two fixed
        // substrings, and the first match ends the search. Null devices and devices with empty
        // names are skipped. With no adapter or no match, the shared dialog asks the user to pair,
        // with statusOpenBluetoothSettings.
        boolean hasPairedDevice = false;

        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();

            // 遍历已配对设备，查找蓝牙笔
            for (BluetoothDevice device : bondedDevices) {
                if (null == device) {
                    continue;
                }

                String deviceName = device.getName();
                if (TextUtils.isEmpty(deviceName)) {
                    continue;
                }

                // 检查是否是蓝牙笔设备
                if (deviceName.toLowerCase().contains("equil")
                        || deviceName.toLowerCase().contains("wkx")) {
                    hasPairedDevice = true;
                    break;
                }
            }
        }

        // 如果没有配对设备，提示用户
        if (!hasPairedDevice) {
            showConfirmPopup();
            if (noticeText != null) {
                noticeText.setText(R.string.wk_record_have_not_pair_bluetooth_notice);
            }
            if (cancelButton != null && cancelButton.getVisibility() == View.GONE) {
                cancelButton.setVisibility(View.VISIBLE);
            }
            statusCode = statusOpenBluetoothSettings;
        }
    }

    /**
     * 检测内存是否足够
     *
     * @return 内存足够返回true，否则返回false
     */
    synchronized final boolean hasEnoughMemory() {
        // The values are whole megabytes after integer division. Memory is reported short only
        // when the heap can grow by at most 5 MB and less than 6 MB is free inside it. Example:
        // max 256, total 252, free 5 gives 4 <= 5 and 5 < 6, so the result is false; free 6 would
        // pass. An exception leaves the result true.
        boolean sufficient = true;
        try {
            Runtime rt = Runtime.getRuntime();
            long maxMemory = rt.maxMemory() / 1024 / 1024;
            long totalMemory = rt.totalMemory() / 1024 / 1024;
            long freeMemory = rt.freeMemory() / 1024 / 1024;
            if ((maxMemory - totalMemory) <= 5 && freeMemory < 6) {
                sufficient = false;
            }

        } catch (Exception e) {
        }
        return sufficient;
    }

    /**
     * 显示等待对话框
     */
    private void showWaitDialog() {
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * 关闭等待对话框
     */
    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Activity启动时申请存储、相机、录音权限
     */
    @Override
    protected void onStart() {
        // The request runs on every start, including returns from the camera, the gallery or the
        // settings screen. The outcome comes back through the PermissionCallback methods, where
        // onAllGranted checks permissionRequestCode.
        super.onStart();
        PermissionHelper.getInstance().requestPermissions(
                this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                },
                permissionRequestCode
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag lets the pen's stroke callbacks reach the board again.
        paused = false;
    }

    /**
     * Activity暂停时调用，正在录制且未暂停时交由录制器处理
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses an active recording, using the same check as onRecordTime's
        // overtime branch. Returning only clears paused; the recording itself isn't resumed here.
        paused = true;
        if (mp4Recorder != null && mp4Recorder.isEncoding() && !mp4Recorder.isPaused()) {
            mp4Recorder.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 绑定录制服务
     */
    private void bindRecordService() {
        try {
            Intent intent = new Intent(this, WKRecordService.class);
            // The bindService result is only logged, and any exception is swallowed, so a failed
            // bind doesn't stop recording.
            boolean isSuccess = bindService(intent, recordServiceConnection, BIND_AUTO_CREATE);
            Log.d(TAG, "bindRecordService: " + isSuccess);
        } catch (Exception e) {
        }
    }


    /**
     * 开始录制，初始化录制相关资源和监听器
     */
    final void startRecording() {
        // 获取录制文件路径
        recordFilePath = getRecordFilePath();
        // The subclass's path is kept only if it is non-empty and ends in ".mp4", compared
        // case-insensitively. Otherwise the file goes under DCIM/Camera/weike, named "WK-" plus a
        // yyyy-MM-dd-HH-mm-ss timestamp and ".mp4".
        if (recordFilePath == null || TextUtils.isEmpty(recordFilePath)
                || !recordFilePath.toLowerCase().endsWith(".mp4")) {
            // 默认路径: DCIM/Camera/weike
            recordFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + File.separator
                    + "Camera"
                    + File.separator
                    + "weike"
                    + File.separator
                    + "WK-" + timestampFormat.format(Calendar.getInstance().getTime()) + ".mp4";
        }

        // 获取最大录制时长（秒）
        long maxRecordSecond = getMaxRecordSeconds();
        // A limit of zero or less keeps the current maxRecordTime, which is Long.MAX_VALUE on the
        // first call, so the warnings and the overtime prompt in onRecordTime aren't reached in
        // practice.
        maxRecordTime = maxRecordSecond <= 0 ? maxRecordTime : maxRecordSecond;

        // 创建录制器
        mp4Recorder = new Mp4Recorder(getApplicationContext());
        mp4Recorder.setListener(new Mp4RecorderListener());
        mp4Recorder.setOutputPath(recordFilePath);

        // 初始化图层位图数组
        layerBitmaps = new Bitmap[5];

        // 初始化蓝牙笔管理器
        penManager = TrackingManager.getInstance(getApplicationContext());

        // 设置笔迹事件监听器
        if (touchListener == null) {
            touchListener = new TouchListener();
        }
        // The pen manager comes from TrackingManager.getInstance with the application context. All
        // five listeners are registered before start() runs.
        penManager.setListener(touchListener);

        // 设置笔状态回调
        if (penStateListener == null) {
            penStateListener = new PenStateListener();
        }
        penManager.setCallback(penStateListener);

        // 设置蓝牙笔事件监听器
        if (bluetoothPenListener == null) {
            bluetoothPenListener = new BluetoothPenListener();
        }
        penManager.setEventListener(bluetoothPenListener);

        // 设置录制状态监听器
        if (recordStateListener == null) {
            recordStateListener = new RecordStateListener();
        }
        penManager.setSleepListener(recordStateListener);

        // 设置空录制配置
        if (emptyRecordListener == null) {
            emptyRecordListener = new EmptyRecordListener();
        }
        penManager.setLifecycleListener(emptyRecordListener);

        // 启动蓝牙笔追踪
        penManager.start();
    }

    /**
     * Read once per startRecording call; a null, empty or non-".mp4" result selects the default
     * path.
     */
    protected abstract String getRecordFilePath();

    /**
     * In seconds; zero or less keeps the previous limit.
     */
    protected abstract long getMaxRecordSeconds();

    /**
     * Called from onStopResult with recordFilePath on success, or null on failure, plus the last
     * duration that onRecordTime reported.
     */
    protected abstract void onRecordSaved(String recordFilePath, long recordedTime);

    /**
     * Activity销毁时调用，释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs in this order: the receiver, then the pen manager (stopped only if
        // running), then the recorder (stopped only if still encoding, then released), then the
        // service.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        if (penManager != null) {
            if (penManager.isRunning()) {
                penManager.stop();
            }
            penManager = null;
        }
        if (mp4Recorder != null) {
            if (mp4Recorder.isEncoding()) {
                mp4Recorder.stop();
            }
            mp4Recorder.release();
            mp4Recorder = null;
        }
        // unbindRecordService swallows the exception that unbindService throws when nothing is
        // bound, so this line runs whether or not a recording ever started.
        unbindRecordService();
        System.gc();
        System.runFinalization();
    }

    private void unbindRecordService() {
        try {
            unbindService(recordServiceConnection);
        } catch (Exception e) {
        }
    }

    class BluetoothStateReceiver extends BroadcastReceiver {
        /**
         * 蓝牙首次开启时提示并检查蓝牙笔配对
         *
         * @param context 当前Context
         * @param intent  广播Intent
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first STATE_ON for this activity instance does anything. The turning-on,
            // off and turning-off states do nothing, and so does a missing EXTRA_STATE, which
            // reads as -1.
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (!bluetoothOpened) {
                            bluetoothOpened = true;
                            showToast(R.string.wk_record_bluetooth_opened, Toast.LENGTH_SHORT);
                            checkBluetoothPen();
                        }
                        break;
                }
            }
        }
    }
}
