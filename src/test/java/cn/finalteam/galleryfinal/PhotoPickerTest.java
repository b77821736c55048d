package cn.finalteam.galleryfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.activity.PhotoPreviewActivty;
import cn.finalteam.galleryfinal.activity.PhotoSelectActivity;
import cn.finalteam.galleryfinal.model.MediaInfo;

import com.valnofen.landscapevideocapture.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** The device's image store: the MediaStore images table, queried as the system provider does. */
    public static class ImageStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " date_added INTEGER, width INTEGER, height INTEGER, mime_type TEXT, _size INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private Activity caller;
    private File a, b, c, shot;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(ImageStore.class, MediaStore.AUTHORITY);
        a = addImage("DCIM/Camera/a.jpg");
        b = addImage("DCIM/Camera/b.jpg");
        c = addImage("DCIM/Camera/c.jpg");
        shot = addImage("Pictures/Screenshots/s.jpg");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private File addImage(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.WIDTH, 640);
        values.put(MediaStore.Images.Media.HEIGHT, 480);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, 3);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Opens the picker the way the app's screens do and waits for the MediaStore load. */
    private PhotoSelectActivity openPicker(int maxSize) throws InterruptedException {
        return openPicker(new GalleryConfig.ConfigBuilder().setMaxSize(maxSize).setMultiMode(true));
    }

    private PhotoSelectActivity openPicker(GalleryConfig.ConfigBuilder config) throws InterruptedException {
        GalleryFinal.openActivity(caller, 1, config.setPreviewEnabled(true).build());
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.gv_photo_list);
        for (int i = 0; i < 100 && grid.getChildCount() < 5; i++) {
            Thread.sleep(20);
            idle();
        }
        return picker;
    }

    private static View cell(Activity picker, int position) {
        GridView grid = picker.findViewById(R.id.gv_photo_list);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static void check(Activity picker, int position) {
        cell(picker, position).findViewById(R.id.fl_check).performClick();
        idle();
    }

    private static String badge(Activity picker, int position) {
        return ((TextView) cell(picker, position).findViewById(R.id.tv_index)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ArrayList<String> paths(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaInfo info : (ArrayList<MediaInfo>) data.getSerializableExtra("extra-args-selected-photos")) {
            paths.add(info.getPhotoPath());
        }
        return paths;
    }

    @Test
    public void picksPhotosAndACaptureAndReturnsThemToTheCaller() throws Exception {
        PhotoSelectActivity picker = openPicker(9);
        // camera cell first, then the newest image
        assertEquals("所有图片", text(picker, R.id.tv_title));
        assertEquals(5, ((GridView) picker.findViewById(R.id.gv_photo_list)).getCount());

        check(picker, 2); // c
        check(picker, 4); // a
        assertEquals("1", badge(picker, 2));
        assertEquals("2", badge(picker, 4));
        assertEquals("确定(2)", text(picker, R.id.tv_complete));

        // folder popup: all images, Camera (3), Screenshots (1)
        picker.findViewById(R.id.tv_title).performClick();
        idle();
        ListView folders = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        assertEquals(3, folders.getCount());
        folders.performItemClick(folders.getChildAt(2), 2, 2);
        idle();
        assertEquals("Screenshots", text(picker, R.id.tv_title));
        assertEquals(2, ((GridView) picker.findViewById(R.id.gv_photo_list)).getCount());
        picker.findViewById(R.id.tv_title).performClick();
        idle();
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        idle();
        assertEquals("1", badge(picker, 2)); // picks kept across folders

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        GridView grid = picker.findViewById(R.id.gv_photo_list);
        grid.performItemClick(cell(picker, 0), 0, 0);
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(701, capture.requestCode);
        File taken = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/new.jpg");
        taken.createNewFile();
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, new Intent()
                .putExtra("extra-args-output-file", taken.getAbsolutePath())
                .putExtra("extra-args-output-type", true));
        idle();
        assertEquals("确定(3)", text(picker, R.id.tv_complete));

        picker.findViewById(R.id.tv_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(java.util.Arrays.asList(c.getAbsolutePath(), a.getAbsolutePath(), taken.getAbsolutePath()),
                paths(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void refusesPicksPastTheLimitAndRenumbersBadges() throws Exception {
        PhotoSelectActivity picker = openPicker(2);
        check(picker, 1);
        check(picker, 2);
        check(picker, 3);
        assertEquals("已达到最大选择数量", ShadowToast.getTextOfLatestToast());
        assertEquals("", badge(picker, 3));
        assertEquals("确定(2)", text(picker, R.id.tv_complete));

        check(picker, 1); // unpick the first: the second becomes 1
        assertEquals("", badge(picker, 1));
        assertEquals("1", badge(picker, 2));
        check(picker, 3);
        assertEquals("2", badge(picker, 3));
    }

    @Test
    public void previewTogglesSelectionAndHandsItBack() throws Exception {
        PhotoSelectActivity picker = openPicker(9);
        check(picker, 2);
        GridView grid = picker.findViewById(R.id.gv_photo_list);
        grid.performItemClick(cell(picker, 1), 1, 1);
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPreviewActivty.class.getName(), intent.getComponent().getClassName());

        PhotoPreviewActivty preview = Robolectric.buildActivity(PhotoPreviewActivty.class, intent).setup().get();
        idle();
        assertEquals("", text(preview, R.id.tv_index)); // the tapped photo (shot) is not picked yet
        preview.findViewById(R.id.rl_selector).performClick();
        assertEquals("2", text(preview, R.id.tv_index));
        // thumbnail of c: picked first
        RecyclerView strip = preview.findViewById(R.id.recycler_view);
        strip.getChildAt(1).performClick();
        idle();
        assertEquals("1", text(preview, R.id.tv_index));
        preview.findViewById(R.id.rl_selector).performClick(); // unpick c
        assertEquals("确定(1)", text(preview, R.id.tv_complete));

        preview.findViewById(R.id.tv_complete).performClick();
        shadowOf(picker).receiveResult(intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        idle();
        assertEquals("1", badge(picker, 1));
        assertEquals("", badge(picker, 2));
        picker.findViewById(R.id.tv_complete).performClick();
        assertEquals(java.util.Arrays.asList(shot.getAbsolutePath()), paths(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void singleSelectPreviewPicksTheShownPhoto() throws Exception {
        PhotoSelectActivity picker = openPicker(new GalleryConfig.ConfigBuilder().setMaxSize(1));
        GridView grid = picker.findViewById(R.id.gv_photo_list);
        grid.performItemClick(cell(picker, 1), 1, 1);
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        PhotoPreviewActivty preview = Robolectric.buildActivity(PhotoPreviewActivty.class, intent).setup().get();
        idle();
        preview.findViewById(R.id.rl_selector).performClick();
        assertEquals("1", text(preview, R.id.tv_index));
    }

    @Test
    public void refusesToOpenWithoutRoomForOnePhoto() {
        GalleryFinal.openActivity(caller, 1, new GalleryConfig.ConfigBuilder().setMultiMode(true).build());
        assertNull(shadowOf(caller).getNextStartedActivityForResult());
        assertEquals("最多可选数量必须大于0", ShadowToast.getTextOfLatestToast());
    }
}
