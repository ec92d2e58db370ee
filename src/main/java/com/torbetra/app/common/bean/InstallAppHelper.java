/*
 * Represents one installed app as a row in a manager list, using title, version, size and icon
 * path fields inherited from AppInfo. onBind fills the row, then tags the item view and the
 * selection icon with this object and registers both for clicks, so a shared click handler can
 * tell which app was hit. The selection flag picks the checked or unchecked icon, and hiding the
 * action layout also clears the selection.
 */
package com.torbetra.app.common.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.welvelor.android.device.AppInfo;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

import java.io.File;

/**
 * 已安装应用
 */
public class InstallAppHelper extends AppInfo implements ListItem {

    /**
     * Read by onBind to choose the checked or unchecked icon; starts unselected.
     */
    private boolean isSelected = false;

    private boolean actionLayoutVisibility;

    /**
     * Delegates to AppInfo, which reads the fields onBind later shows.
     */
    public InstallAppHelper(Context context, PackageManager pm, PackageInfo aInfo) {
        super(context, pm, aInfo);
    }

    public InstallAppHelper() {
    }

    public boolean isActionLayoutVisibility() {
        return actionLayoutVisibility;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // 标题
        holder.setText(R.id.tutu_manager_install_app_title, title);
        // 版本
        holder.setText(R.id.tutu_manager_install_app_version,
                holder.getConvertView().getContext().getString(R.string.manager_app_version)
                        + versionName);
        // 空间
        holder.setText(R.id.tutu_manager_install_app_space, StringUtils.formatSize(spaceSize));
        // The tag lets the click handler registered through setViewClick get this item back from
        // the clicked view.
        holder.getView(R.id.tutu_manager_install_app_selected_icon).setTag(this);
        holder.getView(R.id.tutu_manager_install_app_item).setTag(this);
        holder.setViewClick(R.id.tutu_manager_install_app_selected_icon);
        holder.setViewClick(R.id.tutu_manager_install_app_item);
        // 设置图标
        ImageView app_icon = holder.getView(R.id.tutu_manager_install_app_icon);
        // 设置图标圆角
        int cornerSize = holder.getConvertView().getContext().getResources()
                .getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
        // The icon is read from the local file at iconPath, with rounded corners and the default
        // icon as placeholder, once TokenChecker.refreshToken runs its callback.
        TokenChecker.refreshToken(holder.mContext, () -> ImageLoader.getInstance().loadFileWithRadius(app_icon, cornerSize, new File(iconPath), R.mipmap.list_default_icon));
        holder.setImageResource(R.id.tutu_manager_install_app_selected_icon,
                isSelected() ? R.mipmap.manager_uninstall_selected
                        : R.mipmap.manager_uninstall_unselected);
    }

    /**
     * Turning the action layout off also deselects the item, so no app stays checked while the
     * selection controls are hidden. Turning it on leaves the selection as it was.
     */
    public void setActionLayoutVisible(boolean actionLayoutVisibility) {
        this.actionLayoutVisibility = actionLayoutVisibility;
        if (!actionLayoutVisibility) {
            setSelected(false);
        }
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_manager_install_app_item_layout;
    }
}
