package com.ralvitec.evaluation.general;

import static com.ralvitec.evaluation.general.GeneralTestSupport.await;
import static com.ralvitec.evaluation.general.GeneralTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.general.activity.ExamDetaileActivity;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.view.ChoseQuestionGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.GeneralRoutes;

/** Answering the indoor behaviour paper for two kids, opened from the kid selector. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ExamDetaileTest {
    private BackendServer server;
    private ActivityController<ExamDetaileActivity> controller;
    private ExamDetaileActivity activity;
    private List<String> kidIds;
    private int recordsBefore;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        String base = server.start();
        UrlConfig.configure(UrlConfig.testMode, base, base);
        GeneralTestSupport.signIn(RuntimeEnvironment.getApplication());
        GeneralTestSupport.idleMediaPlayersHaveNoDuration();
        kidIds = new ArrayList<>();
        controller = Robolectric.buildActivity(ExamDetaileActivity.class,
                GeneralTestSupport.pickTwoKids(ExamDetaileActivity.class, 2, kidIds)).setup();
        activity = controller.get();
        recordsBefore = server.records("evaluation_records").size();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void answersEveryQuestionAndTheRecordsAreStored() throws Exception {
        assertEquals("1/3", text(R.id.tv_option_num));
        choose(0, 0);
        choose(1, 1);
        next("2/3");
        fill(0, "8");
        fill(1, "6");
        next("3/3");
        assertEquals("完成", text(R.id.btn_next_question));
        choose(0, 2);
        choose(1, 3);
        click(activity.findViewById(R.id.btn_next_question));
        await(() -> activity.isFinishing());

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isFinish", false));
        List<JsonObject> records = server.records("evaluation_records");
        assertEquals(recordsBefore + 2, records.size());
        JsonObject first = records.get(recordsBefore);
        assertEquals(kidIds.get(0), first.getAsJsonObject("kid").get("kid_id").getAsString());
        assertEquals(1, first.getAsJsonObject("kid").get("kindergarten_id").getAsInt());
        assertEquals(101, first.getAsJsonObject("paper").get("paper_id").getAsInt());
        assertEquals(1002, first.getAsJsonObject("evaluator").get("evaluator_id").getAsInt());
        assertEquals("1011=[\"A\"] 1012=[8] 1013=[\"C\"]", answers(first));
        assertTrue(GeneralRoutes.isEvaluated(server, kidIds.get(0), 2));
        assertTrue(GeneralRoutes.isEvaluated(server, kidIds.get(1), 2));
    }

    @Test
    public void anUnansweredKidIsFlaggedAndLeftOutOfTheRecords() throws Exception {
        choose(0, 0);
        click(activity.findViewById(R.id.btn_next_question));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("还有宝宝没有作答，未作答的宝宝后面的题目将不能再作答，确定继续吗？",
                ((TextView) dialog.findViewById(R.id.tv_custom_dialog_content)).getText().toString());
        click(dialog.findViewById(R.id.btn_custom_dialog_ok));
        await(() -> "2/3".equals(text(R.id.tv_option_num)));

        // the kid left out is masked and can no longer answer
        List<EditText> inputs = all(activity.getWindow().getDecorView(), EditText.class);
        assertTrue(inputs.get(0).isEnabled());
        assertFalse(inputs.get(1).isEnabled());
        View row = (View) inputs.get(1).getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgv_mask).getVisibility());

        fill(0, "7");
        next("3/3");
        choose(0, 1);
        click(activity.findViewById(R.id.btn_next_question));
        await(() -> activity.isFinishing());

        assertEquals(recordsBefore + 1, server.records("evaluation_records").size());
        assertTrue(GeneralRoutes.isEvaluated(server, kidIds.get(0), 2));
        assertFalse(GeneralRoutes.isEvaluated(server, kidIds.get(1), 2));
    }

    @Test
    public void nobodyAnsweringInterruptsTheEvaluation() throws Exception {
        click(activity.findViewById(R.id.btn_next_question));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("所有宝宝都没有作答，测评将中断，确定退出吗？",
                ((TextView) dialog.findViewById(R.id.tv_custom_dialog_content)).getText().toString());
        click(dialog.findViewById(R.id.btn_custom_dialog_ok));

        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(recordsBefore, server.records("evaluation_records").size());
    }

    @Test
    public void theAnsweringScreenStartsAgainWhenTheSystemRecreatesIt() throws Exception {
        choose(0, 0);
        choose(1, 1);
        next("2/3");
        controller.recreate();
        activity = controller.get();
        await(() -> "1/3".equals(text(R.id.tv_option_num)));
    }

        private void next(final String number) throws Exception {
        click(activity.findViewById(R.id.btn_next_question));
        await(() -> number.equals(text(R.id.tv_option_num)));
    }

    /** Picks option (0 = A) for the kid in row kidRow. */
    private void choose(int kidRow, int option) {
        ChoseQuestionGroup group = all(activity.getWindow().getDecorView(), ChoseQuestionGroup.class).get(kidRow);
        click(group.getChildAt(option));
    }

    private void fill(int kidRow, String value) {
        EditText input = all(activity.getWindow().getDecorView(), EditText.class).get(kidRow);
        input.setText(value);
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The answers of a record as "question=answer", ordered by question id. */
    private static String answers(JsonObject record) {
        List<String> answers = new ArrayList<>();
        record.getAsJsonObject("others").getAsJsonArray("answers").forEach(e ->
                answers.add(e.getAsJsonObject().get("question_id") + "=" + e.getAsJsonObject().get("answer")));
        answers.sort(null);
        return String.join(" ", answers);
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(all(group.getChildAt(i), type));
            }
        }
        return found;
    }
}
