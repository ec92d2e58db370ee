package com.torbetra.app.common.bean;

import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.market.notify.PushNotifyManager;

import org.json.JSONObject;

/**
 * List row for one notification; the fields come from NotifyMsgBean and are filled by the
 * inherited formatJson.
 */
public class AppNotifyHelper extends NotifyMsgBean implements ListItem {

    public AppNotifyHelper() {
    }

    public static AppNotifyHelper newInstance(JSONObject json) {
        AppNotifyHelper bean = new AppNotifyHelper();
        bean.formatJson(json);
        return bean;
    }

    /**
     * Rows are reused, so each bind first restores defaults (relate name and action shown, grey
     * content text) and then hides or recolours them for the plate and message type.
     */
    @Override
    public void onBind(ViewHolder holder) {
        holder.setVisible(R.id.tutu_notify_message_item_relate_name, true);
        holder.setText(R.id.tutu_notify_message_item_user_name, getUserName());
        TextView actionContent = holder.getView(R.id.tutu_notify_message_item_action_content);
        // Opaque grey by default; the two praise types switch it to near-black 0xFF111111.
        actionContent.setTextColor(0xFF999999);
        holder.setVisible(R.id.tutu_notify_message_item_action, true);
        // System notices show no relate name and no action label.
        if (StringUtils.isEqual(getNotifyPlate(), "system")) {
            holder.setVisible(R.id.tutu_notify_message_item_relate_name, false);
            holder.setVisible(R.id.tutu_notify_message_item_action, false);
            int unreadSystemMsgCount = PushNotifyManager.getInstance().getSystemUnreadCount();
            // The unread dot needs both a non-zero unread count for this plate and a read status
            // other than "1".
            holder.setVisible(R.id.tutu_notify_message_item_read_icon, (unreadSystemMsgCount != 0) && !StringUtils.isEqual(getReadStatus(), "1"));
        } else {
            if (StringUtils.isEqual(getNotifyPlate(), "app")) {
                int unreadAppMsgCount = PushNotifyManager.getInstance().getAppUnreadCount();
                holder.setVisible(R.id.tutu_notify_message_item_read_icon, (unreadAppMsgCount != 0) && !StringUtils.isEqual(getReadStatus(), "1"));
            } else {
                // Any plate other than "system" and "app" uses the forum unread count.
                int unreadForumMsgCount = PushNotifyManager.getInstance().getForumUnreadCount();
                boolean showReadIcon = (unreadForumMsgCount != 0) && !StringUtils.isEqual(getReadStatus(), "1");
                holder.setVisible(R.id.tutu_notify_message_item_read_icon, showReadIcon);
            }
            holder.setText(R.id.tutu_notify_message_item_relate_name, getRelateName());
            // Only these four message types set an action label; other types set none here.
            if (StringUtils.isEqual(getMessageType(), "praise")) {
                actionContent.setTextColor(0xFF111111);
                holder.setText(R.id.tutu_notify_message_item_action,
                        holder.getConvertView().getResources().getString(R.string.tutu_notify_praise)
                );
            } else if (StringUtils.isEqual(getMessageType(), "forumReply")) {
                holder.setText(R.id.tutu_notify_message_item_action,
                        holder.getConvertView().getResources().getString(R.string.tutu_notify_forum_reply)
                );
            } else if (StringUtils.isEqual(getMessageType(), "forumPraise")) {
                actionContent.setTextColor(0xFF111111);
                holder.setText(R.id.tutu_notify_message_item_action,
                        holder.getConvertView().getResources().getString(R.string.tutu_notify_forum_praise)
                );
            } else if (StringUtils.isEqual(getMessageType(), "reply")) {
                holder.setText(R.id.tutu_notify_message_item_action,
                        holder.getConvertView().getResources().getString(R.string.tutu_notify_reply)
                );
            }
        }
        if (!StringUtils.isEmpty(getNotifyMsg())) {
            holder.setText(R.id.tutu_notify_message_item_action_content, getNotifyMsg());
        }
        // Hidden first so that a reused row without a post title does not keep the previous source
        // block.
        holder.setVisible(R.id.tutu_notify_message_item_source_layout, false);
        if (!StringUtils.isEmpty(getPostTitle())) {
            holder.setVisible(R.id.tutu_notify_message_item_source_layout, true);
            holder.setText(R.id.tutu_notify_message_source_content, getPostTitle());
        }
        holder.setText(R.id.tutu_notify_message_item_time, getNotifyTime());
        if (!StringUtils.isEmpty(getUserIcon())) {
            ImageView imageView = holder.getView(R.id.tutu_notify_message_item_user_icon);
            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance().loadCircleUrl(imageView, getUserIcon(), R.drawable.tutu_user_center_icon_default);
            });
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_notify_item_layout;
    }
}
