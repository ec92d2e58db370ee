/*
 * Drives a ForumThreadView through one ForumLoader for three requests: reading a thread, posting a
 * new thread, and supporting a thread. Posting and supporting always show their own progress
 * first, while reading shows it only when actionType is 0. Each request hands the loader a
 * callback built from the view, an action name that comes before all other arguments, and string
 * values.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.ForumLoader;
import com.torbetra.app.view2.ForumThreadView;

import common.android.mvp.core.presenter.BasePresenter;

public class ForumThreadPresenter extends BasePresenter<ForumThreadView>{

    private ForumLoader model = new ForumLoader();

    public ForumThreadPresenter(ForumThreadView view) {
        super(view);
    }

    /**
     * @param actionType 0，首次加载，1刷新、2上拉加载更多、3错误重试
     */
    public void loadForumThread(int actionType, String userId, String threadId) {
        if (actionType==0){
            getView().showGetForumThreadProgress();
        }
        // actionType 0 or 1 gives start "0", and any other value gives "1". Unlike the forum list
        // presenter, start follows the action name here.
        String start = "1";
        if (actionType == 0 || actionType == 1){
            start = "0";
        }
        model.load(getContext(),model.newThreadCallback(getView()),"forum_detail", start, userId,threadId);
    }

    public void postThread(String appId,String title,String content,String blockCode,String[] images) {
        getView().showPostThreadProgress();
        // Joins images with commas and no trailing comma, so {"a.jpg","b.jpg"} becomes
        // "a.jpg,b.jpg". A null or empty array leaves the string empty, and a null element is
        // appended as "null" by string concatenation.
        String imagesStr = "";
        if (images != null){
            for (int i = 0;i<images.length;i++){
                if (i!= images.length -1){
                    imagesStr+=(images[i]+",");
                }else{
                    imagesStr+=(images[i]);
                }
            }
        }
        // Arguments go as appId, blockCode, title, content, images, which is not the parameter order.
        model.load(getContext(),model.newPostCallback(getView()),"forum_post", appId, blockCode, title, content, imagesStr);
    }

    public void supportThread(String userId, String userName, String threadId, String type) {
        getView().showSupportThreadProgress();
        // userName, threadId and type are passed through unchanged.
        model.load(getContext(),model.newSupportCallback(getView()),"forum_support", userId, userName, threadId, type);
    }
}
