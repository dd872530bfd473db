/*
 * Shows server pictures one at a time, full screen on black, from the "ImageInfoModelList" extra,
 * starting at "position" (default 0). Each tap advances position; the tap past the last picture
 * finishes the activity.
 */
package com.telbefen.za.util.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telbefen.za.util.model.ImageInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows the activity pictures full size, starting at "position"; a tap shows the next one, and a tap on the last closes.
 */
public class UrlPicBrowser extends Activity {
	public static final String TAG = "UrlPicBrowser";

	private ArrayList<ImageInfoModel> pics;
	private int position;
	private ImageView imageView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pics = (ArrayList<ImageInfoModel>) getIntent().getSerializableExtra("ImageInfoModelList");
		position = getIntent().getIntExtra("position", 0);

		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with 3 pictures starting at 1, the first tap shows index 2 and the
				// second makes position 3, which closes.
				position++;
				if (position < pics.size()) {
					showPic();
				} else {
					finish();
				}
			}
		});
		setContentView(imageView);
		showPic();
	}

	private void showPic() {
		// pic_url goes through ImageHelper.getAliveActOriginImgPth to get the address to load.
		ImageLoader.getInstance().displayImage(ImageHelper.getAliveActOriginImgPth(pics.get(position).pic_url), imageView);
	}
}
