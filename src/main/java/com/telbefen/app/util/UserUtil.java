/*
 * Keeps the signed-in user across launches. MobileUser is Java-serialized, Base64-encoded without
 * line breaks and stored in the app kv store under one key; loading reverses this into the shared
 * MobileUser instance. Login state is read from that instance's uid. Clearing resets the instance
 * and blanks the stored string. The Context overload of isUserLogin also prompts the user and
 * opens the login page.
 */
package com.telbefen.app.util;

import android.content.Context;
import android.content.Intent;

import com.telbefen.app.act.member.Login;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.za.util.model.MobileUser;
import com.telbefen.za.util.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** 登录用户：保存、恢复、清除、是否登录 */
public class UserUtil {
	/** kv 中保存序列化用户的键 */
	private static final String USER_KEY = "user_serializable";

	/** 序列化当前用户（Base64）保存到 kv */
	public static void saveUserSerializableStr(MobileUser user) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(user);
			oos.close();
			// NO_WRAP here must match the flag used when decoding during load.
			ZYZApp.mApp.kv.put(USER_KEY, android.util.Base64.encodeToString(bos.toByteArray(), android.util.Base64.NO_WRAP));
			ZYZApp.mApp.kv.commit();
		} catch (Exception e) {
			// Failures are only logged; the caller is not told.
			Log.e("UserUtil", "save user failed: " + e);
		}
	}

	/** 把保存的用户恢复到 MobileUser.getInstance() */
	public static void loadUserSerializableStr() {
		String str = ZYZApp.mApp.kv.getString(USER_KEY, null);
		// An empty string also covers the "" written by clearUserCache, so a cleared user is never
		// restored.
		if (StringUtil.empty(str))
			return;
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
					android.util.Base64.decode(str, android.util.Base64.NO_WRAP)));
			MobileUser saved = (MobileUser) ois.readObject();
			ois.close();
			// The saved copy goes through convertToThis on the shared instance instead of
			// replacing it, so existing holders of getInstance() see the restored user.
			MobileUser.getInstance().convertToThis(saved);
		} catch (Exception e) {
			Log.e("UserUtil", "load user failed: " + e);
		}
	}

	/** 清除用户缓存：内存中的用户和保存的用户 */
	public static void clearUserCache() {
		MobileUser.getInstance().convertToThis(new User());
		// The key is blanked rather than removed; load treats the empty value as no user.
		ZYZApp.mApp.kv.put(USER_KEY, "");
		ZYZApp.mApp.kv.commit();
	}

	public static boolean isUserLogin() {
		// Logged in means the shared user has a non-empty uid.
		return !StringUtil.empty(MobileUser.getInstance().uid);
	}

	/** 未登录时提示并打开登录页 */
	public static boolean isUserLogin(Context context) {
		if (isUserLogin())
			return true;
		// On this path the toast is followed by the Login page and false, so the caller should
		// stop its action.
		ToastFactory.toast(context, R.string.no_login, "info", false);
		context.startActivity(new Intent(context, Login.class));
		return false;
	}
}
