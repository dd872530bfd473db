/*
 * Turns Frontia push callbacks into status-bar notifications. onBind records a successful bind
 * through BDPushUtils. onMessage parses the JSON payload into a PushDataModel and picks a target
 * screen by its type. It titles the notification with the payload's "title" entry, or a fallback
 * from getRealTagStr, and adds sound and vibration from two switches in ZYZApp.mApp.kv before
 * posting. The manager and the last built notification stay in fields across calls, and the other
 * callbacks do nothing.
 */
package com.telbefen.app.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telbefen.app.activity.MyActsListActivity;
import com.telbefen.app.activity.MyMsgsListActivity;
import com.telbefen.app.activity.NoticeList;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.model.PushDataModel;
import com.telbefen.app.util.BDPushUtils;
import com.telbefen.app.util.GsonUtil;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.StringUtil;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.List;

/**
 * 推送消息处理
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {

    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();
    /**
     * Values of PushDataModel.type: onMessage sends 1 to the message list, 2 to the activity list,
     * and 0 or any other value to the notice list.
     */
    public static final int PUSH_TYPE_NOTICE = 0;
    public static final int PUSH_TYPE_MSG = 1;
    public static final int PUSH_TYPE_ACT = 2;

    /**
     * Fetched on the first non-empty message and reused by later calls on the same receiver
     * instance.
     */
    private NotificationManager nm;
    private Notification notification;

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId,
                       String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        // Only errorCode 0 counts as a successful bind; any other code leaves the stored flag as
        // it was.
        if (errorCode == 0) {
            BDPushUtils.setBind(context, true);
        }

    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * Prefers the non-empty "title" entry of the payload's data map; a null model, a null map or
     * an empty title falls back to tagStr, so a payload without a title shows "你有新消息".
     */
    public String getRealTagStr(PushDataModel pdm, String tagStr) {

        if (pdm != null && pdm.data != null && !StringUtil.empty(pdm.data.get("title"))) {
            return pdm.data.get("title");
        }
        return tagStr;
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
    }

    @Override
    public void onMessage(final Context context, String message, String customContentString) {
        Log.i(TAG, "推送====》" + message);
        // Empty payloads are dropped before any service lookup or parsing.
        if (StringUtil.empty(message)) return;

        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        PushDataModel pdm = GsonUtil.json2Object(message, PushDataModel.class);
        // JSON that does not parse gives no model, so nothing is posted.
        if (pdm == null) return;
        switch (pdm.type) {

            case PUSH_TYPE_MSG: //有新消息了
                notification = new Notification(R.drawable.ic_launcher, "你有新的消息", System.currentTimeMillis());
                notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动消失
                Intent intent = new Intent(context, MyMsgsListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(context, getRealTagStr(pdm, "你有新消息"), "", contentIntent);
                break;
            //活动，转去我的活动界面
            case PUSH_TYPE_ACT:
                notification = new Notification(R.drawable.ic_launcher, "你有新的消息", System.currentTimeMillis());
                notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动消失
                Intent intentAct = new Intent(context, MyActsListActivity.class);
                intentAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntentAct = PendingIntent.getActivity(context, 0, intentAct, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(context, getRealTagStr(pdm, "你有新消息"), "", contentIntentAct);

                break;
            //有其他的通知
            case PUSH_TYPE_NOTICE:
            // Unknown type values also land here, so every parsed message produces a notification.
            default:
                notification = new Notification(R.drawable.ic_launcher, "你有新的通知", System.currentTimeMillis());
                notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动消失
                Intent intentOther = new Intent(context, NoticeList.class);
                intentOther.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntentOther = PendingIntent.getActivity(context, 0, intentOther, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(context, getRealTagStr(pdm, "你有新消息"), "", contentIntentOther);
                break;
        }

        // Both switches default to true when unset, so an app with no saved settings gets sound
        // and vibration.
        if (ZYZApp.mApp.kv.getBoolean("notification_voice_on", true)) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (ZYZApp.mApp.kv.getBoolean("notification_vibrate_on", true)) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Reached only when both switches are off, so neither bit was added above; the defaults
        // are then replaced as a whole.
        if (!ZYZApp.mApp.kv.getBoolean("notification_vibrate_on", true) &&
                !ZYZApp.mApp.kv.getBoolean("notification_voice_on", true)) {
            // 关闭铃声和震动，保留其他默认效果
            notification.defaults = ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }

        // A fixed id means each new push replaces the earlier notification from this receiver
        // instead of stacking a second one.
        nm.notify(1001, notification);
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
    }

}
