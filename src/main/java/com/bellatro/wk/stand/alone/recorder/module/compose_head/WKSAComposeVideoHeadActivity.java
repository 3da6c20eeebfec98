/*
 * Screen for joining an intro clip to a saved recording with FFmpeg. onCreate sets up a looping
 * horizontal pager of sample clips. When there are more files in the "head" asset folder than in
 * the compose directory it runs CopyAssetsTask, and either way ends by posting message 1 to
 * mHandler. onActivityResult stores the recording picked under request code 0. probeAndCompose
 * reads that recording's size, bitrate, frame rate and channel count into ComposeOptions.
 * buildComposeCommand turns the inputs into an ffmpeg argument list, and executeFFmpeg runs it
 * through FFmpegCmd. onVideoPicked registers a finished file with the media store, then queues
 * CoverSaveTask on a single background thread.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import Jni.FFmpegCmd;
import Jni.TrackUtils;
import Jni.VideoUitls;
import VideoHandle.CmdList;
import VideoHandle.EpDraw;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.adapters.HeadVideoSampleAdapter;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.ComposeVideoItem;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.FileUtils;
import com.bellatro.wk.stand.alone.recorder.utils.ImageLoader;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;
import com.bellatro.wk.stand.alone.recorder.widget.recyclerviewpager.LoopRecyclerViewPager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Through the overrides below the screen keeps a title bar, and its waiting dialog cannot be
 * cancelled.
 */
public class WKSAComposeVideoHeadActivity extends WKSABaseActivity {

    private View selectContainer;
    private View cancelButton;
    private View composeButton;
    private ImageView selectedAlbumView;
    private DbManager recorderDataManager;
    //片头数据集
    protected LoopRecyclerViewPager sampleViewPager;
    private final int startPosition = 0;
    private final int endPosition = 1;
    List<ComposeVideoItem> sampleList = new ArrayList<>();
    HeadVideoSampleAdapter sampleAdapter = null;
    TextView titleView;
    TextView percentView;
    private final float focusedScale = 0.8f;
    private final float unfocusedScale = 0.19999999f;
    private PopupDialog progressDialog;
    /**
     * A single thread runs the queued CoverSaveTask jobs one at a time, in the order they were
     * submitted.
     */
    private Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * Messages go to a LocalVideoScanHandler. onCreate and CopyAssetsTask send message 1 once the
     * sample clips are in the compose directory. onDestroy nulls this field, so posts after that
     * are skipped.
     */
    Handler mHandler = new Handler(new LocalVideoScanHandler(this));
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss",
            Locale.getDefault());
    /**
     * Uses dashes only, so a formatted value has no spaces or colons.
     */
    SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
            Locale.getDefault());
    /**
     * Set from onActivityResult. It is null when no picked recording matched.
     */
    WeikeVideoEntity selectedWeike = null;

    String currentVideoPath = null;
    /**
     * Guard read and set by probeAndCompose. Once it is true, later calls return at once. The
     * method never clears it.
     */
    volatile boolean composing = false;


    @Override
    protected int getTitleResId() {
        return R.string.wk_sa_compose_video;
    }

    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled. A missing extra gives -1, which is passed
        // to queryVideoById unchanged.
        if (resultCode == RESULT_OK && requestCode == 0) {
            long weikeId = data.getLongExtra("weike_click_result", -1);
            selectedWeike = recorderDataManager.queryVideoById(Long.valueOf(weikeId));
            // With no match the placeholder icon is shown and selectedWeike stays null.
            if (selectedWeike != null) {
                ImageLoader.getInstance(this).loadImage(selectedWeike.getVideoThumbPath(), selectedAlbumView, R.mipmap
                        .wk_sa_default_img_none_icon);
            } else {
                ImageLoader.getInstance(this).loadResource(R.mipmap
                        .wk_sa_default_img_none_icon, selectedAlbumView, R.mipmap.wk_sa_default_img_none_icon);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wk_sa_compose_video_layout);
        selectContainer = findViewById(R.id.fl_select_wk_container);
        selectedAlbumView = (ImageView) findViewById(R.id.iv_wk_selected_album);
        cancelButton = findViewById(R.id.btn_cancel);
        composeButton = findViewById(R.id.btn_compose);
        selectContainer.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        composeButton.setOnClickListener(clickListener);
        // 视频片头数据加载
        progressDialog = new PopupDialog(this, R.layout.dialog_wk_sa_progress_percent_waiting_layout,
                new DialogViewBinder(this));
        // isWaitingCancelable returns false, so the back key and outside touches do not close the
        // progress dialog.
        progressDialog.setCancelable(isWaitingCancelable());
        progressDialog.setCanceledOnTouchOutside(isWaitingCancelable());

        recorderDataManager = DbManager.getInstance(getApplicationContext());
        sampleViewPager = (LoopRecyclerViewPager) findViewById(R.id.viewpager);
        sampleAdapter = new HeadVideoSampleAdapter
                (R.layout.item_wk_sa_compose_head_sample_video_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager
                (this, LinearLayoutManager.HORIZONTAL, false);
        sampleViewPager.setLayoutManager(linearLayoutManager);
        sampleViewPager.setAdapter(sampleAdapter);
        sampleViewPager.setHasFixedSize(true);
        sampleViewPager.setVisibility(View.GONE);
        sampleViewPager.addOnScrollListener(new CarouselScrollListener(this));
        sampleViewPager.addOnLayoutChangeListener(new CarouselLayoutListener(this));

        // Compares the number of bundled "head" assets with the number of files already in the
        // compose directory. For example, 4 assets against 2 files starts CopyAssetsTask, while 4
        // against 4 posts message 1 at once. Any exception here is only printed.
        try {
            String[] headNames = getAssets().list("head");
            String path = FileUtils.getComposeDir();
            File file = new File(path);

            String[] receivedFileList = file.list();

            if (headNames.length > receivedFileList.length) {
                new CopyAssetsTask().execute();
            } else {
                mHandler.sendEmptyMessage(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages and callbacks stops message 1 from reaching the handler
        // after destroy. The null field is also checked in CopyAssetsTask.onPostExecute.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when onCreate
     * attaches it to the three buttons.
     */
    private View.OnClickListener clickListener = new ComposeClickListener
            (this);

    /**
     * Acts on this screen's percent dialog. It does nothing when the dialog is missing or already
     * hidden, so repeated calls are harmless.
     */
    @Override
    public void dismissWaitingDialog() {
        if (progressDialog == null) {
            return;
        }
        if (!progressDialog.isShowing()) {
            return;
        }
        progressDialog.dismiss();
    }

    /**
     * Does nothing when the dialog is missing or already showing. An exception from show() is
     * logged rather than thrown.
     */
    @Override
    public void showWaitingDialog() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            return;
        }
        try {
            progressDialog.show();
        } catch (Exception e) {
            Log.e("XYZ", "WKSABaseActivity-showWaiting err:" + e
                    .getMessage());
        }
    }

    /**
     * An empty path or a file that does not exist only closes the waiting dialog. Otherwise the
     * file is inserted into the media store on the calling thread, and then cover work is queued
     * on the background executor with the thumb directory.
     */
    final void onVideoPicked(String videoPath) {
        boolean isMissing = TextUtils.isEmpty(videoPath);
        if (!isMissing) {
            File file = new File(videoPath);
            isMissing = !file.exists();
        }
        if (isMissing) {
            dismissWaitingDialog();
            return;
        }
        File pickedVideoFile = new File(videoPath);
        String thumbDir = FileUtils.getThumbDir();
        registerVideoInMedia(pickedVideoFile);
        processInBackground(DbManager.getInstance
                (getApplicationContext()), videoPath, thumbDir);
    }

    /**
     * Probes only the recording (weikePath), never the head clip, so the output takes the
     * recording's size, bitrate, frame rate and channels. Values not read keep their defaults:
     * size 0x0, bitrate 0, 25 fps, 1 channel. The probe stops at the first failure. For example,
     * if the bitrate key is absent, parseInt throws after width and height are set, the track loop
     * is skipped, and the frame rate stays at 25.
     */
    void probeAndCompose(String headPath, String weikePath, String targetPath) {
        if (composing) {
            return;
        }
        composing = true;
        MediaMetadataRetriever mediaMetadataRetriever;
        mediaMetadataRetriever = new MediaMetadataRetriever();
        MediaExtractor mediaExtractor = new MediaExtractor();

        int width = 0;
        int height = 0;
        int bitrate = 0;
        int frameRate = 25;
        int channels = 1;

        try {
            mediaMetadataRetriever.setDataSource(weikePath);
            width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever
                    .METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(mediaMetadataRetriever.extractMetadata
                    (MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            bitrate =
                    Integer.parseInt(
                            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever
                                    .METADATA_KEY_BITRATE));
            mediaExtractor.setDataSource(weikePath);
            int trackCount = mediaExtractor.getTrackCount();
            // Every track is visited, so with several video or audio tracks the last one that has
            // the key decides the value.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (mime.startsWith("video/")) {
                    if (format.containsKey("frame-rate")) {
                        frameRate = format.getInteger("frame-rate");
                    }
                }

                if (mime.startsWith("audio/")) {
                    if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Both are released on every path. An exception from release is swallowed.
                mediaMetadataRetriever.release();
                mediaExtractor.release();
            } catch (Exception ignored) {
            }
        }

        // Head clip first, then the recording. This order fixes their ffmpeg input indices 0 and 1
        // and the order they are joined in.
        List<EpVideo> mediaInputs = new ArrayList<>();
        mediaInputs.add(new EpVideo(headPath));
        mediaInputs.add(new EpVideo(weikePath));
        ComposeOptions composeOption = new ComposeOptions(targetPath);
        composeOption.setWidth(width);
        composeOption.setHeight(height);
        // Math.round(bitrate / 1000000f); for example 1,250,000 gives 1.25, which rounds to 1. A
        // bitrate under 500,000 gives 0, and the -b:v flag is then left out.
        int bitrateMbps = Math.round(bitrate / 1000000.0f);
        composeOption.frameRate = frameRate;
        composeOption.bitrateMbps = bitrateMbps;
        composeOption.audioChannels = channels;
        this.buildComposeCommand(mediaInputs, composeOption,
                new ComposeCallback(this));
    }

    /**
     * Encoding settings read by buildComposeCommand. Being an inner class, that method reads and
     * writes the private width and height directly. Only the setters round those two to even
     * numbers.
     */
    public class ComposeOptions {
        public int frameRate = 0;
        public int bitrateMbps = 0;
        public String format = "";
        private int width = 0;
        private int height = 0;
        /**
         * 6 matches no case, so getAspectRatio falls through to width/height. Nothing here changes
         * it.
         */
        private int ratioIndex = 6;
        public int audioChannels = 1;
        String outputPath;

        public ComposeOptions(String outputPath) {
            this.outputPath = outputPath;
        }

        /**
         * Each set option adds a leading space. With frameRate 30 and bitrateMbps 2 the result is
         * " -r 30 -b:v 2M". An empty format adds nothing.
         */
        String toOptionsString() {
            StringBuilder options = new StringBuilder();
            if (this.frameRate != 0) {
                options.append(" -r ").append(this.frameRate);
            }

            if (this.bitrateMbps != 0) {
                options.append(" -b:v ").append(this.bitrateMbps).append("M");
            }

            if (!this.format.isEmpty()) {
                options.append(" -f ").append(this.format);
            }

            return options.toString();
        }

        /**
         * Odd heights are lowered by one, so 721 becomes 720. Writes made directly to the field
         * bypass this rule.
         */
        public void setHeight(int height) {
            if (height % 2 != 0) {
                height -= 1;
            }

            this.height = height;
        }

        /**
         * Cases 1 to 5 give fixed ratios. Any other index gives the raw size, so 1280 by 720
         * yields "1280/720" for setdar.
         */
        public String getAspectRatio() {
            switch (this.ratioIndex) {
                case 1:
                    return "1/1";
                case 2:
                    return "4/3";
                case 3:
                    return "16/9";
                case 4:
                    return "9/16";
                case 5:
                    return "3/4";
                default:
                    return "" + this.width + "/" + this.height;
            }
        }

        public void setWidth(int width) {
            if (width % 2 != 0) {
                width -= 1;
            }

            this.width = width;
        }
    }

    /**
     * Checks audio on every input, fills in a default size, then builds the arguments in ffmpeg
     * order. That order is the video inputs, then the overlay image inputs, then one filter graph
     * that scales each video, draws its overlays and concatenates all of them, then the map,
     * encoder and output path. The audio check opens each input before the size check, and it may
     * end early through callback.onFailure.
     */
    public void buildComposeCommand(List<EpVideo> videoInputs, ComposeOptions
            options, OnEditorListener callback) {
        // Audio is kept only if every input passes the check. The first -1 marks the whole output
        // silent and stops the loop. An IOException on any input releases its extractor and
        // reports a failure, with no command run.
        boolean isMuteVideo = true;
        Iterator<EpVideo> audioCheckIterator = videoInputs.iterator();
        while (audioCheckIterator.hasNext()) {
            EpVideo videoInput = audioCheckIterator.next();
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoInput.getVideoPath());
            } catch (IOException e) {
                e.printStackTrace();
                extractor.release();
                callback.onFailure();
                return;
            }
            if (TrackUtils.selectAudioTrack(extractor) == -1) {
                isMuteVideo = true;
                extractor.release();
                break;
            }
            extractor.release();
            isMuteVideo = false;
        }
        // A size of 0 means the probe did not read it, and falls back to 480 by 360. This changes
        // the passed options object.
        options.width = options.width == 0 ? 480 : options.width;
        options.height = options.height == 0 ? 360 : options.height;

        // Fewer than two inputs throws instead of calling the callback. The audio check above has
        // already run by then.
        if (videoInputs.size() <= 1) {
            throw new RuntimeException("Need more than one video");
        } else {
            CmdList command = new CmdList();
            command.append("ffmpeg");
            command.append("-y");
            Iterator<EpVideo> inputIterator = videoInputs.iterator();

            EpVideo videoInput;
            while (inputIterator.hasNext()) {
                videoInput = inputIterator.next();
                // -ss and -t go before this input's -i, so the trim applies to that input only.
                if (videoInput.isClip()) {
                    command.append("-ss");
                    command.append(videoInput.getClipStart());
                    command.append("-t");
                    command.append(videoInput.getClipDuration());
                    command.append("-accurate_seek");
                }
                command.append("-i");
                command.append(videoInput.getVideoPath());
            }

            // 覆盖层input
            inputIterator = videoInputs.iterator();

            while (inputIterator.hasNext()) {
                videoInput = inputIterator.next();
                ArrayList<EpDraw> overlays = videoInput.getEpDraws();
                if (overlays.size() > 0) {
                    Iterator<EpDraw> overlayIterator = overlays.iterator();

                    while (overlayIterator.hasNext()) {
                        EpDraw overlay = overlayIterator.next();
                        if (overlay.isAnimation()) {
                            // The looping flag goes to animated overlays only. The overlay filter
                            // below adds shortest=1 for the same overlays, so each one ends with
                            // its video.
                            command.append("-ignore_loop");
                            command.append(0);
                        }
                        command.append("-i");
                        command.append(overlay.getPicPath());
                    }
                }
            }

            // 控制参数
            StringBuilder filterCmd = new StringBuilder();
            command.append("-filter_complex");
            // Each video gets its own filters, if any, with a comma, then is scaled to the common
            // size and labelled outv{index}. Index 0 with no filters at 1280 by 720 gives
            // "[0:v]scale=1280:720,setdar=1280/720[outv0];".
            for (int index = 0; index < videoInputs.size(); ++index) {
                StringBuilder vf;
                if (videoInputs.get(index).getFilters() == null) {
                    vf = new StringBuilder("");
                } else {
                    vf = videoInputs.get(index).getFilters();
                    vf.append(",");
                }
                String inputFilter = "[" + index + ":v]" + vf + "scale=" + options.width + ":" + options
                        .height + ",setdar=" + options.getAspectRatio() + "[outv"
                        + index + "];";
                filterCmd.append(inputFilter);
            }

            // The index of the first overlay image input, right after the videos.
            int overlayInput = videoInputs.size();

            int i;
            // Overlay labels are p{video}a{overlay}. overlayInput moves forward once per overlay,
            // matching the order of their -i entries.
            for (i = 0; i < videoInputs.size(); ++i) {
                for (int j = 0; j < videoInputs.get(i).getEpDraws().size(); ++j) {
                    filterCmd.append("[").append(overlayInput).append(":0]")
                            .append(videoInputs.get(i).getEpDraws().get(j).getPicFilter())
                            .append("scale=").append(videoInputs.get(i).getEpDraws().get(j).getPicWidth())
                            .append(":").append(videoInputs.get(i).getEpDraws().get(j).getPicHeight())
                            .append("[p").append(i).append("a").append(j).append("];");
                    ++overlayInput;
                }
            }

            // Each overlay is drawn onto outv{i} and the result is given the same label again.
            // Several overlays on one video therefore stack in list order.
            for (i = 0; i < videoInputs.size(); ++i) {
                for (int j = 0; j < videoInputs.get(i).getEpDraws().size(); ++j) {
                    filterCmd.append("[outv").append(i).append("][p").append(i).append("a").append
                            (j).append("]overlay=")
                            .append(videoInputs.get(i).getEpDraws().get(j).getPicX()).append(":")
                            .append(videoInputs.get(i).getEpDraws().get(j).getPicY())
                            .append(videoInputs.get(i).getEpDraws().get(j).getTime());
                    if (videoInputs.get(i).getEpDraws().get(j).isAnimation()) {
                        filterCmd.append(":shortest=1");
                    }

                    filterCmd.append("[outv").append(i).append("];");
                }
            }

            // Joins the per-video streams in input order. With two inputs this gives
            // "[outv0][outv1]concat=n=2:v=1:a=0[outv]".
            for (i = 0; i < videoInputs.size(); ++i) {
                filterCmd.append("[outv").append(i).append("]");
            }

            filterCmd.append("concat=n=").append(videoInputs.size()).append(":v=1:a=0[outv]");
            // The audio chain is added only when every input passed the audio check. With two
            // inputs it gives "[0:a][1:a]concat=n=2:v=0:a=1[outa]".
            if (!isMuteVideo) {
                filterCmd.append(";");
                for (i = 0; i < videoInputs.size(); ++i) {
                    filterCmd.append("[").append(i).append(":a]");
                }
                filterCmd.append("concat=n=").append(videoInputs.size()).append(":v=0:a=1[outa]");
            }

            if (!filterCmd.toString().equals("")) {
                command.append(filterCmd.toString());
            }

            // The audio channel count comes from the recording probed in probeAndCompose.
            if (!isMuteVideo) {
                command.append("-ac");
                command.append(options.audioChannels);
                command.append("-map");
                command.append("[outa]");
            }

            command.append("-map");
            command.append("[outv]");
            // Splitting " -r 30 -b:v 2M" on single spaces gives "", "-r", "30", "-b:v" and "2M",
            // because of the leading space.
            String[] optionArgs = options.toOptionsString().split(" ");
            command.append(optionArgs);
            command.append("-vcodec");
            command.append("libx264");
            command.append("-preset");
            command.append("ultrafast");
            command.append(options.outputPath);
            // Sums input durations in microseconds. A trimmed input is capped at (getClipDuration() -
            // getClipStart()) * 1e6; 10 and 2 give 8,000,000. A zero duration stops the sum, so later
            // inputs are not counted.
            long duration = 0;
            inputIterator = videoInputs.iterator();
            while (inputIterator.hasNext()) {
                videoInput = inputIterator.next();
                //单位是微妙
                long inputDuration = VideoUitls.getDuration(videoInput.getVideoPath());
                if (videoInput.isClip()) {
                    long clipDuration = (long) ((videoInput.getClipDuration() - videoInput.getClipStart()) * 1.0E6F);
                    if (clipDuration < inputDuration) {
                        inputDuration = clipDuration;
                    }
                }

                if (inputDuration == 0L) {
                    break;
                }

                duration += inputDuration;
            }
            this.executeFFmpeg(command, duration, callback);
        }
    }

    /**
     * Copies the list to an array and logs it joined with spaces. It then runs FFmpegCmd with the
     * summed duration and passes the caller's listener through CallbackForwarder.
     */
    private void executeFFmpeg(CmdList command, long duration, OnEditorListener callback) {
        String[] cmd = command.toArray(new String[command.size()]);
        int len = cmd.length;
        String cmdStr = "";
        for (int i = 0; i < len; i++) {
            cmdStr += cmd[i] + " ";
        }
        Log.i("EpMediaF", "cmd:" + cmdStr);
        FFmpegCmd.exec(cmd, duration, new CallbackForwarder(this, callback));
    }

    /**
     * The executor has one thread, so videos picked one after another are processed one at a time.
     */
    private void processInBackground(final DbManager dbManager, final String pickedVideoPath, final String thumbDir) {
        backgroundExecutor.execute(new CoverSaveTask(this, pickedVideoPath, thumbDir, dbManager));
    }

    /**
     * Inserts a MediaStore row built from the file as it is now. If the insert returns a Uri, it
     * also broadcasts a scan request. Separately, and whatever the insert result, it starts a
     * MediaScanClient scan of the same path as video/mp4.
     */
    private void registerVideoInMedia(File pickedVideoFile) {
        ContentResolver contentResolver = getContentResolver();
        ContentValues newVideoValues = buildVideoValues(pickedVideoFile, System.currentTimeMillis());
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                newVideoValues);
        if (null != uri) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(pickedVideoFile));
            sendBroadcast(scanIntent);
        }
        new MediaScanClient(getApplicationContext(), pickedVideoFile.getAbsolutePath(),
                "video/mp4");
    }

    /**
     * Connects from its constructor, asks for the scan once connected, and disconnects when the
     * scan reports completion.
     */
    private class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection connection;
        private String filePath;
        private String mimeType;

        public MediaScanClient(Context context, String filePath, String mimeType) {
            this.filePath = filePath;
            this.mimeType = mimeType;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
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

    /**
     * The current time is written to the taken, modified and added dates. The size is the file
     * length at the moment of the call.
     */
    private ContentValues buildVideoValues(File newVideoFile, long dateAdd) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, newVideoFile.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, newVideoFile.getName());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateAdd);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, dateAdd);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, dateAdd);
        values.put(MediaStore.Video.VideoColumns.DATA, newVideoFile.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, newVideoFile.length());
        return values;
    }


    /**
     * Runs before any sample clip is needed. It shows the dialog, copies the assets off the UI
     * thread, then hides the dialog and posts message 1.
     */
    private class CopyAssetsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            String path = FileUtils.getComposeDir();
            File file = new File(FileUtils.getComposeDir());
            // Copies only when the directory is missing or empty. If onCreate started the task
            // because some files are there but fewer than the assets, nothing is copied, and
            // message 1 is still posted.
            if (!file.exists() || file.list().length <= 0) {
                FileUtils.copyAssets(WKSAComposeVideoHeadActivity.this, "head", path);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissWaitingDialog();
            // Message 1 is posted after the copy whether or not anything was copied, unless the
            // screen was destroyed meanwhile.
            if (mHandler != null)
                mHandler.sendEmptyMessage(1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitingDialog();
        }

        /**
         * A cancelled task only closes the dialog. onPostExecute does not run, so message 1 is
         * never sent.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissWaitingDialog();
        }
    }
}
