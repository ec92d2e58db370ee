/*
 * Shows a growing list of LoopItem entries as pager pages. Each entry supplies its own layout
 * resource through getItemType and binds itself to a ViewHolder2 kept in the view's tag. getView
 * builds the view and its holder, and onBind hands that tagged holder to the item at the same
 * position.
 */
package com.torbetra.app.ui.adapter.wallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbetra.banner.adapter.StaticPagerAdapter;
import com.torbetra.banner.adapter.ViewHolder2;
import com.torbetra.banner.adapter.LoopItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailAdapter<T extends LoopItem> extends StaticPagerAdapter {

    /**
     * Only ever appended to; each entry's getItemType is inflated as a layout resource id.
     */
    private List<T> photoList = new ArrayList<>();
    private View.OnClickListener onViewClickListener;

    /**
     * Clicks on the views an item delegates (ViewHolder2.setOnClickDelegate) go to this listener.
     */
    public void setOnViewClickListener(View.OnClickListener listener) {
        onViewClickListener = listener;
    }

    public void addPhotoList(List<T> newPhotoList) {
        photoList.addAll(newPhotoList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(photoList.get(position).getItemType(), container, false);
        ViewHolder2 holder = ViewHolder2.create(container.getContext(), view);
        // The listener is read when a view is created, so set it before pages are built; views
        // made earlier keep whatever was set then.
        holder.setClickListener(onViewClickListener);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onBind(View view, int position) {
        super.onBind(view, position);
        if (view.getTag() != null && view.getTag() instanceof ViewHolder2) {
            photoList.get(position).onBind((ViewHolder2) view.getTag());
        }
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    public T getItem(int pos) {
        if (pos >=0 && pos < photoList.size()) {
            return photoList.get(pos);
        }
        return null;
    }
}
