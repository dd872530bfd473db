/*
 * Drives the member screens under Robolectric as a user would, against a stub server:
 * registration, login, password reset, and profile edits through the address, skill, gender,
 * identity and avatar pickers, then the input rules. The logged-in user and the city log are
 * shared singletons, so both are reset before each test. The helpers at the end open the screen a
 * tap started, press the nav button, and wait for async loads and toasts. They also seed users
 * straight through the server's form endpoints, so a test starts from a known profile.
 */
package com.telbefen.app.act.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.model.CitySelectLog;
import com.telbefen.app.model.SkillModel;
import com.telbefen.app.util.BDPushUtils;
import com.telbefen.za.util.model.MobileUser;
import com.telbefen.za.util.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import stub.Host;

import static com.telbefen.app.Screens.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static stub.Host.server;
import static stub.Host.waitFor;

/** Member jobs through their screens, then the input rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    @Before
    public void setUp() {
        // server() is reached first so every test has the stub server ready before a screen makes
        // a request.
        server();
        // Clearing uid makes each test start logged out, whatever an earlier test left in the
        // singleton.
        MobileUser.getInstance().uid = null;
        CitySelectLog.getInstance().clean();
    }

    @Test
    public void registerWithTheCodeSentThenLogin() {
        RegMobileCheckActivity check = open(RegMobileCheckActivity.class);
        // The next button stays disabled until a phone number is typed.
        assertFalse(right(check).isEnabled());
        text(check, R.id.dmi_phone_et, "13771010001");
        assertTrue(right(check).isEnabled());
        right(check).performClick();
        RegPwdInputActivity pwd = follow(check, RegPwdInputActivity.class);
        // The check screen closes itself once it starts the password screen.
        assertTrue(check.isFinishing());
        // The code the server recorded for this number is the one a user would have received.
        text(pwd, R.id.drt_code_et, server().lastCode("13771010001"));
        text(pwd, R.id.drt_pwd_et, "abc123");
        right(pwd).performClick();
        started(pwd, Login.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pwd.isFinishing());
        assertTrue(login("13771010001", "abc123").isFinishing());
    }

    @Test
    public void loginStoresUserBindsPushClosesAndFillsTheFormNextTime() {
        ZYZApp.mApp.kv.put("password", "123456"); // one kept by an earlier login is cleared
        Login l = login("13800000003", "123456");
        assertTrue(l.isFinishing());
        assertEquals("3", MobileUser.getInstance().uid);
        assertEquals("13800000003", ZYZApp.mApp.kv.getString("userName", null));
        assertNull(ZYZApp.mApp.kv.getString("password", null));
        // Push binding finishes asynchronously, so the flag is polled rather than read once.
        assertTrue(waitFor(() -> ZYZApp.mApp.kv.getBoolean(BDPushUtils.BIND_KEY, false)));
        Login again = open(Login.class);
        assertEquals("13800000003", text(again, R.id.lgn_user_name_tv));
        // The password field comes back empty, in line with the kept password having been removed.
        assertEquals("", text(again, R.id.lgn_pwd_et));
        // A new start of the app restores the saved user.
        MobileUser.getInstance().convertToThis(new User());
        // Running the application's onCreate again acts as a fresh start, after convertToThis
        // cleared every field.
        ZYZApp.mApp.onCreate();
        assertEquals("3", MobileUser.getInstance().uid);
    }

    @Test
    public void findAndResetPasswordThenLoginWithIt() {
        newUser("13771010003");
        FindPwdCheckActivity find = open(FindPwdCheckActivity.class);
        text(find, R.id.dmi_phone_et, "13771010003");
        right(find).performClick();
        ResetPwdInputActivity reset = follow(find, ResetPwdInputActivity.class);
        text(reset, R.id.drt_code_et, server().lastCode("13771010003"));
        text(reset, R.id.drt_pwd_et, "newpass9");
        right(reset).performClick();
        started(reset, Login.class);
        // A successful reset closes both the number screen and the reset screen.
        assertTrue(find.isFinishing() && reset.isFinishing());
        assertTrue(login("13771010003", "newpass9").isFinishing());
    }

    @Test
    public void personalInfoLoadsEditsSavesAndReopens() {
        MobileUser.getInstance().uid = newUser("13771010004");
        ActivityController<MyPersonInfo> c = profile();
        MyPersonInfo p = c.get();
        assertEquals("13771010004", text(p, R.id.dpi_phone_et));
        text(p, R.id.dpi_phone_et, "13771010014");
        text(p, R.id.dpi_uname_et, "赵六");
        text(p, R.id.dpi_id_num_et, "110101199912310011");
        p.findViewById(R.id.dpi_day_et).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 means December and the field must read
        // "1999-12-31".
        d.updateDate(1999, 11, 31);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date field is set from the dialog's callback, so its text is polled.
        assertTrue(waitFor(() -> text(p, R.id.dpi_day_et).equals("1999-12-31")));
        save(c);
        assertEquals("北京市", MobileUser.getInstance().addr); // no address picked: the user's stays
        MyPersonInfo again = profile().get();
        assertTrue(waitFor(() -> text(again, R.id.dpi_uname_et).equals("赵六")));
        assertEquals("13771010014", text(again, R.id.dpi_phone_et));
        assertEquals("1999-12-31", text(again, R.id.dpi_day_et));
        assertEquals("110101199912310011", text(again, R.id.dpi_id_num_et));
        // newUser saved skill id 1, and the profile shows it by name.
        assertEquals("急救", text(again, R.id.dpi_skill_et));
    }

    @Test
    public void addressPickerFillsAndSavesTheAddress() {
        MobileUser.getInstance().uid = newUser("13771010005");
        ActivityController<MyPersonInfo> c = profile();
        c.get().findViewById(R.id.dpi_place_et).performClick();
        // Each pick waits for the row, taps it and follows the next list: province, then city,
        // then area.
        Activity prov = follow(c.get(), ProvinceListActivity.class);
        Activity city = pick(prov, "山东省", 3, CityListActivity.class);
        Activity area = pick(city, "济南市", 1, AreaCityListActivity.class);
        pick(area, "市中区", 2, null);
        assertTrue(prov.isFinishing() && city.isFinishing() && area.isFinishing());
        // The picked address is checked only after a pause and resume, the way returning from the
        // picker screens would go.
        c.pause().resume();
        assertEquals("山东省济南市市中区", text(c.get(), R.id.dpi_place_et));
        save(c);
        // Destroying the screen makes the reopened one load the address from the server, not from
        // memory.
        c.destroy();
        MyPersonInfo again = profile().get();
        assertTrue(waitFor(() -> text(again, R.id.dpi_place_et).equals("山东省济南市市中区")));
    }

    @Test
    public void skillsListReturnsTheSkillShownAndSaved() {
        MobileUser.getInstance().uid = newUser("13771010006");
        ActivityController<MyPersonInfo> c = profile();
        c.get().findViewById(R.id.dpi_skill_et).performClick();
        // The skill field starts a screen for a result; the test opens that screen itself with the
        // same intent.
        IntentForResult r = shadowOf(c.get()).getNextStartedActivityForResult();
        SkillsListActivity s = open(SkillsListActivity.class, r.intent);
        pick(s, "翻译", 4, null);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent data = shadowOf(s).getResultIntent();
        assertEquals("翻译", ((SkillModel) data.getSerializableExtra("skills")).name);
        // The result is handed back by hand, since the two screens are built separately.
        shadowOf(c.get()).receiveResult(r.intent, Activity.RESULT_OK, data);
        assertEquals("翻译", text(c.get(), R.id.dpi_skill_et));
        save(c);
        MyPersonInfo again = profile().get();
        assertTrue(waitFor(() -> text(again, R.id.dpi_skill_et).equals("翻译")));
    }

    @Test
    public void sexAndIdentityDialogsSetTheFieldAndKeepTheChoice() {
        MobileUser.getInstance().uid = "1";
        MyPersonInfo p = profile().get();
        p.findViewById(R.id.dpi_sex_et).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("性别", shadowOf(d).getTitle().toString());
        // Item 1 of the gender list is "女".
        shadowOf(d).clickOnItem(1);
        assertEquals("女", text(p, R.id.dpi_sex_et));
        p.findViewById(R.id.dpi_sex_et).performClick();
        // Reopening the dialog shows item 1 already checked, so the earlier choice is kept.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        p.findViewById(R.id.dpi_identity_et).performClick();
        // Item 2 of the identity list is "学生".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("学生", text(p, R.id.dpi_identity_et));
    }

    @Test
    public void avatarFromAlbumIsCroppedCompressedUploadedAndKept() throws Exception {
        // The avatar's album path is tested with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MobileUser.getInstance().uid = newUser("13771010008");
        ActivityController<MyPersonInfo> c = profile();
        MyPersonInfo p = c.get();
        p.findViewById(R.id.dpi_headImage_iv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 手机相册
        IntentForResult album = shadowOf(p).getNextStartedActivityForResult();
        // The album result points at a 60x40 PNG in the cache directory.
        File pic = png(new File(p.getCacheDir(), "album.png"), 60, 40);
        shadowOf(p).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
        // The crop screen was given an "output" Uri; a 30x20 PNG written there becomes the crop
        // result. Checking for 30x20 later proves the cropped file was uploaded, not the album
        // one.
        png(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 30, 20);
        shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(waitFor(() -> "头像保存成功".equals(ShadowToast.getTextOfLatestToast())));
        // A full teardown makes the reopened profile load the avatar from the server.
        c.pause().stop().destroy();
        MyPersonInfo again = profile().get();
        assertTrue("reopened profile shows the uploaded 30x20 picture", waitFor(() -> showsPicture(again, 30, 20)));
    }

    @Test
    public void inputRulesToastTheirMessagesAndServerRefusals() throws Exception {
        Login l = open(Login.class);
        // Each row holds a name, a password and the toast expected; "13" has 2 characters, under
        // the minimum 3, and "123" has 3, under 6.
        String[][] cases = {{"", "", "用户名不能为空"}, {"13", "", "用户名长度为3-20个字符"},
                {"13800000001", "", "密码不能为空"}, {"13800000001", "123", "密码长度为6-20位"}};
        for (String[] k : cases) {
            text(l, R.id.lgn_user_name_tv, k[0]);
            text(l, R.id.lgn_pwd_et, k[1]);
            l.findViewById(R.id.lv_login_btn).performClick();
            assertEquals(k[2], ShadowToast.getTextOfLatestToast());
        }
        // A password the server refuses gives its toast, leaves the screen open and logs no one
        // in.
        Login wrong = login("13800000001", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        assertNull(MobileUser.getInstance().uid);
        wrong.findViewById(R.id.lgn_find_pwd_btn).performClick();
        started(wrong, FindPwdCheckActivity.class);
        Login reg = open(Login.class);
        right(reg).performClick(); // 快速注册
        started(reg, RegMobileCheckActivity.class);

        RegMobileCheckActivity check = open(RegMobileCheckActivity.class);
        // "1380000000" has 10 digits and fails the format check before any request; "13800000001"
        // is already registered on the server.
        refused(check, R.id.dmi_phone_et, "1380000000", "手机号格式不正确");
        refused(check, R.id.dmi_phone_et, "13800000001", "该手机号已注册");
        refused(open(FindPwdCheckActivity.class), R.id.dmi_phone_et, "13771019999", "该手机号未注册");

        post("reg/sendMsg.json", "mobile", "13771010009");
        // Picks a code sure to differ from the one sent: if "123456" was sent, "654321" is used.
        String wrongCode = server().lastCode("13771010009").equals("123456") ? "654321" : "123456";
        RegPwdInputActivity pwd = open(RegPwdInputActivity.class, new Intent().putExtra("phone_num", "13771010009"));
        text(pwd, R.id.drt_code_et, wrongCode);
        // With a code filled in, a 5-character password is still refused for length first.
        refused(pwd, R.id.drt_pwd_et, "12345", "密码长度为6-20位");
        text(pwd, R.id.drt_code_et, "");
        refused(pwd, R.id.drt_pwd_et, "123456", "验证码不能为空");
        text(pwd, R.id.drt_code_et, "123");
        refused(pwd, R.id.drt_pwd_et, "123456", "验证码格式不正确");
        text(pwd, R.id.drt_code_et, wrongCode);
        // A well-formed but wrong code is refused by the server, not by the screen.
        refused(pwd, R.id.drt_pwd_et, "123456", "验证码错误");

        MobileUser.getInstance().uid = "1";
        MyPersonInfo p = profile().get();
        // A one-character name gets the same toast as an empty one.
        refused(p, R.id.dpi_uname_et, "张", "用户名不能为空");
        text(p, R.id.dpi_uname_et, "张伟");
        refused(p, R.id.dpi_phone_et, "1380000000", "请填写正确的手机号");
        try (Offline off = offline()) { // loading fails: the spinner stops and the toast says so
            // Built directly instead of through profile(), which would wait for a name that never
            // loads offline.
            MyPersonInfo q = Robolectric.buildActivity(MyPersonInfo.class).setup().get();
            assertTrue(waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(View.GONE, q.findViewById(R.id.loading_pb).getVisibility());
        }
    }

    // ---- helpers ----

    private static <T extends Activity> T follow(Activity a, Class<T> c) {
        // Waits until a has started c, then opens c with that very intent so its extras arrive.
        return open(c, started(a, c));
    }

    private static TextView right(Activity a) {
        return a.findViewById(R.id.nav_right_btn);
    }

    /** Types s, taps the nav button: the toast says msg (the server's when it refuses), the screen stays. */
    private static void refused(Activity a, int id, String s, String msg) {
        text(a, id, s);
        // The reset keeps an older toast with the same text from passing the wait.
        ShadowToast.reset();
        right(a).performClick();
        assertTrue(msg, waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
    }

    private static Login login(String name, String pwd) {
        Login l = open(Login.class);
        text(l, R.id.lgn_user_name_tv, name);
        text(l, R.id.lgn_pwd_et, pwd);
        // The login waits for any toast, success or refusal alike; callers check which one it was.
        ShadowToast.reset();
        l.findViewById(R.id.lv_login_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return l;
    }

    /** Opens the profile and waits until the user's data is shown. */
    private static ActivityController<MyPersonInfo> profile() {
        ActivityController<MyPersonInfo> c = Robolectric.buildActivity(MyPersonInfo.class).setup();
        // The name field fills only after the server answers, so an empty name means still
        // loading.
        assertTrue(waitFor(() -> !text(c.get(), R.id.dpi_uname_et).isEmpty()));
        return c;
    }

    private static void save(ActivityController<MyPersonInfo> c) {
        right(c.get()).performClick();
        // A successful save finishes the screen, so finishing means the server accepted it.
        assertTrue(waitFor(() -> c.get().isFinishing()));
    }

    /** Waits for the row at position, taps it, opens the screen it starts (if next is not null). */
    private static Activity pick(Activity a, String label, int position, Class<? extends Activity> next) {
        // Waits both for enough rows and for the label, since the list fills asynchronously.
        assertTrue(waitFor(() -> list(a).getCount() > position && Host.screen(row(a, position)).contains(label)));
        // Only the position matters to the tap, so the view is null and the id 0.
        list(a).performItemClick(null, position, 0);
        return next == null ? null : follow(a, next);
    }

    private static boolean showsPicture(MyPersonInfo p, int w, int h) {
        Drawable d = ((ImageView) p.findViewById(R.id.dpi_headImage_iv)).getDrawable();
        // A drawable that is not a bitmap counts as no picture shown.
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b != null && b.getWidth() == w && b.getHeight() == h;
    }

    /** A new registered user with a complete profile (set through the server, not a screen); returns the uid. */
    private static String newUser(String mobile) {
        post("reg/sendMsg.json", "mobile", mobile);
        // The uid is read from the "data" object of the registration answer.
        String uid = JsonParser.parseString(post("reg/user.json", "mobile", mobile, "password", "123456",
                "mobileCode", server().lastCode(mobile))).getAsJsonObject().getAsJsonObject("data").get("uid").getAsString();
        // Fills every profile field so the profile screen has a name to wait for.
        post("user/update.json", "uid", uid, "name", "新用户", "birthday", "2000-01-01", "idCard", "110101200001010011",
                "gender", "男", "identity", "学生", "addr", "北京市", "addrCode", "110101", "skills", "1");
        return uid;
    }

    private static String post(String path, String... kv) {
        try {
            StringBuilder form = new StringBuilder();
            // kv alternates names and values; each value is URL-encoded into the form body.
            for (int i = 0; i < kv.length; i += 2)
                form.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], UTF_8));
            HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:8080/" + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes(UTF_8));
            return new String(c.getInputStream().readAllBytes(), UTF_8);
        } catch (java.io.IOException e) {
            // An I/O failure becomes an AssertionError, so the test fails with the cause attached.
            throw new AssertionError(e);
        }
    }
}
