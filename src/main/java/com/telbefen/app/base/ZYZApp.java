/*
 * Holds process-wide state. onCreate stores the instance in mApp, opens the preference file behind
 * kv, sets up the image loader once and the HTTP layer, then loads the saved user. AppManager
 * keeps the live activities, which MyActivity adds in onCreate and removes in onDestroy;
 * exitActivity and back2Main walk a copy of that list to finish screens. The static helpers go
 * through mApp, so they work only after onCreate has run.
 */
package com.telbefen.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telbefen.app.act.ui.MainFrame;
import com.telbefen.app.config.CityConstant;
import com.telbefen.app.util.UserUtil;
import com.zm.telbefen.AHttp;

import java.util.ArrayList;
import java.util.List;

/** The application: preferences (kv), the registry of live activities, image loader and request queues. */
public class ZYZApp extends Application {
	public static ZYZApp mApp;
	public KV kv;
	private final AppManager appManager = new AppManager();

	@Override
	public void onCreate() {
		super.onCreate();
		// MyActivity and the static helpers here reach the app only through this field.
		mApp = this;
		kv = new KV(getSharedPreferences(CityConstant.APP_KV_FILE_NAME, MODE_PRIVATE));
		// The isInited check keeps the image loader singleton from being initialised twice.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		AHttp.init(this);
		UserUtil.loadUserSerializableStr();
	}

	public AppManager getAppManager() {
		return appManager;
	}

	/** Finishes every registered activity whose simple class name or TAG equals name. */
	public static void exitActivity(String name) {
		// Loops over a copy because remove changes the live list during the loop. The later remove
		// in MyActivity.onDestroy then finds nothing and does nothing.
		for (Activity a : mApp.appManager.snapshot()) {
			if (AppManager.matches(a, name)) {
				a.finish();
				mApp.appManager.remove(a);
			}
		}
	}

	/** Brings MainFrame to front (starting it if absent) and finishes every other screen. */
	public static void back2Main(Context context) {
		Intent it = new Intent(context, MainFrame.class);
		// CLEAR_TOP with SINGLE_TOP reuses a MainFrame already in the task, clearing the screens
		// above it, and hands it this intent instead of creating a new instance.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Starting an activity from a context that is not an Activity needs NEW_TASK.
		if (!(context instanceof Activity))
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
		for (Activity a : mApp.appManager.snapshot()) {
			if (!(a instanceof MainFrame)) {
				a.finish();
				mApp.appManager.remove(a);
			}
		}
	}

	/** Live activities: the activity bases add themselves in onCreate and leave in onDestroy. */
	public static class AppManager {
		private final List<Activity> activities = new ArrayList<Activity>();

		public void add(Activity a) {
			activities.add(a);
		}

		public void remove(Activity a) {
			activities.remove(a);
		}

		public boolean containsName(String name) {
			for (Activity a : activities) {
				if (matches(a, name))
					return true;
			}
			return false;
		}

		List<Activity> snapshot() {
			return new ArrayList<Activity>(activities);
		}

		/**
		 * First compares the simple class name, then a public static TAG field; getField finds
		 * only public fields and get(null) needs a static one. Any failure, such as no TAG field,
		 * counts as no match.
		 */
		static boolean matches(Activity a, String name) {
			if (a.getClass().getSimpleName().equals(name))
				return true;
			try {
				return name.equals(a.getClass().getField("TAG").get(null));
			} catch (Exception e) {
				return false;
			}
		}
	}

	/** SharedPreferences wrapper: put stages a value, commit saves. */
	public static class KV {
		private final SharedPreferences sp;
		/**
		 * One editor is made once and shared, so put calls pile up until commit writes them all at
		 * once, synchronously.
		 */
		private final SharedPreferences.Editor editor;

		KV(SharedPreferences sp) {
			this.sp = sp;
			this.editor = sp.edit();
		}

		public String getString(String key, String def) {
			return sp.getString(key, def);
		}

		public boolean getBoolean(String key, boolean def) {
			return sp.getBoolean(key, def);
		}

		public void put(String key, String value) {
			editor.putString(key, value);
		}

		public void commit() {
			editor.commit();
		}
	}
}
