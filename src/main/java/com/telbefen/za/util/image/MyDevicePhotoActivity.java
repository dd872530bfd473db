/*
 * Shows the device's image albums in a grid and gathers picks made across several albums for the
 * caller. The MediaStore album query runs on a pool thread and reaches the grid through mHandler
 * on the main thread. Tapping an album opens MyDevicePicActivity with the number of picks still
 * allowed. Each returned batch is appended to selectedList, and a RESULT_OK return hands the whole
 * list back under "selectedList" and exits.
 */
package com.telbefen.za.util.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbefen.app.adapter.LocalImageAdapter;
import com.telbefen.app.base.MyActivity;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.util.ImageDisplayOptionFactory;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.MyThreadPool;
import com.telbefen.app.util.StringUtil;
import com.telbefen.za.util.model.CoverInfo;
import com.telbefen.za.util.model.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.zm.telbefen.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class MyDevicePhotoActivity extends MyActivity {

	public static final String TAG = "MyDevicePhotoActivity";
	private static final String[] STORE_IMAGES = {
	  MediaStore.Images.Media.DISPLAY_NAME,
	  MediaStore.Images.Media.DATA,
	  MediaStore.Images.Media._ID
	};
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public static final int LOAD_OVER = 101;
	public static final int REQUEST_PIC = 2;
	public static final int RESULT_OK_SEND = 3;

	@ViewInject(id = R.id.ntv_loading_pb)
	ProgressBar prsBar;
	@ViewInject(id = R.id.grid)
	GridView gridView;

	private CoverListAdapter mAdapter;
	
	@ViewInject(click = "btnClick", id = R.id.nav_left_btn)
	Button btnBack;
	
	private ArrayList<CoverInfo> coverInfoList = null;
	private ArrayList<ImageInfo> selectedList = null;
	
	private DisplayImageOptions picOptions;
	
	/**
	 * Overwritten in initBase, either from saved state or from the intent extra, where a missing
	 * extra gives 0.
	 */
	private int choosableCount = LocalImageAdapter.MAX_IMGSIZE;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_albums_v);
		initBase(savedInstanceState);
		initListen();
	}

	@Override
	public void initUi() {
	}

	@Override
	public void initListener() {
	}

	/**
	 * The adapter wraps the same list object that mHandler later fills, so coverInfoList must not
	 * be replaced after the adapter is built; a restored list is swapped in before that point.
	 */
	private void initBase(Bundle savedInstanceState) {
		coverInfoList = new ArrayList<CoverInfo>();
		if (savedInstanceState != null) {
			prsBar.setVisibility(View.GONE);
			coverInfoList = (ArrayList<CoverInfo>) savedInstanceState
					.getSerializable("coverInfoList");
			selectedList = (ArrayList<ImageInfo>) savedInstanceState.getSerializable("selectedList");
			choosableCount = savedInstanceState.getInt("choosableCount");
		} else {
			choosableCount = getIntent().getIntExtra("choosableCount", 0);
		}
		Log.e(TAG, "choosableCount:" + choosableCount);
		mAdapter = new CoverListAdapter(this, R.layout.albums_item_v,
				coverInfoList);
		gridView.setAdapter(mAdapter);

		// Only an empty or missing album list triggers the query, so a restored non-empty list is
		// shown without querying again.
		if (coverInfoList == null || coverInfoList.size() == 0) {
			prsBar.setVisibility(View.VISIBLE);
			initdata();
		}
	}

	/**
	 * Initialized with the instance before onCreate runs, so it is ready when initdata needs it.
	 */
	private ThreadPoolExecutor myThreadPool = MyThreadPool.createThreadPool();

	private void initdata() {
		// The MediaStore query runs on a pool thread. Its rows reach the adapter only through
		// mHandler on the main thread.
		myThreadPool.execute(new Thread() {
			@Override
			public void run() {
				super.run();
				Log.d(TAG, "---------run----------");
				mHandler.obtainMessage(LOAD_OVER, MediaStoreDao.queryCoverInfo(
						MyDevicePhotoActivity.this,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStoreDao.COVER_INFO, null, null,
						null)).sendToTarget();
			}
		});

	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and the adapter. LOAD_OVER carries the queried album list in obj, which is appended to
	 * the adapter's list.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_OVER:
				coverInfoList.addAll((List<CoverInfo>) msg.obj);
				Log.d(TAG, "coverInfoList:" + coverInfoList);
				prsBar.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	private void initListen() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyDevicePhotoActivity.this,
						MyDevicePicActivity.class);
				Bundle bundle = new Bundle();
				// The tapped album's CoverInfo goes to the picker; e.g. choosableCount 9 with 3
				// earlier picks forwards 6.
				bundle.putSerializable("coverInfo", (CoverInfo) parent
						.getAdapter().getItem(position));
				// What is left of the limit after earlier albums' picks is forwarded.
				bundle.putInt("choosableCount", choosableCount - (selectedList == null ? 0 : selectedList.size()));
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_PIC);
			}
		});
	}

	@Override
	public void btnClick(View v) {
		if(v ==btnBack){
			ZYZApp.exitActivity(TAG);
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both lists must be Serializable to go into the Bundle; initBase reads the same three
		// keys back.
		outState.putInt("choosableCount", choosableCount);
		outState.putSerializable("coverInfoList", coverInfoList);
		outState.putSerializable("selectedList", selectedList);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null data is appended whatever the resultCode, so picks from an album left
		// without RESULT_OK still count against later limits. addAll keeps duplicates if the same
		// image comes back twice. Only RESULT_OK finishes this activity.
		if(requestCode == REQUEST_PIC){
			if(data != null){
				if(selectedList == null){
					selectedList = new ArrayList<ImageInfo>();
				}
				selectedList.addAll((ArrayList<ImageInfo>) data.getExtras().getSerializable("selectedList"));
				Log.e(TAG, "-----1---selectedList.size:"+selectedList.size());
				if(resultCode == Activity.RESULT_OK){
					backWithResult();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns the picks gathered from all albums visited, not only the last batch.
	 */
	private void backWithResult() {
		Log.e(TAG, "-----2---selectedList.size:"+selectedList.size());
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedList", selectedList);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		ZYZApp.exitActivity(TAG);
	}

	class CoverListAdapter extends ArrayAdapter<CoverInfo> {
		private int resourceId;
		ImageSize imgSize = new ImageSize(100, 100);
		public CoverListAdapter(Context context, int resource,
				List<CoverInfo> objects) {
			super(context, resource, objects);
			resourceId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder itemHolder = null;
			if (view == null) {
				view = getLayoutInflater().inflate(resourceId, null);
				itemHolder = new ViewHolder();
				view.setTag(itemHolder);
				itemHolder.imgCover = (ImageView) view
						.findViewById(R.id.cover_iv);
				itemHolder.txtCount = (TextView) view
						.findViewById(R.id.covercount_tv);
				itemHolder.txtName = (TextView) view
						.findViewById(R.id.covername_tv);
			} else {
				itemHolder = (ViewHolder) view.getTag();
			}
			// The placeholder is set first so that a recycled row does not keep showing the
			// previous album's cover while the new one loads.
			itemHolder.imgCover.setImageResource(R.drawable.pic_loading_s);
			CoverInfo coverInfo = getItem(position);
			if (coverInfo != null && coverInfo.getImageInfo() != null) {
				ImageInfo imgInfo = coverInfo.getImageInfo();
				if (!StringUtil.empty(imgInfo.getData())) {
					// These lines write to a static options object shared with other users of it.
					// inSampleSize 10 asks the decoder for one tenth of each dimension.
					ImageDisplayOptionFactory.decodingOptions.inPurgeable = true;
					ImageDisplayOptionFactory.decodingOptions.inInputShareable = true;
					ImageDisplayOptionFactory.decodingOptions.inSampleSize = 10;
					ImageDisplayOptionFactory.decodingOptions.outWidth = 120;
					ImageDisplayOptionFactory.decodingOptions.outHeight = 120;
					picOptions = ImageDisplayOptionFactory.getInstance(6);
					imageLoader.displayImage("file://" + imgInfo.getData(),
							itemHolder.imgCover, picOptions);

				}

				itemHolder.txtName.setText(coverInfo.getName());
				itemHolder.txtCount
						.setText(coverInfo.getSize() + "张");
			}
			return view;
		}

		private class ViewHolder {
			ImageView imgCover;
			TextView txtCount;
			TextView txtName;
		}
	}

}
