/*
 * Drives the two picture-picking screens over a content provider registered under the media
 * authority. MyDevicePhotoActivity lists albums and starts MyDevicePicActivity for one album with
 * startActivityForResult; picks from successive albums add up until the choosableCount limit is
 * reached. The provider answers from ROWS, which picture fills with real PNG files in the cache
 * directory, so album counts, cover paths and picked paths can be compared with those files. The
 * test hands each result back itself through receiveResult with the saved request. It also runs
 * ImageHelper's upload against a Handler, and renders four list adapters to check their rows and
 * clicks.
 */
package com.telbefen.za.util.image;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telbefen.app.adapter.MyOrgnsationLvAdapter;
import com.telbefen.app.adapter.StarMemberLvAdapter;
import com.telbefen.app.adapter.StarOrgLvAdapter;
import com.telbefen.app.adapter.WallpaperAdapter;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.model.OrgEntityModel;
import com.telbefen.za.util.model.CoverInfo;
import com.telbefen.za.util.model.ImageInfo;
import com.telbefen.za.util.model.ImageInfoModel;
import com.telbefen.za.util.model.MobileUser;
import com.telbefen.za.util.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.Host;

import static com.telbefen.app.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device photo picker over a MediaStore of real files, ImageHelper's upload, the unused adapters. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /** Rows of the stand-in picture store: DATA, ORIENTATION, BUCKET_ID, BUCKET_DISPLAY_NAME. */
    static final List<Object[]> ROWS = new ArrayList<>();

    /** The device's picture store ("media"), answering MediaStoreDao's queries. */
    public static class Store extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Without a selection every row is returned; with one, only rows whose bucket id equals
         * the first argument. The uri and sort order are ignored, so rows come back in insertion
         * order.
         */
        @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(MediaStoreDao.COVER_INFO); // the projection both queries ask for
            for (Object[] r : ROWS) if (sel == null || r[2].equals(args[0])) c.addRow(r);
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void up() {
        Host.server();
        MobileUser.getInstance().uid = null; // the upload changes no one's avatar
    }

    private static String picture(String album, String name) throws Exception {
        // Writes a 40×30 PNG into the album's folder under the cache directory.
        File f = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), album + "/" + name), 40, 30);
        // The bucket id is the album name's hashCode as text, so all pictures of one album share
        // one id and the album query can select them by it.
        ROWS.add(new Object[] {f.getPath(), 0, album.hashCode() + "", album});
        return f.getPath();
    }

    /**
     * The intent of the last album opened, kept so that receiveResult can match a result to the
     * request that started it.
     */
    private static Intent request;

    /** Taps the album at position in the list screen and returns the picture screen it started. */
    private static Activity openAlbum(Activity photo, GridView albums, int position) {
        // performItemClick needs a row view, so one is built from the adapter; the id passed is
        // the position.
        albums.performItemClick(albums.getAdapter().getView(position, null, albums), position, position);
        ShadowActivity.IntentForResult it = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MyDevicePicActivity.class.getName(), it.intent.getComponent().getClassName());
        request = it.intent;
        return open(MyDevicePicActivity.class, it.intent);
    }

    private static void pick(Activity pics, int... positions) {
        GridView grid = pics.findViewById(R.id.grid);
        for (int p : positions) grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
    }

    @Test
    public void picksAcrossTwoAlbumsAndUploadsOne() throws Exception {
        // ROWS is static and outlives a test, so it is emptied before pictures are added.
        ROWS.clear();
        String a = picture("Camera", "a.png"), b = picture("Camera", "b.png");
        picture("Camera", "c.png");
        String s = picture("Screenshots", "s.png");
        picture("Screenshots", "t.png");
        // MediaStore content URIs use the authority media, so registering Store under it routes
        // MediaStoreDao's queries here.
        Robolectric.setupContentProvider(Store.class, "media");

        // The limit of 3 covers all albums together, so the two album visits below share it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MyDevicePhotoActivity.class).putExtra("choosableCount", 3);
        Activity photo = open(MyDevicePhotoActivity.class, start);
        GridView albums = photo.findViewById(R.id.grid);
        // Albums load after the activity starts, so the looper runs until both appear.
        assertTrue(Host.waitFor(() -> albums.getAdapter().getCount() == 2));
        assertEquals("- Camera 3张\n- Screenshots 2张\n", Host.screen(albums));
        // Each album's cover is its first picture in insertion order: a for Camera, s for
        // Screenshots.
        assertEquals(a, ((CoverInfo) albums.getAdapter().getItem(0)).getImageInfo().getData());
        assertEquals(s, ((CoverInfo) albums.getAdapter().getItem(1)).getImageInfo().getData());

        // two of Camera's three pictures (limit 3); back returns the two
        Activity camera = openAlbum(photo, albums, 0);
        assertEquals(3, ((GridView) camera.findViewById(R.id.grid)).getAdapter().getCount());
        pick(camera, 0, 1);
        // Back, unlike 完成, hands the two picks over without ending the album list, so the user can
        // go on to another album.
        camera.onBackPressed();
        // The test passes the album screen's result code and intent to the list screen itself, as
        // a return from that screen would.
        shadowOf(photo).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertFalse(photo.isFinishing());

        // Screenshots takes only the one left: its second is refused; 完成 returns all three
        Activity shots = openAlbum(photo, albums, 1);
        // With 2 of 3 taken, the first tap is accepted and the second is refused with a toast
        // naming the 1 left.
        pick(shots, 0, 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        // 完成 sets RESULT_OK. On receiving it, the list screen finishes with every pick in the
        // order picked: a, b, then s.
        shots.findViewById(R.id.nav_right_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shots).getResultCode());
        shadowOf(photo).receiveResult(request, Activity.RESULT_OK, shadowOf(shots).getResultIntent());
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        List<ImageInfo> picked = (ArrayList<ImageInfo>) shadowOf(photo).getResultIntent().getSerializableExtra("selectedList");
        assertEquals(Arrays.asList(a, b, s), Arrays.asList(picked.get(0).data, picked.get(1).data, picked.get(2).data));

        // the picked picture uploads to the server; with the server unreachable the handler hears failure
        List<Message> heard = new ArrayList<>();
        // The handler is on the main looper, so the looper runs inside Host.waitFor deliver its
        // messages.
        Handler handler = new Handler(Looper.getMainLooper()) {
            // A message is recycled once handleMessage returns, so a copy is kept.
            @Override public void handleMessage(Message m) { heard.add(Message.obtain(m)); }
        };
        ImageInfo one = picked.get(2);
        // The index, 3, comes back unchanged in the message's ImageInfoModel, so a caller can tell
        // which picture an answer belongs to.
        ImageHelper.startUploadImage(photo, one, handler, 3, ImageHelper.IMAGE_TYPE_INTERACT);
        assertTrue(Host.waitFor(() -> heard.size() == 1));
        assertEquals(ImageHelper.UPLOAD_IMAGE_SUCCESS_CODE, heard.get(0).what);
        assertTrue(((ImageInfoModel) heard.get(0).obj).pic_url.endsWith(".jpg"));
        assertEquals(3, ((ImageInfoModel) heard.get(0).obj).index);
        // With requests failing, the same call reports UPLOAD_IMAGE_FAILED_CODE and still carries
        // its index, 4.
        try (Offline off = offline()) {
            ImageHelper.startUploadImage(photo, one, handler, 4, ImageHelper.IMAGE_TYPE_INTERACT);
            assertTrue(Host.waitFor(() -> heard.size() == 2));
        }
        assertEquals(ImageHelper.UPLOAD_IMAGE_FAILED_CODE, heard.get(1).what);
        assertEquals(4, ((ImageInfoModel) heard.get(1).obj).index);
    }

    @Test
    public void unusedAdaptersShowTheirRows() {
        Activity act = open(Activity.class);
        User u1 = new User(), u2 = new User();
        // u1 has a name but no uid, and u2 has a uid but a blank name; the blank name shows as a
        // label built from the uid.
        u1.name = "王芳"; u1.timeLength = "12"; u2.uid = "7"; u2.name = " "; u2.timeLength = "3";
        OrgEntityModel o = new OrgEntityModel();
        o.name = "阳光协会"; o.associationName = "蓝天救援队"; o.timeLength = "40"; o.time = "2025-06-01"; o.headImg = "org1.png";
        ListView lv = new ListView(act);
        lv.setAdapter(new StarMemberLvAdapter(act, Arrays.asList(u1, u2)));
        assertEquals("- 王芳 12小时\n- 志愿者7 3小时\n", Host.screen(lv));
        lv.setAdapter(new StarOrgLvAdapter(act, Arrays.asList(o)));
        assertEquals("- 阳光协会 40小时\n", Host.screen(lv));
        // This adapter shows associationName rather than name, followed by the time and the hours.
        lv.setAdapter(new MyOrgnsationLvAdapter(act, Arrays.asList(o)));
        assertEquals("- 蓝天救援队 2025-06-01 40小时\n", Host.screen(lv));

        WallpaperAdapter wp = new WallpaperAdapter(act, 1);
        int n = wp.getCount();
        // The row count is the length of the wallpaper array resource.
        assertEquals(act.getResources().obtainTypedArray(R.array.app_wallerpaper_lists).length(), n);
        assertTrue(n > 1);
        List<Integer> clicked = new ArrayList<>();
        wp.setWallerpaperItemClick((v, p) -> clicked.add(p));
        for (int i = 0; i < n; i++) {
            View row = wp.getView(i, null, lv);
            // Every position gets a drawable from that array.
            assertNotNull(((ImageView) row.findViewById(R.id.dwiv_cover_iv)).getDrawable());
            // Each row's cover overlay reports its own position to the listener, so n clicks give
            // n positions.
            row.findViewById(R.id.dwiv_cover_v).performClick();
        }
        assertEquals(n, clicked.size());
    }
}
