package com.telbefen.app.adapter;

import android.content.Context;

import com.telbefen.app.model.BusinessModel;
import com.telbefen.app.model.OrgEntityModel;

import java.util.Collections;
import java.util.List;

/**
 * 企业排行 列表适配器: the rows of TeamListAdapter, since a BusinessModel is an OrgEntityModel.
 */
public class BusinessLevelAdapter extends TeamListAdapter {

	public BusinessLevelAdapter(Context context, List<BusinessModel> datas) {
		// A read-only view, not a copy: rows added to datas later still show.
		super(context, Collections.<OrgEntityModel>unmodifiableList(datas));
	}
}
