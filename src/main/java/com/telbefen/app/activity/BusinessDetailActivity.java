/*
 * Shows one organisation's details, loaded by the id that arrives in the intent. getOrgDetail
 * posts that id and stores the reply in orgEntityModel, and updateUiData then fills every view
 * from it. The apply button stays hidden until that model arrives; after that, its label and
 * clickability follow the model's isJoin value. Tapping it as a logged-in user runs applyOrg,
 * which marks the request pending locally on success, or opens a dialog leading to the personal
 * info screen when the reply message is 702.
 */
package com.telbefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.telbefen.app.act.member.MyPersonInfo;
import com.telbefen.app.base.MyActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.OrgEntityModel;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.util.UserUtil;
import com.telbefen.app.view.LoadingDialog;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.app.zcxdialog.SetUserInfoDialog;
import com.telbefen.app.zcxlistener.PictureSelectOnclickListenner;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.annotation.view.ViewInject;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.HashMap;

public class BusinessDetailActivity extends MyActivity {
	public static final String TAG = "BusinessDetailActivity";
	public static final int ADDED_ORG_CODE = 1;
	/**
	 * Created on the first 702 reply and reused for later ones.
	 */
	private SetUserInfoDialog infoDialog = null;

	@ViewInject(id = R.id.container_sv)
	ScrollView mainV;
	@ViewInject(id = R.id.loading_pb)
	ProgressBar loadingPgb;
	@ViewInject(id = R.id.dod_org_icon_iv)
	ImageView iconIv;
	@ViewInject(id = R.id.dod_name_tv)
	TextView titleTv;
	@ViewInject(id = R.id.dad_time_one_tv)
	TextView totalHourTv;
	@ViewInject(id = R.id.dad_time_two_tv)
	TextView totalMinuteTv;
	@ViewInject(id = R.id.dad_place_tv)
	TextView regPlaceTv;
	@ViewInject(id = R.id.dad_date_tv)
	TextView regTimeTv;
	@ViewInject(id = R.id.dad_super_tv)
	TextView superUnitTv;
	@ViewInject(id = R.id.dad_regist_tv)
	TextView regUntiTv;
	@ViewInject(id = R.id.dad_type_tv)
	TextView serviceTypeTv;
	@ViewInject(id = R.id.dad_count_tv)
	TextView memberNumTv;
	@ViewInject(id = R.id.dad_owner_tv)
	TextView ownTv;
	@ViewInject(id = R.id.dad_phone_tv)
	TextView ownPhoneNumTv;
	@ViewInject(id = R.id.dad_des_tv)
	TextView contentTv;
	/**
	 * The click attribute routes taps on these rows and on the apply button to btnClick.
	 */
	@ViewInject(id = R.id.dad_acts_ll, click = "btnClick")
	LinearLayout actListBtn;
	@ViewInject(id = R.id.dad_members_ll, click = "btnClick")
	LinearLayout memberListBtn;
	@ViewInject(id = R.id.dad_ready_members_ll, click = "btnClick")
	LinearLayout readyMemberListBtn;
	@ViewInject(id = R.id.dod_apply_tv)
	TextView applyBtnTv;
	@ViewInject(id = R.id.dod_apply_btn, click = "btnClick")
	LinearLayout applyBtn;

	/**
	 * Null until the first successful detail reply; updateUiData and applyOrg's success path both
	 * dereference it.
	 */
	private OrgEntityModel orgEntityModel;
	public LoadingDialog postDataPgb;

	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
	private DisplayImageOptions carLogoOptions = ImageDisplayOptionFactory.getInstance(1);

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Sent as "id" when fetching the details and as "associationId" when applying, and passed to
	 * the list screens as "org_id".
	 */
	protected int businessId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dv_org_detail_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();

		// Falls back to 0 when the extra is absent, and that 0 is then sent to the server
		// unchanged.
		businessId = getIntent().getIntExtra("business_id", 0);
	}

	@Override
	public void initData() {
		super.initData();

		navRightBtn.setVisibility(View.GONE);
		navTitleTv.setText("企业详情");

		// Hidden until the details arrive, so applyOrg cannot run before orgEntityModel is set.
		applyBtn.setVisibility(View.GONE);

		getOrgDetail();
	}

	@SuppressWarnings("deprecation")
	public void updateUiData() {
		// Only the content is revealed here; the loading bar is hidden by the request callbacks.
		mainV.setVisibility(View.VISIBLE);
		if (!StringUtil.emptyAll(orgEntityModel.headImg)) {
			// headImg holds only a file name, which is appended to the server's head image folder
			// path; an empty name shows the default drawable instead.
			imageLoader.displayImage("http://203.0.113.10:8080/uploadFile/headImg/" + orgEntityModel.headImg, iconIv,
					carLogoOptions, animateFirstListener);
		} else {
			iconIv.setImageResource(R.drawable.default_car);
		}
		// Appending "" turns each field into text, so a null field shows as the word null.
		titleTv.setText(orgEntityModel.name + "");
		// timeLength is in hours: its whole hours, then its fraction in minutes (12.5 shows 12小时30分钟).
		double hours = StringUtil.emptyAll(orgEntityModel.timeLength) ? 0 : Double.parseDouble(orgEntityModel.timeLength);
		// With 2.25 the views read "2" and "小时15分钟"; a value that is not a number makes
		// parseDouble throw.
		totalHourTv.setText((int) hours + "");
		totalMinuteTv.setText("小时" + Math.round((hours - (int) hours) * 60) + "分钟" + "");
		regPlaceTv.setText(orgEntityModel.addr + "");
		regTimeTv.setText(orgEntityModel.regTime + "");
		superUnitTv.setText(orgEntityModel.name + "");
		regUntiTv.setText(orgEntityModel.name + "");
		serviceTypeTv.setText(orgEntityModel.name + "");
		memberNumTv.setText(orgEntityModel.volunteerNum + "");
		ownTv.setText(orgEntityModel.boss + "");
		ownPhoneNumTv.setText(orgEntityModel.mobile + "");
		contentTv.setText(orgEntityModel.remark + "");

		// Run on every redraw, so a local isJoin change made after applying is reflected at once.
		updateApplyBtnState();
	}

	/**
	 * 申请按钮状态：-1、2 可申请，0 审核中，1 已加入
	 */
	private void updateApplyBtnState() {
		// Starts visible and not clickable; only -1 and 2 enable taps, while 1 and any unknown
		// value hide the button.
		applyBtn.setVisibility(View.VISIBLE);
		applyBtn.setClickable(false);
		switch (orgEntityModel.isJoin) {
		case -1:
			applyBtnTv.setText("申请加入");
			applyBtn.setClickable(true);
			break;
		case 0:
			applyBtnTv.setText("正在审核");
			applyBtn.setClickable(false);
			break;
		case 1:
			applyBtn.setVisibility(View.GONE);
			break;
		case 2:
			applyBtnTv.setText("申请加入");
			applyBtn.setClickable(true);
			break;
		default:
			applyBtn.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void btnClick(View v) {
		// Views are matched by identity against the injected fields.
		if (v == actListBtn) {
			Intent it = new Intent(BusinessDetailActivity.this, OrgActsListActivity.class);
			it.putExtra("org_id", businessId);
			startActivity(it);
		} else if (v == memberListBtn) {
			Intent it = new Intent(BusinessDetailActivity.this, OrgMemStateListActivity.class);
			// mem_state selects which member list opens: 1 for these rows, 0 for the ready-members
			// row.
			it.putExtra("mem_state", 1);
			it.putExtra("org_id", businessId);
			startActivity(it);
		} else if (v == readyMemberListBtn) {
			Intent it = new Intent(BusinessDetailActivity.this, OrgMemStateListActivity.class);
			it.putExtra("mem_state", 0);
			it.putExtra("org_id", businessId);
			startActivity(it);
		} else if (v == applyBtn) {
			// When the user is not logged in, nothing happens here.
			if(UserUtil.isUserLogin(BusinessDetailActivity.this)) {
				applyOrg();
			}
		}
	}

	/**
	 * 获取企业详情
	 */
	protected void getOrgDetail() {
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("id", businessId + "");

		MyGsonRequest<JsonHolder<OrgEntityModel>> request = new MyGsonRequest<JsonHolder<OrgEntityModel>>(Method.POST,
				"http://203.0.113.10:8080/volunteerassociation/findById.json", new TypeToken<JsonHolder<OrgEntityModel>>() {
				}, new Response.Listener<JsonHolder<OrgEntityModel>>() {

					@SuppressWarnings("deprecation")
					@Override
					public void onResponse(JsonHolder<OrgEntityModel> response) {
						loadingPgb.setVisibility(View.GONE);
						// Success needs code 1 and a data object; otherwise the server message is
						// toasted, or the generic data error string when the message is empty.
						if (response.code == 1 && response.data != null) {
							orgEntityModel = response.data;
							updateUiData();
						} else {
							String s = StringUtil.emptyAll(response.msg) ? BusinessDetailActivity.this
									.getString(R.string.data_error) : response.msg;
							ToastFactory.toast(BusinessDetailActivity.this, s,
									"failed", false);
						}
					}
				}, new Response.ErrorListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onErrorResponse(VolleyError error) {
						// Both paths hide the loading bar, so it never stays on after a reply.
						loadingPgb.setVisibility(View.GONE);
						ToastFactory.toast(BusinessDetailActivity.this, R.string.data_error,
								"failed", false);
					}
				}, params);

		// Caching is off, so each call fetches the current isJoin state from the server.
		request.setShouldCache(false);
		request.setTag(1001);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * 申请加入组织
	 */
	protected void applyOrg() {
		// A new dialog is made on each call; touching outside does not close it, and both
		// callbacks dismiss it.
		postDataPgb = new LoadingDialog(BusinessDetailActivity.this);
		postDataPgb.setCanceledOnTouchOutside(false);
		postDataPgb.setLoadText(R.string.aheady_pbg_post_save);
		postDataPgb.show();

		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("associationId", businessId + "");

		MyGsonRequest<JsonHolder<ApplyOrgReponseModel>> request = new MyGsonRequest<JsonHolder<ApplyOrgReponseModel>>(
				Method.POST, "http://203.0.113.10:8080/volunteertoassociation/add.json", new TypeToken<JsonHolder<ApplyOrgReponseModel>>() {
				}, new Response.Listener<JsonHolder<ApplyOrgReponseModel>>() {

					@SuppressWarnings("deprecation")
					@Override
					public void onResponse(JsonHolder<ApplyOrgReponseModel> response) {
						postDataPgb.dismiss();
						if (response.code == 1 && response.data != null) {
							// Only the local copy changes; updateUiData then labels the button as
							// under review and makes it non-clickable without refetching.
							orgEntityModel.isJoin = 0; // 改为审核中
							updateUiData();
							ToastFactory.toast(BusinessDetailActivity.this, "申请成功",
									"success", false);
						} else if ("702".equals(response.msg)) {
							// The listener is attached once with the dialog; later 702 replies
							// only show it again.
							if (infoDialog == null) {
								infoDialog = new SetUserInfoDialog(BusinessDetailActivity.this);
								infoDialog.setHaveQuit(false);
								infoDialog.setListenner(new PictureSelectOnclickListenner() {

									@Override
									public void onTopButtonClick() {
										// The top button opens the personal info screen and closes
										// the dialog; the bottom button only closes it.
										Intent intent = new Intent(BusinessDetailActivity.this, MyPersonInfo.class);
										startActivity(intent);
										if (infoDialog != null)
											if (infoDialog.isShowing()) {
												infoDialog.dismiss();
											}
									}

									@Override
									public void onBottomButtonClick() {
										if (infoDialog != null) {
											if (infoDialog.isShowing())
												infoDialog.dismiss();
										}
									}

								});
							}
							infoDialog.show();
						} else {
							
							String errorStr;
							if (StringUtil.emptyAll(response.msg)) {
								errorStr = BusinessDetailActivity.this.getString(R.string.data_error);
							} else {
								errorStr = response.msg;
							}
							ToastFactory.toast(BusinessDetailActivity.this, errorStr,
									"failed", false);
						}
					}
				}, new Response.ErrorListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onErrorResponse(VolleyError error) {
						postDataPgb.dismiss();
						ToastFactory.toast(BusinessDetailActivity.this, R.string.data_error,
								"failed", false);
					}
				}, params);

		request.setShouldCache(false);
		request.setTag(1001);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * Success only checks that this parsed object is non-null; its id is not read in this class.
	 */
	class ApplyOrgReponseModel {
		@Expose
		public int id;
	}
}
