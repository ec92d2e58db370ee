package com.torbetra.app.common.bean;

import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.market.notify.PushNotifyManager;

import org.json.JSONObject;

/**
 * 通知消息实体类
 */

public class NotifyMessageItem extends MessageInfo implements ListItem {

    /**
     * Builds an item through loadFromJson, inherited from MessageInfo.
     */
    public static NotifyMessageItem fromJson(JSONObject jsonObject) {
        NotifyMessageItem item = new NotifyMessageItem();
        item.loadFromJson(jsonObject);
        return item;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_notify_item_layout;
    }

    /**
     * The relate name, the action view and the content colour are reset first because holders are
     * reused. A row bound as "system" would otherwise leave them hidden for the next message.
     */
    @Override
    public void onBind(ViewHolder holder) {

        holder.setVisible(R.id.tutu_notify_message_item_relate_name, true);

        holder.setText(R.id.tutu_notify_message_item_user_name, getSendName());
        TextView actionTextView = holder.getView(R.id.tutu_notify_message_item_action_content);
        actionTextView.setTextColor(0xFF999999);
        holder.setVisible(R.id.tutu_notify_message_item_action, true);


        // System messages hide the relate name and action. The unread dot shows only while the
        // system unread count is nonzero and readStatus is not "1".
        if (StringUtils.isEqual(getMessageSource(), "system")) {

            holder.setVisible(R.id.tutu_notify_message_item_relate_name, false);
            holder.setVisible(R.id.tutu_notify_message_item_action, false);
            holder.setVisible(R.id.tutu_notify_message_item_read_icon, PushNotifyManager.getInstance().getSystemUnreadCount() != 0
                    && !StringUtils.isEqual(getReadStatus(), "1")
            );

        } else {
            // Any source other than "system" or "app" is checked against the "other" unread count.
            if (StringUtils.isEqual(getMessageSource(), "app")) {
                holder.setVisible(R.id.tutu_notify_message_item_read_icon, PushNotifyManager.getInstance().getAppUnreadCount() != 0
                        && !StringUtils.isEqual(getReadStatus(), "1")
                );
            } else {
                holder.setVisible(R.id.tutu_notify_message_item_read_icon, PushNotifyManager.getInstance().getForumUnreadCount() != 0
                        && !StringUtils.isEqual(getReadStatus(), "1"));
            }

            holder.setText(R.id.tutu_notify_message_item_relate_name, getRelateName());

            // Praise and forumPraise use the darker 0xFF111111 colour. Other types keep
            // 0xFF999999. An unlisted type sets no action text.
            if (StringUtils.isEqual(getMessageType(), "praise")) {
                actionTextView.setTextColor(0xFF111111);
                holder.setText(R.id.tutu_notify_message_item_action,
                        holder.getConvertView().getResources().getString(R.string.tutu_notify_praise)
                );
            } else if (StringUtils.isEqual(getMessageType(), "forumReply")) {
                holder.setText(R.id.tutu_notify_message_item_action,
                        holder.getConvertView().getResources().getString(R.string.tutu_notify_forum_reply)
                );
            } else if (StringUtils.isEqual(getMessageType(), "forumPraise")) {
                actionTextView.setTextColor(0xFF111111);
                holder.setText(R.id.tutu_notify_message_item_action,
                        holder.getConvertView().getResources().getString(R.string.tutu_notify_forum_praise)
                );
            } else if (StringUtils.isEqual(getMessageType(), "reply")) {
                holder.setText(R.id.tutu_notify_message_item_action,
                        holder.getConvertView().getResources().getString(R.string.tutu_notify_reply)
                );
            }

        }
        //消息内容
        if (!StringUtils.isEmpty(getContent())) {
            // Empty content leaves the view's existing text in place.
            holder.setText(R.id.tutu_notify_message_item_action_content, getContent());
        }

        //通知内容
        holder.setVisible(R.id.tutu_notify_message_item_source_layout, false);
        if (!StringUtils.isEmpty(getPostTitle())) {
            holder.setVisible(R.id.tutu_notify_message_item_source_layout, true);
            holder.setText(R.id.tutu_notify_message_source_content, getPostTitle());
        }
        //通知时间
        holder.setText(R.id.tutu_notify_message_item_time, getCreateDate());
        //用户头像
        if (!StringUtils.isEmpty(getUserIcon())) {
            ImageView userIcon = holder.getView(R.id.tutu_notify_message_item_user_icon);
            ImageLoader.getInstance().loadCircleUrl(userIcon, getUserIcon(), R.drawable.tutu_user_center_icon_default);
        }
    }
}
