/*
 * Lets the user pick pictures from one device album. The album and a pick limit arrive in the
 * intent, and the album's pictures are queried from MediaStore into a grid. Each tap toggles a
 * picture in selectedList, up to the limit. The adapter gets the same selectedList object, so its
 * checks follow each toggle once notifyDataSetChanged runs. Both the done button and back return
 * that list under "selectedList".
 */
package com.telbefen.za.util.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telbefen.app.adapter.LocalImageAdapter;
import com.telbefen.app.base.MyActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.za.util.model.CoverInfo;
import com.telbefen.za.util.model.ImageInfo;
import com.zm.telbefen.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * One album's pictures in a grid; the user checks up to choosableCount of them and gets them back as "selectedList".
 */
public class MyDevicePicActivity extends MyActivity {
	public static final String TAG = "MyDevicePicActivity";

	@ViewInject(id = R.id.grid)
	GridView gridView;

	private CoverInfo coverInfo;
	private int choosableCount;
	private List<ImageInfo> images = new ArrayList<ImageInfo>();
	private ArrayList<ImageInfo> selectedList = new ArrayList<ImageInfo>();
	private LocalImageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_pic_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		coverInfo = (CoverInfo) getIntent().getSerializableExtra("coverInfo");
		// With no "choosableCount" extra the limit is 0, so a tap on an unpicked picture only
		// shows the limit toast.
		choosableCount = getIntent().getIntExtra("choosableCount", 0);
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText(coverInfo.getName());
		navRightBtn.setText("完成");

		// coverInfo must already be set by doGetBundleData. bucketId limits the query to this
		// album.
		images.addAll(MediaStoreDao.queryImages(this, coverInfo.bucketId));
		mAdapter = new LocalImageAdapter(this, images, selectedList);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageInfo imageInfo = images.get(position);
				// ImageInfo has no equals, so contains and remove match by identity, which works
				// because only objects from images are added. Example: with limit 3 and 3 picked,
				// tapping a picked one removes it, while tapping another shows the toast.
				if (selectedList.contains(imageInfo)) {
					selectedList.remove(imageInfo);
				} else if (selectedList.size() >= choosableCount) {
					ToastFactory.toast(MyDevicePicActivity.this, "最多只能选择" + choosableCount + "张图片", "info");
				} else {
					selectedList.add(imageInfo);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 完成：带着选中的图片返回 */
	@Override
	protected void rightBtnClick(View v) {
		backWithResult(Activity.RESULT_OK);
	}

	@Override
	protected void leftBtnClick(View v) {
		onBackPressed();
	}

	/** 返回键也带回已选的图片 */
	@Override
	public void onBackPressed() {
		backWithResult(Activity.RESULT_CANCELED);
	}

	private void backWithResult(int resultCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedList", selectedList);
		intent.putExtras(bundle);
		setResult(resultCode, intent);
		finish();
	}
}
