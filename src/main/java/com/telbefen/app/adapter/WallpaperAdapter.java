/*
 * Lists wallpaper drawables from a resource array and marks the selected index with a translucent
 * dark overlay. Each item has a cover image and a button on top; taps on the button go to a
 * WallerpaperItemOnClick set through setWallerpaperItemClick. setCurSelectIndex only stores the
 * index, so the list changes its highlight only when the views are bound again. A listener must be
 * set before any item is tapped.
 */
package com.telbefen.app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.telbefen.app.dyzyz.R;

/**
 * 壁纸图片列表适配器
 */
public class WallpaperAdapter extends BaseAdapter {
    public static final String TAG = "WallpaperAdapter";

    /**
     * Read once in the constructor; its length is the item count and each entry supplies a
     * drawable id.
     */
    private TypedArray images;
    private Context context;
    /**
     * Position to highlight; a value matching no position, such as -1, leaves every item unmarked.
     */
    private int curSelectIndex;

    public void setCurSelectIndex(int curSelectIndex) {
        this.curSelectIndex = curSelectIndex;
    }

    public WallpaperAdapter(Context context, int curSelectedIndex) {
        this.context = context;
        this.curSelectIndex = curSelectedIndex;
        images = context.getResources().obtainTypedArray(R.array.app_wallerpaper_lists);
    }

    @Override
    public int getCount() {
        return images.length();
    }

    @Override
    public Object getItem(int position) {
        // The item is the drawable resource id, or 0 when the array entry is not a resource.
        return images.getResourceId(position, 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder;
        View item = convertView;
        if (item == null) {
            item = LayoutInflater.from(context).inflate(R.layout.dv_wallpaper_item_v, null);
            itemHolder = new ViewHolder();
            item.setTag(itemHolder);
            itemHolder.imgCover = (ImageView) item.findViewById(R.id.dwiv_cover_iv);
            itemHolder.coverView = (Button) item.findViewById(R.id.dwiv_cover_v);
        } else {
            itemHolder = (ViewHolder) item.getTag();
        }

        itemHolder.imgCover.setImageResource(images.getResourceId(position, 0));
        if (curSelectIndex == position) {
            // ARGB 0x66000000 is black at alpha 0x66 (102 of 255, about 40%), while 0x00000000 is
            // fully transparent and clears a highlight left on a recycled view.
            itemHolder.coverView.setBackgroundColor(0x66000000);
        } else {
            itemHolder.coverView.setBackgroundColor(0x00000000);
        }
        // 单击触发事件
        final int curPosition = position;
        // A new listener per bind captures this row's position, so recycled views report the right
        // index.
        itemHolder.coverView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so one set after binding still receives
                // clicks.
                wioc.onItemClick(v, curPosition);
            }
        });
        return item;
    }

    /**
     * 点击事件
     * 
     * @param wioc
     */
    public void setWallerpaperItemClick(WallerpaperItemOnClick wioc) {
        this.wioc = wioc;
    }

    private WallerpaperItemOnClick wioc;

    // 自定义接口
    public interface WallerpaperItemOnClick {
        /**
         * Receives the tapped overlay view and the item's position in the resource array.
         */
        public void onItemClick(View view, int position);
    }

    private static class ViewHolder {
        ImageView imgCover;
        Button coverView;
    }
}
