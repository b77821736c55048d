package com.ralvitec.evaluation.general;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.bean.servicebean.Roles;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Sign-in, kids as the kid selector hands them over, and looper helpers for the general tests. */
final class GeneralTestSupport {
    private GeneralTestSupport() {
    }

    /**
     * The question pages' audio player asks an unused MediaPlayer for its duration when it stops;
     * a device answers 0, Robolectric's shadow needs a data source for that.
     */
    static void idleMediaPlayersHaveNoDuration() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
    }

    /** Idles the main looper until the condition holds (answers come from the stand-in's threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View view) {
        assertTrue("disabled: " + view, view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in teacher 李静 (kindergarten 1) as the sign-in screen stores the session. */
    static void signIn(Context context) throws Exception {
        final Response2[] answer = new Response2[2];
        RequestClient client = new RequestClient();
        client.setListener(new Keep(answer, 0));
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000002");
        params.put("password", "a1234567");
        client.post(String.format("%s/login/token", UrlConfig.getMetaUrl()), null, params, OAuthBean.class, 1);
        await(() -> answer[0] != null);
        UserSession.saveOAuth(context, (OAuthBean) answer[0].getTag());
        client.setListener(new Keep(answer, 1));
        client.getCached(String.format("%s/kindergarten/api/v1/role/", UrlConfig.getMetaUrl()), null, null, Roles.class, 2);
        await(() -> answer[1] != null);
        Roles roles = (Roles) answer[1].getTag();
        UserSession.saveLogin(context, roles, "13800000002");
        UserSession.saveRoleType(context, roles.roles.get(0));
    }

    /**
     * Opens the kid selector for an evaluation (status) that goes on to target, picks the first
     * two kids it lets evaluate together (one age stage), adds their ids to picked, presses start
     * and returns the intent of the screen it opens once the paper and first question arrive.
     */
    static Intent pickTwoKids(Class<?> target, int status, List<String> picked) throws Exception {
        SelecetorBabyActivity selector = Robolectric.buildActivity(SelecetorBabyActivity.class, new Intent()
                .putExtra("status", status).putExtra("extra-args-class-activity", target)).setup().get();
        ListView list = selector.findViewById(R.id.babyListView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int stage = -1;
        for (int i = 0; i < list.getAdapter().getCount() && picked.size() < 2; i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MyBabyBean && ((MyBabyBean) item).can_eval == 0
                    && (stage < 0 || stage == ((MyBabyBean) item).age_stage)) {
                stage = ((MyBabyBean) item).age_stage;
                picked.add(((MyBabyBean) item).kid_id);
                shadowOf(list).populateItems();
                shadowOf(list).performItemClick(i);
            }
        }
        selector.findViewById(R.id.sureBt).performClick();
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Kids of class 小一班 (seed) as the selector's list gives them. */
    static ArrayList<MyBabyBean> kids() {
        ArrayList<MyBabyBean> kids = new ArrayList<>();
        kids.add(kid("5001", "刘子涵", 1, 38));
        kids.add(kid("5002", "陈雨萱", 2, 36));
        return kids;
    }

    private static MyBabyBean kid(String id, String name, int gender, int ageMonth) {
        MyBabyBean kid = new MyBabyBean();
        kid.kid_id = id;
        kid.name = name;
        kid.gender = gender;
        kid.klass = 11;
        kid.klass_id = 11;
        kid.kindergarten_id = 1;
        kid.age_month = ageMonth;
        kid.age_stage = 3;
        return kid;
    }

    private static class Keep implements ResponseListener {
        private final Response2[] answers;
        private final int index;

        Keep(Response2[] answers, int index) {
            this.answers = answers;
            this.index = index;
        }

        public void onSuccess(Response2 response) {
            answers[index] = response;
        }

        public void onFailure(Response2 response) {
            throw new AssertionError("sign-in failed: " + response.getMessage());
        }
    }
}
