package com.ralvitec.evaluation.earlyeducation;

import static com.ralvitec.evaluation.earlyeducation.EarlyTestSupport.idle;
import static com.ralvitec.evaluation.earlyeducation.EarlyTestSupport.nextStarted;
import static com.ralvitec.evaluation.earlyeducation.EarlyTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvitec.evaluation.bean.questionBean.QuestionTotalBean;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.earlyeducation.activity.EExamDetailActivity;
import com.ralvitec.evaluation.earlyeducation.activity.ETabLayoutActivity;
import com.ralvitec.evaluation.earlyeducation.fragment.EChoseQuestionFragment;
import com.ralvitec.evaluation.earlyeducation.fragment.EFillQuestionFragment;
import com.ralvitec.evaluation.earlyeducation.fragment.EMetralPalyFragment;
import com.ralvitec.evaluation.earlyeducation.fragment.ETitleInDoorFragment;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.framework.activity.guide.PictureActivity;
import com.ralvitec.evaluation.service.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

/** Early education: the preview of the stages' questions and materials, and answering a paper per kid. */
@RunWith(RobolectricTestRunner.class)
public class EarlyEducationTest {
    private BackendServer server;
    private final EarlyTestSupport screens = new EarlyTestSupport();

    @Before
    public void setUp() throws Exception {
        server = EarlyTestSupport.server();
        // a teacher of the kindergarten with nine kids, so the kid selector has kids of one stage to pick
        EarlyTestSupport.signIn("13800000002");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void previewShowsTheStagesTheirQuestionsAndMaterials() throws Exception {
        // as BabyEvaluationActivity starts it
        ActivityController<ETabLayoutActivity> controller = screens.controller(ETabLayoutActivity.class,
                new Intent().putExtra("kindergarten_id", SessionManager.getUserId()));
        ETabLayoutActivity preview = controller.get();
        TabLayout tabs = preview.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 8);
        assertEquals("24-30个月", tabs.getTabAt(0).getText().toString());
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(
                line -> line.startsWith("GET /ralvitec_larva/api/v1/age_stages?") && line.contains("teacher_id=1002")));

        EMetralPalyFragment stage = (EMetralPalyFragment) page(preview, 0);
        ETitleInDoorFragment question = stage.titlePreviewFragment;
        waitFor(() -> question.getView() != null && "1/2".equals(text(question.getView(), R.id.tv_option_num)));
        View q = question.getView();
        assertEquals("老师把一块红色积木藏在杯子下面，请宝宝找出来。", text(q, R.id.tv_desc));
        assertEquals("保持环境安静\n每个宝宝单独进行", text(q, R.id.tv_attention_desc));

        q.findViewById(R.id.iv_next_title).performClick();
        waitFor(() -> "2/2".equals(text(q, R.id.tv_option_num)));
        assertEquals("请宝宝用积木搭高塔，记录搭起的积木块数。", text(q, R.id.tv_desc));
        assertEquals(1, ((SeekBar) q.findViewById(R.id.seekBar_id)).getProgress());
        q.findViewById(R.id.iv_next_title).performClick();
        idle();
        assertEquals("2/2", text(q, R.id.tv_option_num));
        q.findViewById(R.id.iv_first_title).performClick();
        waitFor(() -> "1/2".equals(text(q, R.id.tv_option_num)));

        // the player's full-screen button hides the page around the video; back in landscape leaves full screen
        fullScreenButton((ViewGroup) q.findViewById(R.id.app_video_box)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the page is hidden 200 ms after the tap
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, preview.getRequestedOrientation());
        assertEquals(View.GONE, preview.findViewById(R.id.rl_tab).getVisibility());
        Configuration landscape = new Configuration(preview.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(landscape);
        preview.onBackPressed();
        idle();
        assertFalse(preview.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, preview.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");

        // materials, and a picture opened full screen
        stage.getView().findViewById(R.id.rb_metral).performClick();
        idle();
        ListView materials = stage.getView().findViewById(R.id.lv_listview);
        waitFor(() -> materials.getAdapter() != null && materials.getAdapter().getCount() == 2);
        View material = materials.getAdapter().getView(0, null, materials);
        assertEquals("彩色积木一套（大块，6种颜色）", text(material, R.id.tv_desc));
        GridView pictures = material.findViewById(R.id.gv_pic);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.iv_pic).performClick();
        Intent picture = nextStarted(preview);
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getStringExtra("path").endsWith("/material_2.png"));
    }

    @Test
    public void eachKidsAnswersArePostedToLarvaAndStored() throws Exception {
        Intent exam = examFor(2);
        assertEquals(2, exam.getIntExtra("activityidType", -1));
        List<MyBabyBean> kids = (List<MyBabyBean>) exam.getSerializableExtra("baby_list");
        QuestionTotalBean paper = (QuestionTotalBean) exam.getSerializableExtra("question");
        int recordsBefore = server.records("evaluation_records").size();
        EExamDetailActivity answering = screens.open(EExamDetailActivity.class, exam);

        // a choice (A, B, C in turn) or a number for each kid on every question of the paper
        List<Map<String, String>> expected = new ArrayList<>();
        for (int k = 0; k < kids.size(); k++) {
            expected.add(new HashMap<>());
        }
        int count = paper.questions.size();
        assertTrue(count > 1);
        for (int q = 0; q < count; q++) {
            String position = (q + 1) + "/" + count;
            waitFor(() -> position.equals(number(answering)));
            assertEquals(q == count - 1 ? "完成" : "下一题", text(footer(answering), R.id.btn_next_question));
            for (int k = 0; k < kids.size(); k++) {
                expected.get(k).put(paper.questions.get(q).question_id + "", answer(answering, k, q + k));
            }
            next(answering);
        }
        waitFor(answering::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().toString().contains("POST /ralvitec_larva/api/v1/evaluation/record"));
        List<JsonObject> records = server.records("evaluation_records");
        assertEquals(recordsBefore + kids.size(), records.size());
        for (int k = 0; k < kids.size(); k++) {
            JsonObject record = records.get(recordsBefore + k);
            assertEquals(kids.get(k).kid_id, record.getAsJsonObject("kid").get("kid_id").getAsString());
            assertEquals(kids.get(k).age_month, record.getAsJsonObject("kid").get("age_month").getAsInt());
            assertEquals(paper.paper_id, record.getAsJsonObject("paper").get("paper_id").getAsInt());
            assertEquals(1, record.getAsJsonObject("paper").get("eval_type").getAsInt());
            assertEquals("1", record.getAsJsonObject("others").get("env_type").getAsString());
            assertEquals(expected.get(k), answers(record));
        }
    }

    @Test
    public void aKidLeftUnansweredIsLeftOutOfTheRecordAfterConfirming() throws Exception {
        Intent exam = examFor(2);
        List<MyBabyBean> kids = (List<MyBabyBean>) exam.getSerializableExtra("baby_list");
        int count = ((QuestionTotalBean) exam.getSerializableExtra("question")).questions.size();
        int recordsBefore = server.records("evaluation_records").size();
        EExamDetailActivity answering = screens.open(EExamDetailActivity.class, exam);

        answer(answering, 0, 1);
        next(answering);
        // the second kid has no answer: asked whether to go on without it
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("还有宝宝没有作答，未作答的宝宝后面的题目将不能再作答，确定继续吗？",
                text(ask.getWindow().getDecorView(), R.id.tv_custom_dialog_content));
        ask.findViewById(R.id.btn_custom_dialog_ok).performClick();
        for (int q = 1; q < count; q++) {
            String position = (q + 1) + "/" + count;
            waitFor(() -> position.equals(number(answering)));
            answer(answering, 0, q);
            next(answering);
        }
        waitFor(answering::isFinishing);

        List<JsonObject> records = server.records("evaluation_records");
        assertEquals(recordsBefore + 1, records.size());
        assertEquals(kids.get(0).kid_id, records.get(recordsBefore).getAsJsonObject("kid").get("kid_id").getAsString());
    }

    @Test
    public void theAnsweringScreenStartsAgainWhenTheSystemRecreatesIt() throws Exception {
        Intent exam = examFor(1);
        ActivityController<EExamDetailActivity> controller = screens.controller(EExamDetailActivity.class, exam);
        int count = ((QuestionTotalBean) exam.getSerializableExtra("question")).questions.size();
        answer(controller.get(), 0, 0);
        controller.recreate();
        idle();
        assertEquals("1/" + count, number(controller.get()));
    }

    /**
     * Runs the kid selector as BabyEvaluationActivity opens it for the evaluation (children 1,
     * status 2), picks the first two kids of one age stage that can be evaluated, and returns the
     * intent it starts.
     */
    private Intent examFor(int count) throws Exception {
        SelecetorBabyActivity selector = screens.open(SelecetorBabyActivity.class, new Intent()
                .putExtra("extra-args-class-activity", EExamDetailActivity.class)
                .putExtra("children", 1).putExtra("status", 2));
        ListView list = selector.findViewById(R.id.babyListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        Map<Integer, List<Integer>> byStage = new HashMap<>();
        List<Integer> picked = null;
        for (int i = 0; i < list.getAdapter().getCount() && picked == null; i++) {
            if (list.getAdapter().getItem(i) instanceof MyBabyBean) {
                MyBabyBean kid = (MyBabyBean) list.getAdapter().getItem(i);
                if (kid.can_eval == 0) {
                    List<Integer> same = byStage.computeIfAbsent(kid.age_stage, k -> new ArrayList<>());
                    same.add(i);
                    if (same.size() == count) {
                        picked = same;
                    }
                }
            }
        }
        for (int position : picked) {
            shadowOf(list).populateItems();
            shadowOf(list).performItemClick(position);
            idle();
        }
        selector.findViewById(R.id.sureBt).performClick();
        Intent exam = nextStarted(selector);
        assertEquals(EExamDetailActivity.class.getName(), exam.getComponent().getClassName());
        return exam;
    }

    private static Fragment page(ETabLayoutActivity preview, int position) throws Exception {
        ViewPager pager = preview.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> page.getView() != null);
        return page;
    }

    private static Fragment current(EExamDetailActivity answering) {
        return answering.getSupportFragmentManager().findFragmentById(R.id.fl_exam_detaile_fg);
    }

    /** The kid's row of the question on screen. */
    private static View row(EExamDetailActivity answering, int kid) throws Exception {
        waitFor(() -> current(answering) != null && current(answering).getView() != null);
        ListView list = current(answering).getView().findViewById(R.id.hplayer_listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return rows.getView(kid, null, list);
    }

    /** Answers the question on screen for a kid: choice A, B or C by n, or the number n + 3. */
    private static String answer(EExamDetailActivity answering, int kid, int n) throws Exception {
        waitFor(() -> current(answering) != null && current(answering).getView() != null);
        if (current(answering) instanceof EChoseQuestionFragment) {
            choose(answering, kid, n % 3);
            return "ABC".substring(n % 3, n % 3 + 1);
        }
        assertTrue(current(answering) instanceof EFillQuestionFragment);
        fill(answering, kid, String.valueOf(n + 3));
        return String.valueOf(n + 3);
    }

    private static void choose(EExamDetailActivity answering, int kid, int option) throws Exception {
        ViewGroup options = row(answering, kid).findViewById(R.id.group_chose_question_item_options);
        options.getChildAt(option).performClick();
        idle();
    }

    private static void fill(EExamDetailActivity answering, int kid, String value) throws Exception {
        EditText input = row(answering, kid).findViewById(R.id.et_fill_question_item_input);
        input.setText(value);
        idle();
    }

    private static void next(EExamDetailActivity answering) throws Exception {
        footer(answering).findViewById(R.id.btn_next_question).performClick();
        idle();
    }

    /** "n/count" of the question on screen (the option title is the list's second header). */
    private static String number(EExamDetailActivity answering) throws Exception {
        if (current(answering) == null || current(answering).getView() == null) {
            return null;
        }
        ListView list = current(answering).getView().findViewById(R.id.hplayer_listview);
        return text(list.getAdapter().getView(1, null, list), R.id.tv_option_num);
    }

    /** The last footer of the question's list: the next / finish button. */
    private static View footer(EExamDetailActivity answering) throws Exception {
        waitFor(() -> current(answering) != null && current(answering).getView() != null);
        ListView list = current(answering).getView().findViewById(R.id.hplayer_listview);
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** question id -> the first answer, of one stored record. */
    private static Map<String, String> answers(JsonObject record) {
        Map<String, String> answers = new HashMap<>();
        for (JsonElement a : record.getAsJsonObject("others").getAsJsonArray("answers")) {
            answers.put(a.getAsJsonObject().get("question_id").getAsString(),
                    a.getAsJsonObject().getAsJsonArray("answer").get(0).getAsString());
        }
        return answers;
    }

    /** The player's full-screen button (the crop icon of its bottom bar). */
    private static View fullScreenButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null
                    && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == android.R.drawable.ic_menu_crop) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = fullScreenButton((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
