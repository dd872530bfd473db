/*
 * Shows and edits the signed-in member's profile. initData hides the save button and fetches the
 * user record. On a successful load, responseListener reveals the form, and updateUserInfoView
 * fills it and caches address and skill ids in the MobileUser singleton. A new avatar goes from
 * the camera (request 1) or gallery (request 2) to the system cropper (request 0), is compressed,
 * and is uploaded through ImageHelper, which reports back to mHandler. Saving runs doPost, which
 * validates with filter and posts the form; postResponseListener then copies the saved values into
 * MobileUser. An address picked elsewhere arrives through the CitySelectLog singleton, which is
 * read on resume and on save and cleared in onDestroy.
 */
package com.telbefen.app.act.member;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.telbefen.app.base.APubActivity;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.model.CitySelectLog;
import com.telbefen.app.model.RadioDialogData;
import com.telbefen.app.model.SkillModel;
import com.telbefen.app.util.DialogFactory;
import com.telbefen.app.util.FileUtil;
import com.telbefen.app.util.ImageAnimateDisplayFactory;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.ImageUtils;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.MyTime;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.util.ViewUtils;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.za.util.image.ImageHelper;
import com.telbefen.za.util.model.ImageInfoModel;
import com.telbefen.za.util.model.JsonHolder;
import com.telbefen.za.util.model.MobileUser;
import com.telbefen.za.util.model.User;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.annotation.view.ViewInject;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/** 个人信息 **/
public class MyPersonInfo extends APubActivity
{
	public static final String TAG = "MyPersonInfo";
	@ViewInject(id = R.id.loading_pb)
	ProgressBar loadingPgb;
	@ViewInject(id = R.id.dpi_container_sv)
	ScrollView mainV;
	@ViewInject(click = "btnClick", id = R.id.dpi_headImage_iv)
	ImageView headImage;
	@ViewInject(id = R.id.dpi_uname_et)
	EditText uNameEv;
	@ViewInject(click = "btnClick", id = R.id.dpi_day_et)
	TextView birthDayEt;
	@ViewInject(id = R.id.dpi_phone_et)
	EditText phoneEt;
	@ViewInject(click = "btnClick", id = R.id.dpi_skill_et)
	TextView serviceSkillBtn;
	@ViewInject(click = "btnClick", id =R.id.dpi_identity_et)
	TextView identityBtn;
	@ViewInject(click = "btnClick", id =R.id.dpi_id_num_et)
	TextView idNumEt;
	@ViewInject(click = "btnClick", id = R.id.dpi_place_et)
	TextView placeEt;
	@ViewInject(click = "btnClick", id = R.id.dpi_sex_et)
	TextView sexBtn;

	private SkillModel skillModel;
	/**
	 * Process-wide user record, written twice here: after a successful load (address, address
	 * code, skill ids) and after a successful save (all form fields), so other screens see the new
	 * values.
	 */
	private MobileUser mobileUser = MobileUser.getInstance();
	/**
	 * Shared address selection; when it is filled it takes precedence over mobileUser's address
	 * both on display (initTrendsData) and when posting (doPost).
	 */
	private CitySelectLog citySelectLog = CitySelectLog.getInstance();
	/**
	 * 0x0101 is 257, so it cannot collide with the image request codes 0, 1 and 2 handled in
	 * onActivityResult.
	 */
	public static final int REQUEST_SKILLS = 0x0101;

	// 定义截图所需要的参数
	private Uri orignUri;
	/**
	 * Image pipeline state kept in fields because each step runs in a separate onActivityResult
	 * call: getCameraTempFile sets the original path, getUploadTempFile sets the crop path, and
	 * case 0 sets the compressed path and file that uploadImage later reads.
	 */
	private Uri cropUri;
	private File orignFile;
	File cropFile;
	private File afterCropCompressFile;
	String orignPath;//原始路径
	String cropPath;//剪切后路径
	String compressPath;//压缩后路径
	/**
	 * Replaced with a fresh instance in showDateDialog, so the picker opens on today's date rather
	 * than the last chosen one.
	 */
	private Calendar calendar=Calendar.getInstance();

	/** 图片展示配置信息 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
			.getInstance(1);
	private DisplayImageOptions options = ImageDisplayOptionFactory
			.getInstance(1);// 加载头像

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dv_person_info_v);
	}

	@Override
	protected void onResume()
	{
		// Runs on every resume, including the return from ProvinceListActivity, so the address
		// label reflects a selection made there.
		initTrendsData();
		super.onResume();
	}

	@Override
	public void initData()
	{
		super.initData();
		this.navTitleTv.setText("个人信息");
		this.navRightBtn.setText("保存");
		this.navRightBtn.setBackgroundResource(0);
		// Saving stays unavailable until responseListener receives a valid user record, so an
		// unloaded form cannot be posted.
		this.navRightBtn.setVisibility(View.GONE);
		getUserInfo();
	}

	@Override
	public void btnClick(View v)
	{
		// Dispatch is by comparing the clicked view against the injected fields whose annotations
		// route clicks to this method.
		if (v == placeEt)
		{
			Intent i = new Intent(this, ProvinceListActivity.class);
			startActivity(i);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} 
		else if(v == sexBtn)
		{
			// The radio data is created once and reused, so the selectIndex written by selectedSex
			// survives between openings; the shown dialog is kept in a field so the shared
			// listener can tell which dialog fired.
			if (setSexRd == null)
				setSexRd = new RadioDialogData(R.array.member_sex_type,
						"性别", 0);
			setSexDialog = DialogFactory.createRadioDialog(this,
					listener, setSexRd).show();
		}
		else if(v == identityBtn)
		{
			if (setTypeRd == null)
				setTypeRd = new RadioDialogData(R.array.member_id_type,
						"身份", 0);
			setTypeDialog = DialogFactory.createRadioDialog(this,
					listener, setTypeRd).show();
		}
		else if(v == headImage)
		{
			// Hides the soft keyboard first so it does not cover the picture source chooser.
			ViewUtils.setKeyboardVisible(this.phoneEt, false);
			selectPicDilog();
		}
		else if (v == birthDayEt)
		{
			showDateDialog(birthDayEt);
		}
		else if(v == serviceSkillBtn)
		{
			Intent intent = new Intent(this, SkillsListActivity.class);
			// The chosen skill comes back in onActivityResult under REQUEST_SKILLS as the
			// serializable extra "skills".
			startActivityForResult(intent, REQUEST_SKILLS);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	protected void rightBtnClick(View v)
	{
		doPost();
	}

	private DatePicker datePicker;
	private Dialog dialog_date;
	public void showDateDialog(final TextView v)
	{
		calendar=Calendar.getInstance();
		dialog_date=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are zero-based, as are Calendar months, so they can be stored
				// directly; picking year 1990, month 0, day 5 formats as 1990-01-05.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				String datestr=sdf.format(calendar.getTime());
				v.setText(datestr);
			}
		}, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
		dialog_date.show();
	}

	/** 设置性别 */
	private Dialog setSexDialog;
	private RadioDialogData setSexRd;
	private Dialog setTypeDialog;
	private RadioDialogData setTypeRd;
	/** 监听 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// One listener serves both radio dialogs, so it is routed by comparing the dialog
			// instance with the stored references.
			if (dialog == setSexDialog)
				selectedSex(which);
			else if(dialog == setTypeDialog)
				selectedIdentity(which);
		}
	};

	private void selectedSex(int which)
	{
		// The reference is cleared after dismissal, and the next click on the sex field builds a
		// new dialog.
		setSexDialog.dismiss();
		setSexDialog = null;
		setSexRd.selectIndex = which;
		// which is the tapped row and indexes the same string array the dialog was built from; for
		// example, 1 selects the array's second entry.
		sexBtn.setText(getResources().getStringArray(setSexRd.stringArrayId)[which]);
	}
	private void selectedIdentity(int which)
	{
		setTypeDialog.dismiss();
		setTypeDialog = null;
		setTypeRd.selectIndex = which;
		identityBtn.setText(getResources().getStringArray(setTypeRd.stringArrayId)[which]);	}

	/** 选择头像*/
	private void selectPicDilog()
	{
		final CharSequence[] items =
		{"相机拍摄","手机相册"};
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("选取")
		.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				// Row indices follow the order of items: 0 is the camera and 1 is the album.
				switch (item)
				{
				case 0://相机拍摄
					startActionCamera();
					break;

				case 1://手机相册
					startImagePick();
					break;
				}
			}
		}).create();
		dialog.show();
	}
	private void startImagePick()
	{
		Intent choosePictureIntent=new Intent(Intent.ACTION_GET_CONTENT);
		choosePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
		choosePictureIntent.setType("image/*");
		// Request code 0x2 lands in case 2 of onActivityResult, which sends the returned content
		// Uri to the cropper.
		startActivityForResult(Intent.createChooser(choosePictureIntent, "选择图片"), 0x2);
	}
		
		//调用Camera拍摄一张照片
		private void startActionCamera()
		{
			Intent imgCaptureIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Null when external storage is not mounted; in that case getCameraTempFile has
			// already shown a toast.
			Uri imageUri=getCameraTempFile();
			imgCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// The camera writes to orignUri, and case 1 reads that field rather than the returned
			// intent.
			startActivityForResult(imgCaptureIntent, 0x1);
		}
	//获取刚才拍摄时的地址，传给startActivityForResult
	private Uri getCameraTempFile(){
		Uri imageFileUri=null;
		String storageState=Environment.getExternalStorageState();
		if(storageState.equals(Environment.MEDIA_MOUNTED)){
			File filePath=new File(ImageUtils.getTmpImgPath());
			if(!filePath.exists()){
				filePath.mkdirs();
			}
			// A timestamped name gives each capture its own file in the temp image folder.
			String fileName="camera_"+MyTime.getTimStamp()+".jpg";
			orignPath=ImageUtils.getTmpImgPath()+fileName;
			orignFile=new File(orignPath);
			orignUri=Uri.fromFile(orignFile);
			imageFileUri=orignUri;
		}else{
			ToastFactory.toast(this, "无法保存上传的图片，请检查SD卡是否挂载", "info");
		}
		return imageFileUri;
	}
	//cropUri是结果的输出地址
	private void startActionCrop(Uri data)
	{
		Intent i=new Intent("com.android.camera.action.CROP");
		i.setDataAndType(data, "image/*");
		// getUploadTempFile also stores cropPath, which case 0 needs to find the cropped image.
		i.putExtra("output", getUploadTempFile(data));
		i.putExtra("crop", "true");
		// The aspect extras force a square crop, and outputX/outputY ask for a 300 by 300 result.
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY",1);
		i.putExtra("outputX", 300);
		i.putExtra("outputY", 300);
		i.putExtra("noFaceDetection", true);// 去除人脸识别
		i.putExtra("scale", true);
		i.putExtra("scaleUpIfNeeded",true);
		// Request code 0 routes the cropped result to the compression step in onActivityResult.
		startActivityForResult(i, 0);
	}
	private Uri getUploadTempFile(Uri uri)
	{
		Uri imageFileUri = null;
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED))
		{
			File filePath = new File(ImageUtils.getTmpImgPath());
			if (!filePath.exists())
			{
				filePath.mkdirs();
			}
			// Tries a non-standard Uri path first and resolves through the content provider only
			// if that yields nothing; the crop file keeps the source extension, so a .png source
			// gives crop_<time>.png, and a source with no extension falls back to jpg.
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
			// 如果是标准Uri
			if (StringUtil.empty(thePath))
			{
				thePath = ImageUtils.getAbsoluteImagePath(this, uri);
			}
			String ext = FileUtil.getFileFormat(thePath);
			ext = StringUtil.empty(ext) ? "jpg" : ext;
			String cropFileName = "crop_" + MyTime.getCurTime() + "."+ext;
			cropPath = ImageUtils.getTmpImgPath() + cropFileName;
			cropFile = new File(cropPath);
			cropUri=Uri.fromFile(cropFile);
			imageFileUri = cropUri;
		} 
		else
		{
			ToastFactory.toast(this, "无法保存上传的图片，请检查SD卡是否挂载", "info");
		}
		return imageFileUri;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK, such as a cancelled camera, crop or picker, are ignored
		// entirely, including the super call.
		if(resultCode==RESULT_OK){
			switch (requestCode)
			{
			case 0://剪切完成后返回到这里  之后进行压缩图片
				//获取压缩后的图片
				String compressName="compress_"+MyTime.getCurTime()+".jpg";
				compressPath=ImageUtils.getTmpImgPath()+compressName;
				afterCropCompressFile=new File(compressPath);
				try
				{
					// The thumbnail is written from cropPath to compressPath; the upload only
					// proceeds if that file was actually produced.
					if(!StringUtil.empty(cropPath))
						ImageUtils.createImageThumbnail(this, cropPath, compressPath, 720, 80);
				} 
				catch (IOException e)
				{
					e.printStackTrace();
					ToastFactory.toast(this, "头像保存失败,请重新上传", "info");
				}
				if(afterCropCompressFile!=null&&afterCropCompressFile.exists()){
					// 本地文件作为Uri时加上file://
					String afterCropCompressPath = "file:///"+compressPath;
					imageLoader.displayImage(afterCropCompressPath, headImage, options, animateFirstListener);
					// 将图片上传到服务器
					uploadImage();
				}
				break;
			case 1://相机拍摄
				try
				{
					// orignUri was set by getCameraTempFile when the capture was started.
					startActionCrop(orignUri);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case 2://相册
				// 获得相册图片的地址后进行剪切
				try
				{
					startActionCrop(data.getData());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case REQUEST_SKILLS:
				if(data != null){
					// The name is shown at once, and doPost later sends skillModel.id in place of
					// the loaded skill ids.
					skillModel = (SkillModel) data.getSerializableExtra("skills");
					if(skillModel != null){
						serviceSkillBtn.setText(""+skillModel.name);
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Receives the outcome of ImageHelper.uploadImage; both branches dismiss the progress dialog
	 * that uploadImage showed.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// 图片上传成功
			case ImageHelper.UPLOAD_IMAGE_SUCCESS_CODE:
				postDataPgb.dismiss();
				// On success msg.obj carries the server's image record, whose pic_url is displayed
				// and stored as the user's head image.
				headImg = (ImageInfoModel) msg.obj;
				Log.i(TAG, headImg.toString());
				ToastFactory.toast(MyPersonInfo.this, "头像保存成功", "info");
				if (!StringUtil.empty(headImg.pic_url)){
					// 加载服务器上的头像
					imageLoader.displayImage("http://203.0.113.10:8080/uploadFile/headImg/"+headImg.pic_url, headImage, options);
				}
				mobileUser.headImg = headImg.pic_url;
				// 清空图片文件夹
				ImageUtils.cleanTmpImage();
				break;
			// 图片未上传成功
			case ImageHelper.UPLOAD_IMAGE_FAILED_CODE:
				postDataPgb.dismiss();
				ToastFactory.toast(MyPersonInfo.this, "头像保存失败,请重新上传", "info");
				break;
			}
		}
	};

	private void uploadImage()
	{
		// Repeats the existence check so no progress dialog is shown when there is nothing to
		// upload.
		if (afterCropCompressFile != null&& afterCropCompressFile.exists())
		{
			postDataPgb.show();
			ImageHelper.uploadImage(this, afterCropCompressFile, mHandler, 0, ImageHelper.IMAGE_TYPE_AVATAR); // 图片上传
		}
	}

	// 表单验证
	@Override
	public boolean filter()
	{
		// Checks run in order and only the first failure is reported; a one-character name fails
		// the first check before any other field is looked at.
		boolean r = false;
		if (TextUtils.isEmpty(uNameEv.getText()) || uNameEv.getText().length() < 2)
		{
			ToastFactory.toast(this, R.string.user_not_null, "error");
		}
		else if (TextUtils.isEmpty(birthDayEt.getText()))
		{
			ToastFactory.toast(this, "你还没有填写出生日期", "error");
		}
		else if (StringUtil.empty(placeEt.getText().toString()))
		{
			ToastFactory.toast(this, "你还没有选择地址", "error");
		}
		else if (TextUtils.isEmpty(idNumEt.getText()))
		{
			ToastFactory.toast(this, "请选择你的身份", "error");
		}
		else if (TextUtils.isEmpty(sexBtn.getText()))
		{
			ToastFactory.toast(this, "请设置你的性别", "error");
		}
		else if (TextUtils.isEmpty(phoneEt.getText()) || phoneEt.getText().length() != 11)
		{
			ToastFactory.toast(this, "请填写正确的手机号", "error");
		}
		else if(TextUtils.isEmpty(serviceSkillBtn.getText())){
			ToastFactory.toast(this, "请选择你的技能", "error");
		}
		else
		{
			r = true;
		}
		return r;
	}

	/** 设置参数 */
	@Override
	public void doPost()
	{
		if (filter())
		{
			postDataPgb.show();
			ViewUtils.setKeyboardVisible(this.phoneEt, false);
			HashMap<String, String> params = AHttpParams.getInstance();
			// 用户ID
			params.put("uid", mobileUser.uid + "");
			//名字
			params.put("name", uNameEv.getText()+"");
			//生日
			params.put("birthday", birthDayEt.getText()+"");
			// 身份证号码
			params.put("idCard", idNumEt.getText()+"");
			// 身份
			params.put("identity", identityBtn.getText()+"");
			// 性别
			params.put("gender", sexBtn.getText() + "");
			// 手机号码
			params.put("mobile", phoneEt.getText() + "");
	
			// Address precedence: a fresh city selection with an area code first, then the address
			// cached from the loaded profile, then empty strings.
			if (!StringUtil.empty(citySelectLog.area_code))
			{
				params.put("addr", citySelectLog.getAddStr());
				params.put("addrCode", citySelectLog.area_code + "");
			}
			else
			{
				// 获取当前地址
				if (!StringUtil.empty(mobileUser.addr))
					params.put("addr", mobileUser.addr);
				else
					params.put("addr", "");
				// 获取当前地址码
				if (!StringUtil.empty(mobileUser.addrCode))
					params.put("addrCode", mobileUser.addrCode);
				else
					params.put("addrCode", "");
			}
	
			// Skill precedence: a newly picked skill with a nonzero id, then the skill ids cached
			// from the loaded profile, then "0".
			if (skillModel != null && skillModel.id != 0)
				params.put("skills", skillModel.id + "");
			else// 默认技能 0
				if (mobileUser.skillIds != null)
					params.put("skills", mobileUser.skillIds.toString());
				else
					params.put("skills", "0");
			Log.d(TAG, "修改用户信息请求参数:" + params.toString());
			MyGsonRequest<JsonHolder<User>> getDataResponse = new MyGsonRequest<JsonHolder<User>>(
					Method.POST, "http://203.0.113.10:8080/user/update.json",
					new TypeToken<JsonHolder<User>>()
					{  }, postResponseListener(), errorListener, params);
			// Caching is disabled so every save reaches the server.
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);

		}
	}

	/** 获取用户信息 */
	private void getUserInfo()
	{
		HashMap<String, String> params = AHttpParams.getInstance();
		Log.e(TAG, "获取用户信息 请求参数" + params.toString());
		// The response goes to responseListener, which unlocks the form; a failure goes to the
		// shared errorListener.
		MyGsonRequest<JsonHolder<User>> getDataResponse = new MyGsonRequest<JsonHolder<User>>(
				Method.POST, "http://203.0.113.10:8080/user/findById.json",
				new TypeToken<JsonHolder<User>>()
				{ }, responseListener(), errorListener, params);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<User>> responseListener()
	{
		return new Response.Listener<JsonHolder<User>>()
		{
			@Override
			public void onResponse(JsonHolder<User> response)
			{
				Log.e(TAG, " data is :" + response.toString());
				loadingPgb.setVisibility(View.GONE);
				postDataPgb.dismiss();
				// Only code 1 with a non-null user counts as a successful load; anything else
				// shows the server message, or a default text if the message is empty.
				if (response.code == 1 && response.data != null)// 如果操作成功
				{
					mainV.setVisibility(View.VISIBLE);
					navRightBtn.setVisibility(View.VISIBLE);
					updateUserInfoView(response.data);
				}
				else
				{
					String s = null;
					if (StringUtil.emptyAll(response.msg))
						s = getString(R.string.qdh_pub_failed);
					else
						s = response.msg;
					ToastFactory.toast(MyPersonInfo.this, s, "failed", false);
				}
			}
		};
	}

	/** 提交用户数据成功 */
	private Response.Listener<JsonHolder<User>> postResponseListener()
	{
		return new Response.Listener<JsonHolder<User>>()
		{
			@Override
			public void onResponse(JsonHolder<User> response)
			{
				Log.e(TAG, " data is :" + response.toString());
				loadingPgb.setVisibility(View.GONE);
				postDataPgb.dismiss();
				// Form values are mirrored into mobileUser only on code 1. The address is copied
				// only when a new city was picked, because otherwise mobileUser already holds the
				// loaded address.
				if (response.code == 1)// 如果操作成功
				{
					mainV.setVisibility(View.VISIBLE);
					mobileUser.name = uNameEv.getText() + "";
					mobileUser.birthday = birthDayEt.getText() + "";
					mobileUser.idCard = idNumEt.getText() + "";
					mobileUser.identity = identityBtn.getText()+"";
					mobileUser.gender = sexBtn.getText() + "";
					mobileUser.mobile = phoneEt.getText() + "";
					if (!citySelectLog.isEmpty()) {
						mobileUser.addr = citySelectLog.getAddStr();
						mobileUser.addrCode = citySelectLog.area_code;
					}
					ZYZApp.exitActivity(TAG);
				}
				else
				{
					String s = null;
					if (StringUtil.emptyAll(response.msg))
						s = getString(R.string.qdh_pub_failed);
					else
						s = response.msg;
					ToastFactory.toast(MyPersonInfo.this, s, "failed", false);
				}
			}
		};
	}

	/** 网络请求失败返回 */
	public Response.ErrorListener errorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			// Shared by the load and save requests, so it hides both the loading bar and the post
			// progress dialog.
			postDataPgb.dismiss();
			loadingPgb.setVisibility(View.GONE);
			ToastFactory.toast(MyPersonInfo.this, R.string.qdh_pub_failed, "failed", false);
			Log.e(TAG, "---------------error--------------" + error.toString());
		};
	};

	private void initTrendsData()
	{
		// Display precedence matches doPost: a pending city selection first, then the stored
		// address, otherwise only a hint.
		if (!citySelectLog.isEmpty())
			placeEt.setText(citySelectLog.getAddStr() + "");
		else
		{
			if (!StringUtil.empty(mobileUser.addr))
				placeEt.setText(mobileUser.addr + "");
			else
				placeEt.setHint("设置你的住址");
		}
	}

	ImageInfoModel headImg;// 上传头像成功

	@Override
	protected void onDestroy()
	{
		// Clears the shared selection so a choice made on this screen is not read as pending by
		// the next one.
		CitySelectLog.getInstance().clean();
		super.onDestroy();
	}

	private void updateUserInfoView(User user)
	{
		imageLoader.displayImage(
				"http://203.0.113.10:8080/uploadFile/headImg/" + user.headImg,
				headImage, options);
		// Cached here so doPost can fall back to the loaded address and skills when the user picks
		// nothing new.
		mobileUser.addr = user.addr;
		mobileUser.addrCode = user.addrCode;
		mobileUser.skillIds = user.skillIds;

		// 用户名
		if (!StringUtil.empty(user.name))
			uNameEv.setText(user.name + "");
		else
			uNameEv.setHint("未知");
		// 生日
		if (!StringUtil.empty(user.birthday))
			birthDayEt.setText(user.birthday + "");
		else
			birthDayEt.setHint("设置你的生日");
		// 手机号号码
		if (!StringUtil.empty(user.mobile))
			phoneEt.setText(user.mobile + "");
		else
			phoneEt.setHint("输入你的手机号码");
		//服务技能
		if (!StringUtil.empty(user.skillNames))
			serviceSkillBtn.setText(user.skillNames+"");
		else	
			serviceSkillBtn.setHint("设置你的服务技能");
		//身份
		if (!StringUtil.empty(user.identity))
			identityBtn.setText(user.identity+"");
		else
			identityBtn.setHint("设置你的身份");
		//身份证号码
		if (!StringUtil.empty(user.idCard))
			idNumEt.setText(user.idCard+"");
		else
			idNumEt.setHint("填写你的身份证号码");
		//地址
		if (!StringUtil.empty(user.addr))
			placeEt.setText(user.addr + "");
		else
			placeEt.setHint("设置你的住址");
		// 性别
		if (!StringUtil.empty(user.gender))
			sexBtn.setText(user.gender+"");
		else
			sexBtn.setHint("设置你的性别");
	}
	
}
