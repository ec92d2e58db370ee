/*
 * Forum post composer: it gathers a title, a body, a board index, one linked app and images, and
 * allows a post only when all of them are present. Text edits, board picks, app picks and
 * removals, image adds and removes, and upload callbacks all call checkCanPostThread(false), which
 * only swaps the send icon. The submit button calls checkCanPostThread(true), which shows a toast
 * for the first missing piece or hands the post to ForumThreadPresenter. Each image is
 * size-checked, listed with a pending status and uploaded, and the server's file_md5 reply either
 * marks it done (status 1) or removes it. The linked app comes back under request code 71 and a
 * picked image under 735.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.ImageTransforms;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.ListItem;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.presenter.ForumThreadPresenter;
import com.torbetra.app.view2.ForumThreadView;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.ForumPostClassifyDialog;
import com.torbetra.app.ui.widget.view.DisallowRecyclerView;
import com.torbetra.app.uibean.ForumThreadNetResult;
import com.torbetra.app.uibean.PostThreadImageBean;
import com.torbetra.app.uibean.SupportCommentNetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 帖子发布页面
 */
public class TutuForumPostActivity extends TutuAbsFragmentActivity
    implements View.OnClickListener, ForumPostClassifyDialog.PlateSelectListener,
    MultiItemTypeAdapter.OnItemViewClickListener, ForumThreadView, DeleteDialog.DeleteCallback {
    //数据源
    private List<PostThreadImageBean> threadImageList;
    //图片集合
    private MainListAdapter mainListAdapter;
    //图片容器
    private DisallowRecyclerView imageRecyclerView;
    //关联应用
    private View appInfoLayout;
    /**
     * Views of the linked-app card, which stays GONE until an app is chosen and is hidden again by
     * the delete button.
     */
    private TextView appInfoName;
    private RatingBar appInfoScoreBar;
    private TextView appInfoScoreView;
    private ImageView appInfoIconView;
    private TextView classifyView;
    private EditText titleInput;
    private EditText contentInput;
    /**
     * Used for the leave-confirmation dialog and the loading dialog shown while a post is sent.
     */
    private AppDialogManager dialogFactory;
    //发表帖子
    private ImageView postThreadView;
    /**
     * Receives postThread; its results come back through the ForumThreadView callbacks below, and
     * it is detached in onDestroy.
     */
    private ForumThreadPresenter forumThreadPresenter;
    /**
     * Created lazily on the first accepted image, so it stays null if no image is ever added;
     * onDestroy disposes it.
     */
    private CompositeDisposable uploadCompositeDisposable;
    /**
     * Null until an app is picked. The delete button sets it to "" rather than null, and
     * leavePostCheck treats only null as "nothing entered".
     */
    private String relevanceAppId;
    /**
     * -1 means no board chosen, and -1 blocks submission; 0, 1 and 2 map to the codes in
     * getPlateCode.
     */
    private int currentPlate = -1;
    /**
     * 跳转论坛发表页面
     */
    public static void StartTutuForumPostActivity(Activity activity,int currentPlate) {
        // The board index goes in as extra_plate_index, which initView reads back with -1 as the
        // default.
        Intent intent = new Intent(activity, TutuForumPostActivity.class);
        intent.putExtra("extra_plate_index",currentPlate);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_forum_post_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // currentPlate must be read before selectForumClassify below, which applies it to the
        // label.
        if (getIntent() != null) {
            currentPlate = getIntent().getIntExtra("extra_plate_index", -1);
        }
        dialogFactory = new AppDialogManager(getSupportFragmentManager());
        forumThreadPresenter = new ForumThreadPresenter(this);
        threadImageList = new ArrayList<>();
        findViewById(R.id.tutu_forum_post_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_forum_post_widget_relevance_app).setOnClickListener(this);
        findViewById(R.id.tutu_forum_post_widget_select_image).setOnClickListener(this);
        findViewById(R.id.tutu_forum_post_relevance_app_info_layout).setOnClickListener(this);
        postThreadView = findViewById(R.id.tutu_forum_post_widget_submit);
        imageRecyclerView = findViewById(R.id.tutu_forum_post_content_image_recyclerView);
        appInfoLayout = findViewById(R.id.tutu_forum_post_relevance_app_info_layout);
        classifyView = findViewById(R.id.tutu_forum_post_classify);
        appInfoName = findViewById(R.id.tutu_forum_post_relevance_app_name);
        appInfoScoreBar = findViewById(R.id.tutu_forum_post_relevance_app_score_bar);
        appInfoScoreView = findViewById(R.id.tutu_forum_post_relevance_app_score);
        appInfoIconView = findViewById(R.id.tutu_forum_post_relevance_app_icon);
        titleInput = findViewById(R.id.tutu_forum_post_title_input);
        contentInput = findViewById(R.id.tutu_forum_post_content_input);
        findViewById(R.id.tutu_forum_post_relevance_app_delete).setOnClickListener(this);
        classifyView.setOnClickListener(this);
        // This runs before mainListAdapter is created. It works because the title is still empty,
        // so checkCanPostThread returns at its first check without touching the adapter.
        selectForumClassify(currentPlate);
        appInfoLayout.setVisibility(View.GONE);
        mainListAdapter = new MainListAdapter(getBaseContext());
        mainListAdapter.setAdapterData(threadImageList);
        mainListAdapter.setOnItemViewClickListener(this);
        // Images scroll in a horizontal strip; the decoration sets the spacing between them.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(linearLayoutManager);
        imageRecyclerView.setAdapter(mainListAdapter);
        imageRecyclerView.addItemDecoration(new ItemSpacingDecoration());
        postThreadView.setOnClickListener(this);
        //初始化不能提交
        setPostCanPressed(false);
        checkInput();
    }
    /**
     * Offsets are raw pixel values. The first item gets left 10 and right 5, the last gets 5 and
     * 10, the others 5 and 5, and all get bottom 10. A single image is position 0, so it takes the
     * first branch (10/5) even though it is also the last.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                //设置第一个item的左边距稍微宽点
                outRect.left = 10;
                outRect.right = 5;
            } else if (parent.getChildLayoutPosition(view) == mainListAdapter.getItemCount() - 1) {
                //设置最后一个item的右边距
                outRect.left = 5;
                outRect.right = 10;
            } else {
                //设置其他item的间距
                outRect.left = 5;
                outRect.right = 5;
            }
            // 添加底部间距
            outRect.bottom = 10;
        }
    }

    /**
     * 检测用户编辑框是否输入
     */
    private void checkInput() {
        // One watcher is shared by both inputs, so a change in either field re-runs validation
        // without toasts.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //检测可不可以发布
                checkCanPostThread(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        titleInput.addTextChangedListener(textWatcher);
        contentInput.addTextChangedListener(textWatcher);

    }
    private void setPostCanPressed(boolean canPressed) {
        // Only the icon changes; the button stays clickable, and a press always runs the full
        // check with toasts.
        int resource = canPressed ? R.mipmap.home_activity_ic_send_selected : R.mipmap.home_activity_ic_send_default;
        postThreadView.setImageResource(resource);
    }


    /**
     * 返回到原界面检测是否退出
     */
    private void leavePostCheck() {
        // The screen closes directly only when the title and body are empty, no images are listed
        // and no app was ever linked. Otherwise the leave dialog asks first: confirmDelete
        // finishes the screen and cancelDelete keeps it open.
        if (StringUtils.isEmpty(titleInput.getText().toString())
            && StringUtils.isEmpty(contentInput.getText().toString())
            && mainListAdapter.getAdapterList().size() <= 0 && relevanceAppId == null) {
            finish();
        } else {
            dialogFactory.showDeleteDialogWithTag("logout_tag", getString(R.string.forum_post_leave_hint_title),
                getString(R.string.forum_post_leave_hint), this);
        }
    }

    /**
     * 检测能否提交帖子
     */
    private void checkCanPostThread(boolean needFilterData) {
        // The checks run in a fixed order: title, body, board, linked app, then uploads. Only the
        // first failing one is reported. For example, with a title typed and an empty body, a
        // submit press toasts forum_post_not_say_hint and stops there.
        if (StringUtils.isEmpty(titleInput.getText().toString())) {
            if (needFilterData) {
                ToastUtil.getInstance().showToast(getApplicationContext(), R.string.forum_write_title_hint);
            }
            setPostCanPressed(false);
            return;
        }
        if (StringUtils.isEmpty(contentInput.getText().toString())) {
            if (needFilterData) {
                ToastUtil.getInstance().showToast(getApplicationContext(), R.string.forum_post_not_say_hint);
            }
            setPostCanPressed(false);
            return;
        }
        if (currentPlate == -1) {
            if (needFilterData) {
                ToastUtil.getInstance().showToast(getApplicationContext(), R.string.forum_post_not_select_plate_hint);
            }
            setPostCanPressed(false);
            return;
        }

        if (StringUtils.isEmpty(relevanceAppId)) {
            if (needFilterData) {
                ToastUtil.getInstance().showToast(getApplicationContext(), R.string.forum_post_not_relevance_app_hint);
            }
            setPostCanPressed(false);
            return;
        }

        // Any image not yet uploaded blocks the post. A post with no images passes this check.
        if(!checkPostOver()){
            if (needFilterData) {
                ToastUtil.getInstance().showToast(getApplicationContext(), R.string.forum_post_image_thread_hint);
            }
            setPostCanPressed(false);
            return;
        }

        setPostCanPressed(true);
        // Only the submit path, which passes true, actually sends the post; every other caller
        // just refreshes the icon.
        if(needFilterData){
            filterPostThread();
        }
    }

    /**
     * 检测所有图片是否都上传完成
     * @return true上传完毕，false未上传完毕
     */
    private synchronized boolean checkPostOver() {
        // An empty list returns true. The method is synchronized with setPostImageStatus on the
        // activity, so a status update and this scan cannot interleave.
        for (ListItem item : mainListAdapter.getAdapterList()) {
            int postStatus = ((PostThreadImageBean) item).getPostStatus();
            if(postStatus != 1){
                return false;
            }
        }
        return true;
    }
    /**
     * 剔除不合格图片
     */
    private void filterPostImage(String filePath) {
        long fileSize = FileUtils.getFileSize(filePath);
        // Accepts files from 1 byte up to 3145728 bytes (3 MiB) inclusive. A 2 MB photo is added,
        // while a 4 MB file or a size of 0 only shows the size toast.
        if(fileSize > 0 && fileSize <= 1024*1024*3){
            PostThreadImageBean item = new PostThreadImageBean();
            item.setFilePath(filePath);
            item.setMd5(FileUtils.getFileMd5(filePath));
            // The position is the count before adding, so the first image gets 0 and the second
            // gets 1.
            item.setImagePosition(mainListAdapter.getItemCount());
            mainListAdapter.addAdapterData(item);
            mainListAdapter.notifyDataSetChanged();
            // The new item is still pending, so this turns the send icon grey until its upload
            // reports back.
            checkCanPostThread(false);
            if (uploadCompositeDisposable == null) {
                uploadCompositeDisposable = new CompositeDisposable();
            }
            // The MD5 sent with the upload is the key the server echoes back as file_md5, and it
            // is used to find this item again.
            TutuApiClient.getInstance().uploadPostPic(uploadCompositeDisposable,item.getFilePath(), item.getMd5(), new UploadResponseHandler());
        }else{
            ToastUtil.getInstance().showToast(getApplicationContext(), R.string.forum_post_image_size_hint);
        }
    }
    /**
     * Code 1 is success and any other code is failure. In both cases the item is found only
     * through the echoed file_md5, so a reply without it leaves the image pending, and a pending
     * image keeps posting blocked.
     */
    private class UploadResponseHandler extends JsonCallback {
        @Override
        public void onResponse(int code, JSONObject jsonObject, String message) {
            if(code == 1){
                String remoteMd5 = jsonObject.optString("file_md5");
                if(!StringUtils.isEmpty(remoteMd5)){
                    setPostImageStatus(true,remoteMd5);
                }
            }else if(jsonObject != null){
                String remoteMd5 = jsonObject.optString("file_md5");
                if(!StringUtils.isEmpty(remoteMd5)){
                    setPostImageStatus(false,remoteMd5);
                }
            }
        }
    }
    /**
     * 更新图片发表状态
     */
    private synchronized void setPostImageStatus(boolean success, String remoteMd5) {
        // Both branches match items by MD5. A failure removes only the first match and toasts its
        // path. A success marks every match as status 1, so two copies of the same file are both
        // completed by one reply.
        PostThreadImageBean postThreadImageBean = null;
        if(!success){
            for (ListItem item : mainListAdapter.getAdapterList()) {
                if(StringUtils.isEqual(remoteMd5,((PostThreadImageBean) item).getMd5())){
                    postThreadImageBean = (PostThreadImageBean) item;
                    ToastUtil.getInstance().showToast(getContext(),postThreadImageBean.getFilePath() + " upload failed.");
                    break;
                }
            }
            if (postThreadImageBean != null){
                mainListAdapter.removeAdapterData(mainListAdapter.getAdapterList().indexOf(postThreadImageBean));
            }
        }else{
            for (ListItem item : mainListAdapter.getAdapterList()) {
                if(StringUtils.isEqual(remoteMd5,((PostThreadImageBean) item).getMd5())){
                    ((PostThreadImageBean) item).setPostStatus(1);
                }
            }
        }
        // The list refresh and recheck run after either branch, so a removed failed image can
        // re-enable the send icon.
        mainListAdapter.notifyDataSetChanged();
        checkCanPostThread(false);
    }
    /**
     * post帖子
     */
    private void filterPostThread() {
        // When the user is not logged in, only the login screen opens; nothing is queued, and the
        // user must press submit again afterwards.
        if(!AccountManager.getInstance().isLogin()){
            //未登录跳转登录
            TutuUserActivity.startUserActivity(this);
        }else{
            //帖子标题
            String threadTitle = titleInput.getText().toString();
            //帖子内容
            String threadContent = contentInput.getText().toString();
            //帖子板块
            String threadClassify = getPlateCode();
            //帖子图床图片
            String[] threadImages = new String[mainListAdapter.getAdapterList().size()];
            int imageIndex = 0;
            for (ListItem item : mainListAdapter.getAdapterList()) {
                threadImages[imageIndex] = ((PostThreadImageBean) item).getMd5();
                imageIndex++;
            }
            forumThreadPresenter.postThread(relevanceAppId, threadTitle, threadContent, threadClassify, threadImages);
        }
    }
    /**
     * 0 maps to games, 1 to apps and 2 to issues; any other index gives an empty code.
     */
    private String getPlateCode() {
        if(currentPlate == 0){
            return "games";
        }else if(currentPlate == 1){
            return "apps";
        }else if(currentPlate == 2){
            return "issues";
        }else {
            return "";
        }
    }

    /**
     * 设置当前要发表的版块
     */
    @Override
    public void selectForumClassify(int currentPlatePosition) {
        // The index is stored even when it is outside 0 to 2. The label changes only for 0, 1 or
        // 2, so -1 leaves the layout's default text.
        currentPlate = currentPlatePosition;
        if (currentPlatePosition == 0) {
            classifyView.setText(R.string.forum_plate_game);
        } else if (currentPlatePosition == 1) {
            classifyView.setText(R.string.forum_plate_app);
        }
        if (currentPlatePosition == 2) {
            classifyView.setText(R.string.forum_plate_problem);
        }
        checkCanPostThread(false);
    }

    /**
     * 添加关联APP
     */
    private void setRelevanceAppInfo(@NonNull ListAppBean app) {
        appInfoLayout.setVisibility(View.VISIBLE);
        appInfoName.setText(app.getAppName());
        appInfoScoreView.setText(app.getScore());
        // The score string is parsed as a float for the rating bar, so a non-numeric score throws
        // NumberFormatException.
        appInfoScoreBar.setRating(Float.parseFloat(app.getScore()));
        if (!StringUtils.isEmpty(app.getIconCover())) {
            // The icon is loaded with corner radius 15 inside the callback passed to
            // TokenChecker.refreshToken, and only when an icon URL is present.
            TokenChecker.refreshToken(getContext(),()-> ImageLoader.getInstance().loadUrlWithRadiusAndSize(appInfoIconView, 15, app.getIconCover(), R.mipmap.list_default_icon));
        }
    }

    /**
     * 处理返回操作
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back always goes through the same leave check as the back
        // button.
        leavePostCheck();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_post_widget_back) {
            leavePostCheck();
        } else if (v.getId() == R.id.tutu_forum_post_classify) {
            showForumClassifyDialog(currentPlate, this);
        } else if (v.getId() == R.id.tutu_forum_post_widget_relevance_app) {
            TutuForumPostRelevanceActivity.StartTutuForumRelevanceActivity(this);
        } else if (v.getId() == R.id.tutu_forum_post_relevance_app_delete) {
            // The card is hidden and the icon rechecked, and the empty id now fails the linked-app
            // check.
            relevanceAppId = "";
            appInfoLayout.setVisibility(View.GONE);
            checkCanPostThread(false);
        } else if (v.getId() == R.id.tutu_forum_post_widget_select_image) {
            // The picker opens only while fewer than five images are listed, so one pick can reach
            // at most five.
            if (mainListAdapter.getAdapterList().size() < 5) {
                ImageTransforms.openImagePicker(this);
            } else {
                ToastUtil.getInstance().showToast(getApplicationContext(), R.string.forum_post_image_count_hint);
            }
        } else if (v.getId() == R.id.tutu_forum_post_widget_submit) {
            checkCanPostThread(true);
        } else if (v.getId() == R.id.tutu_forum_post_relevance_app_info_layout) {
           // The card opens the app's detail page only while an id is set.
           if(!StringUtils.isEmpty(relevanceAppId)){
               TutuAppDetailActivity.startAppDetailActivity(this,relevanceAppId);
           }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or selector usually returns no data, and it is ignored here;
        // resultCode itself is never checked.
        if (data == null) {
            return;
        }
        // 71 is the request code used by
        // TutuForumPostRelevanceActivity.StartTutuForumRelevanceActivity.
        if (requestCode == 71) {
            ListAppBean app = data.getParcelableExtra("extra_app");
            if (app != null) {
                relevanceAppId = app.getAppId();
                setRelevanceAppInfo(app);
                checkCanPostThread(false);
            }
        } else if (requestCode == 735) {
            //图片选择回调
            String filePath = ImageTransforms.getPathFromUri(this, data.getData());
            // 735 is the image picker's result; the picked URI is resolved to a file path before
            // the size check.
            filterPostImage(filePath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached first so that late post results do not reach a destroyed
        // screen.
        forumThreadPresenter.detachView();
        if (uploadCompositeDisposable != null) {
            // Disposing the container cancels any uploads still in flight, so their callbacks no
            // longer touch the list.
            uploadCompositeDisposable.dispose();
            uploadCompositeDisposable.clear();
            uploadCompositeDisposable = null;
        }
    }

    @Override
    public void onItemViewClick(View v) {
        if (v.getId() == R.id.tutu_forum_post_thread_item_image_delete) {
            // The delete view's tag holds its bean, and indexOf finds the bean's current position
            // even after earlier removals.
            PostThreadImageBean tag = (PostThreadImageBean) v.getTag();
            mainListAdapter.removeAdapterData(mainListAdapter.getAdapterList().indexOf(tag));
            checkCanPostThread(false);
        }
    }


    @Override
    public Context getContext() {
        // Returns the application context, which is used for toasts and handed to the presenter.
        return getApplicationContext();
    }

    @Override
    public void bindForumThread(ForumThreadNetResult forumThreadNetResult) {

    }

    @Override
    public void bindPostThread() {
        // A successful post shows a toast and closes the composer.
        ToastUtil.getInstance().showToast(getContext(), R.string.forum_post_thread_success_hint);
        finish();
    }

    @Override
    public void supportThreadSuccess(SupportCommentNetResult supportCommentNetResult) {

    }

    @Override
    public void supportThreadError(String errorMessage) {

    }

    @Override
    public void showPostThreadProgress() {
        dialogFactory.showLoadingDialog(null,false);
    }

    @Override
    public void hidePostThreadProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void showPostThreadError(String errorMessage) {
        ToastUtil.getInstance().showToast(getContext(), errorMessage);
    }

    @Override
    public void showGetForumThreadProgress() {

    }

    @Override
    public void showGetForumThreadError(String errorMessage) {

    }

    @Override
    public void hideGetForumThreadProgress() {

    }

    @Override
    public void showSupportThreadProgress() {

    }

    @Override
    public void hideSupportThreadProgress() {

    }

    @Override
    public void confirmDelete() {
        // Called when the leave dialog is confirmed, discarding the draft.
        finish();
    }

    @Override
    public void cancelDelete() {

    }
}
