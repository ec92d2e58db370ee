/*
 * Represents an installed package, built from PackageManager data by the superclass, shown as a
 * row in an uninstall list with a selection mark. onBind fills the row from inherited fields and
 * tags its clickable views with this item. The selected and editMode flags drive the selection
 * icon, and leaving edit mode clears the selection.
 */
package com.torbetra.app.common.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.welvelor.android.device.AppPackage;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

import java.io.File;

public class InstalledAppItem extends AppPackage implements ListItem {

    private boolean selected = false;
    private boolean editMode;

    public InstalledAppItem(){

    }

    public InstalledAppItem(Context context, PackageManager pm, PackageInfo packageInfo) {
        super(context, pm, packageInfo);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_manager_install_app_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_manager_install_app_title, appName);
        holder.setText(R.id.tutu_manager_install_app_version, holder.getConvertView().getContext().getString(R.string.manager_app_version) + versionName);
        holder.setText(R.id.tutu_manager_install_app_space, StringUtils.formatSize(sizeBytes));
        // Both clickable views carry this item as their tag so the click handler can tell which
        // app was tapped.
        holder.getView(R.id.tutu_manager_install_app_selected_icon).setTag(this);
        holder.getView(R.id.tutu_manager_install_app_item).setTag(this);
        holder.setViewClick(R.id.tutu_manager_install_app_selected_icon);
        holder.setViewClick(R.id.tutu_manager_install_app_item);
        ImageView appIcon = holder.getView(R.id.tutu_manager_install_app_icon);
        int round = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
        // The icon is read from the local file at iconPath, with corners rounded by a radius given
        // in pixels.
        ImageLoader.getInstance().loadFileWithRadius(appIcon, round, new File(iconPath), R.mipmap.list_default_icon);
        // The selection icon is redrawn from the flag on each bind, so a recycled row never shows
        // another item's state.
        holder.setImageResource(R.id.tutu_manager_install_app_selected_icon, isSelected() ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Turning edit mode off drops the selection, so items picked earlier are not still
        // selected next time.
        if(!editMode){
            setSelected(false);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
