/*
 * Binds a list of MsgEntityModel entries to rows of the dv_my_org_item_v layout, showing a name, a
 * duration in hours, a date text and a head image. The list view asks for the count and then calls
 * getView for each visible position. getView inflates a row only when no recycled view is passed,
 * keeps the row's child views in a ViewHolder stored as the view's tag, and then fills them from
 * the entry at that position. Head images are loaded through the shared ImageLoader singleton from
 * a fixed upload path followed by the entry's image name.
 */
package com.telbefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbefen.app.dyzyz.R;
import com.telbefen.app.model.MsgEntityModel;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 我的消息列表适配器
 * 
 */
public class MyMsgLvAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
			.getInstance(1);
	private DisplayImageOptions carLogoOptions = ImageDisplayOptionFactory
			.getInstance(1);

	private Context context;
	/**
	 * The caller's list is held by reference, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	private List<MsgEntityModel> data;

	public MyMsgLvAdapter(Context context, List<MsgEntityModel> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it is not tied to an entry and shifts when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder itemHolder = null;

		// 第一次创建时需要
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the row layout's parameters without
			// adding the row, because the list view attaches it itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dv_my_org_item_v, parent, false);
			itemHolder = new ViewHolder();

			// The tag holds the holder object itself, so the fields filled in below are still
			// there when this view is recycled.
			convertView.setTag(itemHolder);

			itemHolder.teamIconIv = (ImageView) convertView
					.findViewById(R.id.dmoi_thum_iv);
			itemHolder.teamNameTv = (TextView) convertView
					.findViewById(R.id.dmoi_mid_tv);
			itemHolder.timeTv = (TextView) convertView
					.findViewById(R.id.dmoi_right_tv);
			itemHolder.joinTime = (TextView) convertView
					.findViewById(R.id.dmoi_date_tv);

		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}

		MsgEntityModel msg = data.get(position);
		if (msg != null) {
			itemHolder.teamNameTv.setText(msg.associationName + "");

			// A timeLength of 12 shows as 12小时.
			itemHolder.timeTv.setText(msg.timeLength + "小时");

			if (!StringUtil.emptyAll(msg.headImg)) {
				imageLoader.displayImage("http://203.0.113.10:8080/uploadFile/headImg/" + msg.headImg,
						itemHolder.teamIconIv, carLogoOptions, animateFirstListener);
			} else {
				// Setting the default drawable here also replaces any image a recycled row still
				// shows.
				itemHolder.teamIconIv.setImageResource(R.drawable.default_car);
			}
			itemHolder.joinTime.setText(msg.time + "");
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView teamIconIv;
		TextView teamNameTv;
		TextView timeTv;
		TextView joinTime;
	}

}
