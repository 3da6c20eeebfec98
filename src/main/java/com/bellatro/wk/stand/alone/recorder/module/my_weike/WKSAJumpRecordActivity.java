/*
 * Receives a finished recording from WKBaseRecordActivity through onRecordSaved and finishes
 * saving it. saveRecordedVideo shows the waiting dialog and checks that the file exists. On
 * failure it shows the save-result dialog with failure text. On success it renames the file to a
 * timestamped name in the same directory and registers it with MediaStore, by row insert,
 * broadcast and scanner connection. It then hands the path and thumbnail directory to
 * ThumbnailSaveRunnable on a single background thread. onCreate builds both dialogs, whose binders
 * fill the TextView fields only when each layout is inflated.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellatro.wk.record.WKBaseRecordActivity;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.FileUtils;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WKSAJumpRecordActivity extends WKBaseRecordActivity{
    private final String TAG = "CMY";
    private final int defaultValue = 0;

    /**
     * A single-thread executor runs the save tasks one at a time, in the order they were
     * submitted.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    //Handler
    Handler mHandler = new Handler();

    // 日期格式,后者用于生成视频文件名
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.getDefault());
    /**
     * The pattern has no characters that are illegal in file names, so it gives names of the form
     * WK-yyyy-MM-dd-HH-mm-ss.mp4.
     */
    SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    //Dialog
    private PopupDialog waitingDialog;
    TextView waitingWarmText;
    PopupDialog saveResultDialog;
    TextView saveResultText;
    TextView saveResultWarmText;
    //转到我的微课
    TextView forwardToListText;
    //重新录制
    TextView reRecordText;

    /**
     * The field initializer runs at construction, before onCreate, so the listener already exists
     * when SaveResultDialogBinder attaches it.
     */
    View.OnClickListener saveResultClickListener = new SaveResultClickListener(this);

    /**
     * One timestamp fills the taken, modified and added columns. SIZE is read from the file at
     * call time, so it must be called after the rename.
     */
    private ContentValues buildVideoValues(File videoFile, long currentMillis) {
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        cv.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        cv.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        cv.put(MediaStore.Video.Media.DATE_TAKEN, currentMillis);
        cv.put(MediaStore.Video.Media.DATE_MODIFIED, currentMillis);
        cv.put(MediaStore.Video.Media.DATE_ADDED, currentMillis);
        cv.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        cv.put(MediaStore.Video.Media.SIZE, videoFile.length());
        return cv;
    }

    private void saveInBackground(final DbManager helper, final String videoFilePath, final String thumbDir) {
        // Runs off the main thread, so the database write and thumbnail work do not block the UI.
        executor.execute(new ThumbnailSaveRunnable(this, videoFilePath, thumbDir, helper));
    }


    private void scanVideoFile(File videoFile){
        // 这两句代码如果不加上传到相册文件不会显示
        // 把当前文件插入到MediaStore中
        final ContentResolver resolver = getContentResolver();
        final ContentValues cv = buildVideoValues(videoFile, System.currentTimeMillis());
        // The insert may return null. In that case the scan broadcast is skipped, but the scanner
        // connection below is still made.
        final Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
        if (uri != null) {
            // 更新下面这个目录可以让文件显示到相册
            Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            it.setData(Uri.fromFile(videoFile));
            sendBroadcast(it);
        }
        // The helper connects at construction, scans once connected and disconnects when the scan
        // completes. It is not stored anywhere; its connection callbacks keep it reachable.
        new MediaScannerHelper(getApplicationContext(), videoFile.getAbsolutePath(), "video/mp4");
    }
    private void saveRecordedVideo(final String path){
        showWaitingDialog();
        //没有录制文件则提示保存失败
        boolean recordFailed = TextUtils.isEmpty(path);
        File fileSrc = null;
        if(!recordFailed){
            // 检测是否成功生成
            fileSrc = new File(path);
            recordFailed = !fileSrc.exists();
        }
        // The waiting dialog was just shown, so it is dismissed here first and the failure dialog
        // takes its place.
        if (recordFailed) {
            dismissWaitingDialog();
            //弹窗填写保存失败提示
            if( saveResultDialog != null && !saveResultDialog.isShowing() ){
                saveResultDialog.show();
            }
            //修改提示语
            if( saveResultText != null ){
                saveResultText.setText(R.string.wk_sa_my_weike_save_failed_notice);
            }
            if( saveResultWarmText != null ){
                saveResultWarmText.setText(Html.fromHtml("<font color=\"#999999\">"
                        +getResources().getString(R.string.wk_sa_my_weike_save_fail_sorry_notice)+"</font>"));
            }
            return;
        }
        // 进行视频重命名。
        String directory = path.substring(0,path.lastIndexOf("/") + 1);
        String fileName = "WK-" + fileNameFormat.format(Calendar.getInstance().getTime()) + ".mp4";
        String outPutPath = directory + fileName;
        File fileDes = new File(outPutPath);
        // A failed rename keeps the recording under its own name.
        if (!fileSrc.renameTo(fileDes)) {
            fileDes = fileSrc;
            outPutPath = path;
        }
        // The thumbnail directory is read on the calling thread before the background task starts.
        final String thumbDir = FileUtils.getThumbDir();
        //上传视频文件到系统
        scanVideoFile(fileDes);
        //在后台保存数据到数据库
        final DbManager helper = DbManager.getInstance(getApplicationContext());
        saveInBackground(helper, outPutPath, thumbDir);
    }


    @Override
    protected void onRecordSaved(String outPutPath, long recordDuration) {
        saveRecordedVideo(outPutPath);
    }

    @Override
    protected long getMaxRecordSeconds() {
        return Long.MAX_VALUE;
    }

    @Override
    protected String getRecordFilePath() { return null; }

    /**
     * As soon as the base class reports it is ready to record, this activity closes.
     */
    @Override
    protected void onReadyToRecord() {
        finish();
    }

    /**
     * showWaitingDialog and dismissWaitingDialog both do nothing while the dialog is null, which
     * it is before onCreate. They also skip a show or dismiss that would not change its state.
     */
    public void dismissWaitingDialog(){
        if( waitingDialog == null ){
            return;
        }
        if( !waitingDialog.isShowing() ){
            return;
        }
        waitingDialog.dismiss();
    }

    public void showWaitingDialog(){
        if( waitingDialog == null ){
            return;
        }
        if( waitingDialog.isShowing() ){
            return;
        }
        waitingDialog.show();
    }

    private class MediaScannerHelper implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection connection;
        private String filePath;
        private String mimeType;

        public MediaScannerHelper(Context context, String filePath, String mimeType) {
            this.filePath = filePath;
            this.mimeType = mimeType;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            if (connection != null) {
                connection.scanFile(filePath, mimeType);
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binder's callback fills waitingWarmText. Neither dialog can be cancelled by back or
        // an outside touch, so the user must act through the dialog itself.
        waitingDialog = new PopupDialog(this, R.layout.dialog_wk_sa_progress_waiting_layout,
                new WaitingDialogBinder(this));
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        saveResultDialog = new PopupDialog(this, R.layout.dialog_wk_sa_my_weike_save_result_layout,
                new SaveResultDialogBinder(this));
        saveResultDialog.setCancelable(false);
        saveResultDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending callback and message from mHandler.
            mHandler.removeCallbacksAndMessages(null);
        }
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
