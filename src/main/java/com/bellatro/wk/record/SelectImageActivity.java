/*
 * An image picker screen. onCreate reads the select mode, the limit and the preselected paths from
 * the intent, builds the grid adapter and the views, then hands a media scan to one background
 * thread. MediaScanTask and FolderLoadTask fill imageAdapter, folders and folderDialog and report
 * through mHandler, whose SelectImageHandler updates the title and dialogs on the UI thread.
 * Choosing another folder in the dialog queues a FolderLoadTask on the same thread, so loads run
 * one at a time in order. The done button returns one path under the "data" extra with RESULT_OK.
 */
package com.bellatro.wk.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.wk.record.b.AlbumDir;
import com.bellatro.wk.record.b.AlbumDirDialog;
import com.bellatro.wk.record.b.PhotoGridAdapter;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectImageActivity extends AppCompatActivity implements AlbumDirDialog.OnDirSelectedListener, View.OnClickListener {

//region ui instances 
    private GridView gridView;

    private int selectLimit;         // 选中图片数量上限

    TextView directoryText, countText;           // 标题中部显示相册名称、相册图片数
    LinearLayout messageContainer;               // 标题中部的文件夹名称和图片数布局

    private TextView titleView;    // 标题、返回按钮布局、右上角完成按钮
    private RelativeLayout titleLayout;
    private ImageView rightIcon;

    PopupDialog waitDialog;       // 进度对话框
//endregion

    static final int msgShowWait = 7, msgHideWait = 8, msgLoadDone = 3, msgNoImages = 4, msgFinish = 6, msgSearchError = 9, msgRefreshFolders = 10;

    /**
     * A single worker thread, so the first scan and any folder loads never overlap and run in the
     * order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();  // 线程管理器

    /**
     * Shared with both background tasks, so folder listings and image counts use the same
     * extension rule.
     */
    FilenameFilter imageFilter = new ImageFileFilter(this);

    PhotoGridAdapter imageAdapter;     // GridView 的适配器
    AlbumDirDialog folderDialog;       // 相册文件夹选择对话框

    /**
     * One entry per folder found, added by MediaScanTask on the worker thread.
     */
    List<AlbumDir> folders = new ArrayList<>();   // 存放所有的相册文件夹

    private int selectMode = 0;    // 0 多选，1 单选

    /**
     * 扫描手机里的所有图片
     */
    private void scanImages() {
        // 如果SDcard不可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage there is nothing to scan, so the picker closes
            // right away.
            Toast.makeText(this, R.string.wk_record_no_sdcard_notice, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        executor.execute(new MediaScanTask(this));
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        gridView = (GridView) findViewById(R.id.grid);
        directoryText = (TextView) findViewById(R.id.directory_text);
        countText = (TextView) findViewById(R.id.count_text);
        messageContainer = (LinearLayout) findViewById(R.id.message_contrain);

        titleView = (TextView) findViewById(R.id.wk_tv_title);
        titleLayout = (RelativeLayout) findViewById(R.id.wk_rl_titleLeft);
        rightIcon = (ImageView) findViewById(R.id.wk_iv_title_right);

        // The wait box is built here and is then shown and dismissed by the handler's messages.
        waitDialog = new PopupDialog(this, R.layout.wk_record_wait_layout, null);

        titleView.setText(R.string.wk_record_phone_album);
        rightIcon.setVisibility(View.VISIBLE);

        titleLayout.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        messageContainer.setOnClickListener(this);

        // imageAdapter must already exist here; onCreate creates it before it calls initViews.
        gridView.setAdapter(imageAdapter);

        folderDialog = new AlbumDirDialog(this);
        folderDialog.setDirSelectedListener(this);
    }

    @Override
    public void onDirSelected(AlbumDir folder) {
        if (folderDialog != null && folderDialog.isShowing())
            folderDialog.dismiss();

        // A null or empty path is ignored, leaving the grid on the current folder.
        if (folder != null && folder.getPath() != null && !TextUtils.isEmpty(folder.getPath()))
            executor.execute(new FolderLoadTask(this, folder));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wk_rl_titleLeft) {          // 点击了返回按钮
            finish();
        } else if (id == R.id.wk_iv_title_right) {        // 单击右上角完成按钮
            // With nothing selected, the done button does nothing. Otherwise only the last
            // selected path is returned, even in multi-select mode.
            if (imageAdapter.getSelectedPaths().size() <= 0)
                return;
            Intent intent = new Intent();
            intent.putExtra("data", imageAdapter.getLastSelected());
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.message_contrain) {         // 点击了相册名称布局，弹出选择相册窗口
            folderDialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wk_record_select_image_layout);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Only 0 (multi-select) and 1 (single-select) are kept; any other value becomes 0.
        selectMode = getIntent().getIntExtra("selectMode", 0);
        if (selectMode < 0 || selectMode > 1)
            selectMode = 0;

        // A missing, zero or negative limit becomes Integer.MAX_VALUE, so a limit of -3 behaves as
        // no limit.
        selectLimit = getIntent().getIntExtra("select_limit", Integer.MAX_VALUE);
        if (selectLimit <= 0)
            selectLimit = Integer.MAX_VALUE;

        ArrayList<String> selectedImages = getIntent().getStringArrayListExtra("selected");
        // The last argument is true unless single-select mode was requested.
        imageAdapter = new PhotoGridAdapter(this, selectLimit, null, selectedImages, selectMode != 1);
        initViews();
        // The scan must follow initViews, because MediaScanTask writes into folderDialog, which
        // initViews creates.
        scanImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task already queued still runs; then the thread ends.
        executor.shutdown();

        System.gc();
        System.runFinalization();
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new SelectImageHandler(this);
}
