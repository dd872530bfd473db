package com.telbefen.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbefen.app.dyzyz.R;
import com.zm.telbefen.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of every screen. setContentView injects the @ViewInject fields, then runs
 * doGetBundleData, initUi, initListener and initData in that order.
 */
public class MyActivity extends Activity {
	protected TextView navTitleTv;
	protected TextView navRightBtn;
	protected View navLeftBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZYZApp.mApp.getAppManager().add(this);
	}

	@Override
	protected void onDestroy() {
		ZYZApp.mApp.getAppManager().remove(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
		doGetBundleData();
		initUi();
		initListener();
		initData();
	}

	/** Fills @ViewInject fields, private ones too, of this class and its superclasses. */
	private void injectViews() {
		for (Class<?> c = getClass(); c != MyActivity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null)
					continue;
				View v = findViewById(vi.id());
				try {
					f.setAccessible(true);
					f.set(this, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (v != null && vi.click().length() > 0)
					v.setOnClickListener(clickTo(vi.click()));
			}
		}
	}

	/** A click listener that calls this activity's method name(View). */
	private View.OnClickListener clickTo(String name) {
		Method found = null;
		for (Class<?> c = getClass(); found == null && c != null; c = c.getSuperclass()) {
			try {
				found = c.getDeclaredMethod(name, View.class);
			} catch (NoSuchMethodException e) {
				// 向上查找
			}
		}
		if (found == null)
			throw new IllegalStateException("no method " + name + "(View) in " + getClass().getName());
		final Method m = found;
		m.setAccessible(true);
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					m.invoke(MyActivity.this, v);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	/** Reads the intent extras; runs before initUi. */
	public void doGetBundleData() {
	}

	/** Finds the nav bar views. */
	public void initUi() {
		navTitleTv = (TextView) findViewById(R.id.nav_title_tv);
		navRightBtn = (TextView) findViewById(R.id.nav_right_btn);
		navLeftBtn = findViewById(R.id.nav_left_btn);
	}

	/** Nav left → leftBtnClick, nav right → rightBtnClick. */
	public void initListener() {
		if (navLeftBtn != null) {
			navLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftBtnClick(v);
				}
			});
		}
		if (navRightBtn != null) {
			navRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightBtnClick(v);
				}
			});
		}
	}

	public void initData() {
	}

	/** Target of @ViewInject(click = "btnClick"). */
	public void btnClick(View v) {
	}

	/** Default: close this screen. */
	protected void leftBtnClick(View v) {
		finish();
	}

	protected void rightBtnClick(View v) {
	}
}
