/*
 * Adapts a list of CityCodeModel entries, showing each name as the title of a usual_list_item row.
 * Rows are recycled, with the title TextView itself kept as the view's tag.
 */
package com.telbefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbefen.app.dyzyz.R;
import com.telbefen.app.model.CityCodeModel;

import java.util.List;

/**
 * Shows each province, city or area name in a usual_list_item row.
 */
public class AddressInfoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; call notifyDataSetChanged after changing it.
	 */
	private List<CityCodeModel> addresses;

	public AddressInfoAdapter(List<CityCodeModel> addresses, Context context) {
		this.addresses = addresses;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Size of the held list, read live on each call.
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.usual_list_item, parent, false);
			// The tag holds the TextView itself, so a recycled row needs no lookup before its text
			// is set.
			convertView.setTag(convertView.findViewById(R.id.uli_title_tv));
		}
		((TextView) convertView.getTag()).setText(addresses.get(position).name + "");
		return convertView;
	}
}
