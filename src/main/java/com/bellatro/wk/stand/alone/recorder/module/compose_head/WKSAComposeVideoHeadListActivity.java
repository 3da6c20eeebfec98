/*
 * Lists composed weike videos in one column, or two on tablets, and lets the user play, edit,
 * upload or delete each one. Loading and deleting run on a single-thread executor as
 * LoadLocalItemsTask and DeleteItemTask, which get this activity and whose results come back
 * through mHandler and LocalListHandlerCallback. A child click records selectedIndex and
 * pendingAction, then opens either the notice dialog or the shared edit dialog; the dialog
 * listeners act on that shared state. Result code 0 reloads the list, and result code 1 delivers a
 * cover image path into the edit form.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.adapters.WeikeComposeListAdapter;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.ImageLoader;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;
import com.bellatro.wk.stand.alone.recorder.utils.SpacesItemDecoration;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WKSAComposeVideoHeadListActivity extends WKSABaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private final int defaultValue = 1;
    private final int noValue = -1;
    /**
     * onItemChildClick stores one of these three codes in pendingAction before it opens a dialog.
     */
    final int deleteAction = 0x10;
    final int editAction = 0x11;
    final int uploadAction = 0x12;

    private RecyclerView recyclerView;
    private View addComposeButton;
    WeikeComposeListAdapter composeAdapter;
    /**
     * Shown for delete; it is built in onCreate with a ListHeadViewInitializer.
     */
    PopupDialog noticeDialog;
    TextView titleView;
    TextView warmTextView;
    CheckBox deleteFileBox;
    View leftButton;
    View rightButton;
    /**
     * Adapter position of the item whose child view was clicked last; it is -1 until the first
     * child click.
     */
    int selectedIndex = -1;
    /**
     * Holds deleteAction, editAction or uploadAction once a child is clicked, and -1 before that.
     */
    int pendingAction = -1;

    /**
     * One dialog serves both edit and upload. onItemChildClick swaps its title and confirm text,
     * and onCreate makes it non-cancelable.
     */
    PopupDialog editDialog;

    /**
     * The edit-form views start as null, and every use of them in this class checks for null
     * first.
     */
    View coverContainer;
    TextView dialogTitle;
    ImageView titleClearIcon;
    EditText titleInput;
    EditText authorInput;
    EditText descriptionInput;
    ImageView coverImage;
    Button confirmButton;
    Button cancelButton;
    ImageView authorClearIcon;

    /**
     * Cover image path taken from the extras key "data" of a result with code 1; fillEditForm does
     * not reset it.
     */
    String imagePath = null;
    /**
     * Read from key weike_index_2 in the weike_index_preference store; it is null when unset.
     */
    String userIdentity = null;
    /**
     * deleteItem does nothing while this is null.
     */
    DbManager weikeStore;
    /**
     * A single worker, so load and delete tasks run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the activity, so
     * LocalListHandlerCallback runs there.
     */
    Handler mHandler = new Handler(new LocalListHandlerCallback(this));
    View.OnClickListener actionClickListener = new ListActionClickListener(this);
    View.OnClickListener dialogClickListener = new EditFormClickListener(this);

    @Override
    protected int getTitleResId() {
        return R.string.wk_sa_compose_video_title;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled; cancelled results leave both the list and the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            // Result code 0 queues a fresh list load.
            if (requestCode == 0)
                loadVideoList();
            if (requestCode == 1) {
                if (data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        imagePath = (String) extras.get("data");
                        // imagePath is kept even when the form has no coverImage view yet; only
                        // the preview load is skipped.
                        if (!TextUtils.isEmpty(imagePath) && coverImage != null) {
                            ImageLoader.getInstance(getApplicationContext()).loadImage(imagePath, coverImage, R.mipmap.wk_sa_default_img_none_icon);
                        }
                    }
                } else {
                    // A result with code 1 and no data or no extras shows a short invalid-image
                    // toast and leaves imagePath as it was.
                    showToast(R.string.wk_record_choose_invalid_image_notice, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wk_sa_compose_video_list_layout);
        addComposeButton = findViewById(R.id.btn_add_compose);
        addComposeButton.setOnClickListener(actionClickListener);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);
        // The isTablet resource chooses between a two-column grid and a single list.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        recyclerView.setLayoutManager(isTablet ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        composeAdapter = new WeikeComposeListAdapter(R.layout.item_wk_sa_my_weike_list_layout);
        recyclerView.setAdapter(composeAdapter);

        // Item clicks play the video, and child clicks start edit, upload or delete.
        composeAdapter.setOnItemClickListener(this);
        composeAdapter.setOnItemChildClickListener(this);

        noticeDialog = new PopupDialog(this, R.layout.dialog_wk_sa_notice_layout, new ListHeadViewInitializer(this));
        editDialog = new PopupDialog(this, R.layout.dialog_wk_sa_video_edit, new EditFormViewInitializer(this));
        // These two calls leave the edit dialog open on the back key and on touches outside it, so
        // it closes only through its own controls.
        editDialog.setCancelable(false);
        editDialog.setCanceledOnTouchOutside(false);

        userIdentity = PreferenceUtils.getString(getApplicationContext(), "weike_index_preference", "weike_index_2", null);
        weikeStore = DbManager.getInstance(getApplicationContext());
        // The first load is queued here, after the store and userIdentity are set.
        loadVideoList();
    }

    private void loadVideoList() {
        // Runs after any task already queued on the single worker.
        executor.execute(new LoadLocalItemsTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending message and posted Runnable for this handler.
            mHandler.removeCallbacksAndMessages(null);
            // After this, mHandler is null, so any later use must check it first.
            mHandler = null;
        }
        // Tasks already queued still run; the worker thread then ends.
        executor.shutdown();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (composeAdapter == null) return;

        WeikeComposeEntity weikeComposeEntity = composeAdapter.getItem(position);
        if (weikeComposeEntity == null) return;

        // The position is recorded before the switch, so it changes even for a view id the switch
        // does not handle.
        selectedIndex = position;
        switch (view.getId()) {
            case R.id.tv_video_edit:
                // The dialog is shown first; each later step is skipped if its view field is still
                // null.
                if (editDialog != null && !editDialog.isShowing()) {
                    editDialog.show();
                }

                if (dialogTitle != null) {
                    dialogTitle.setText(R.string.wk_sa_edit_weike);
                }

                if (confirmButton != null) {
                    confirmButton.setText(R.string.wk_sa_confirm);
                }

                // Edit and upload use the same dialog and form, so only pendingAction tells the
                // confirm step which one is meant.
                pendingAction = editAction;
                fillEditForm(weikeComposeEntity);

                break;
            case R.id.tv_video_delete:
                if (noticeDialog != null && !noticeDialog.isShowing()) {
                    noticeDialog.show();
                }
                // This only records the delete and opens the notice dialog; nothing is removed
                // here.
                pendingAction = deleteAction;
                break;
            case R.id.tv_video_action:
                if (editDialog != null && !editDialog.isShowing()) {
                    editDialog.show();
                }

                if (dialogTitle != null) {
                    dialogTitle.setText(R.string.wk_sa_upload_weike);
                }

                if (confirmButton != null) {
                    confirmButton.setText(R.string.wk_sa_upload);
                }

                // Upload differs from edit only in this code and the title and button text set
                // above.
                pendingAction = uploadAction;
                fillEditForm(weikeComposeEntity);

                break;
        }
    }

    void deleteItem(WeikeComposeEntity weikeComposeEntity) {
        // When the entity or the store is missing, this returns before the waiting dialog appears.
        if (weikeComposeEntity == null || weikeStore == null)
            return;

        // The dialog is shown on the calling thread before the deletion is queued, so it is
        // visible before the work begins.
        showWaitingDialog();

        executor.execute(new DeleteItemTask(this, weikeComposeEntity));
    }

    /**
     * Each field gets the entity's value with the cursor placed at its end, or is cleared when
     * that value is empty. Clearing keeps text from the previously edited item out of the form.
     */
    private void fillEditForm(WeikeComposeEntity weikeComposeEntity) {
        if (weikeComposeEntity == null)
            return;

        String title = weikeComposeEntity.getTitle();
        // When titleInput is null, the else branch finds it null too, so the field is simply
        // skipped.
        if (!TextUtils.isEmpty(title) && titleInput != null) {
            titleInput.setText(title);
            titleInput.setSelection(title.length());
        } else {
            if (titleInput != null) {
                titleInput.setText(null);
            }
        }

        String author = weikeComposeEntity.getAuthor();
        if (!TextUtils.isEmpty(author) && authorInput != null) {
            authorInput.setText(author);
            authorInput.setSelection(author.length());
        } else {
            if (authorInput != null) {
                authorInput.setText(null);
            }
        }

        String description = weikeComposeEntity.getDescription();
        if (!TextUtils.isEmpty(description) && descriptionInput != null) {
            descriptionInput.setText(description);
            descriptionInput.setSelection(description.length());
        } else {
            if (descriptionInput != null) {
                descriptionInput.setText(null);
            }
        }

        // The cover always comes from the entity's thumbnail path, with a placeholder icon; a path
        // chosen earlier through result code 1 is not shown here.
        if (coverImage != null)
            ImageLoader.getInstance(this).loadImage(weikeComposeEntity.getVideoThumbPath(), coverImage, R.mipmap.wk_sa_default_img_none_icon);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (composeAdapter == null) return;

        WeikeComposeEntity weikeComposeEntity = composeAdapter.getItem(position);
        if (weikeComposeEntity == null) return;

        String filePath = weikeComposeEntity.getLocalPath();
        // Items with no local path are ignored, so no player is launched.
        if (TextUtils.isEmpty(filePath))
            return;

        String uriString = "file://" + filePath;
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse(uriString);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }
}
