/*
 * Shows OrgEntityModel entries in dv_member_level_list_item_v rows, using the entry's name, uid,
 * timeLength and headImg fields. These differ from the association fields MyOrgnsationLvAdapter
 * shows for the same model. getView inflates a row only when no recycled view is passed, keeps its
 * three child views in a ViewHolder tag and binds the entry at the given position. Head images
 * load through the shared ImageLoader from a fixed upload path. When no image name is set, a
 * default drawable is used.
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
 * 星级组织 列表适配器
 * 
 */
public class StarOrgLvAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
			.getInstance(1);
	private DisplayImageOptions carLogoOptions = ImageDisplayOptionFactory
			.getInstance(1);

	private Context context;
	private List<OrgEntityModel> data;

	public StarOrgLvAdapter(Context context, List<OrgEntityModel> data) {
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
		// Ids are plain positions, not values taken from the entries.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder itemHolder = null;

		// 第一次创建时需要
		if (convertView == null) {
			// The parent provides the layout parameters, while the list view itself attaches the
			// row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dv_member_level_list_item_v, parent, false);
			itemHolder = new ViewHolder();

			convertView.setTag(itemHolder);

			itemHolder.memberFaceIv = (ImageView) convertView
					.findViewById(R.id.dtli_thum_iv);
			itemHolder.nameTv = (TextView) convertView
					.findViewById(R.id.dtli_mid_tv);
			itemHolder.timeTv = (TextView) convertView
					.findViewById(R.id.dtli_right_tv);

		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}

		OrgEntityModel user = data.get(position);
		if (user != null) {
			// An empty or whitespace name falls back to 志愿者 followed by the uid; uid 7 becomes
			// 志愿者7.
			if (user.name != null && user.name.trim().length() > 0)
				itemHolder.nameTv.setText(user.name + "");
			else {
				itemHolder.nameTv.setText("志愿者" + user.uid);
			}

			// timeLength 20 is rendered as 20小时.
			itemHolder.timeTv.setText(user.timeLength + "小时");

			if (!StringUtil.emptyAll(user.headImg)) {
				imageLoader.displayImage("http://203.0.113.10:8080/uploadFile/headImg/" + user.headImg,
						itemHolder.memberFaceIv, carLogoOptions, animateFirstListener);
			} else {
				itemHolder.memberFaceIv.setImageResource(R.drawable.default_car);
			}
		}

		return convertView;
	}

	/**
	 * As an inner, non-static class, each holder carries a reference to the enclosing adapter.
	 */
	class ViewHolder {
		ImageView memberFaceIv;
		TextView nameTv;
		TextView timeTv;
	}

}
