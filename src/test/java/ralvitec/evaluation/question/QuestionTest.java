package ralvitec.evaluation.question;

import static com.ralvitec.evaluation.earlyeducation.EarlyTestSupport.idle;
import static com.ralvitec.evaluation.earlyeducation.EarlyTestSupport.nextStarted;
import static com.ralvitec.evaluation.earlyeducation.EarlyTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvitec.evaluation.earlyeducation.EarlyTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import ralvitec.evaluation.question.activity.activity.DetailActivity;
import ralvitec.evaluation.question.activity.activity.QuestionActivity;
import ralvitec.evaluation.question.activity.activity.QuestionVideoActivity;
import ralvitec.evaluation.question.activity.view.base.BaseQuestionListView;
import standin.BackendServer;

/** Q&A: the role pages with paging and refresh, a question's answer, a video question, offline. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
    private BackendServer server;
    private final EarlyTestSupport screens = new EarlyTestSupport();

    @Before
    public void setUp() throws Exception {
        server = EarlyTestSupport.server();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void rolePagesPageTheirQuestionsAndARowOpensItsAnswer() throws Exception {
        // as MeFragment starts it
        QuestionActivity qa = screens.open(QuestionActivity.class, new Intent());
        RecyclerView director = list(qa, 0);
        waitFor(() -> count(director) == 10);
        assertEquals("1. ", rowText(director, 0, R.id.number));
        assertEquals("如何制定幼儿园一日生活作息表？", rowText(director, 0, R.id.questionTitle));

        // pulled up at the end of the list: the next page is added; an empty page ends the loading
        pull(director, -1500);
        waitFor(() -> count(director) == 13);
        assertTrue(requested(0, 1, 2));
        pull(director, -1500);
        waitFor(() -> requested(0, 1, 3));
        settle();
        assertEquals(13, count(director));
        int before = server.requests().size();
        pull(director, -1500);
        assertFalse(requested(0, 1, 4));
        // pulled down at the top: the first page again, replacing the list
        director.scrollToPosition(0);
        idle();
        pull(director, 1500);
        waitFor(() -> requested(before, 1, 1));
        waitFor(() -> count(director) == 10);

        // the teacher tab shows the teachers' questions only
        qa.findViewById(R.id.teacherId).performClick();
        idle();
        assertEquals(1, ((ViewPager) qa.findViewById(R.id.viewPagerId)).getCurrentItem());
        RecyclerView teachers = list(qa, 1);
        waitFor(() -> count(teachers) == 5);
        assertEquals("孩子午睡总是不肯睡怎么办？", rowText(teachers, 0, R.id.questionTitle));

        row(director, 2).findViewById(R.id.questionListViewItem).performClick();
        Intent detail = nextStarted(qa);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailActivity answer = screens.open(DetailActivity.class, detail);
        waitFor(() -> text(answer, R.id.detailContent).length() > 0);
        assertEquals("怎样组织一次家长开放日？", text(answer, R.id.detailTitle));
        assertEquals("提前两周通知，安排半日活动观摩，活动后留出交流时间。", text(answer, R.id.detailContent));
    }

    @Test
    public void aVideoQuestionPlaysItsVideosAndSwitchesBetweenThem() throws Exception {
        QuestionActivity qa = screens.open(QuestionActivity.class, new Intent());
        qa.findViewById(R.id.teacherId).performClick();
        idle();
        RecyclerView teachers = list(qa, 1);
        waitFor(() -> count(teachers) == 5);
        row(teachers, 3).findViewById(R.id.questionListViewItem).performClick();
        Intent video = nextStarted(qa);
        assertEquals(QuestionVideoActivity.class.getName(), video.getComponent().getClassName());

        ActivityController<QuestionVideoActivity> controller = screens.controller(QuestionVideoActivity.class, video);
        QuestionVideoActivity player = controller.get();
        GridView videos = player.findViewById(R.id.videoList);
        waitFor(() -> videos.getAdapter().getCount() == 2);
        assertEquals("跳格子认数字", text(player, R.id.videoPc));
        View second = videos.getAdapter().getView(1, null, videos);
        assertEquals("数豆子", ((TextView) second.findViewById(R.id.videoDetailTextView)).getText().toString());
        videos.performItemClick(second, 1, 1);
        assertEquals("数豆子", text(player, R.id.videoPc));

        // full screen: the title bar goes and the player's own back button shows; back leaves full screen
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(landscape);
        assertEquals(View.GONE, player.findViewById(R.id.base_title_root).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.app_video_back).getVisibility());
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(player.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
    }

    @Test
    public void offlineShowsTheErrorPanelAndItsRetryLoadsThePages() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        QuestionActivity qa = screens.open(QuestionActivity.class, new Intent());
        assertEquals(View.VISIBLE, qa.findViewById(R.id.netWorkDisenable).getVisibility());
        assertEquals(View.GONE, qa.findViewById(R.id.listItemViewLayout).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        qa.findViewById(R.id.refreshText).performClick();
        assertEquals(View.GONE, qa.findViewById(R.id.netWorkDisenable).getVisibility());
        RecyclerView director = list(qa, 0);
        waitFor(() -> count(director) == 10);

        // a load-more that fails offline is asked for again once back online
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pull(director, -1500);
        assertFalse(requested(0, 1, 2));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        pull(director, -1500);
        waitFor(() -> count(director) == 13);
        assertTrue(requested(0, 1, 2));
    }

    /** Whether the list of a role was asked for a page since the request numbered since. */
    private boolean requested(int since, int role, int page) {
        List<String> requests = server.requests();
        for (String request : requests.subList(since, requests.size())) {
            if (request.contains("/case/view/qc/list?") && request.matches(".*[?&]roleId=" + role + "[& ].*")
                    && request.matches(".*[?&]p=" + page + "[& ].*")) {
                return true;
            }
        }
        return false;
    }

    /** The question list of a role page. */
    private static RecyclerView list(QuestionActivity qa, int page) throws Exception {
        ViewPager pager = qa.findViewById(R.id.viewPagerId);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        List<BaseQuestionListView> pages = ReflectionHelpers.getField(qa, "pages");
        return pages.get(page).getRootView().findViewById(R.id.listViewContent);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** A finger drag over the list: dy < 0 pulls up (towards the end), dy > 0 pulls down. */
    private static void pull(RecyclerView list, int dy) {
        settle();
        long down = SystemClock.uptimeMillis();
        float x = 100, y = dy < 0 ? 550 : 50;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 30;
        for (int i = 1; i <= steps; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / (float) steps, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 10 + 10, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** Lets the header and footer spring back (their animations run on the clock). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
