/*
 * Lists SkillModel entries as rows of the usual_list_item layout, putting each skill's name into
 * the title text view. getView inflates a row only when no recycled view is passed, and otherwise
 * reads back the ViewHolder stored in that view's tag.
 */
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

public class SkillListInfoAdapter extends BaseAdapter {
	/**
	 * The holder is a field, but getView assigns it on both branches before use, so it always
	 * belongs to the row being bound.
	 */
	private ViewHolder itemHolder;
	private Context context;
	private List<SkillModel> skills;

	public SkillListInfoAdapter(List<SkillModel> skills, Context context) {
		this.skills = skills;
		this.context = context;
	}

	@Override
	public int getCount() {
		return skills.size();
	}

	@Override
	public Object getItem(int position) {
		return skills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 第一次创建时需要
		if (convertView == null) {
			// No parent is passed here, so the row is inflated unattached, without the parent's
			// layout parameters.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.usual_list_item, null);
			itemHolder = new ViewHolder();

			convertView.setTag(itemHolder);

			itemHolder.nameTv = (TextView) convertView
					.findViewById(R.id.uli_title_tv);
			itemHolder.distanceTv = (TextView) convertView
					.findViewById(R.id.uli_distance_tv);

		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}

		SkillModel skill = skills.get(position);
		if (skill != null) {
			// A null name becomes the text null through the concatenation.
			itemHolder.nameTv.setText(skill.name + "");
		}

		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView distanceTv;
	}
}
