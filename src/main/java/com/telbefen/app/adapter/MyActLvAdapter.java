/*
 * Adapts the user's joined activities for a ListView: each dv_my_org_item_v row shows the activity
 * name, its service hours, the join time and the organiser's avatar. Rows are recycled through a
 * ViewHolder in the view's tag, so lookups happen only when a row view is first made.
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
import com.telbefen.app.model.MyActEntityModel;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 我的 活动列表适配器: like MyOrgLvAdapter, the activity name, service hours and join time.
 */
public class MyActLvAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
			.getInstance(1);
	/**
	 * The avatar options and listener come from the same factories, at index 1, that
	 * ActivityListAdapter uses.
	 */
	private DisplayImageOptions carLogoOptions = ImageDisplayOptionFactory
			.getInstance(1);

	private Context context;
	/**
	 * Held by reference, not copied; call notifyDataSetChanged after changing it.
	 */
	private List<MyActEntityModel> data;

	public MyActLvAdapter(Context context, List<MyActEntityModel> data) {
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
		// The position doubles as the id, so ids shift when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder itemHolder;
		if (convertView == null) {
			// Inflated against parent without attaching it; its holder goes into the tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dv_my_org_item_v, parent, false);
			itemHolder = new ViewHolder();
			convertView.setTag(itemHolder);
			itemHolder.iconIv = (ImageView) convertView.findViewById(R.id.dmoi_thum_iv);
			itemHolder.nameTv = (TextView) convertView.findViewById(R.id.dmoi_mid_tv);
			// Here the right-hand text view holds the hours, where ActivityListAdapter puts the
			// organiser name.
			itemHolder.hoursTv = (TextView) convertView.findViewById(R.id.dmoi_right_tv);
			itemHolder.timeTv = (TextView) convertView.findViewById(R.id.dmoi_date_tv);
		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}

		MyActEntityModel act = data.get(position);
		if (act != null) {
			itemHolder.nameTv.setText(act.activitiesName + "");
			// Hours get a suffix, so 3 shows as "3小时".
			itemHolder.hoursTv.setText(act.activitiesTimeLength + "小时");
			// The time is shown as held, turned into text by appending "".
			itemHolder.timeTv.setText(act.time + "");
			// Without an avatar name, the default drawable replaces any image left on a recycled
			// row.
			if (!StringUtil.emptyAll(act.associationHeadImg)) {
				imageLoader.displayImage("http://203.0.113.10:8080/uploadFile/headImg/" + act.associationHeadImg,
						itemHolder.iconIv, carLogoOptions, animateFirstListener);
			} else {
				itemHolder.iconIv.setImageResource(R.drawable.default_car);
			}
		}
		return convertView;
	}

	/**
	 * One row's views, filled once when the row is inflated.
	 */
	static class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView hoursTv;
		TextView timeTv;
	}
}
