package com.ralvitec.evaluation.practiceplan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.bean.servicebean.Roles;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.practiceplan.activity.DynamicStateActivity;
import com.ralvitec.evaluation.practiceplan.activity.StatusVisibleActivity;
import com.ralvitec.evaluation.practiceplan.fragment.ClassZoneFragment;
import com.ralvitec.evaluation.practiceplan.fragment.TeacherSequenceFragment;
import com.ralvitec.evaluation.practiceplan.service.NetworkStateService;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendServer;

/** Class circle: publishing a post with a photo, the feed, likes, deleting, the teacher ranking. */
@RunWith(RobolectricTestRunner.class)
public class ClassCircleTest {
    private static BackendServer server;

    /** Host of the class tab's fragments, as MainActivity is: it gives the selected class. */
    public static class Host extends AppCompatActivity
            implements ClassZoneFragment.KlassProvider, TeacherSequenceFragment.TeacherSequenceHost {
        static Klass klass;
        static Fragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        }

        @Override
        public Klass getSelectedKlass() {
            return klass;
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        System.setProperty("evaluation.base_url", server.start());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void signInAsTeacherOfClass11() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.setSubscribedFunctions(1, 1, 2);
        Context context = RuntimeEnvironment.getApplication();
        final Object[] result = new Object[1];
        RequestClient client = new RequestClient();
        client.setListener(new ResponseListener() {
            public void onSuccess(Response2 response) { result[0] = response.getTag(); }
            public void onFailure(Response2 response) { result[0] = response; }
        });
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000002");
        params.put("password", "a1234567");
        client.post(UrlConfig.getMetaUrl() + "/login/token", null, params, OAuthBean.class, 7);
        waitFor(() -> result[0] != null);
        UserSession.saveOAuth(context, (OAuthBean) result[0]);
        result[0] = null;
        client.getCached(UrlConfig.getMetaUrl() + "/kindergarten/api/v1/role/", null, null, Roles.class, 3);
        waitFor(() -> result[0] != null);
        Roles roles = (Roles) result[0];
        UserSession.saveLogin(context, roles, "13800000002");
        UserSession.saveRoleType(context, roles.roles.get(0));
        Host.klass = new Gson().fromJson("{\"id\":11,\"name\":\"小一班\",\"owners\":[{\"user\":{\"identifier\":\"1002\"}}]}", Klass.class);
    }

    @Test
    public void publishedPostWithAPhotoAppearsInTheFeed() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/spring.jpg");
        photo.getParentFile().mkdirs();
        byte[] bytes = "a photo of the spring outing".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DynamicStateActivity.class)
                .putExtra("kid_id", Host.klass).putExtra("friend_type", 1);
        DynamicStateActivity publish = Robolectric.buildActivity(DynamicStateActivity.class, start).setup().get();
        ((EditText) publish.findViewById(R.id.et_desc)).setText("春游的照片");

        publish.findViewById(R.id.iv_picture).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(publish).getNextStartedActivityForResult();
        MediaInfo picked = new MediaInfo();
        picked.setPhotoPath(photo.getPath());
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra-args-selected-photos", new ArrayList<>(Arrays.asList(picked))));
        idle();

        publish.findViewById(R.id.rl_people).performClick();
        ShadowActivity.IntentForResult who = shadowOf(publish).getNextStartedActivityForResult();
        StatusVisibleActivity babies = Robolectric.buildActivity(StatusVisibleActivity.class, who.intent).setup().get();
        RecyclerView babyList = babies.findViewById(R.id.lv_listView);
        waitFor(() -> babyList.getAdapter().getItemCount() == 4);   // class 11's kids by cards, and the footer
        babies.findViewById(R.id.tv_base_title_function).performClick();   // 全选
        babies.findViewById(R.id.sureBt).performClick();
        shadowOf(publish).receiveResult(who.intent, shadowOf(babies).getResultCode(), shadowOf(babies).getResultIntent());
        assertEquals("刘子涵、杨浩宇、陈雨萱", ((TextView) publish.findViewById(R.id.tv_baby_name)).getText().toString());

        publish.findViewById(R.id.rl_choose_label).performClick();
        ShadowActivity.IntentForResult tags = shadowOf(publish).getNextStartedActivityForResult();
        shadowOf(publish).receiveResult(tags.intent, Activity.RESULT_OK,
                new Intent().putExtra("lables", new ArrayList<>(Arrays.asList("科学"))));

        publish.findViewById(R.id.tv_base_title_function).performClick();   // 发布
        assertTrue(publish.isFinishing());
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NetworkStateService.class.getName(), send.getComponent().getClassName());
        Robolectric.buildService(NetworkStateService.class, send).create().startCommand(0, 1);
        waitFor(() -> topic("春游的照片") != null);
        waitFor(() -> new File(Environment.getExternalStorageDirectory(), "VideoPicPath/picture").list().length == 0);
        // a file another app leaves in the shared folder is not read as a saved post
        try (ObjectOutputStream other = new ObjectOutputStream(new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), "VideoPicPath/picture/other")))) {
            other.writeObject(new java.util.Date());
        }

        JsonObject topic = topic("春游的照片");
        assertEquals("1002", topic.get("publisher").getAsString());
        assertEquals("[\"5001\",\"5003\",\"5002\"]", topic.getAsJsonObject("visible").get("kid_ids").toString());
        assertEquals("[\"科学\"]", topic.get("labels").toString());
        JsonObject file = topic.getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals(2, file.get("file_type").getAsInt());
        assertArrayEquals(bytes, download(file.get("file").getAsString()));

        View row = feedRow(openFeed(), "春游的照片");
        assertEquals(1, ((GridView) row.findViewById(R.id.class_zone_pic_type_item_gv)).getAdapter().getCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.class_zone_item_function_delete).getVisibility());
    }

    @Test
    public void backOnAWrittenPostAsksBeforeLeaving() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DynamicStateActivity.class)
                .putExtra("kid_id", Host.klass).putExtra("friend_type", 1);
        DynamicStateActivity publish = Robolectric.buildActivity(DynamicStateActivity.class, start).setup().get();
        ((EditText) publish.findViewById(R.id.et_desc)).setText("春游的照片");
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(publish.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void likeUnlikeAndDeleteChangeThePost() throws Exception {
        JsonObject own = new JsonObject();
        own.addProperty("topic_id", 50);
        own.addProperty("message", "李老师的动态");
        own.add("labels", new JsonArray());
        own.addProperty("publisher", 1002);
        own.addProperty("publisher_type", 1);
        own.addProperty("publisher_name", "李静");
        own.addProperty("create_time", "2026-03-04T02:00:00");
        own.add("klass_id", new Gson().toJsonTree(new int[]{11}));
        own.add("visible", new Gson().fromJson("{\"kid_ids\":[\"5001\"],\"klass_ids\":[]}", JsonObject.class));
        own.add("files", new JsonArray());
        server.store("topics", own);
        RecyclerView feed = openFeed();

        View other = feedRow(feed, "今天小一班的小朋友们一起认识了春天的花朵，每个人都画了一朵自己喜欢的花。");
        assertEquals("2", ((TextView) other.findViewById(R.id.class_zone_item_function_num)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.class_zone_item_function_delete).getVisibility());
        other.findViewById(R.id.class_zone_item_function_good).performClick();
        waitFor(() -> likesOf(1, 1002) == 1);
        waitFor(() -> "3".equals(((TextView) feedRow(feed, "今天小一班的小朋友们一起认识了春天的花朵，每个人都画了一朵自己喜欢的花。")
                .findViewById(R.id.class_zone_item_function_num)).getText().toString()));

        // the own like is recognised when the feed is read again, and taking it back removes it
        View again = feedRow(openFeed(), "今天小一班的小朋友们一起认识了春天的花朵，每个人都画了一朵自己喜欢的花。");
        assertEquals("3", ((TextView) again.findViewById(R.id.class_zone_item_function_num)).getText().toString());
        again.findViewById(R.id.class_zone_item_function_good).performClick();
        waitFor(() -> likesOf(1, 1002) == 0);

        RecyclerView mine = openFeed();
        View ownRow = feedRow(mine, "李老师的动态");
        ownRow.findViewById(R.id.class_zone_item_function_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_dialog_ok).performClick();
        waitFor(() -> topic("李老师的动态") == null);
        waitFor(() -> rowOrNull(mine, "李老师的动态") == null);
    }

    @Test
    public void teacherRankingCountsPublishedPosts() throws Exception {
        Host.fragment = new TeacherSequenceFragment();
        Robolectric.buildActivity(Host.class).setup();
        ListView list = (ListView) Host.fragment.getView().findViewById(R.id.teacherSequenceContent);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);   // header + three teachers
        int mine = 0;
        for (JsonObject t : server.records("topics")) {
            mine += t.get("publisher").getAsInt() == 1002 ? 1 : 0;
        }
        View header = list.getAdapter().getView(0, null, list);
        assertEquals(String.valueOf(mine), ((TextView) header.findViewById(R.id.meUploadCount)).getText().toString());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("张敏", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.uploadCount)).getText().toString());
        for (int rank = 1; rank <= 3; rank++) {   // my rank is my place in the list
            View row = list.getAdapter().getView(rank, null, list);
            if ("李静".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                assertEquals(String.valueOf(rank), ((TextView) header.findViewById(R.id.meSequence)).getText().toString());
            }
        }
    }

    // ---- helpers ----

    private static RecyclerView openFeed() throws Exception {
        Host.fragment = new ClassZoneFragment();
        Robolectric.buildActivity(Host.class).setup().visible();
        RecyclerView feed = Host.fragment.getView().findViewById(R.id.class_zone_listview);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        return feed;
    }

    /** The shown row whose text is message (laid out first); fails when there is none. */
    private static View feedRow(RecyclerView feed, String message) throws Exception {
        View[] row = new View[1];
        waitFor(() -> (row[0] = rowOrNull(feed, message)) != null);
        return row[0];
    }

    private static View rowOrNull(RecyclerView feed, String message) {
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 20000);
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView text = feed.getChildAt(i).findViewById(R.id.class_zone_item_content);
            if (text != null && message.equals(text.getText().toString())) {
                return feed.getChildAt(i);
            }
        }
        return null;
    }

    private static JsonObject topic(String message) {
        for (JsonObject t : server.records("topics")) {
            if (message.equals(t.get("message").getAsString())) {
                return t;
            }
        }
        return null;
    }

    private static int likesOf(int topicId, int teacherId) {
        int n = 0;
        for (JsonObject like : server.records("topic_likes")) {
            if (like.get("topic").getAsInt() == topicId && like.get("teacher_id").getAsInt() == teacherId) {
                n++;
            }
        }
        return n;
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
