package com.ralvitec.evaluation.desk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.activity.*;
import com.ralvitec.evaluation.desk.fragment.StatisticsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

/** The office desk (工作台): each job from WorkActivity, then the photo and date rules. */
@RunWith(RobolectricTestRunner.class)
public class DeskTest {

    @Test
    public void workGridOpensEachScreen() {
        WorkActivity work = open(WorkActivity.class);
        GridView grid = work.findViewById(R.id.gv_work);
        assertEquals(16, grid.getAdapter().getCount());
        Class<?>[] screens = {PunchTimeClockActivity.class, LeaveActivity.class, ScheduleActivity.class,
                VisitActivity.class, ProjectActivity.class, BaoXiaoActivity.class, ScoreActivity.class,
                NoticeActivity.class, ShenPiActivity.class, ApplyResourceActivity.class, ApplyResourceActivity.class};
        for (int i = 0; i < 16; i++) {
            grid.performItemClick(null, i, i);
            Intent next = next(work);
            if (i >= screens.length) { assertNull(next); continue; }
            assertFalse(start(screens[i].asSubclass(Activity.class), next).isFinishing());
        }
    }

    @Test
    public void punchClockSignsInAndOutAndShowsStatistics() {
        PunchTimeClockActivity clock = open(PunchTimeClockActivity.class);
        String before = new SimpleDateFormat("HH:mm").format(new Date());
        click(clock, R.id.iv_qiandao);
        click(clock, R.id.iv_qiantui);
        ListView list = clock.findViewById(R.id.punch_time_clock_listview);
        assertEquals(3, list.getAdapter().getCount()); // header + two records
        View signIn = list.getAdapter().getView(1, null, list);
        assertEquals("签到", text(signIn, R.id.tv_punch));
        String time = text(signIn, R.id.tv_punch_time); // on the 24-hour clock
        assertTrue(time, time.equals(before) || time.equals(new SimpleDateFormat("HH:mm").format(new Date())));
        assertEquals("签退", text(list.getAdapter().getView(2, null, list), R.id.tv_punch));
        signIn.findViewById(R.id.tv_intro).performClick();
        opened(IntroActivity.class, next(clock));

        click(clock, R.id.tab_statistics);
        assertTrue(shown(clock) instanceof StatisticsFragment);
        click(clock, R.id.right_name);
        opened(HelpActivity.class, next(clock));
    }

    @Test
    public void leaveFormPicksTypeAndTimesAndEachTabSubmits() {
        LeaveActivity leave = open(LeaveActivity.class);
        View form = shown(leave).getView();
        form.findViewById(R.id.rl_leaveType).performClick();
        chooseInDialog(2);
        assertEquals("年假", text(form, R.id.tv_qingjia_select));

        form.findViewById(R.id.rl_start_time).performClick();
        pickDateAndTime();
        assertEquals("2024-3-5 周二 9:5", text(form, R.id.tv_startTime_select));
        form.findViewById(R.id.rl_finish_time).performClick();
        pickDateAndTime();
        assertEquals("2024-3-5 周二 9:5", text(form, R.id.tv_finishTime_select));

        // 外出: a tap on the time text itself opens the picker too
        click(leave, R.id.tab_waichu);
        View out = shown(leave).getView();
        out.findViewById(R.id.tv_startTime_select).performClick();
        pickDateAndTime();
        assertEquals("2024-3-5 周二 9:5", text(out, R.id.tv_startTime_select));

        for (int tab : new int[]{R.id.tab_qingjia, R.id.tab_waichu, R.id.tab_chuchai, R.id.tab_jiaban}) {
            click(leave, tab);
            shown(leave).getView().findViewById(R.id.rl_submit).performClick();
            idle();
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            assertEquals(5, opened(WorkActivity.class, next(leave)).getIntExtra("currIndex", 0));
        }
        click(leave, R.id.tab_mine);
        assertTrue(shown(leave) instanceof MyFragment);
    }

    @Test
    public void visitPicksTypeThenSubmitToastsAndCloses() {
        VisitActivity visit = open(VisitActivity.class);
        click(visit, R.id.layout_visit_type);
        chooseInDialog(2);
        assertEquals("拜访客户", text(visit.findViewById(R.id.layout_visit_type), R.id.tv_qingjia_select));
        submitClosesWithToast(visit);
    }

    @Test
    public void workPlanWritesReportsAndShowsReadTab() {
        ProjectActivity plan = open(ProjectActivity.class);
        Class<?>[] reports = {DayActivity.class, WeekActivity.class, MonthActivity.class};
        int[] rows = {R.id.ll_day, R.id.ll_week, R.id.ll_month};
        for (int i = 0; i < rows.length; i++) {
            click(plan, rows[i]);
            Activity report = start(reports[i].asSubclass(Activity.class), next(plan));
            submitClosesWithToast(report);
            opened(WorkActivity.class, next(report));
        }
        click(plan, R.id.r_journal);
        assertTrue(plan.getFragmentManager().findFragmentById(R.id.fl_content) instanceof ReadJournalFragment);
        click(plan, R.id.manage);
        assertTrue(plan.getFragmentManager().findFragmentById(R.id.fl_content) instanceof ManageFragment);
    }

    @Test
    public void noticesSwitchTabsAndOpenPublish() {
        NoticeActivity notice = open(NoticeActivity.class);
        assertTrue(notice.getFragmentManager().findFragmentById(R.id.fl_journal) instanceof MyReceiveFragment);
        click(notice, R.id.tab_send);
        assertTrue(notice.getFragmentManager().findFragmentById(R.id.fl_journal) instanceof MySendFragment);
        click(notice, R.id.right_name);
        start(PublishActivity.class, next(notice));
    }

    @Test
    public void resourceRequestSubmitToastsAndCloses() {
        submitClosesWithToast(open(ApplyResourceActivity.class));
    }

    @Test
    public void introAddsAlbumAndCameraPhotos() throws Exception {
        grant(Manifest.permission.CAMERA);
        IntroActivity intro = open(IntroActivity.class);
        GridView grid = intro.findViewById(R.id.gv_uploadphoto_image);

        popupChoice(intro, R.id.btn_choose_photo);
        Intent picker = opened(SuggestionSelectPictureActivity.class, next(intro));
        shadowOf(intro).receiveResult(picker, Activity.RESULT_OK, picked(picture("album.png")));
        assertEquals("1", count(intro));

        popupChoice(intro, R.id.btn_take_photo);
        Intent camera = next(intro);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(intro).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("2", count(intro));

        cell(grid, 0).performClick();
        Intent show = opened(ShowPictureActivity.class, next(intro));
        assertTrue(new File(show.getStringExtra("path")).exists());
        start(ShowPictureActivity.class, show);

        submitClosesWithToast(intro);
        opened(WorkActivity.class, next(intro));
    }

    @Test
    public void photoGridStopsAtFourAndSkipsARepeatedPick() throws Exception {
        IntroActivity intro = open(IntroActivity.class);
        GridView grid = intro.findViewById(R.id.gv_uploadphoto_image);
        popupChoice(intro, R.id.btn_choose_photo);
        shadowOf(intro).receiveResult(next(intro), Activity.RESULT_OK,
                picked(picture("a.png"), picture("b.png")));
        popupChoice(intro, R.id.btn_choose_photo);
        Intent picker = next(intro);
        assertEquals(2, picker.getStringArrayListExtra("allSelectedPicture").size());
        shadowOf(intro).receiveResult(picker, Activity.RESULT_OK, picked(picture("b.png"), picture("c.png"), picture("d.png")));
        assertEquals("4", count(intro)); // b counted once
        assertEquals(View.GONE, cell(grid, 4).getVisibility());
    }

    @Test
    public void pickerAllowsOnlyTheRestOfFour() throws Exception {
        Intent held = new Intent(RuntimeEnvironment.getApplication(), SuggestionSelectPictureActivity.class)
                .putStringArrayListExtra("allSelectedPicture", new ArrayList<>(Arrays.asList("x", "y", "z")));
        SuggestionSelectPictureActivity picker = start(SuggestionSelectPictureActivity.class, held);
        for (String name : new String[]{"p1.png", "p2.png"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            picker.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        String read = grant(Manifest.permission.READ_EXTERNAL_STORAGE); // asked for on start
        picker.onRequestPermissionsResult(1, new String[]{read}, new int[]{PackageManager.PERMISSION_GRANTED});
        AdapterView<?> grid = picker.findViewById(R.id.gv_pictures);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("最多只能选择4张图片", ShadowToast.getTextOfLatestToast());
        click(picker, R.id.right_name);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(grid.getAdapter().getItem(0)), shadowOf(picker).getResultIntent().getSerializableExtra("intent_selected_picture"));
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Checks the intent names the screen, then starts it. */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, opened(screen, intent)).setup().get();
        idle();
        return activity;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent opened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String count(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.tv_number);
    }

    private static Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    private static void chooseInDialog(int row) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void submitClosesWithToast(Activity activity) {
        click(activity, R.id.rl_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** 2024-03-05 (a Tuesday), then 09:05 in the time dialog it opens. */
    private static void pickDateAndTime() {
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the grid's add cell, then a choice of the photo popup. */
    private static void popupChoice(IntroActivity intro, int choice) {
        GridView grid = intro.findViewById(R.id.gv_uploadphoto_image);
        cell(grid, grid.getAdapter().getCount() - 1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(choice).performClick();
        idle();
    }

    /** The picture of a photo grid cell, as its adapter binds it. */
    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.child_iv);
    }

    private static String grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        return permission;
    }

    private static Intent picked(String... paths) {
        return new Intent().putExtra("intent_selected_picture", new ArrayList<>(Arrays.asList(paths)));
    }

    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writePicture(file);
        return file.getAbsolutePath();
    }

    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "png", file);
    }
}
