package com.ralvitec.evaluation.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvitec.evaluation.bean.servicebean.KindergartenBean;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.bean.sports.SportQuestionDetailBean;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.view.ChoseQuestionGroup;
import com.ralvitec.evaluation.sports.activity.ChooseCollectionInfoActivity;
import com.ralvitec.evaluation.sports.activity.InputCollectionInfoActivity;
import com.ralvitec.evaluation.sports.activity.PhysiologicalActivity;
import com.ralvitec.evaluation.sports.activity.ProfessionTestActivity;
import com.ralvitec.evaluation.sports.activity.SendMediasActivity;
import com.ralvitec.evaluation.sports.activity.SportsHomeActivity;
import com.ralvitec.evaluation.sports.activity.StandardTestActivity;
import com.ralvitec.evaluation.sports.adapter.SendMediaBabyAdapter;
import com.ralvitec.evaluation.sports.bean.ActivityInfoBean;
import com.ralvitec.evaluation.sports.bean.CollectionInfoBean;
import com.ralvitec.evaluation.sports.model.QuestionDetailLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import act.SendPicActivity;
import cn.finalteam.galleryfinal.model.MediaInfo;
import standin.BackendServer;

/** The sports tests: home and its three screens, recording results per kid, sending media to kids. */
@RunWith(RobolectricTestRunner.class)
public class SportsTest {
    static BackendServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new BackendServer();
            server.start();
        }
        UrlConfig.configure(true, server.baseUrl(), server.baseUrl());
        RoleType role = new RoleType();
        role.role_type = 2;
        role.kindergarten = new KindergartenBean();
        role.kindergarten.id = 1;
        SessionManager.saveRoleType(RuntimeEnvironment.getApplication(), role);
        SessionManager.saveOAuth(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"user_id\":\"1002\",\"token_type\":\"Bearer\",\"access_token\":\"-\"}", OAuthBean.class));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    // ---- jobs ----

    @Test
    public void homeOpensTheScreensAndAPhysiologyMeasureOpensTheKidSelector() {
        SportsHomeActivity home = Robolectric.setupActivity(SportsHomeActivity.class);
        home.findViewById(R.id.fl_standard).performClick();
        assertEquals(StandardTestActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.fl_profssion).performClick();
        assertEquals(ProfessionTestActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.fl_physiology).performClick();
        Intent physiology = next(home);

        PhysiologicalActivity measures = Robolectric.buildActivity(PhysiologicalActivity.class, physiology).setup().get();
        GridView grid = measures.findViewById(R.id.gv_profession);
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        Intent selector = next(measures);
        assertEquals(SelecetorBabyActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(2, selector.getIntExtra("adapterFlag", -1));
        assertEquals(5, selector.getIntExtra("status", -1));
        assertEquals(2, selector.getIntExtra("children", -1));
        assertEquals("血压", selector.getStringExtra("title"));
    }

    @Test
    public void standardQuestionOpensTheSelectorWithItsDetailAndTheChoiceScreen() throws Exception {
        final StandardTestActivity screen = Robolectric.setupActivity(StandardTestActivity.class);
        final GridView grid = screen.findViewById(R.id.gv_profession);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("走平衡木", text(grid.getAdapter().getView(2, null, grid), R.id.tv_desc));

        grid.performItemClick(null, 2, 2);
        Intent selector = waitForNext(screen);
        assertEquals(SelecetorBabyActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(ChooseCollectionInfoActivity.class, selector.getSerializableExtra("extra-args-class-activity"));
        SportQuestionDetailBean detail = (SportQuestionDetailBean) selector.getSerializableExtra("sport_question_detail");
        assertEquals(1000, detail.question_type);
        assertEquals(3, detail.question_content.options.size());
        assertEquals(3003, selector.getIntExtra("question_id", -1));
        assertEquals(9, selector.getIntExtra("status", -1));
        assertEquals("sports", selector.getStringExtra("sports"));
    }

    @Test
    public void specialTestsFollowTheGradeTabAndOpenTheInputScreenForAValueQuestion() throws Exception {
        ProfessionTestActivity screen = Robolectric.setupActivity(ProfessionTestActivity.class);
        final RecyclerView dates = screen.findViewById(R.id.profession_listview);
        waitFor(() -> dates.getAdapter().getItemCount() == 2);
        screen.findViewById(R.id.tv_center_class).performClick();
        waitFor(() -> dates.getAdapter().getItemCount() == 1);
        assertTrue(requested("/pool/api/v1/major/questions?", "gid=200"));

        dates.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        dates.layout(0, 0, 720, 1280);
        GridView pictures = dates.getChildAt(0).findViewById(R.id.profession_pic_gridView);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.pic_grid_item_pic).performClick();
        Intent selector = waitForNext(screen);
        assertEquals(InputCollectionInfoActivity.class, selector.getSerializableExtra("extra-args-class-activity"));
        assertEquals(3201, selector.getIntExtra("question_id", -1));
        assertEquals(200, selector.getIntExtra("gid", -1));

        // offline, the next tab keeps none of the previous grade's questions
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.tv_big_class).performClick();
        assertEquals(0, dates.getAdapter().getItemCount());
    }

    @Test
    public void choicesGoodMarksAndPhotosArePerKidAndSubmitted() throws Exception {
        ChooseCollectionInfoActivity screen = Robolectric.buildActivity(ChooseCollectionInfoActivity.class,
                selectorIntent(3003, "走平衡木")).setup().get();
        ListView list = screen.findViewById(R.id.collection_info_listview);
        ChoseQuestionGroup first = row(list, 0).findViewById(R.id.group_chose_question_item_options);
        ChoseQuestionGroup second = row(list, 1).findViewById(R.id.group_chose_question_item_options);
        assertEquals(3, first.getChildCount());
        first.getChildAt(1).performClick();              // B
        second.getChildAt(0).performClick();             // A
        second.getChildAt(0).performClick();             // A again: no answer
        second.getChildAt(2).performClick();             // C
        row(list, 0).findViewById(R.id.collection_item_good).performClick();   // good
        View good = row(list, 1).findViewById(R.id.collection_item_good);
        good.performClick();
        good.performClick();                                                    // good, then not

        screen.findViewById(R.id.collection_info_take_photo).performClick();
        Intent send = next(screen);
        assertEquals(SendMediasActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(1, send.getIntExtra("extra-args-key-type", -1));
        @SuppressWarnings("unchecked")
        ArrayList<CollectionInfoBean> infos = (ArrayList<CollectionInfoBean>) send.getSerializableExtra("data_list_key");
        ActivityInfoBean photo = new ActivityInfoBean();
        photo.setFileUrl("http://127.0.0.1/p1.png");
        infos.get(0).getActivityInfoList().add(photo);
        shadowOf(screen).receiveResult(send, Activity.RESULT_OK, new Intent().putExtra("extra-args-key-babies", new ArrayList<>(infos)));
        idle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.collection_info_item_activity_root).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.collection_info_item_activity_root).getVisibility());

        screen.findViewById(R.id.btn_next_question).performClick();
        waitFor(screen::isFinishing);
        assertEquals(1, shadowOf(screen).getResultCode());
        JsonObject a = answer("5001", 3003), b = answer("5002", 3003);
        assertEquals("B", a.get("answer").getAsString());
        assertEquals(1, a.get("like_type").getAsInt());
        assertEquals(1, a.getAsJsonArray("medias").size());
        assertEquals("http://127.0.0.1/p1.png", a.getAsJsonArray("medias").get(0).getAsJsonObject().get("media_path").getAsString());
        assertEquals("C", b.get("answer").getAsString());
        assertEquals(0, b.get("like_type").getAsInt());
        assertEquals(1000, a.get("question_type").getAsInt());
        assertEquals(1, a.get("kindergarten_id").getAsInt());
        assertEquals(1, a.get("grade").getAsInt());
    }

    @Test
    public void aTappedVideoOfAKidOpensThatVideo() throws Exception {
        ChooseCollectionInfoActivity screen = Robolectric.buildActivity(ChooseCollectionInfoActivity.class,
                selectorIntent(3003, "走平衡木")).setup().get();
        screen.findViewById(R.id.collection_info_take_photo).performClick();
        Intent send = next(screen);
        @SuppressWarnings("unchecked")
        ArrayList<CollectionInfoBean> infos = (ArrayList<CollectionInfoBean>) send.getSerializableExtra("data_list_key");
        for (String name : new String[]{"first.mp4", "second.mp4"}) {
            File clip = new File(screen.getCacheDir(), name);
            assertTrue(clip.createNewFile());
            ActivityInfoBean video = new ActivityInfoBean();
            video.setVideoFlag(true);
            video.setLocalFilePath(clip.getPath());
            infos.get(0).getActivityInfoList().add(video);
        }
        shadowOf(screen).receiveResult(send, Activity.RESULT_OK, new Intent().putExtra("extra-args-key-babies", new ArrayList<>(infos)));
        idle();

        GridView media = row(screen.findViewById(R.id.collection_info_listview), 0).findViewById(R.id.collection_item_activity_gv);
        media.getAdapter().getView(1, null, media).performClick();
        Intent opened = next(screen);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString(), opened.getData().toString().endsWith("second.mp4"));
    }

    @Test
    public void valuesAreTypedWithTheUnitAndAPartlyFilledListAsksBeforeSubmitting() throws Exception {
        InputCollectionInfoActivity screen = Robolectric.buildActivity(InputCollectionInfoActivity.class,
                selectorIntent(3001, "立定跳远")).setup().get();
        ListView list = screen.findViewById(R.id.collection_info_listview);
        View first = row(list, 0);
        assertEquals("厘米", text(first, R.id.collection_item_unit));
        ((EditText) first.findViewById(R.id.collection_item_fill)).setText(" 102.5 ");

        screen.findViewById(R.id.collection_info_head_titles_material).performClick();
        idle();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "幼儿双脚站在起跳线后，双脚同时起跳向前跳，测两次取最好成绩"));
        ShadowDialog.getLatestDialog().dismiss();

        long submits = server.requests().stream().filter(l -> l.contains("/submit/question")).count();
        screen.findViewById(R.id.btn_next_question).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm, "有宝宝未录入成绩，确认提交吗？"));
        assertEquals(submits, server.requests().stream().filter(l -> l.contains("/submit/question")).count());
        confirm.findViewById(com.ralvitec.evaluation.R.id.btn_custom_dialog_ok).performClick();
        waitFor(screen::isFinishing);
        assertEquals("102.5", answer("5001", 3001).get("answer").getAsString());
        assertEquals("", answer("5002", 3001).get("answer").getAsString());
        assertEquals(1100, answer("5001", 3001).get("question_type").getAsInt());
    }

    @Test
    public void photosAreUploadedAndSentToTheChosenKidsWithinTheirLimits() throws Exception {
        ArrayList<CollectionInfoBean> infos = new ArrayList<>();
        infos.add(info("5001", 0, false));
        infos.add(info("5002", 3, false));   // 3 photos already: room for one more
        infos.add(info("5003", 0, true));    // a video does not count against photos
        SendMediasActivity screen = Robolectric.buildActivity(SendMediasActivity.class, new Intent()
                .putExtra("extra-args-key-type", 1).putExtra("data_list_key", infos)).setup().get();
        RecyclerView kids = screen.findViewById(R.id.rcv_babies);
        SendMediaBabyAdapter adapter = (SendMediaBabyAdapter) kids.getAdapter();

        pick(screen, photo("a.png"));
        assertEquals(3, adapter.countSelectable());
        screen.findViewById(R.id.btn_select_all).performClick();
        assertEquals(3, adapter.getSelectedCount());
        GridView media = screen.findViewById(R.id.dg_imgs);
        media.performItemClick(null, 1, 1);                  // the "+" cell opens the picker again
        pick(screen, photo("b.png"));
        assertEquals(2, adapter.countSelectable());          // 3 + 2 photos is over the limit of 4
        assertEquals(2, adapter.getSelectedCount());
        assertEquals("发送(已选中2人)", text(screen.getWindow().getDecorView(), R.id.tv_submit));

        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<JsonObject> sent = server.records("sport_media");
        JsonObject body = sent.get(sent.size() - 1);
        assertEquals("[\"5001\",\"5003\"]", body.get("kid_ids").toString());
        assertEquals(2, body.getAsJsonArray("files").size());
        assertEquals(2, body.getAsJsonArray("files").get(0).getAsJsonObject().get("file_type").getAsInt());
        @SuppressWarnings("unchecked")
        List<CollectionInfoBean> back = (List<CollectionInfoBean>) shadowOf(screen).getResultIntent()
                .getSerializableExtra("extra-args-key-babies");
        assertEquals(2, back.get(0).getImageCount());
        assertEquals(3, back.get(1).getImageCount());
        assertEquals(2, back.get(2).getImageCount());
        HttpURLConnection stored = (HttpURLConnection) new URL(back.get(0).getActivityInfoList().get(0).fileUrl).openConnection();
        assertEquals(200, stored.getResponseCode());                     // the object store serves it back
        assertEquals(7, stored.getContentLength());
    }

    @Test
    public void aKidWithAVideoCannotGetAnotherOne() throws Exception {
        ArrayList<CollectionInfoBean> infos = new ArrayList<>();
        infos.add(info("5001", 2, false));
        infos.add(info("5003", 0, true));
        SendMediasActivity screen = Robolectric.buildActivity(SendMediasActivity.class, new Intent()
                .putExtra("extra-args-key-type", 2).putExtra("data_list_key", infos)).setup().get();
        Intent camera = next(screen);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent()
                .putExtra("extra-args-output-file", photo("v.mp4").getPhotoPath()).putExtra("extra-args-output-type", false));
        idle();
        SendMediaBabyAdapter adapter = (SendMediaBabyAdapter) ((RecyclerView) screen.findViewById(R.id.rcv_babies)).getAdapter();
        assertEquals(1, adapter.countSelectable());
        screen.findViewById(R.id.btn_select_all).performClick();
        assertEquals("5001", adapter.getSelectedItems().get(0).getId());
        assertEquals(1, adapter.getSelectedCount());
    }

    @Test
    public void aFailedSubmitKeepsTheScreenOpen() throws Exception {
        Intent intent = selectorIntent(3003, "走平衡木").putExtra("question_id", 999);
        ChooseCollectionInfoActivity screen = Robolectric.buildActivity(ChooseCollectionInfoActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.collection_info_listview);
        for (int i = 0; i < 2; i++) {
            ((ChoseQuestionGroup) row(list, i).findViewById(R.id.group_chose_question_item_options)).getChildAt(0).performClick();
        }
        screen.findViewById(R.id.btn_next_question).performClick();
        waitFor(() -> ShadowToast.showedToast("提交失败"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theSendPictureDemoBindsItsKidsAndTogglesThem() {
        SendPicActivity screen = Robolectric.setupActivity(SendPicActivity.class);
        GridView kids = screen.findViewById(R.id.gv_horizontal_gridview_student);
        assertEquals(30, kids.getAdapter().getCount());
        assertEquals(View.GONE, kids.getAdapter().getView(0, null, kids).findViewById(R.id.iv_baby_check).getVisibility());
        kids.performItemClick(null, 0, 0);
        View cell = kids.getAdapter().getView(0, null, kids);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_baby_check).getVisibility());
        assertEquals("0a", text(cell, R.id.iv_baby_name));
    }

    // ---- helpers ----

    private Intent selectorIntent(int questionId, String title) throws Exception {
        final SportQuestionDetailBean[] detail = new SportQuestionDetailBean[1];
        new QuestionDetailLoader().loadDetail(questionId, new ResponseListener() {
            public void onSuccess(Response2 response) { detail[0] = (SportQuestionDetailBean) response.getTag(); }
            public void onFailure(Response2 response) { }
        });
        waitFor(() -> detail[0] != null);
        ArrayList<MyBabyBean> kids = new ArrayList<>();
        for (String[] k : new String[][]{{"5001", "刘子涵", "1"}, {"5002", "陈雨萱", "2"}}) {
            MyBabyBean kid = new MyBabyBean();
            kid.kid_id = k[0];
            kid.name = k[1];
            kid.gender = Integer.parseInt(k[2]);
            kid.klass_id = 11;
            kid.grade_id = 1;
            kids.add(kid);
        }
        return new Intent().putExtra("baby", kids).putExtra("sport_question_detail", detail[0])
                .putExtra("title", title).putExtra("question_id", questionId);
    }

    /** A bound row of kid i of the results list (below its three headers). */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static CollectionInfoBean info(String kidId, int photos, boolean video) {
        CollectionInfoBean info = new CollectionInfoBean();
        info.babyBean = new MyBabyBean();
        info.babyBean.kid_id = kidId;
        info.babyBean.name = "kid " + kidId;
        info.activityInfoList = new ArrayList<>();
        for (int i = 0; i < photos + (video ? 1 : 0); i++) {
            ActivityInfoBean media = new ActivityInfoBean();
            media.setVideoFlag(i >= photos);
            info.activityInfoList.add(media);
        }
        return info;
    }

    private static MediaInfo photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        MediaInfo info = new MediaInfo();
        info.setPhotoPath(file.getAbsolutePath());
        return info;
    }

    /** Answers the picker the media screen opened with these photos. */
    private static void pick(Activity screen, MediaInfo... photos) {
        Intent picker = next(screen);
        ArrayList<MediaInfo> chosen = new ArrayList<>();
        for (MediaInfo p : photos) {
            chosen.add(p);
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra-args-selected-photos", chosen));
        idle();
    }

    private static JsonObject answer(String kidId, int questionId) {
        JsonObject found = null;
        for (JsonObject row : server.records("sport_answers")) {
            if (kidId.equals(row.get("kid_id").getAsString()) && row.get("question_id").getAsInt() == questionId) {
                found = row;
            }
        }
        assertNotNull("no answer of " + kidId, found);
        return found;
    }

    private static boolean requested(String path, String queryPart) {
        for (String line : server.requests()) {
            if (line.contains(path) && line.contains(queryPart)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static Intent waitForNext(final Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("timed out", condition.call());
    }
}
