/*
 * Shows OrgMemStateModel entries in rows of the dv_team_list_item_v layout, each with a volunteer
 * name, the leading part of the time text and a head image. The constructor loads the time
 * drawable once and sets its bounds, and getView puts that same instance beside the time text in
 * every row. Rows are inflated only when the list view passes no recycled view, and their child
 * views are cached in a ModelViewHolder kept as the view's tag. Head images come through the
 * shared ImageLoader from a fixed upload path, with a default drawable when no image name is set.
 */
package com.telbefen.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbefen.app.dyzyz.R;
import com.telbefen.app.model.OrgMemStateModel;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 我的队伍 活动状态的 列表适配器
 * 
 */
public class OrgMemStateMyLvAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
			.getInstance(1);
	private DisplayImageOptions carLogoOptions = ImageDisplayOptionFactory
			.getInstance(1);

	/**
	 * This single drawable instance is shared by the time text of all rows.
	 */
	Drawable drawable;
	private Context context;
	private List<OrgMemStateModel> data;

	public OrgMemStateMyLvAdapter(Context context, List<OrgMemStateModel> data) {
		this.context = context;
		this.data = data;

		// setCompoundDrawables draws a drawable inside its own bounds, so the bounds are set to
		// the minimum size here; with no bounds set, the icon would take up no space.
		drawable = context.getResources().getDrawable(R.drawable.time);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModelViewHolder itemHolder = null;

		// 第一次创建时需要
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dv_team_list_item_v, parent, false);
			itemHolder = new ModelViewHolder();

			convertView.setTag(itemHolder);

			itemHolder.iconIv = (ImageView) convertView
					.findViewById(R.id.dtli_thum_iv);
			itemHolder.nameTv = (TextView) convertView
					.findViewById(R.id.dtli_mid_tv);
			itemHolder.timeTv = (TextView) convertView
					.findViewById(R.id.dtli_right_tv);

		} else {
			itemHolder = (ModelViewHolder) convertView.getTag();
		}

		OrgMemStateModel member = data.get(position);
		if (member != null) {
			// With no volunteer name, the row shows the id converted to text instead.
			if(member.volunteerName!=null){
				itemHolder.nameTv.setText(member.volunteerName);
			}else{
			itemHolder.nameTv.setText(member.id+"");
			}

			// Only the text before the first space is kept: for "day hour", tt[0] is "day", and a
			// time with no space is shown whole.
			String[] tt = member.time.split(" ");
			// The drawable and the colour are applied on every bind, not only on inflation, so
			// every row is styled the same whatever it showed before.
			itemHolder.timeTv.setCompoundDrawables(drawable, null, null,
					null);
			itemHolder.timeTv.setTextColor(context.getResources()
					.getColor(R.color.v3_font_l_content));
			itemHolder.timeTv.setText(tt[0]);

			if (!StringUtil.emptyAll(member.volunteerHeadImg)) {
				imageLoader.displayImage("http://203.0.113.10:8080/uploadFile/headImg/" + member.volunteerHeadImg,
						itemHolder.iconIv, carLogoOptions, animateFirstListener);
			} else {
				// The explicit default image also clears a picture left over from a recycled row.
				itemHolder.iconIv.setImageResource(R.drawable.default_car);
			}
		}

		return convertView;
	}

	static class ModelViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView timeTv;
	}
}
