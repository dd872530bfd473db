/*
 * Shows one activity's details and lets the user apply for it or cancel. doGetBundleData reads the
 * id from the intent, and initData sets the title bar and starts the detail request, so the id
 * must be read first. A successful reply stores the model and fills the views through
 * updateUiData. Clicks arrive in btnClick: the apply button posts to the apply or cancel url and
 * disables itself until a reply. After any server reply the details are reloaded, so the button
 * text follows the new isJoin.
 */
package com.telbefen.app.zcxactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.telbefen.app.activity.ActLiveActivity;
import com.telbefen.app.activity.ActMemStateListActivity;
import com.telbefen.app.activity.ActScanLogListActivity;
import com.telbefen.app.activity.OrgDetailActivity;
import com.telbefen.app.api.Api;
import com.telbefen.app.base.MyActivity;
import com.telbefen.app.config.Constant;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.ActEntityModel;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.util.UserUtil;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.za.util.model.ActAliveDes;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.annotation.view.ViewInject;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.HashMap;

/**
 * 活动详情：started with the String extra "activityId"; apply or cancel by isJoin, and entries to members,
 * clock-in log, live page and organiser.
 */
public class ActivityDetailAcitity extends MyActivity {
	public static final String TAG = "ActivityDetailAcitity";

	/**
	 * Fields bound with click = "btnClick" are the views that btnClick compares against.
	 */
	@ViewInject(id = R.id.container_sv)
	ScrollView mainV;
	@ViewInject(id = R.id.loading_pb)
	ProgressBar loadingPgb;
	@ViewInject(id = R.id.ad_name_tv)
	TextView nameTv;
	@ViewInject(id = R.id.ad_org_tv, click = "btnClick")
	TextView orgTv;
	@ViewInject(id = R.id.ad_time_tv)
	TextView timeTv;
	@ViewInject(id = R.id.ad_place_tv)
	TextView placeTv;
	@ViewInject(id = R.id.ad_des_tv)
	TextView contentTv;
	@ViewInject(id = R.id.ad_members_tv, click = "btnClick")
	TextView membersBtn;
	@ViewInject(id = R.id.ad_audit_members_tv, click = "btnClick")
	TextView auditMembersBtn;
	@ViewInject(id = R.id.ad_scan_log_tv, click = "btnClick")
	TextView scanLogBtn;
	@ViewInject(id = R.id.ad_live_tv, click = "btnClick")
	TextView liveBtn;
	@ViewInject(id = R.id.ad_apply_btn, click = "btnClick")
	Button applyBtn;

	private String activityId;
	/**
	 * Null until the first successful detail reply; every branch of btnClick reads it.
	 */
	private ActEntityModel actEntityModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// The id is sent as the "id" param of the detail request.
		activityId = getIntent().getStringExtra("activityId");
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("活动详情");
		navRightBtn.setVisibility(View.GONE);
		getActDetail();
	}

	private void updateUiData() {
		// The content view is shown only once data has arrived.
		mainV.setVisibility(View.VISIBLE);
		nameTv.setText(actEntityModel.name + "");
		orgTv.setText(actEntityModel.associationName + "");
		timeTv.setText(actEntityModel.starttime + " 至 " + actEntityModel.endtime);
		placeTv.setText(actEntityModel.address + "");
		contentTv.setText(actEntityModel.content + "");

		// isJoin：-1 未参加、2 被拒绝可报名；0 审核中、1 已参加可取消；其他（已结束）不显示
		applyBtn.setEnabled(true);
		// Visibility is reset on each refresh because the default case may have hidden the button
		// on an earlier load, and enabling it again undoes the disable from applyAct, since a
		// reload follows each server reply.
		applyBtn.setVisibility(View.VISIBLE);
		switch (actEntityModel.isJoin) {
		case Constant.STATE_UNJOIN:
		case Constant.STATE_REFUSE:
			applyBtn.setText("我要报名");
			break;
		case Constant.STATE_CHECK:
		case Constant.STATE_JOIN:
			applyBtn.setText("取消报名");
			break;
		default:
			applyBtn.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void btnClick(View v) {
		if (v == applyBtn) {
			if (UserUtil.isUserLogin(this)) {
				// This mirrors the labels in updateUiData: the not-joined and refused states
				// apply, and pending or joined states cancel. Example: a pending entry posts to
				// the cancel url.
				boolean apply = actEntityModel.isJoin == Constant.STATE_UNJOIN
						|| actEntityModel.isJoin == Constant.STATE_REFUSE;
				applyAct(apply ? Api.V_GET_APPLY_ACT : Api.V_GET_CANCLE_ACT);
			}
		} else if (v == membersBtn || v == auditMembersBtn) {
			Intent it = new Intent(this, ActMemStateListActivity.class);
			it.putExtra("act_id", actEntityModel.id);
			// The members page opens on the same activity; mem_state picks the joined list or the
			// pending-audit list.
			it.putExtra("mem_state", v == membersBtn ? ActMemStateListActivity.MEM_IN_ACT_CODE
					: ActMemStateListActivity.MEM_AUDIT_CODE);
			startActivity(it);
		} else if (v == scanLogBtn) {
			Intent it = new Intent(this, ActScanLogListActivity.class);
			it.putExtra("act_id", actEntityModel.id);
			startActivity(it);
		} else if (v == liveBtn) {
			// The live page gets an ActAliveDes with only its id set, under the same "act_id" key
			// that other pages use for the bare id.
			ActAliveDes actAliveDes = new ActAliveDes();
			actAliveDes.id = actEntityModel.id;
			Intent it = new Intent(this, ActLiveActivity.class);
			it.putExtra("act_id", actAliveDes);
			startActivity(it);
		} else if (v == orgTv) {
			Intent it = new Intent(this, OrgDetailActivity.class);
			// The organiser page is keyed by associationId, not the activity id.
			it.putExtra("org_id", actEntityModel.associationId);
			startActivity(it);
		}
	}

	/** 获取活动详情 */
	private void getActDetail() {
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("id", activityId);

		MyGsonRequest<JsonHolder<ActEntityModel>> request = new MyGsonRequest<JsonHolder<ActEntityModel>>(Method.POST,
				Api.V_GET_ACT_DETAIL, new TypeToken<JsonHolder<ActEntityModel>>() {
				}, new Response.Listener<JsonHolder<ActEntityModel>>() {
					@Override
					public void onResponse(JsonHolder<ActEntityModel> response) {
						// The spinner is hidden whatever the result.
						loadingPgb.setVisibility(View.GONE);
						// Success needs code 1 and non-null data; anything else shows the server
						// message, or the default text if that is blank.
						if (response.code == 1 && response.data != null) {
							actEntityModel = response.data;
							updateUiData();
						} else {
							toastFailed(response.msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingPgb.setVisibility(View.GONE);
						// If a reload after apply or cancel fails, the button would stay disabled,
						// so it is enabled again when a model already exists.
						if (actEntityModel != null)
							applyBtn.setEnabled(true);
						toastFailed(null);
					}
				}, params);
		// Caching is off so each reload shows the current isJoin.
		request.setShouldCache(false);
		// Both requests share tag 1001, so cancelAll(1001) on the queue would stop either one.
		request.setTag(1001);
		AHttp.getRequestQueue().add(request);
	}

	/** 报名或取消报名（url 决定），应答后重新获取详情以刷新报名状态 */
	private void applyAct(final String url) {
		// Disabled until a reply, to block double submits.
		applyBtn.setEnabled(false);
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("activityId", actEntityModel.id + "");

		MyGsonRequest<JsonHolder<Object>> request = new MyGsonRequest<JsonHolder<Object>>(Method.POST, url,
				new TypeToken<JsonHolder<Object>>() {
				}, new Response.Listener<JsonHolder<Object>>() {
					@Override
					public void onResponse(JsonHolder<Object> response) {
						if (response.code == 1) {
							ToastFactory.toast(ActivityDetailAcitity.this,
									Api.V_GET_APPLY_ACT.equals(url) ? "报名成功" : "已取消报名", "success", false);
						} else {
							toastFailed(response.msg);
						}
						// Reloading even after a server error brings the button back in line with
						// the server's state, and updateUiData re-enables it.
						getActDetail();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure gets no reload, so the button is enabled again here.
						applyBtn.setEnabled(true);
						toastFailed(null);
					}
				}, params);
		request.setShouldCache(false);
		request.setTag(1001);
		AHttp.getRequestQueue().add(request);
	}

	private void toastFailed(String msg) {
		// A null or blank message falls back to the data_error string.
		ToastFactory.toast(this, StringUtil.emptyAll(msg) ? getString(R.string.data_error) : msg, "failed", false);
	}
}
