/*
 * Shows thumbnails for a list of image models and opens a full image browser when one is tapped.
 * The caller supplies the item layout, which must contain an ImageView with id image, and getView
 * reuses rows through an ImageHolder kept in the view's tag. For an entry with a URL, the
 * thumbnail path comes from ImageHelper and a tap starts UrlPicBrowser with a copy of the list and
 * the tapped index. An entry without a URL gets no click handler and an empty display request.
 */
package com.telbefen.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telbefen.app.dyzyz.R;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.StringUtil;
import com.telbefen.za.util.image.ImageHelper;
import com.telbefen.za.util.image.UrlPicBrowser;
import com.telbefen.za.util.model.ImageInfoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 列表图片适配器
 */
public class UrlCoverImageAdapter extends BaseAdapter {

    private static final String TAG = "UrlCoverImageAdapter";

    public static class ImageHolder {
        ImageView image;
    }

    private Context context;
    /**
     * Layout inflated for every row; getView looks up its view with id image and casts it to
     * ImageView.
     */
    private int layoutResId;
    private ArrayList<ImageInfoModel> pics;

    private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions coverOptions = ImageDisplayOptionFactory.getInstance(2);
    
    /**
     * Options are read on each display call, so a new value applies to rows bound after this call.
     */
    public void setCoverOptions(DisplayImageOptions coverOptions) {
		this.coverOptions = coverOptions;
	}

    public UrlCoverImageAdapter(Context mContext, int resource, ArrayList<ImageInfoModel> picInfos) {
        context = mContext;
        layoutResId = resource;
        pics = picInfos;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the team list, this returns the model itself for the position.
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageHolder itemHolder;
        View item = convertView;
        if (item == null) {
            // With a null root the layout_ attributes on the item's root element are not applied.
            item = LayoutInflater.from(context).inflate(layoutResId, null);
            itemHolder = new ImageHolder();
            item.setTag(itemHolder);
            itemHolder.image = (ImageView) item.findViewById(R.id.image);
        } else {
            itemHolder = (ImageHolder) item.getTag();
        }
        if (!StringUtil.empty(pics.get(position).pic_url)) {
            // The tap handler still passes the raw list entries, while only the displayed
            // thumbnail uses this derived path.
            String curImg = ImageHelper.getAliveActThumbImgPth(pics.get(position).pic_url);
            // A new listener is set on each bind so the captured position always matches the row's
            // current entry.
            itemHolder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 传对象
        	    	Intent intent = new Intent(context, UrlPicBrowser.class);
        	    	Bundle bundle = new Bundle();
        	    	// Working on a copy keeps the removal below from changing the adapter's own
        	    	// list.
        	    	ArrayList<ImageInfoModel> imgList = new ArrayList<ImageInfoModel>();
        	    	imgList.addAll(pics);
        	    	// Only the final entry is checked, so with four entries where the last has no
        	    	// URL the browser gets three; the tapped entry has a URL, so its position
        	    	// stays valid after the removal.
        	    	if(StringUtil.empty(imgList.get(imgList.size() -1).pic_url)){
        	    		imgList.remove(imgList.size() -1);
        	    	}
        	    	// The browser receives the list under this key and the tapped index under the
        	    	// position key.
        	    	bundle.putSerializable("ImageInfoModelList", imgList);
        	    	bundle.putInt("position", position);
        	    	intent.putExtras(bundle);
        	    	context.startActivity(intent);
				}
			});
            imageLoader.displayImage(curImg, itemHolder.image, coverOptions, animateFirstListener);
        } else {
            // Clearing the listener stops a recycled row from opening the browser for a previous
            // entry.
            itemHolder.image.setOnClickListener(null);
            // A null URI hands the image view to the loader's empty-URI handling in coverOptions.
            imageLoader.displayImage(null, itemHolder.image, coverOptions);
        }
        return item;
    }

}
