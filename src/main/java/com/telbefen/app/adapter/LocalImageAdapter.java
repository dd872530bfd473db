/*
 * Adapts local images into rows, each with a checkbox ticked when the image is in the selected
 * list. Both lists are held by reference, so the caller changes them and then calls
 * notifyDataSetChanged to redraw the images and ticks.
 */
package com.telbefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.telbefen.app.dyzyz.R;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.za.util.model.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 本地图片适配器：相册里的图片，已选中的打勾
 */
public class LocalImageAdapter extends BaseAdapter {
    /** 最多可选图片张数 */
    public static final int MAX_IMGSIZE = 9;

    private Context context;
    private List<ImageInfo> images;
    /**
     * Tested with contains, so whether an image counts as picked follows ImageInfo's equals.
     */
    private List<ImageInfo> selected;

    public LocalImageAdapter(Context context, List<ImageInfo> images, List<ImageInfo> selected) {
        this.context = context;
        this.images = images;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        if (item == null) {
            // A new row is inflated without a parent; recycled rows are reused as they are.
            item = LayoutInflater.from(context).inflate(R.layout.local_image_item_v, null);
        }
        // Views are looked up on every call, since no holder is kept.
        ImageView imageIv = (ImageView) item.findViewById(R.id.lii_image_iv);
        CheckBox checkCb = (CheckBox) item.findViewById(R.id.lii_check_cb);
        ImageInfo imageInfo = images.get(position);
        ImageLoader.getInstance().displayImage("file://" + imageInfo.getData(), imageIv,
                ImageDisplayOptionFactory.getInstance(6));
        // Set on every bind, so a recycled row shows this image's tick state rather than the
        // previous one's.
        checkCb.setChecked(selected.contains(imageInfo));
        return item;
    }
}
