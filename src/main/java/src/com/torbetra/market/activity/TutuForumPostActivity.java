/*
 * Lets the user compose and submit a forum thread from a title, a body, a plate index (0, 1 or 2),
 * an app chosen in TutuForumPostRelevanceActivity (request 71) and up to five images picked from
 * the gallery (request 735). Each picked image of at most 3 MB is added to the adapter and
 * uploaded at once. UploadCallback reads the response's file_md5 value and compares it with each
 * item's path field, then marks that item done or removes it. checkCanPostThread is re-run after
 * every change: with false it only swaps the send icon, with true it toasts the first unmet
 * condition or posts through ForumThreadPresenter, whose callbacks drive the loading dialog and
 * close the screen on success.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.ImageTransforms;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.api.TutuApi;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.forum.CommentSupport;
import com.torbetra.app.forum.ImageItem;
import com.torbetra.app.forum.ItemWithBean;
import com.torbetra.app.presenter.ForumThreadPresenter;
import com.torbetra.app.presenter.view.ForumThreadView;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.ui.dialog.ForumPostClassifyDialog;
import com.torbetra.app.ui.widget.view.DisallowRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 论坛发帖界面
 */
public class TutuForumPostActivity extends TutuAbsFragmentActivity implements View.OnClickListener
                                                            , ForumPostClassifyDialog.PlateSelectListener, MultiItemTypeAdapter.OnItemViewClickListener
                                                            , ForumThreadView, DeleteDialog.DeleteActionListener {


    /**
     * Plate index 0, 1 or 2; -1 means none chosen, which blocks posting.
     */
    private int currentPlate = -1;

    private EditText titleInput;
    private EditText contentInput;

    private TextView classifyView;
    private ImageView postThreadView;

    private View appInfoLayout;
    private TextView appInfoName;
    private RatingBar appInfoScoreBar;
    private TextView appInfoScoreView;
    private ImageView appInfoIconView;

    private MainListAdapter mainListAdapter;
    /**
     * Backing list handed to the adapter; all later reads and edits go through
     * mainListAdapter.getAdapterList().
     */
    private List<ImageItem> threadImageList;
    private DisallowRecyclerView imageRecyclerView;

    private DialogManager dialogFactory;
    private ForumThreadPresenter forumThreadPresenter;


    /**
     * Null until an app comes back from the relevance screen, and set to "" when the user removes
     * it; posting requires it to be non-empty.
     */
    private String relevanceAppId;
    /**
     * Created on the first upload and disposed and dropped in onDestroy.
     */
    private CompositeDisposable uploadCompositeDisposable;



    /**
     * Opens the post screen with the plate preset; initView reads the extra back into
     * currentPlate.
     */
    public static void StartTutuForumPostActivity(Activity activity, int plate){
        Intent intent = new Intent(activity, TutuForumPostActivity.class);
        intent.putExtra("extra_plate_index", plate);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        if(getIntent() != null){
            // A missing extra falls back to -1, so the user must pick a plate before posting.
            currentPlate = getIntent().getIntExtra("extra_plate_index", -1);
        }

        dialogFactory = new DialogManager(getSupportFragmentManager());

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

        // Runs before mainListAdapter is created below; this works only because the title is still
        // empty, so checkCanPostThread returns before checkPostOver reads the adapter.
        selectForumClassify(currentPlate);

        // The app card stays hidden until onActivityResult receives an app.
        appInfoLayout.setVisibility(View.GONE);

        mainListAdapter = new MainListAdapter(getBaseContext());
        mainListAdapter.setAdapterData(threadImageList);
        mainListAdapter.setOnItemViewClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(linearLayoutManager);
        imageRecyclerView.setAdapter(mainListAdapter);
        imageRecyclerView.addItemDecoration(new ImageSpacingDecoration());

        postThreadView.setOnClickListener(this);

        // setPostCanPressed only swaps the icon; the button stays clickable, and a tap runs the
        // full check with toasts.
        setPostCanPressed(false);

        checkInput();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_forum_post_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result, for example after the user backs out of a picker, changes nothing;
        // resultCode is not checked.
        if(data == null){
            return;
        }

        // 71 is the request code used by TutuForumPostRelevanceActivity, which returns the chosen
        // app as "extra_app"; 735 is handled as an image pick whose Uri is turned into a file
        // path.
        if(requestCode == 71){
            ListAppBean appBean = data.getParcelableExtra("extra_app");
            if(appBean != null){
                relevanceAppId = appBean.getAppId();
                setRelevanceAppInfo(appBean);

                checkCanPostThread(false);
            }
        }else if(requestCode == 735){
            String path = ImageTransforms.getPathFromUri(this, data.getData());
            filterPostImage(path);
        }
    }

    @Override
    public void onBackPressed() {
        leavePostCheck();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tutu_forum_post_widget_back){
            leavePostCheck();
        }else if(v.getId() == R.id.tutu_forum_post_classify){
            showForumClassifyDialog(this.currentPlate, this);
        }else if(v.getId() == R.id.tutu_forum_post_widget_relevance_app){
            TutuForumPostRelevanceActivity.StartTutuForumRelevanceActivity(TutuForumPostActivity.this);
        }else if(v.getId() == R.id.tutu_forum_post_relevance_app_delete){
            this.relevanceAppId = "";
            appInfoLayout.setVisibility(View.GONE);

            checkCanPostThread(false);
        }else if(v.getId() == R.id.tutu_forum_post_widget_select_image){
            // The limit counts every image already in the list, including those still uploading,
            // so at most five can be added.
            if(mainListAdapter.getAdapterList().size() < 5){
                ImageTransforms.openImagePicker(this);
            }else{
                ToastUtil.getInstance().show(getApplicationContext(), R.string.forum_post_image_count_hint);
            }
        }else if(v.getId() == R.id.tutu_forum_post_widget_submit){
            checkCanPostThread(true);
        }else if(v.getId() == R.id.tutu_forum_post_relevance_app_info_layout){
            // Tapping the app card opens its detail page only while an app is linked.
            if(!StringUtils.isEmpty(relevanceAppId)){
                TutuAppDetailActivity.startAppDetailActivity(this, relevanceAppId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        forumThreadPresenter.release();

        // Disposes and drops the composite holding the upload subscriptions; a later upload would
        // create a new one.
        if(uploadCompositeDisposable != null){
            uploadCompositeDisposable.dispose();
            uploadCompositeDisposable.clear();
            uploadCompositeDisposable = null;
        }
    }

    @Override
    public void onItemViewClick(View view) {
        if(view.getId() == R.id.tutu_forum_post_thread_item_image_delete){
            // The delete button's tag holds its ImageItem, and the item is removed at its current
            // position in the list.
            ImageItem imageItem = (ImageItem)view.getTag();
            mainListAdapter.removeAdapterData(mainListAdapter.getAdapterList().indexOf(imageItem));
        }
    }

    @Override
    public void selectForumClassify(int id) {
        // Called from the plate dialog and from initView; a value outside 0 to 2 is stored but
        // leaves the label text as it was.
        this.currentPlate = id;

        if(currentPlate == 0){
            classifyView.setText(R.string.forum_plate_game);
        }else if(currentPlate == 1){
            classifyView.setText(R.string.forum_plate_app);
        }

        if(currentPlate == 2){
            classifyView.setText(R.string.forum_plate_problem);
        }

        checkCanPostThread(false);
    }



    /**
     * Runs the checks in a fixed order (title, content, plate, linked app, all uploads finished)
     * and stops at the first failure, which greys the icon and toasts only when isPlay is true.
     * For example, with title, content, plate 1 and an app set but one image still below progress
     * 1, the image hint is shown and nothing is posted. Only a full pass with isPlay true calls
     * filterPostThread.
     */
    private void checkCanPostThread(boolean isPlay){

        if(StringUtils.isEmpty(titleInput.getText().toString())){
            if(isPlay){
                ToastUtil.getInstance().show(getApplicationContext(), R.string.forum_write_title_hint);
            }

            setPostCanPressed(false);
            return;
        }

        if(StringUtils.isEmpty(contentInput.getText().toString())){
            if(isPlay){
                ToastUtil.getInstance().show(getApplicationContext(), R.string.forum_post_not_say_hint);
            }

            setPostCanPressed(false);
            return;
        }

        if(currentPlate == -1){
            if(isPlay){
                ToastUtil.getInstance().show(getApplicationContext(), R.string.forum_post_not_select_plate_hint);
            }

            setPostCanPressed(false);

            return;
        }

        if(StringUtils.isEmpty(relevanceAppId)){
            if(isPlay){
                ToastUtil.getInstance().show(getApplicationContext(), R.string.forum_post_not_relevance_app_hint);
            }

            setPostCanPressed(false);

            return;
        }

        if(!checkPostOver()){
            if(isPlay){
                ToastUtil.getInstance().show(getApplicationContext(), R.string.forum_post_image_thread_hint);
            }

            setPostCanPressed(false);

            return;
        }

        setPostCanPressed(true);

        if(isPlay){
            filterPostThread();
        }
    }



    /**
     * Leaves at once only when title, content and images are empty and relevanceAppId is still
     * null; otherwise a confirm dialog is shown, and its confirmDelete callback finishes the
     * screen.
     */
    private void leavePostCheck(){
        if(StringUtils.isEmpty(titleInput.getText().toString())
                && StringUtils.isEmpty(contentInput.getText().toString())
                && mainListAdapter.getAdapterList().size() <= 0
                && relevanceAppId == null){
            finish();
        }else{
            dialogFactory.showDeleteDialog("logout_tag", getString(R.string.forum_post_leave_hint_title)
                    , getString(R.string.forum_post_leave_hint), this);
        }
    }

    /**
     * Maps the plate index to the code sent to the server: 0 to games, 1 to apps, 2 to issues; -1
     * gives "", but the post path cannot be reached with -1.
     */
    private String getPlateCode(){
        switch (currentPlate){
            case 1:
                return "apps";
            case 0:
                return "games";
            case 2:
                return "issues";
        }

        return "";
    }


    private void filterPostImage(String path){

        // The limit is 3 * 1024 * 1024 = 3,145,728 bytes, so a 2,500,000-byte file passes and a
        // 3,200,000-byte file is rejected; a size of zero or below is rejected too.
        long byteSize = FileUtils.getFileSize(path);
        //3MB
        if(byteSize <= 0 || byteSize > 1024 * 1024 * 3){
            ToastUtil.getInstance().show(getApplicationContext(), R.string.forum_post_image_size_hint);
            return;
        }

        ImageItem imageItem = new ImageItem();
        imageItem.setUrl(path);
        imageItem.setPath(FileUtils.getFileName(path));
        // The id is the item count before the add, so the first image gets 0; ids are not
        // renumbered after a removal.
        imageItem.setId(mainListAdapter.getItemCount());
        mainListAdapter.addAdapterData(imageItem);
        mainListAdapter.notifyDataSetChanged();

        // Re-checks with the new image in the list; its progress must reach 1 before posting is
        // allowed.
        checkCanPostThread(false);

        if(uploadCompositeDisposable == null){
            uploadCompositeDisposable = new CompositeDisposable();
        }

        // Uploads from the full path with the file name; the callback identifies the image by the
        // file_md5 value, which is compared with this name.
        TutuApi.getInstance().uploadPostPic(uploadCompositeDisposable, imageItem.getUrl(), imageItem.getPath(), new UploadCallback());
    }

    /**
     * Synchronized with checkPostOver. On failure, the first item whose path matches is toasted by
     * its full path and removed from the list. On success, every matching item gets progress 1, so
     * two images with the same file name are both marked. Both cases refresh the list and re-run
     * the check.
     */
    private synchronized void setPostImageStatus(boolean upload, String path){

        if(!upload){
            ImageItem failedItem = null;
            for(ListItem item : mainListAdapter.getAdapterList()){
                if(StringUtils.isEqual(path, ((ImageItem)item).getPath())){
                    failedItem = (ImageItem) item;
                    ToastUtil.getInstance().show(getContext(), failedItem.getUrl() + " upload failed.");
                    break;
                }
            }

            if(failedItem != null){
                mainListAdapter.removeAdapterData(mainListAdapter.getAdapterList().indexOf(failedItem));
            }

        }else{
            for(ListItem item : mainListAdapter.getAdapterList()){
                if(StringUtils.isEqual(path, ((ImageItem)item).getPath())){
                    ((ImageItem)item).setProgress(1);
                }
            }

        }

        mainListAdapter.notifyDataSetChanged();

        checkCanPostThread(false);

    }

    /**
     * Needs every item at progress 1; an empty list returns true, so a thread without images can
     * be posted.
     */
    private synchronized boolean checkPostOver(){
        for(ListItem item : mainListAdapter.getAdapterList()){
            if(((ImageItem)item).getProgress() != 1){
                return false;
            }
        }

        return true;
    }



    private void setRelevanceAppInfo(ListAppBean appBean){
        appInfoLayout.setVisibility(View.VISIBLE);
        
        appInfoName.setText(appBean.getAppName());

        appInfoScoreView.setText(appBean.getAverageScore());
        // The score string is shown as text and also parsed as the bar rating.
        appInfoScoreBar.setRating(Float.parseFloat(appBean.getAverageScore()));

        if(!StringUtils.isEmpty(appBean.getAppIcon())){
            // The icon is loaded with radius 15 and the default icon as placeholder; an app
            // without an icon leaves the view unchanged.
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(appInfoIconView, 15, appBean.getAppIcon(), R.mipmap.list_default_icon);
        }
    }

    private void checkInput(){
        //监听输入时检查发帖条件
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One watcher serves both fields, so every edit to either one re-evaluates the
                // send icon.
                checkCanPostThread(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        titleInput.addTextChangedListener(textWatcher);
        contentInput.addTextChangedListener(textWatcher);
    }


    private void setPostCanPressed(boolean canPressed){
        postThreadView.setImageResource(!canPressed ? R.mipmap.home_activity_ic_send_default : R.mipmap.home_activity_ic_send_selected);
    }

    /**
     * A logged-out user is sent to the user screen and nothing is posted; send must be tapped
     * again after login. Images are sent as their stored file names, in list order.
     */
    private void filterPostThread() {
        if(!AccountManager.getInstance().isLoggedIn()){
            TutuUserActivity.startUserActivity(this);
            return;
        }

        String title = titleInput.getText().toString();
        String content = contentInput.getText().toString();

        String plateStr = getPlateCode();
        String[] images = new String[mainListAdapter.getAdapterList().size()];
        int index = 0;
        for(ListItem adapterItem : mainListAdapter.getAdapterList()){
            images[index] = ((ImageItem)adapterItem).getPath();
            index++;
        }

        forumThreadPresenter.postThread(relevanceAppId, title, content, plateStr, images);
    }


    @Override
    public void showPostThreadProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void bindPostThread() {
        ToastUtil.getInstance().show(getContext(), R.string.forum_post_thread_success_hint);
        // A successful post closes the screen, discarding the draft.
        finish();
    }

    @Override
    public void hidePostThreadProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    /**
     * Pads the horizontal image strip in pixels: the first item gets 10 left and 5 right, the last
     * 5 and 10, all others 5 and 5, and every item 10 below. A single image is position 0 and
     * takes the first-item padding.
     */
    private class ImageSpacingDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if(parent.getChildLayoutPosition(view) == 0){
                outRect.left = 10;
                outRect.right = 5;
            }else if(parent.getChildLayoutPosition(view) == mainListAdapter.getItemCount() - 1){
                outRect.left = 5;
                outRect.right = 10;
            }else{
                outRect.left = 5;
                outRect.right = 5;
            }

            outRect.bottom = 10;
        }
    }

    @Override
    public void showPostThreadError(String errorMsg) {
        ToastUtil.getInstance().show(getContext(), errorMsg);
    }

    @Override
    public Context getContext() {
        // Toasts from this screen and from the upload callback use the application context.
        return getApplicationContext();
    }

    @Override
    public void showGetForumThreadProgress() {
    }

    @Override
    public void bindForumThread(ItemWithBean threadDetail) {
    }

    @Override
    public void hideGetForumThreadProgress() {
    }

    @Override
    public void showGetForumThreadError(String errorMsg) {
    }

    @Override
    public void supportThreadSuccess(CommentSupport supportBean) {
    }

    @Override
    public void supportThreadError(String errorMsg) {
    }

    @Override
    public void showSupportThreadProgress() {
    }

    @Override
    public void hideSupportThreadProgress() {
    }

    @Override
    public void confirmDelete() {
        // Called when the user confirms leaving, and discards the draft.
        finish();
    }

    @Override
    public void cancelDelete() {

    }

    /**
     * A code of 1 means success; any other code with a response body is treated as a failed
     * upload. In both cases the file_md5 value must be non-empty to find the image.
     */
    private class UploadCallback extends JsonCallback{

        @Override
        public void onResponse(int code, JSONObject data, String md5) {
            if(code == 1){
                String path = data.optString("file_md5");
                if(!StringUtils.isEmpty(path)){
                    setPostImageStatus(true, path);
                }
            }else if(data != null){//上传失败
                String path = data.optString("file_md5");
                if(!StringUtils.isEmpty(path)){
                    setPostImageStatus(false, path);
                }
            }
        }
    }
}
