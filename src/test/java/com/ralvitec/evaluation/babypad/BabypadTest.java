package com.ralvitec.evaluation.babypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvitec.evaluation.babypad.activity.BabyListActivityPad;
import com.ralvitec.evaluation.babypad.activity.ClickActivity;
import com.ralvitec.evaluation.babypad.activity.ConnectActivity;
import com.ralvitec.evaluation.babypad.activity.DragActivity;
import com.ralvitec.evaluation.babypad.activity.FinishActivity;
import com.ralvitec.evaluation.babypad.activity.MainActivity;
import com.ralvitec.evaluation.babypad.activity.StartActvity;
import com.ralvitec.evaluation.babypad.activity.WelcomeActivity;
import com.ralvitec.evaluation.babypad.bean.MyBabyBean;
import com.ralvitec.evaluation.babypad.controller.DragController;
import com.ralvitec.evaluation.babypad.controller.SelectionController;
import com.ralvitec.evaluation.babypad.helper.CommandHandler;
import com.ralvitec.evaluation.babypad.helper.ImageCacheHelper;
import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.bean.babypadBean.DetailedAllowOperate;
import com.ralvitec.evaluation.bean.babypadBean.QuestionRectBean;
import com.ralvitec.evaluation.bean.babypadBean.RequestionInfoBean;
import com.ralvitec.evaluation.bean.servicebean.KindergartenBean;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.common.base.storage.util.DiskCache;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.service.config.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import standin.BackendServer;

/** The pad's jobs: the experience evaluation to its stored record, and the teacher's remote commands. */
@RunWith(RobolectricTestRunner.class)
public class BabypadTest {
    /** One stand-in for the process: the messaging token URL is read once. */
    static BackendServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new BackendServer();
            server.start();
        }
        UrlConfig.configure(true, server.baseUrl(), server.baseUrl());
        // the question audio plays as a one-second clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        idle();
    }

    @Test
    public void experienceEvaluationIsStoredUnderTheChosenKid() throws Exception {
        RoleType role = new RoleType();
        role.role_type = 2;
        role.kindergarten = new KindergartenBean();
        role.kindergarten.id = 1;
        UserSession.saveRoleType(org.robolectric.RuntimeEnvironment.getApplication(), role);

        BabyListActivityPad list = open(BabyListActivityPad.class, new Intent()
                .putExtra("activityidType", 5).putExtra("uid", "1002"));
        ListView kids = list.findViewById(R.id.babyListViewPad);
        waitFor(() -> kids.getAdapter() != null && kids.getAdapter().getCount() > 1);
        int pick = -1;
        int pickable = 0;
        for (int i = 0; i < kids.getAdapter().getCount(); i++) {
            if (kids.getAdapter().getItem(i) instanceof MyBabyBean && ((MyBabyBean) kids.getAdapter().getItem(i)).can_eval == 0) {
                pick = pick < 0 ? i : pick;
                pickable++;
            }
        }
        // the count text counts the kids the list lets pick (can_eval 0) as the ones that can be evaluated
        assertTrue(((TextView) list.findViewById(R.id.tv_text)).getText().toString().startsWith(pickable + "名宝宝可测评, "));
        MyBabyBean kid = (MyBabyBean) kids.getAdapter().getItem(pick);
        shadowOf(kids).populateItems();
        shadowOf(kids).performItemClick(pick);
        list.findViewById(R.id.sureBt).performClick();

        StartActvity start = next(list, StartActvity.class);
        waitFor(() -> AppConfig.recentSceneList.size() == 2);
        start.findViewById(R.id.start_head).performClick();
        MainActivity main = next(start, MainActivity.class);

        ClickActivity click = next(main, ClickActivity.class);
        waitLoaded(click);
        List<View> colours = questionViews(click, 3);
        colours.get(1).performClick();      // green, then red: a single choice keeps the last tap
        colours.get(0).performClick();
        Thread.sleep(1000);                 // questions switch at most once a second, by the wall clock
        click.findViewById(R.id.next_imgv).performClick();
        idle();

        DragActivity drag = next(main, DragActivity.class);
        waitLoaded(drag);
        List<View> fruits = questionViews(drag, 2);
        List<View> slots = questionViews(drag, 4).subList(0, 2);
        dragInto(drag, fruits.get(0), slots.get(0));   // apple into box A
        dragInto(drag, fruits.get(1), slots.get(1));   // banana into box B
        SystemClock.sleep(1000);
        // offline, the teacher's "next" on the last question keeps the paper open, as nothing was sent
        ConnectivityManager connectivity = (ConnectivityManager) drag.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CommandHandler.dispatchCommand("{\"type\":8}");   // as the messaging listener hands it on
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        drag.findViewById(R.id.next_imgv).performClick();
        idle();
        next(main, FinishActivity.class);

        JsonObject[] stored = new JsonObject[1];
        waitFor(() -> (stored[0] = experienceRecordOf(kid.kid_id)) != null);
        JsonObject record = stored[0];
        assertEquals(9001, record.getAsJsonObject("paper").get("paper_id").getAsInt());
        assertEquals(1, record.getAsJsonObject("kid").get("kindergarten_id").getAsInt());
        String answers = record.getAsJsonObject("others").get("answers").toString();
        assertTrue(answers, answers.contains("{\"question_id\":101,\"answer\":[[\"red\"]]}"));
        // both "next"s of the last question are its attempts
        assertTrue(answers, answers.contains("{\"question_id\":102,\"answer\":[[\"A-apple\",\"B-banana\"],[\"A-apple\",\"B-banana\"]]}"));
    }

    @Test
    public void teacherCommandsMoveThePad() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        MyImageView qr = welcome.findViewById(R.id.ewma_imgv);
        waitFor(() -> qr.getDrawable() != null);       // shown once the messaging service connects

        teacherSends("{\"type\":0}");                   // the teacher scanned the QR code
        ConnectActivity connect = next(welcome, ConnectActivity.class);
        assertTrue(lastSentToTeacher().contains("\"type\":1"));

        teacherSends("{\"type\":2,\"data\":{\"baby_id\":\"5084\",\"baby_name\":\"乐乐\",\"baby_img\":\"\",\"age\":\"1701\"}}");
        StartActvity start = next(connect, StartActvity.class);
        assertEquals("乐乐", ((android.widget.TextView) start.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5084", AppConfig.sceneName);      // the record will be filed under this kid

        waitFor(() -> AppConfig.recentSceneList.size() == 2);
        teacherSends("{\"type\":4}");                   // the teacher starts the paper
        ClickActivity click = next(next(start, MainActivity.class), ClickActivity.class);
        waitLoaded(click);
        // the question on screen is reported once its pressed-state images are in too
        waitFor(() -> lastSentToTeacher().equals("{\"type\":6,\"data\":{\"q_id\":\"9011\"}}"));
    }

    @Test
    public void imagesWhoseAddressesEndAlikeAreSavedApart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String first = server.baseUrl() + "/kg1/bg.png";
        String second = server.baseUrl() + "/kg2/bg.png";
        ImageCacheHelper.saveBitmap(context, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), first);
        waitFor(() -> DiskCache.getInstance(context).get(first) != null);
        ImageCacheHelper.saveBitmap(context, Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), second);
        waitFor(() -> DiskCache.getInstance(context).get(second) != null);
        assertNotEquals(DiskCache.getInstance(context).get(first), DiskCache.getInstance(context).get(second));
    }

    private static JsonObject experienceRecordOf(String kidId) {
        for (JsonObject record : server.records("evaluation_records")) {
            if (record.getAsJsonObject("paper").get("eval_type").getAsInt() == 5
                    && record.getAsJsonObject("kid").get("kid_id").getAsString().equals(kidId)) {
                return record;
            }
        }
        return null;
    }

    private void teacherSends(String command) {
        assertTrue(RongIMClient.deliver("teacher", Build.SERIAL, TextMessage.obtain(command)));
        idle();
    }

    private String lastSentToTeacher() {
        List<Message> sent = RongIMClient.sentMessages();
        return ((TextMessage) sent.get(sent.size() - 1).getContent()).getContent();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen `from` started next, opened. */
    private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return open(type, started[0]);
    }

    /** Question images are the views the controllers add last to the question's layout. */
    private static List<View> questionViews(Activity question, int lastCount) {
        ViewGroup root = question.findViewById(R.id.base_root_layout);
        List<View> views = new ArrayList<>();
        for (int i = root.getChildCount() - lastCount; i < root.getChildCount(); i++) {
            views.add(root.getChildAt(i));
        }
        return views;
    }

    @Test
    public void selectionModes() {
        FrameLayout layout = new FrameLayout(open(Activity.class, new Intent()));
        SelectionController single = new SelectionController(layout.getContext(), layout);
        single.setSingleMode(single.isSingleSelectType("3"));
        single.setData(items("a", "b", "c"), null, "3");
        tap(single, 0, 1);
        assertEquals(Arrays.asList("b"), single.getSelectedIdentifiers());

        SelectionController multiple = new SelectionController(layout.getContext(), layout);
        multiple.setSingleMode(multiple.isSingleSelectType("4"));
        multiple.setData(items("a", "b", "c"), null, "4");
        tap(multiple, 0, 1, 2, 0);              // the second tap on a takes it back
        assertEquals(Arrays.asList("b", "c"), multiple.getSelectedIdentifiers());

        SelectionController two = new SelectionController(layout.getContext(), layout);
        two.setData(items("a", "b", "c"), null, "11");
        for (int i : new int[]{0, 1, 2}) {
            two.toggleMultiSelection(i, two.getImageViews().get(i).getId());
        }
        assertEquals(Arrays.asList("a", "b"), two.getSelectedIdentifiers());
    }

    @Test
    public void dragRules() {
        // op 7: one item per box, a later drop replaces the box's item
        DragController perBox = dragQuestion("7", 1);
        drop(perBox, 0, 0);
        drop(perBox, 1, 0);
        drop(perBox, 2, 1);
        assertEquals(Arrays.asList("A0-banana", "B0-cherry"), perBox.getResultList());
        assertEquals(View.VISIBLE, perBox.getDropTargetViews().get(0).getVisibility());   // apple is back

        // op 2: items fill a box's empty slots in turn; a full box sends the item back
        DragController fill = dragQuestion("2", 2);
        drop(fill, 0, 0);
        drop(fill, 1, 0);
        drop(fill, 2, 0);
        assertEquals(Arrays.asList("A0-apple", "A0-banana"), fill.getResultList());
        assertEquals(View.VISIBLE, fill.getDropTargetViews().get(2).getVisibility());

        // op 1: a single answer, the last drop
        DragController single = dragQuestion("1", 1);
        drop(single, 0, 0);
        drop(single, 1, 1);
        assertEquals(Arrays.asList("B0-banana"), single.getResultList());
        // a drop into the held box replaces its answer, and dragging that out leaves no answer
        drop(single, 2, 1);
        assertEquals(Arrays.asList("B0-cherry"), single.getResultList());
        dragOut(single, 1);
        assertEquals(Arrays.asList(), single.getResultList());
    }

    private static List<RequestionInfoBean> items(String... identifies) {
        List<RequestionInfoBean> items = new ArrayList<>();
        for (int i = 0; i < identifies.length; i++) {
            RequestionInfoBean item = new RequestionInfoBean();
            item.x = 20 * i;
            item.width = item.height = item.tempWidth = item.tempHeight = 10;
            item.identify = identifies[i];
            items.add(item);
        }
        return items;
    }

    private static void tap(SelectionController controller, int... positions) {
        for (int i : positions) {
            controller.toggleSelection(i, controller.getImageViews().get(i).getId());
        }
    }

    /** Apple, banana and cherry to drag into two boxes, A (left) and B (right), of `slots` slots each. */
    private DragController dragQuestion(String opType, int slots) {
        FrameLayout layout = new FrameLayout(open(Activity.class, new Intent()));
        DragController controller = new DragController(layout.getContext(), layout);
        controller.setSingleDrag(controller.isSingleSelectType(opType));
        controller.setDropListener(item -> { });
        List<QuestionRectBean> boxes = new ArrayList<>();
        for (String name : new String[]{"A", "B"}) {
            QuestionRectBean box = new QuestionRectBean();
            box.x = boxes.isEmpty() ? 0 : 400;
            box.y = 200;
            box.width = 300;
            box.height = 200;
            box.putInfos = items(slots == 1 ? new String[]{name + "0"} : new String[]{name + "0", name + "1"});
            boxes.add(box);
        }
        DetailedAllowOperate size = new DetailedAllowOperate();
        size.w = size.h = 10;
        controller.setData(items("apple", "banana", "cherry"), null, boxes, Arrays.asList(size), opType);
        return controller;
    }

    private static void drop(DragController controller, int item, int box) {
        View root = (View) controller.getDropTargetViews().get(item).getParent();
        dragInto(root, controller.getDropTargetViews().get(item), (box == 0 ? 0 : 400) + 150, 300, "");
    }

    /** Drags the image held in the box's slot onto the other box. */
    private static void dragOut(DragController controller, int box) {
        Map<Integer, List<MyImageView>> slots = ReflectionHelpers.getField(controller, "rectViewMap");
        View slot = slots.get(box).get(0);
        dragInto((View) slot.getParent(), slot, (box == 0 ? 400 : 0) + 150, 300, box + "#0");
    }

    /** Touches the item (the drag starts) and drops it at x, y of the question's layout, as the system reports it. */
    private static void dragInto(View root, View item, float x, float y, String label) {
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        View.OnDragListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(root, "mListenerInfo"), "mOnDragListener");
        listener.onDrag(root, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(x).setY(y)
                .setClipData(ClipData.newPlainText(label, label)).build());
        idle();
    }

    private static void dragInto(Activity drag, View item, View slot) {
        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) slot.getLayoutParams();
        dragInto(drag.findViewById(R.id.base_root_layout), item, at.leftMargin + at.width / 2f, at.topMargin + at.height / 2f, "");
    }

    private static void waitLoaded(Activity question) throws Exception {
        View loading = question.findViewById(R.id.loading_layout);
        waitFor(() -> loading.getVisibility() == View.GONE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
