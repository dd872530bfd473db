package com.telbefen.app.adapter;

import android.content.Context;

import com.telbefen.app.model.ActMemStateModel;
import com.telbefen.app.model.OrgMemStateModel;

import java.util.Collections;
import java.util.List;

/**
 * 活动会员状态 列表适配器: the rows of OrgMemStateMyLvAdapter, since an ActMemStateModel is an OrgMemStateModel.
 */
public class ActMemStateMyLvAdapter extends OrgMemStateMyLvAdapter {

	public ActMemStateMyLvAdapter(Context context, List<ActMemStateModel> data) {
		// A read-only view, not a copy: rows added to data later still show.
		super(context, Collections.<OrgMemStateModel>unmodifiableList(data));
	}
}
