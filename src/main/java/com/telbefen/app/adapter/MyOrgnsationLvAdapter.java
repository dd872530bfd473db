/*
 * Adapts OrgEntityModel entries to dv_my_org_item_v rows, using the association name, the
 * timeLength value in hours, a time text and the head image. For each position, getView either
 * inflates a new row and tags it with a ViewHolder holding its four child views, or reads that
 * holder back from a recycled row. It then writes the entry's values into those views. The image
 * comes from the shared ImageLoader and a fixed upload path when the entry names one, and from the
 * default drawable when it does not.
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
import com.telbefen.app.model.OrgEntityModel;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 我的 组织列表适配器
 * 
 */
public class MyOrgnsationLvAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
			.getInstance(1);
	private DisplayImageOptions carLogoOptions = ImageDisplayOptionFactory
			.getInstance(1);

	private Context context;
	/**
	 * The adapter reads straight from this list reference on every count and bind call.
	 */
	private List<OrgEntityModel> data;

	public MyOrgnsationLvAdapter(Context context, List<OrgEntityModel> data) {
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
		// Returning the position means ids follow list order, not the entries themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder itemHolder = null;

		// 第一次创建时需要
		if (convertView == null) {
			// Inflating against parent without attaching gives the row the list's layout
			// parameters; the list view then adds the row itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dv_my_org_item_v, parent, false);
			itemHolder = new ViewHolder();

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
			// A recycled row already carries its holder, so no findViewById lookups repeat on
			// scrolling.
			itemHolder = (ViewHolder) convertView.getTag();
		}

		OrgEntityModel oem = data.get(position);
		if (oem != null) {
			itemHolder.teamNameTv.setText(oem.associationName + "");

			// A timeLength of 5 yields the text 5小时.
			itemHolder.timeTv.setText(oem.timeLength + "小时");

			if (!StringUtil.emptyAll(oem.headImg)) {
				// Image loading runs through the ImageLoader with the options and listener created
				// once per adapter from index 1.
				imageLoader.displayImage("http://203.0.113.10:8080/uploadFile/headImg/" + oem.headImg,
						itemHolder.teamIconIv, carLogoOptions, animateFirstListener);
			} else {
				itemHolder.teamIconIv.setImageResource(R.drawable.default_car);
			}
			itemHolder.joinTime.setText(oem.time + "");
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
