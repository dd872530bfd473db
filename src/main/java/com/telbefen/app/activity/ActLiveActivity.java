/*
 * Shows one activity record as a list header (organization name and avatar, text, image grid)
 * above a paged list of comments, and lets a logged-in user post a comment or a reply to one.
 * Loading is driven by loadingState: loadData first sends the detail request, whose response fills
 * the header and the first comments, then moves the state to LOAD_ANSWER so later pages ask only
 * for comments, keyed by the time of the last loaded one. The answers list is shared by the
 * adapter and both success listeners, and a response to a request made while mPage was 1 clears it
 * first. Tapping a comment prefills "@name：" and stores curAnswer; on publish, if the text still
 * starts with "@name", the reply target is sent and the prefix stripped. A successful post resets
 * the state and reloads from the detail request.
 */
package com.telbefen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.telbefen.app.act.member.Login;
import com.telbefen.app.adapter.UrlCoverImageAdapter;
import com.telbefen.app.base.AListActivity;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.Answer;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.UnitUtil;
import com.telbefen.app.util.ShareHelper;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.util.UserUtil;
import com.telbefen.app.util.ViewUtils;
import com.telbefen.app.view.LoadingDialog;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.NoScrollGridView;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.za.util.emotion.EmoteInputView;
import com.telbefen.za.util.emotion.EmoticonsEditText;
import com.telbefen.za.util.emotion.EmoticonsTextView;
import com.telbefen.za.util.image.ImageHelper;
import com.telbefen.za.util.model.ActAliveDes;
import com.telbefen.za.util.model.ImageInfoModel;
import com.telbefen.za.util.model.JsonHolder;
import com.telbefen.za.util.model.MobileUser;
import com.telbefen.za.util.model.ShareModel;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.annotation.view.ViewInject;
import com.zm.telbefen.http.Response.ErrorListener;
import com.zm.telbefen.http.Response.Listener;
import com.zm.telbefen.http.VolleyError;
import com.zm.telbefen.http.my.GsonRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

/**
 * Implements OnTouchListener so that touching the comment editor, routed to onTouch, switches the
 * input bar back to keyboard mode.
 */
public class ActLiveActivity extends AListActivity implements OnTouchListener {
	public static final String TAG = "ActLiveActivity";
	private MyHeadView myHead;
	private MyGsonRequest<?> doPubAnswersRequest;
	/**
	 * The click attribute names btnClick, which tells the views apart by comparing the clicked
	 * view with these fields.
	 */
	@ViewInject(click = "btnClick", id = R.id.qst_pub_btn)
	private ImageView pubBtn;
	@ViewInject(click = "btnClick", id = R.id.qst_editor_container_ll)
	private LinearLayout pubContainerLl;
	@ViewInject(click = "btnClick", id = R.id.qst_content_et)
	private EmoticonsEditText pubContentEt;

	@ViewInject(click = "btnClick", id = R.id.chat_textditor_ib_emote)
	private ImageButton mIbTextDitorEmote;

	@ViewInject(click = "btnClick", id = R.id.chat_textditor_ib_keyboard)
	private ImageButton mIbTextDitorKeyBoard;
	@ViewInject(id = R.id.chat_eiv_inputview)
	private EmoteInputView mInputView;

	private MobileUser mobileUser = MobileUser.getInstance();
	private LoadingDialog mProgressDialog;
	private String mPubContent;

	/**
	 * Backing list of AnswerAdapter; row position p in the list view maps to index p - 1 because
	 * of the header row. Cleared by first-page responses, appended to by every other successful
	 * response.
	 */
	private LinkedList<Answer> answers = new LinkedList<Answer>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageDisplayOptionFactory
			.getInstance(1);
	private DisplayImageOptions optionImg = ImageDisplayOptionFactory
			.getInstance(1);

	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
			.getInstance(1);
	private Answer curAnswer;// 当前需要回复给的人。
	/**
	 * Comes in as the whole serialized model from the intent and supplies the id for the first
	 * detail request; replaced by the model built from the detail response.
	 */
	private ActAliveDes actDesModel;
	/**
	 * loadingState goes READY_LOAD_FIRST, then LOADING_FIRST while the detail request is in flight
	 * (loadData sends nothing then), then LOAD_ANSWER once the detail response arrives. The detail
	 * error listener, onRefresh and a successful post set it back to READY_LOAD_FIRST.
	 */
	private static final int READY_LOAD_FIRST = 1;
	private static final int LOADING_FIRST = 2;
	private static final int LOAD_ANSWER = 3;
	/**
	 * Sent as pageSize; a response with fewer than 6 comments marks the list footer as TheEnd.
	 */
	private static final int PAGE_SIZE = 6;
	private int loadingState = READY_LOAD_FIRST;

	/**
	 * Body of the detail response: the activity fields plus the first page of comments.
	 */
	class ALiveActDetail {
		@Expose
		public LinkedList<Answer> comments;
		@Expose
		public ActAliveDes question;
		@Expose
		public int id;
		@Expose
		public int associationId;
		@Expose
		public String associationName;
		@Expose
		public String associationHeadImg;
		@Expose
		public String zsText;
		@Expose
		public String zsImages;

		/**
		 * Copies the id, association fields and zsText. zsImages holds image names joined by '#',
		 * so "a.jpg#b.jpg" becomes two ImageInfoModel entries with pic_url "a.jpg" and "b.jpg".
		 * When zsImages is empty, pic is not set here, and the question and comments fields are
		 * not copied.
		 */
		public ActAliveDes getAliveDes() {
			ActAliveDes actAliveDes = new ActAliveDes();
			actAliveDes.id = this.id;
			actAliveDes.associationId = this.associationId;
			actAliveDes.associationHeadImg = this.associationHeadImg;
			actAliveDes.associationName = this.associationName;
			actAliveDes.zsText = this.zsText;
			if (!StringUtil.empty(this.zsImages)) {
				// String.split keeps empty entries between separators but drops trailing ones, so
				// "a##b" gives three entries and "a#" gives one.
				String[] images = this.zsImages.split("#");
				actAliveDes.pic = new ArrayList<ImageInfoModel>();
				int size = images.length;
				for (int i = 0; i < size; i++) {
					ImageInfoModel iim = new ImageInfoModel();
					iim.pic_url = images[i];
					actAliveDes.pic.add(iim);
				}
				return actAliveDes;
			}
			return actAliveDes;
		}

		@Override
		public String toString() {
			return "ALiveActDetail [comments=" + comments + ", question="
					+ question + ", id=" + id + ", associationId="
					+ associationId + ", associationName=" + associationName
					+ ", associationHeadImg=" + associationHeadImg
					+ ", zsText=" + zsText + ", zsImages=" + zsImages + "]";
		}

	}

	/**
	 * Body of the publish response; a code of 1 with an id above 0 counts as success.
	 */
	class PubResponseModel {
		@Expose
		public int id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail_v);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new AnswerAdapter();
	}

	@Override
	protected void setPreLoadNum() {
		PRE_AUOT_LOAD_NUM = 3;
	}

	public class MyHeadView {
		RelativeLayout headView;
		ImageView orgAvatarIv;
		TextView orgNameTv;
		EmoticonsTextView aActDesTv;
		NoScrollGridView mGridView;
	}

	/**
	 * The header starts hidden and is shown by initNewHeadViewData after a detail response
	 * succeeds.
	 */
	@Override
	protected View initCurHeadView() {
		myHead = new MyHeadView();
		View view = LayoutInflater.from(this).inflate(
				R.layout.dv_alive_detail_head, null);
		myHead.headView = (RelativeLayout) view.findViewById(R.id.head_rv);
		myHead.orgNameTv = (TextView) view.findViewById(R.id.qdh_uname_tv);
		myHead.orgAvatarIv = (ImageView) view.findViewById(R.id.qdh_avatar_iv);
		myHead.aActDesTv = (EmoticonsTextView) view
				.findViewById(R.id.qdh_content_tv);
		myHead.mGridView = (NoScrollGridView) view
				.findViewById(R.id.qdh_imgs_gv);
		myHead.headView.setVisibility(View.GONE);
		// The name and the avatar both open the organization page with associationId, and do
		// nothing while no model is loaded or the id is 0.
		myHead.orgNameTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actDesModel == null || actDesModel.associationId == 0)
					return;
				Intent it = new Intent(ActLiveActivity.this,
						OrgDetailActivity.class);
				it.putExtra("org_id", actDesModel.associationId);
				startActivity(it);
			}
		});
		myHead.orgAvatarIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actDesModel == null || actDesModel.associationId == 0)
					return;
				Intent it = new Intent(ActLiveActivity.this,
						OrgDetailActivity.class);
				it.putExtra("org_id", actDesModel.associationId);
				startActivity(it);

			}
		});
		return view;
	}

	@Override
	public void onRefresh() {
		// Resetting the state first makes loadData send the detail request again instead of a
		// comment page.
		loadingState = READY_LOAD_FIRST;
		loadFirst();
	}

	@Override
	public void doGetBundleData() {
		actDesModel = (ActAliveDes) getIntent().getSerializableExtra("act_id");

	}

	@Override
	public void initData() {
		super.initData();
		this.navTitleTv.setText("活动现场");
		this.navRightBtn.setText("分享");
		mProgressDialog = new LoadingDialog(ActLiveActivity.this);
		mInputView.setEditText(pubContentEt);

	}

	@Override
	protected void rightBtnClick(View v) {
		super.rightBtnClick(v);
		// The content is filled only when zsText is non-empty and the title only when a model is
		// loaded; the link is fixed.
		ShareModel sm = new ShareModel();
		if (actDesModel != null && !StringUtil.empty(actDesModel.zsText)) {
			sm.content = actDesModel.zsText;
		}
		if (actDesModel != null)
			sm.title = actDesModel.associationName;
		sm.url = "http://www.baidu.com";
		ShareHelper.begin(ActLiveActivity.this, sm);
	}

	/**
	 * Adapter over answers; each row keeps its views in a ViewHolder stored as the row's tag so
	 * recycled rows skip findViewById.
	 */
	public class AnswerAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ViewHolder itemHolder;
		private int sayToTagColor;

		public AnswerAdapter() {
			this.mInflater = (LayoutInflater) ActLiveActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Colour used for the "@name" prefix of replies.
			this.sayToTagColor = getResources().getColor(
					R.color.v3_font_l_blue);
		}

		@Override
		public int getCount() {
			return answers.size();
		}

		@Override
		public Object getItem(int position) {
			return answers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled view already carries its ViewHolder in its tag; only new rows are
			// inflated and looked up.
			if (view == null) {
				itemHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.answer_list_item, null);
				itemHolder.avatarIv = (ImageView) view
						.findViewById(R.id.ali_avatar_tv);
				itemHolder.uName = (TextView) view
						.findViewById(R.id.ali_uname_tv);
				itemHolder.contentTv = (EmoticonsTextView) view
						.findViewById(R.id.ali_content_tv);
				itemHolder.createTime = (TextView) view
						.findViewById(R.id.ali_time_tv);
				itemHolder.delAnswerBtn = (TextView) view
						.findViewById(R.id.ali_del_tv);
				view.setTag(itemHolder);
			} else {
				itemHolder = (ViewHolder) view.getTag();
			}
			// This local shadows the activity's curAnswer field; it is final so the avatar click
			// listener can capture it.
			final Answer curAnswer = answers.get(position);
			if (curAnswer != null) {
				// Loads the thumbnail URL built by ImageHelper from headImg, or shows the default
				// drawable when headImg is blank.
				if (!StringUtil.emptyAll(curAnswer.headImg)) {
					imageLoader.displayImage(
							ImageHelper.getThumbImageUrl(curAnswer.headImg),
							itemHolder.avatarIv, options,
							animateFirstListener);
				} else {
					itemHolder.avatarIv
							.setImageResource(R.drawable.default_car);
				}
				// Loads the avatar from the server's upload folder plus headImg into the same
				// ImageView, again with the default drawable when headImg is blank.
				if (!StringUtil.emptyAll(curAnswer.headImg)) {
					imageLoader.displayImage("http://203.0.113.10:8080/uploadFile/headImg/"+curAnswer.headImg,
							itemHolder.avatarIv, options,
							animateFirstListener);
				} else {
					itemHolder.avatarIv
							.setImageResource(R.drawable.default_car);
				}
				// Opens the commenter's profile with their uid.
				itemHolder.avatarIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(ActLiveActivity.this,
								MyPSAinfolActivity.class);
						it.putExtra("uid", curAnswer.uid);
						startActivity(it);
					}
				});
				itemHolder.uName.setText(curAnswer.name);
				// Only an exact match with this gender string gets the comment_male icon; any
				// other value, null included, gets comment_femal.
				if ("男".equals(curAnswer.gender)) {
					itemHolder.uName.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.comment_male, 0);
				} else {
					itemHolder.uName.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.comment_femal, 0);
				}
				String content = curAnswer.content;
				// Worked example: replayName "Tom" and content "hi" give "@Tom hi" with length 4,
				// so characters 0 to 3, "@Tom", are coloured and " hi" keeps the normal colour.
				if (!StringUtil.emptyAll(curAnswer.replayName)) {
					int length = curAnswer.replayName.length() + 1;
					content = "@" + curAnswer.replayName + " " + content;
					SpannableStringBuilder style = new SpannableStringBuilder(
							content);
					style.setSpan(
							new ForegroundColorSpan(sayToTagColor), 0,
							length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					itemHolder.contentTv.setText(style);
				} else {
					itemHolder.contentTv.setText(content);
				}
				itemHolder.createTime.setText(curAnswer.time);
				// Rows never show the delete control.
				itemHolder.delAnswerBtn.setVisibility(View.GONE);
			}
			return view;
		}
	}

	static class ViewHolder {
		ImageView avatarIv;
		TextView uName;
		EmoticonsTextView contentTv;
		TextView createTime;
		TextView delAnswerBtn;// 删除某个评论、无意义
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Position 0 is the header row, so it and any position past the end are ignored.
				if (answers == null || position <= 0
						|| (position - 1) >= answers.size())
					return;
				Answer mAnswer = answers.get(position - 1);
				// Comments with id 0 and the user's own comments cannot be replied to; the uid is
				// compared as a string with mobileUser.uid.
				if (mAnswer.id == 0
						|| String.valueOf(mAnswer.uid).equals(mobileUser.uid))
					ToastFactory.toast(ActLiveActivity.this, "你不能对自己回复", "info");
				else {
					// The prefill ends with a full-width colon; isSayToOther checks only "@name",
					// and getPubAnswerParams strips the whole "@name：" again before sending.
					String indexString = "@" + mAnswer.name + "：";
					pubContentEt.setText(indexString);
					pubContentEt.setSelection(indexString.length());
					showKeyBoard();
					curAnswer = mAnswer;
				}
			}

		});
		// Swaps the publish button image between its active and inactive drawables depending on
		// whether the editor text is empty.
		pubContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				Log.e(TAG, "-----textwatch---" + str.length());
				if (!StringUtil.emptyAll(str)) {
					pubBtn.setImageResource(R.drawable.answer_pub_btn_p);
				} else {
					pubBtn.setImageResource(R.drawable.answer_pub_btn_n);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		pubContentEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mIbTextDitorEmote
							.setImageResource(R.drawable.ic_chat_emote_normal);
				} else {
					mIbTextDitorEmote
							.setImageResource(R.drawable.ic_chat_emote_unfocus);
				}
			}

		});
		// Routes editor touches to onTouch on this activity.
		pubContentEt.setOnTouchListener(this);
	}

	@Override
	protected void loadData(final int next) {
		// Shows the refresh spinner only when loading page 1 and it is not already showing.
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "---load data---");
		// doGetFirstData sets LOADING_FIRST before returning, so the second check cannot also fire
		// in the same call; comment pages are requested only in LOAD_ANSWER with a model present.
		if (loadingState == READY_LOAD_FIRST)
			doGetFirstData(next);
		if (loadingState == LOAD_ANSWER && actDesModel != null) {
			doGetAnswerList(next);
		}
	}

	private void doGetFirstData(int next) {
		// Set before sending, so loadData calls made while this request is in flight send nothing.
		loadingState = LOADING_FIRST;
		Log.e(TAG, "--doGetFirstData-- 当前页码：" + next);
		Map<String, String> params = AHttpParams.getInstance();
		// The id is left out when there is no model yet or its id is 0.
		if (actDesModel != null && actDesModel.id != 0) {
			params.put("id", actDesModel.id + "");
		}
		params.put("pageSize", PAGE_SIZE + "");
		Log.d(TAG, "  获取活动详情参数: " + params.toString());
		// The success listener is built here, so it records whether mPage was 1 when the request
		// was made, not when the response arrives.
		GsonRequest<JsonHolder<ALiveActDetail>> getFirstDataResponse = new GsonRequest<JsonHolder<ALiveActDetail>>(
				Method.POST, "http://203.0.113.10:8080/volunteeractivities/show.json",
				new TypeToken<JsonHolder<ALiveActDetail>>() {
				}, getQuestionDetailSuccessListener(), getQestionErrorListener,
				params);
		getFirstDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getFirstDataResponse);
	}

	private void doGetAnswerList(int next) {
		Log.e(TAG, "----doGetAnswerList---当前页码：" + next);
		Map<String, String> params = AHttpParams.getInstance();
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		params.put("id", String.valueOf(actDesModel.id));
		// Paging cursor: the time of the last loaded comment is sent as "date"; with no comments
		// loaded no date is sent.
		if (answers != null && answers.size() > 0) {
			String lastTime = answers.get(answers.size() - 1).time;
			params.put("date", lastTime + "");
		}
		Log.d(TAG, "获取回复参数:" + params.toString());
		getDataResponse = new GsonRequest<JsonHolder<LinkedList<Answer>>>(
				Method.POST, "http://203.0.113.10:8080/volunteeractivities/show.json",
				new TypeToken<JsonHolder<LinkedList<Answer>>>() {
				}, getAnswerListSuccessListener(), errorListener, params);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	/**
	 * Returning to READY_LOAD_FIRST makes the next loadData retry the detail request rather than
	 * ask for comments.
	 */
	public ErrorListener getQestionErrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e(TAG, "-----------failed------------");
			loadingState = READY_LOAD_FIRST;
			mSwipeLayout.setRefreshing(false);
			mListView.setState(LoadingFooter.State.Idle);
			mAdapter.notifyDataSetChanged();

		}

	};

	/**
	 * Needs actDesModel to be non-null. Grid layout by image count: 1 gives one 480dp column, 2 or
	 * 4 give two 90dp columns (4 forms a 2x2 block), and 3 or 5 and more give three 60dp columns,
	 * each with its own item layout.
	 */
	protected void initNewHeadViewData() {
		myHead.headView.setVisibility(View.VISIBLE);
		if (actDesModel.pic != null && actDesModel.pic.size() > 0) {
			if (actDesModel.pic.size() == 1) {
				// A single image with an empty URL hides the grid, though the adapter below is
				// still set.
				if (StringUtil.empty(actDesModel.pic.get(0).pic_url))
					myHead.mGridView.setVisibility(View.GONE);
				else
					myHead.mGridView.setVisibility(View.VISIBLE);
			} else {
				myHead.mGridView.setVisibility(View.VISIBLE);
			}
			UrlCoverImageAdapter picAdapter;
			int resId;
			switch (actDesModel.pic.size()) {
			case 1:
				myHead.mGridView.setNumColumns(1);
				resId = R.layout.faq_gv_item_one;
				myHead.mGridView.setColumnWidth(UnitUtil.dip2px(
						ActLiveActivity.this, 480));
				break;
			case 2:
			case 4:
				myHead.mGridView.setNumColumns(2);
				resId = R.layout.faq_gv_item_two;
				myHead.mGridView.setColumnWidth(UnitUtil.dip2px(
						ActLiveActivity.this, 90));
				break;
			default:
				myHead.mGridView.setNumColumns(3);
				resId = R.layout.faq_gv_item_three;
				myHead.mGridView.setColumnWidth(UnitUtil.dip2px(
						ActLiveActivity.this, 60));
				break;
			}
			picAdapter = new UrlCoverImageAdapter(ActLiveActivity.this, resId,
					actDesModel.pic);
			myHead.mGridView.setAdapter(picAdapter);
		} else {
			myHead.mGridView.setVisibility(View.GONE);
		}
		myHead.orgNameTv.setText(String.valueOf(actDesModel.associationName));
		String newContent = actDesModel.zsText;
		myHead.aActDesTv.setText(newContent);
		// The organization avatar is loaded from the upload folder plus associationHeadImg, or
		// shows the default drawable when that is blank.
		if (!StringUtil.emptyAll(actDesModel.associationHeadImg)) {
			imageLoader.displayImage("http://203.0.113.10:8080/uploadFile/headImg/"
					+ actDesModel.associationHeadImg, myHead.orgAvatarIv,
					options, animateFirstListener);
		} else {
			myHead.orgAvatarIv.setImageResource(R.drawable.default_car);
		}
	}

	private Listener<JsonHolder<ALiveActDetail>> getQuestionDetailSuccessListener() {
		// Captured when the listener is created, which happens as the request is built.
		final boolean isRefreshFromTop = (1 == mPage);
		return new Listener<JsonHolder<ALiveActDetail>>() {
			@Override
			public void onResponse(JsonHolder<ALiveActDetail> response) {
				if (isRefreshFromTop) {
					answers.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// mPage advances on every response, failures included.
				mPage++;
				// The state moves to LOAD_ANSWER even when the response reports a failure, so
				// later loadData calls ask for comment pages.
				loadingState = LOAD_ANSWER;
				Log.e(TAG, "----第一次请求返回值----" + response);
				// Fails on a null response, null data or an id of 0 or less; the toast shows the
				// server msg, or data_error when msg is blank, and nothing is shown for a null
				// response.
				if (response == null || response.data == null
						|| response.data.id <= 0) {
					Log.e(TAG, "---------载入失败-----------");
					mListView.setState(LoadingFooter.State.TheEnd);
					if (response != null) {
						String s = response.msg;
						if (StringUtil.emptyAll(s)) {
							s = getString(R.string.data_error);
						}
						ToastFactory.toast(ActLiveActivity.this, s, "failed",
								false);
					}
				} else {
					// From here on the header and the comment requests use the model built from
					// the server data.
					actDesModel = response.data.getAliveDes();
					Log.e(TAG, "---head count" + mListView.getHeaderViewsCount());
					initNewHeadViewData();
					Log.e(TAG, "---head count" + mListView.getHeaderViewsCount());
					mListView.setAdapter(mAdapter);
					// Missing comments count as an empty page, which then marks TheEnd because 0
					// is less than PAGE_SIZE.
					if(response.data.comments==null){
						response.data.comments=new LinkedList<Answer>();
					}
					answers.addAll(response.data.comments);
					// Worked example: 6 comments leave the footer Idle so the next page can load,
					// while 4 mark TheEnd.
					if (response.data.comments.size() < PAGE_SIZE) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	private Listener<JsonHolder<LinkedList<Answer>>> getAnswerListSuccessListener() {
		// Same first-page rule as the detail listener: a response to a request made on page 1
		// clears answers before appending.
		final boolean isRefreshFromTop = (1 == mPage);
		return new Listener<JsonHolder<LinkedList<Answer>>>() {
			@Override
			public void onResponse(JsonHolder<LinkedList<Answer>> response) {
				if (isRefreshFromTop) {
					answers.clear();
					mSwipeLayout.setRefreshing(false);
				}
				mPage++;
				// A null or empty page only marks TheEnd; the list keeps what it had unless it was
				// just cleared.
				if (response == null || response.data == null
						|| response.data.size() == 0) {
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					answers.addAll(response.data);
					if (response.data.size() < PAGE_SIZE) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.qst_content_et:
			Log.e(TAG, "---------touch editext -----------");
			mIbTextDitorKeyBoard.setVisibility(View.GONE);
			mIbTextDitorEmote.setVisibility(View.VISIBLE);
			showKeyBoard();
			break;

		}
		return false;
	}

	private Listener<JsonHolder<PubResponseModel>> pubSuccessListener() {
		// Always dismisses the dialog and re-enables the publish button first. Success needs code
		// 1, non-null data and an id above 0; on failure the server msg is shown, or a default
		// text when blank.
		return new Listener<JsonHolder<PubResponseModel>>() {
			@Override
			public void onResponse(JsonHolder<PubResponseModel> response) {
				mProgressDialog.dismiss();
				pubBtn.setClickable(true);
				if (response.code != 1 || response.data == null
						|| response.data.id <= 0) {
					String s = response.msg;
					if (StringUtil.emptyAll(s)) {
						s = "发布失败";
					}
					ToastFactory.toast(ActLiveActivity.this, s, "failed", false);
				} else {
					// Reset before loadFirst so the reload goes through the detail request and
					// refreshes header and comments together.
					loadingState = READY_LOAD_FIRST;
					loadFirst();
					// The reply target, editor text, emote panel and keyboard are all cleared so
					// the next post starts as a plain comment.
					curAnswer = null;
					pubContentEt.setText("");
					mInputView.setVisibility(View.GONE);
					ViewUtils.setKeyboardVisible(pubContentEt, false);
					ToastFactory
							.toast(ActLiveActivity.this, "发布成功", "success", false);
				}
			}
		};
	}

	/**
	 * The emote button swaps to the keyboard icon, hides the keyboard and opens the emote panel if
	 * it is not already shown; the keyboard button does the reverse through showKeyBoard.
	 */
	public void btnClick(View v) {
		if (v == pubBtn) {
			doMyAnswer();
		} else if (v == mIbTextDitorEmote) {
			mIbTextDitorKeyBoard.setVisibility(View.VISIBLE);
			mIbTextDitorEmote.setVisibility(View.GONE);
			pubContentEt.requestFocus();
			if (mInputView.isShown()) {
				hideKeyBoard();
			} else {
				hideKeyBoard();
				mInputView.setVisibility(View.VISIBLE);
			}

		} else if (v == mIbTextDitorKeyBoard) {
			mIbTextDitorKeyBoard.setVisibility(View.GONE);
			mIbTextDitorEmote.setVisibility(View.VISIBLE);
			showKeyBoard();
		}
	}

	/**
	 * The emote panel is hidden before the keyboard is shown so the two never show together.
	 */
	protected void showKeyBoard() {
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		pubContentEt.requestFocus();
		ViewUtils.setKeyboardVisible(pubContentEt, true);
	}

	protected void hideKeyBoard() {
		ViewUtils.setKeyboardVisible(pubContentEt, false);
	}

	/**
	 * Users who are not logged in are sent to Login. Otherwise the publish button stays disabled
	 * while the request is in flight, so a second tap cannot send a duplicate, and both listeners
	 * enable it again.
	 */
	private void doMyAnswer() {
		if (!UserUtil.isUserLogin()) {
			ToastFactory.toast(this, R.string.no_login, "info", false);
			Intent it = new Intent(ActLiveActivity.this, Login.class);
			startActivity(it);
		} else {
			String curContent = pubContentEt.getText().toString();
			if (contentFilter(curContent)) {
				// Stored before building the params because getPubAnswerParams reads it and may
				// rewrite it without the reply prefix.
				mPubContent = curContent;
				mProgressDialog.setLoadText("正在发布");
				mProgressDialog.show();
				pubBtn.setClickable(false);
				Map<String, String> params = getPubAnswerParams();
				doPubAnswersRequest = new MyGsonRequest<JsonHolder<PubResponseModel>>(
						Method.POST, "http://203.0.113.10:8080/activitycomment/add.json",
						new TypeToken<JsonHolder<PubResponseModel>>() {
						}, pubSuccessListener(), new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e(TAG, "--------pub data -erro");
								mProgressDialog.dismiss();
								pubBtn.setClickable(true);
								ToastFactory.toast(ActLiveActivity.this,
										R.string.data_error, "error");
							}
						}, params);
				doPubAnswersRequest.setShouldCache(false);
				AHttp.getRequestQueue().add(doPubAnswersRequest);
			}
		}
	}

	private Map<String, String> getPubAnswerParams() {
		Map<String, String> params = AHttpParams.getInstance();
		params.put("content", mPubContent);
		params.put("activityId", actDesModel.id + "");
		if (isSayToOther()) {
			Log.e(TAG, "---curAnswer---:" + curAnswer.toString());
			params.put("replayUID", curAnswer.uid + "");
			String indexLable = "@" + curAnswer.name + "：";
			String newContent = mPubContent.replace(indexLable, "");
			params.put("replayName", curAnswer.name);
			params.put("content", newContent);
			mPubContent = newContent;
		}
		Log.d(TAG, " 发布回复参数:" + params.toString());
		return params;
	}

	/**
	 * Has a side effect: when the editor text no longer starts with "@" plus the target's name,
	 * curAnswer is set to null, so deleting the prefix turns the reply into a plain comment.
	 */
	private boolean isSayToOther() {
		boolean result = false;
		if (curAnswer != null) {
			String curEditText = pubContentEt.getText().toString();
			String indexLable = "@" + curAnswer.name;
			Log.e(TAG, "----||----" + indexLable);
			if (curAnswer != null
					&& curAnswer.name != null
					&& curEditText
							.startsWith(indexLable)) {
				Log.e(TAG, "----||----" + indexLable);
				result = true;
			} else {
				curAnswer = null;
			}
		}
		return result;
	}

	/**
	 * 非空字符判断
	 * 
	 * @param content
	 * @return false表示content为空，此时需提示用户输入内容;true表示content合格
	 */
	private boolean contentFilter(String content) {
		// When a reply target is set, text whose length equals "@name:" counts as empty. Worked
		// example: name "Ann" gives length 5, the same length as the unedited prefill "@Ann：", so
		// an untouched prefill is rejected.
		boolean result = false;
		if (content == null || content.length() == 0)
			ToastFactory.toast(this, "发布内容不得为空", "info", false);
		else {
			if (curAnswer != null) {
				String title = "@" + curAnswer.name + ":";
				int title_legth = title.length();
				if (content.length() == title_legth) {
					ToastFactory.toast(this, "您还没有填写评论内容", "info", false);
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Back first closes an open emote panel and consumes the key; otherwise it calls
	 * ZYZApp.exitActivity with this TAG and still passes the key to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mInputView.isShown()) {
				mInputView.setVisibility(View.GONE);
				return true;
			} else {
				ZYZApp.exitActivity(TAG);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
