package com.ralvitec.evaluation.general;

import static com.ralvitec.evaluation.general.GeneralTestSupport.advance;
import static com.ralvitec.evaluation.general.GeneralTestSupport.await;
import static com.ralvitec.evaluation.general.GeneralTestSupport.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.general.activity.WeightActivity;
import com.ralvitec.evaluation.general.activity.WriteHeightActivity;
import com.ralvitec.evaluation.service.config.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.BackendServer;
import standin.GeneralRoutes;
import standin.ScaleStandIn;

/** Heights, then weighing each kid on the BLE scale (the scale stand-in) and saving the results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class PhysicalExamTest {
    /** Long enough for the scale to advertise (and the adapter's state broadcast) once. */
    private static final long ADVERTISING = 600;

    private BackendServer server;
    private ScaleStandIn scale;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        String base = server.start();
        UrlConfig.configure(UrlConfig.testMode, base, base);
        GeneralTestSupport.signIn(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        scale = ScaleStandIn.start();
    }

    @After
    public void tearDown() {
        scale.stop();
        server.stop();
    }

    @Test
    public void weighsEveryKidOnTheScaleAndSavesTheResults() throws Exception {
        WriteHeightActivity heights = Robolectric.buildActivity(WriteHeightActivity.class,
                new Intent().putExtra("baby", GeneralTestSupport.kids())).setup().get();
        heightField(heights, 0).setText("105");
        heightField(heights, 1).setText("98.5");
        Button start = heights.findViewById(R.id.startPingLiang);
        assertEquals("已填写2人，开始称重", start.getText().toString());
        start.performClick();
        Intent weighing = shadowOf(heights).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(WeightActivity.class, weighing).setup().get();

        // Bluetooth is off: turn it on, wake the scale, search
        advance(400);
        assertShown(R.id.layout_open_ble);
        assertFalse(view(R.id.tv_next_open_ble).isEnabled());
        click(view(R.id.rl_action_open_ble));
        advance(ADVERTISING);
        click(view(R.id.tv_next_open_ble));
        advance(400);
        assertShown(R.id.layout_open_dev);
        connect();
        assertArrayEquals(new int[]{105, 1, 38}, scale.profile());

        scale.standOn(18.4f);
        advance(600);
        assertShown(R.id.layout_loading);
        advance(3000);
        await(() -> view(R.id.layout_result).isShown() && text(R.id.tv_title_result).equals("称重完成，数据已保存"));
        assertEquals("下一位宝宝", text(R.id.tv_next_result));
        scale.standOn(0);

        click(view(R.id.tv_next_result));
        advance(400);
        assertShown(R.id.layout_guider);
        assertArrayEquals(new int[]{98, 2, 36}, scale.profile());
        scale.standOn(16.2f);
        advance(3600);
        await(() -> text(R.id.tv_title_result).equals("全部宝宝称重完成"));
        click(view(R.id.tv_next_result));
        assertTrue(screen.isFinishing());

        JsonObject first = GeneralRoutes.physiology(server, "5001");
        assertEquals(18.4f, first.get("weight").getAsFloat(), 0.001f);
        assertEquals(105, first.get("height").getAsInt());
        assertEquals(1, first.get("gender").getAsInt());
        assertEquals(ScaleStandIn.impedance(new int[]{105, 1, 38}, 18.4f, 0) * 1.015f, first.get("valr10").getAsFloat(), 0.01f);
        assertEquals(ScaleStandIn.impedance(new int[]{105, 1, 38}, 18.4f, 4), first.get("valr24").getAsFloat(), 0.01f);
        JsonObject second = GeneralRoutes.physiology(server, "5002");
        assertEquals(16.2f, second.get("weight").getAsFloat(), 0.001f);
        assertEquals(98, second.get("height").getAsInt());
        assertEquals(2, second.get("gender").getAsInt());
    }

    @Test
    public void onlyHeightsFrom46To140OpenTheWeighing() {
        WriteHeightActivity heights = Robolectric.buildActivity(WriteHeightActivity.class,
                new Intent().putExtra("baby", GeneralTestSupport.kids())).setup().get();
        Button start = heights.findViewById(R.id.startPingLiang);
        assertFalse(start.isClickable());
        assertEquals("请填写身高后开始称重", start.getText().toString());
        heightField(heights, 0).setText("45.5");
        heightField(heights, 1).setText("141");
        assertFalse(start.isClickable());
        heightField(heights, 0).setText("46");
        assertFalse(start.isClickable());
        assertEquals("已填写1人，开始称重", start.getText().toString());
        heightField(heights, 1).setText("140");
        assertTrue(start.isClickable());
        assertEquals("已填写2人，开始称重", start.getText().toString());
    }

    @Test
    public void noResultWithin100SecondsIsATimeout() throws Exception {
        openWeighing(weighedKids(105, 98));
        scale.setAnswering(false);
        scale.standOn(18.4f);
        advance(600);
        assertShown(R.id.layout_loading);
        advance(90_000);
        assertShown(R.id.layout_loading);
        advance(11_000);
        assertEquals("长时间没有收到称重数据，请重新称重", dialogText());
        assertShown(R.id.layout_guider);
        assertEquals(null, GeneralRoutes.physiology(server, "5001"));
    }

    @Test
    public void whatIsNotAFrameMakesTheDeviceInvalid() throws Exception {
        openWeighing(weighedKids(105, 98));
        scale.sendNoise();
        advance(400);
        assertShown(R.id.layout_connect_dev);
        assertEquals("该设备不是可用的体脂秤，请重新连接", text(R.id.tv_tip_conn_dev));
        assertFalse(scale.isConnected());
    }

    @Test
    public void aKidWithoutAgeCannotBeWeighedAndAFailedSaveIsShown() throws Exception {
        ArrayList<MyBabyBean> kids = weighedKids(105, 98);
        kids.get(0).age_month = 0;
        kids.get(1).kid_id = "9999";
        int seeded = server.records("healthy_records").size();
        openWeighing(kids);
        assertEquals("宝宝的身高或月龄无效，请检查", ShadowToast.getTextOfLatestToast());
        assertEquals(null, scale.profile());

        // the second kid is not known to the server: the save fails with its description
        ((ViewPager) view(R.id.gallery)).setCurrentItem(1);
        advance(400);
        assertArrayEquals(new int[]{98, 2, 36}, scale.profile());
        scale.standOn(16.2f);
        advance(3600);
        await(() -> ShadowDialog.getLatestDialog() != null && "宝宝不存在".equals(dialogText()));
        advance(400);
        assertShown(R.id.layout_guider);
        assertEquals(seeded, server.records("healthy_records").size());
    }

    /** WeightActivity with heights entered and Bluetooth on, connected to the scale. */
    private void openWeighing(ArrayList<MyBabyBean> kids) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        screen = Robolectric.buildActivity(WeightActivity.class, new Intent().putExtra("baby", kids)).setup().get();
        advance(400);
        click(view(R.id.tv_next_open_ble));
        advance(400);
        connect();
    }

    /** From the open-the-scale step: search, pick the scale, connect. */
    private void connect() throws Exception {
        click(view(R.id.tv_next_open_dev));
        advance(400);
        assertShown(R.id.layout_search_dev);
        advance(ADVERTISING);
        RecyclerView devices = (RecyclerView) view(R.id.recycler_view);
        View row = devices.getChildAt(0);
        assertEquals("SHHC-01A7", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        click(row);
        click(view(R.id.tv_next_search_dev));
        advance(800);
        assertTrue(scale.isConnected());
        assertShown(R.id.layout_guider);
    }

    private static ArrayList<MyBabyBean> weighedKids(float... heights) {
        ArrayList<MyBabyBean> kids = GeneralTestSupport.kids();
        for (int i = 0; i < heights.length; i++) {
            kids.get(i).writeHeight = heights[i];
        }
        return kids;
    }

    private static EditText heightField(Activity heights, int row) {
        shadowOf(heights.getMainLooper()).idle();
        return ExamDetaileTest.all(heights.getWindow().getDecorView(), EditText.class).get(row);
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void assertShown(int id) {
        assertTrue(screen.getResources().getResourceEntryName(id) + " not shown", view(id).isShown());
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_custom_dialog_content);
        return content == null ? null : content.getText().toString();
    }
}
