package com.telbefen.app.adapter;

import android.content.Context;

import com.telbefen.app.model.ActScanLogModel;
import com.telbefen.app.model.OrgMemStateModel;

import java.util.Collections;
import java.util.List;

/**
 * 活动打卡记录 列表适配器: the rows of OrgMemStateMyLvAdapter, since an ActScanLogModel is an OrgMemStateModel.
 */
public class ActScanLogLvAdapter extends OrgMemStateMyLvAdapter {

	public ActScanLogLvAdapter(Context context, List<ActScanLogModel> data) {
		// A read-only view, not a copy: rows added to data later still show.
		super(context, Collections.<OrgMemStateModel>unmodifiableList(data));
	}
}
