/*
 * Binds a caller-supplied list of organization models to list rows that show an avatar, a name and
 * an hours figure. getView inflates a row only when no recycled view is offered, caches the row's
 * three child views in a ViewHolder stored as the view's tag, then fills them from the model at
 * that position. Avatar images load asynchronously through the shared ImageLoader, from the
 * organization avatar base in Api joined with the model's headImg. The list is kept by reference,
 * so getCount follows any later changes the caller makes to it.
 */
package com.telbefen.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbefen.app.api.Api;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.model.OrgEntityModel;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class TeamListAdapter extends BaseAdapter{
	
	private Context context;
	private List<OrgEntityModel> datas;

	/**
	 * Shared loader, plus display options and a first-display listener taken from the project
	 * factories with key 1.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
	private DisplayImageOptions carLogoOptions = ImageDisplayOptionFactory.getInstance(1);
	

	public TeamListAdapter(Context context, List<OrgEntityModel> datas){
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder itemHolder = null;
		View item = convertView;
		if (item == null) {
			itemHolder = new ViewHolder();
			// Passing the parent with attachToRoot false keeps the row root's XML layout
			// parameters without adding the row to the parent here.
			item = LayoutInflater.from(context).inflate(R.layout.dv_team_list_item_v, parent, false);
			// The holder rides on the view's tag, so a recycled row reuses its cached child views
			// instead of calling findViewById again.
			item.setTag(itemHolder);
			itemHolder.teamIconIv = (ImageView) item.findViewById(R.id.dtli_thum_iv);
			itemHolder.teamNameTv = (TextView) item.findViewById(R.id.dtli_mid_tv);
			itemHolder.timeTv = (TextView) item.findViewById(R.id.dtli_right_tv);
		} else {
			itemHolder = (ViewHolder) item.getTag();
		}

		OrgEntityModel org = datas.get(position);
		// A null entry leaves the row untouched, so a recycled row keeps whatever the previous
		// position put in it.
		if (org != null) {
			itemHolder.teamNameTv.setText(String.valueOf(org.name));
			// The value is concatenated with the hours suffix, so a timeLength of 12 shows as 12
			// followed by that suffix.
			itemHolder.timeTv.setText(org.timeLength + "小时");
			
			// Without an image name the default drawable is set explicitly, which also clears an
			// avatar left over from a recycled row.
			if(!StringUtil.emptyAll(org.headImg)){
				Log.i("图片", "=====>" + Api.V_ORG_AVATAR_IMG_URL + org.headImg);
				imageLoader.displayImage(Api.V_ORG_AVATAR_IMG_URL + org.headImg,itemHolder.teamIconIv, carLogoOptions, animateFirstListener);
			}else{
				itemHolder.teamIconIv.setImageResource(R.drawable.default_car);
			}
		}
		return item;
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the model, so callers needing the model
		// must index their own list.
		return position;
	}

	@Override
	public int getCount() {
		return datas.size();
	}
	
	
	class ViewHolder {
		ImageView teamIconIv;
		TextView teamNameTv;
		TextView timeTv;
	}

}
