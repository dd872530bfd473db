/*
 * Adapts a list of activities for a ListView. Each dv_my_org_item_v row shows the activity name,
 * its organiser's name and avatar, and the start-to-end time. Rows are recycled through a
 * ViewHolder kept in the view's tag, so a reused row skips the findViewById lookups.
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
import com.telbefen.app.model.ActEntityModel;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 活动列表适配器: the activity's name, its organiser (with avatar) and its time span.
 */
public class ActivityListAdapter extends BaseAdapter {
	/**
	 * The loader, listener and options come from shared factories and serve every avatar in this
	 * adapter.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
			.getInstance(1);
	private DisplayImageOptions carLogoOptions = ImageDisplayOptionFactory
			.getInstance(1);

	private Context context;
	/**
	 * Held by reference, not copied; call notifyDataSetChanged after changing it.
	 */
	private List<ActEntityModel> data;

	public ActivityListAdapter(Context context, List<ActEntityModel> data) {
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
		// The id is just the position, so it changes when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder itemHolder;
		// A new row is inflated against parent without attaching it, and its holder is stored in
		// the tag for later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dv_my_org_item_v, parent, false);
			itemHolder = new ViewHolder();
			convertView.setTag(itemHolder);
			itemHolder.iconIv = (ImageView) convertView.findViewById(R.id.dmoi_thum_iv);
			itemHolder.nameTv = (TextView) convertView.findViewById(R.id.dmoi_mid_tv);
			itemHolder.orgTv = (TextView) convertView.findViewById(R.id.dmoi_right_tv);
			itemHolder.timeTv = (TextView) convertView.findViewById(R.id.dmoi_date_tv);
		} else {
			// A recycled row brings its holder along, so view lookups happen once per row view.
			itemHolder = (ViewHolder) convertView.getTag();
		}

		ActEntityModel act = data.get(position);
		if (act != null) {
			itemHolder.nameTv.setText(act.name + "");
			itemHolder.orgTv.setText(act.associationName + "");
			// Both ends are shown as held, joined by 至, so a start A and end B read "A 至 B".
			itemHolder.timeTv.setText(act.starttime + " 至 " + act.endtime);
			// Without an avatar name, the default drawable is set, which also replaces any image
			// left on a recycled row.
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
	 * Caches a row's four views; MyActLvAdapter reads the same layout ids.
	 */
	static class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView orgTv;
		TextView timeTv;
	}
}
