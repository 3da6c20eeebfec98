/*
 * Shows the user's recorded lessons in a list and lets them play, edit, upload or delete each one.
 * onCreate builds the notice, upload-progress and edit dialogs, whose binders fill the
 * package-visible view fields. It sets up the list and loads local records on a background thread.
 * A child click stores the row in selectedIndex and the intent in pendingAction before opening a
 * dialog, and later steps read both. Server requests encode a JSON body with a fresh short id,
 * post it as a form and answer through okhttp callbacks. Errors while preparing a request post
 * requestFailCode to mHandler.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;
import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;
import com.bellatro.wk.stand.alone.recorder.network.HttpClient;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.adapter.WeikeListAdapter;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeDelEntity;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeListQueryEntity;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeULResponseEntity;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;
import com.bellatro.wk.stand.alone.recorder.upload.UploadManager;
import com.bellatro.wk.stand.alone.recorder.upload.UploadTask;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.FileUtils;
import com.bellatro.wk.stand.alone.recorder.utils.ImageLoader;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;
import com.bellatro.wk.stand.alone.recorder.utils.SpacesItemDecoration;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Callback;

/**
 * The adapter calls back into this activity for row taps, child-view taps and load-more. The
 * SwipeRefreshLayout calls onRefresh.
 */
public class WKSAMyWeikeListActivity extends WKSABaseActivity implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * These are the values pendingAction can hold. It stays -1 until a child click sets delete 16,
     * edit 17 or upload 18. Edit and upload share one dialog, so only this value tells them apart.
     */
    final int noAction = -1;
    final int actionDelete = 16;
    final int actionEdit = 17;
    final int actionUpload = 18;

    /**
     * These are static and package-visible, so the package's helper classes can read them without
     * an instance.
     */
    static final int uploadErrorCode = 3;
    static final int uploadFailCode = 4;
    static final int uploadSuccessCode = 5;
    static final int listUploadErrorCode = 6;
    static final int listUploadFailCode = 7;
    static final int listUploadSuccessCode = 8;
    static final int serverErrorCode = 9;

    //当前分页起始页码
    private final int pageStart = 1;
    PopupDialog videoEditDialog;
    TextView videoEditTitle;
    View noticeCancelView;

    ImageView coverImage;
    ImageView titleClearIcon;
    ImageView authorClearIcon;
    EditText titleEdit;
    EditText authorEdit;
    EditText descriptionEdit;
    Button confirmButton;
    Button cancelButton;

    PopupDialog uploadProgressDialog;
    ProgressBar uploadProgress;
    Button retryButton;
    Button dismissButton;

    //下拉刷新组件
    SwipeRefreshLayout refreshLayout;
    //下拉刷新列表
    private RecyclerView recyclerView;
    //下拉刷新列表适配器
    WeikeListAdapter listAdapter;
    //用户缓存的录制文件
    DbManager weikeFileHelper;
    UploadTask uploader;
    //录制文件的服务器响应信息
    WeikeULResponseEntity uploadResult;
    WeikeULResponseEntity pendingUploadResult;

    //删除视频确认框
    PopupDialog noticeDialog;
    TextView noticeTitle;
    TextView noticeMessage;

    View noticeConfirmView;
    View coverPickView;
    /**
     * Being single-threaded, overlapping local list loads, for example from repeated refreshes,
     * run one after another rather than at once.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    //下拉刷新列表选中项
    int selectedIndex = -1;

    int pendingAction = noAction;
    //选取的图片路径
    String pickedImagePath = null;

    private HttpClient apiClient = HttpClient.getInstance();
    //当前处于第几页
    int currentPage = pageStart;
    //当前用户信息
    String userId = null;

    Gson jsonMapper = new Gson();
    //Handler
    Handler mHandler = new Handler(new MessageHandlerCallback(this));
    /**
     * 5 × 1024 × 1024 = 5,242,880. It is passed as the second argument of getFileMd5.
     */
    final int maxMd5Bytes = 5 * 1024 * 1024;
    @Override
    protected int getTitleResId() {
        return R.string.wk_sa_my_weike_notice;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }

    /**
     * Asks the server whether a file with this md5 already exists. The body {"md5":"<hash>"} is
     * encoded with a fresh short id, and the reply arrives in existCallback. An IOException while
     * hashing or encoding posts requestFailCode instead.
     */
    private void checkExistOnServer(WeikeVideoEntity weikeVideoEntity) {
        // Without a lesson or the store there is nothing to check, so no request is sent and no
        // message is posted.
        if (weikeVideoEntity == null || weikeFileHelper == null) {
            return;
        }
        try {
            WeikeDelEntity entity = new WeikeDelEntity();
            entity.setUid(userId);
            entity.setId(weikeVideoEntity.getId());
            String shortId = RandomIdUtil.generateShortId();
            //MD5转换检测是否全局唯一
            String md5 = FileUtils.getFileMd5(weikeVideoEntity.getLocalPath(), maxMd5Bytes);
            // The hash is spliced straight into the JSON. For a hash h the body is {"md5":"h"}.
            StringBuilder json = new StringBuilder("{\"md5\":\"");
            json.append(md5).append("\"}");
            // encodeRequest returns two strings, and buildFormBody takes them in the same order as
            // the form's two fields.
            String encArray[] = ResponseParser.encodeRequest(shortId, json.toString());
            apiClient.post("https://api.recorder.example/phone/upload/exist",
                    apiClient.buildFormBody(encArray[0], encArray[1]), existCallback);
        } catch (IOException e) {
            mHandler.sendEmptyMessage(requestFailCode);
        }
    }

    /**
     * Clears each field whose value is empty and puts the cursor at the end of filled ones.
     * authorEdit shows getAuthor() and descriptionEdit shows getDescription().
     */
    private void fillEditForm(WeikeVideoEntity weikeVideoEntity) {
        if (weikeVideoEntity == null) {
            return;
        }
        String title = weikeVideoEntity.getTitle();
        if (!TextUtils.isEmpty(title)) {
            if (titleEdit != null) {
                titleEdit.setText(title);
                titleEdit.setSelection(title.length());
            }
        } else {
            if (titleEdit != null) {
                titleEdit.setText(null);
            }
        }
        String author = weikeVideoEntity.getAuthor();
        if (!TextUtils.isEmpty(author)) {
            if (authorEdit != null) {
                authorEdit.setText(author);
                authorEdit.setSelection(author.length());
            }
        } else {
            if (authorEdit != null) {
                authorEdit.setText(null);
            }
        }
        String description = weikeVideoEntity.getDescription();
        if (!TextUtils.isEmpty(description)) {
            if (descriptionEdit != null) {
                descriptionEdit.setText(description);
                descriptionEdit.setSelection(description.length());
            }
        } else {
            if (descriptionEdit != null) {
                descriptionEdit.setText(null);
            }
        }
        // When the lesson's thumbnail path cannot be loaded, the default "none" image is shown.
        if (coverImage != null) {
            ImageLoader.getInstance(this).loadImage(weikeVideoEntity.getVideoThumbPath(), coverImage,
                    R.mipmap.wk_sa_default_img_none_icon);
        }
    }

    /**
     * Sends one page request, answered in listCallback. This method never changes currentPage. On
     * IOException it posts requestFailCode and stops the refresh spinner.
     */
    private void loadPage(int pageNumber) {
        // Only the page number and user id go into the query. Gson serializes them, and a null
        // userId is simply left out of the JSON.
        WeikeListQueryEntity entity = new WeikeListQueryEntity();
        WeikeListQueryEntity.QueryInfo queryInfo = new WeikeListQueryEntity.QueryInfo();
        queryInfo.setCurrentPage(pageNumber);
        entity.setInfo(queryInfo);
        entity.setUid(userId);
        try {
            String shortId = RandomIdUtil.generateShortId();
            String json = jsonMapper.toJson(entity);
            String encArray[] = ResponseParser.encodeRequest(shortId, json);
            apiClient.post("https://api.recorder.example/phone/resource/load", apiClient.buildFormBody(encArray[0], encArray[1]),
                    listCallback);
        } catch (IOException e) {
            mHandler.sendEmptyMessage(requestFailCode);
            // The spinner is only stopped on this local failure path; on success it is left to the
            // list callback.
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Removes the lesson's record from the store and its row from the list.
     */
    void deleteVideo(WeikeVideoEntity weikeVideoEntity) {
        if (weikeVideoEntity == null || weikeFileHelper == null) {
            return;
        }
        // The store is updated before the list. The row removed is the one at selectedIndex, so
        // this relies on the delete child-click having set it for the same lesson.
        weikeFileHelper.deleteVideo(weikeVideoEntity);
        listAdapter.remove(selectedIndex);
    }

    private void loadLocalWeikeList() {
        // Each call queues one LoadLocalListRunnable; it reads the store off the main thread.
        executor.execute(new LoadLocalListRunnable(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here without a toast.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 1 is the image pick. Its "data" extra is read as a String path, and
            // when that path is empty the current cover image stays as it is.
            case 1:
                if (data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        pickedImagePath = (String) extras.get("data");
                        if (!TextUtils.isEmpty(pickedImagePath)) {
                            if (coverImage != null) {
                                ImageLoader.getInstance(getApplicationContext()).loadImage(pickedImagePath, coverImage,
                                        R.mipmap.wk_sa_default_img_none_icon);
                            }
                        }
                    }
                } else {
                    // The invalid-image toast appears only when the result carries no intent or no
                    // extras.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.wk_record_choose_invalid_image_notice), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wk_sa_my_weike_list_layout);

        //删除微课提示页面
        noticeDialog = new PopupDialog(this, R.layout.dialog_wk_sa_notice_layout, new TitleViewBinder(this));
        //上传进度页面
        uploadProgressDialog = new PopupDialog(this, R.layout.dialog_wk_sa_upload_progress_layout, new BottomButtonBinder(this));
        //视频上传信息填写页面
        videoEditDialog = new PopupDialog(this, R.layout.dialog_wk_sa_video_edit, new VideoInfoViewBinder(this));
        // Only the edit dialog is made non-cancellable; the notice and progress dialogs keep
        // PopupDialog's defaults.
        videoEditDialog.setCancelable(false);
        videoEditDialog.setCanceledOnTouchOutside(false);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);

        // Tablets get a two-column grid; other devices get a single-column list.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // The decoration is given 10 as its spacing value.
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));

        listAdapter = new WeikeListAdapter(R.layout.item_wk_sa_my_weike_list_layout);
        recyclerView.setAdapter(listAdapter);

        refreshLayout.setOnRefreshListener(this);
        listAdapter.setOnItemClickListener(this);
        listAdapter.setOnItemChildClickListener(this);
        // Passing recyclerView lets the adapter fire onLoadMoreRequested when the list scrolls
        // near its end.
        listAdapter.setOnLoadMoreListener(this, recyclerView);

        // userId stays null if the preference was never written, and it is sent as is in later
        // requests.
        userId = PreferenceUtils.getString(getApplicationContext(), "weike_index_preference", "weike_index_2", null);
        weikeFileHelper = DbManager.getInstance(getApplicationContext());
        // weikeFileHelper is assigned first, so the background load finds the store set.
        loadLocalWeikeList();
    }

    /**
     * Field initializers run at construction, before onCreate, so these callbacks and listeners
     * exist before any request or click can use them.
     */
    private Callback listCallback = new RecordListCallback(this);
    private Callback existCallback = new ExistCheckCallback(this);

    View.OnClickListener editClickListener = new WeikeEditClickListener(this);
    View.OnClickListener actionClickListener = new WeikeUploadClickListener(this);
    View.OnClickListener cancelClickListener = new DialogClickListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // After destroy mHandler is null, so nothing can post to it through this field.
        mHandler = null;
    }

    /**
     * RecyclerView Child Item Click Listener
     *
     * @param adapter  The BaseQuickAdapter.
     * @param view     The View.
     * @param position The position in the adapter data set.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (listAdapter == null) {
            return;
        }
        // getItem can return null for a position outside the data, and the click is then ignored.
        WeikeVideoEntity itemInfo = listAdapter.getItem(position);
        if (itemInfo == null) {
            return;
        }
        int id = view.getId();
        // The row is recorded before any dialog opens, so confirm or delete handlers act on this
        // position.
        selectedIndex = position;
        if (id == R.id.tv_video_edit) {
            if (videoEditDialog != null && !videoEditDialog.isShowing()) {
                videoEditDialog.show();
            }
            //有编辑操作
            pendingAction = actionEdit;
            if (videoEditTitle != null) {
                videoEditTitle.setText(R.string.wk_sa_edit_weike);
            }
            if (confirmButton != null) {
                confirmButton.setText(R.string.wk_sa_confirm);
            }
            fillEditForm(itemInfo);
        } else if (id == R.id.tv_video_delete) {
            if (noticeDialog != null && !noticeDialog.isShowing()) {
                noticeDialog.show();
            }
            //有删除操作
            pendingAction = actionDelete;
        } else if (id == R.id.tv_video_action) {
            if (videoEditDialog != null && !videoEditDialog.isShowing()) {
                videoEditDialog.show();
            }
            //有上传操作
            pendingAction = actionUpload;
            if (videoEditTitle != null) {
                videoEditTitle.setText(R.string.wk_sa_upload_weike);
            }
            if (confirmButton != null) {
                confirmButton.setText(R.string.wk_sa_upload);
            }
            fillEditForm(itemInfo);
        }
    }

    /**
     * RecyclerView List Item Click Listener
     *
     * @param adapter  The BaseQuickAdapter.
     * @param view     The View.
     * @param position The position in the adapter data set.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listAdapter == null) {
            return;
        }
        WeikeVideoEntity itemInfo = listAdapter.getItem(position);
        if (itemInfo == null) {
            return;
        }
        String videoPath = itemInfo.getLocalPath();
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        selectedIndex = position;
        videoPath = "file://" + videoPath;
        // 调用系统自带的播放器
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoPath), "video/mp4");
        startActivity(intent);
    }


    @Override
    public void onLoadMoreRequested() {
        // This requests the page currentPage holds now; loadPage does not change it.
        loadPage(currentPage);
    }


    @Override
    public void onRefresh() {
        //微课列表
        if (listAdapter != null) {
            // Clearing the adapter first means the reload fills an empty list rather than
            // appending to old rows.
            listAdapter.setNewData(null);
        }
        loadLocalWeikeList();
    }

    /**
     * Two separate upload listeners: ListUploadListener is private, and uploadResultListener is
     * package-visible.
     */
    private UploadManager.UploadListener listUploadListener = new ListUploadListener(this);
    UploadManager.UploadListener uploadResultListener = new ActivityUploadListener(this);
}
