package com.telbefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbefen.app.dyzyz.R;
import com.telbefen.app.model.SkillModel;

import java.util.List;

/**
 * Shows each SkillModel's name in a usual_list_item row.
 */
public class SkillListInfoAdapter extends BaseAdapter {
	private ViewHolder itemHolder;
	private Context context;
	/**
	 * Held by reference, not copied; call notifyDataSetChanged after changing it.
	 */
	private List<SkillModel> addresses;

	public SkillListInfoAdapter(List<SkillModel> addresses, Context context) {
		this.addresses = addresses;
		this.context = context;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View curentView, ViewGroup parent) {
		// 第一次创建时需要
		if (curentView == null) {
			curentView = LayoutInflater.from(context).inflate(
					R.layout.usual_list_item, null);
			itemHolder = new ViewHolder();

			curentView.setTag(itemHolder);

			itemHolder.addressName = (TextView) curentView
					.findViewById(R.id.uli_title_tv);
			itemHolder.addressDistance = (TextView) curentView
					.findViewById(R.id.uli_distance_tv);

		} else {
			itemHolder = (ViewHolder) curentView.getTag();
		}

		SkillModel curAddress = addresses.get(position);
		if (curAddress != null) {
			// A null name prints as the text "null"; a null entry leaves the recycled row's old
			// text.
			itemHolder.addressName.setText(curAddress.name + "");
		}

		return curentView;
	}

	static class ViewHolder {
		TextView addressName;
		TextView addressDistance;
	}
}
