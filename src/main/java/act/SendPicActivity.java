/*
 * Builds a screen with two GridViews laid out as horizontal strips: a row of picture cells and a
 * grid of baby cells that toggle a check mark when tapped. onCreate runs in a fixed order: look up
 * views, attach listeners, bind adapters, fill the lists, then size the grids. The activity and
 * both adapters hold the same list objects, so entries added after binding are the ones the
 * adapters show. Grid widths depend on list sizes, so layout must come after loading data.
 */
package act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.sendpic.BabyGridAdapter;
import app.sendpic.PicAdapter;

import com.ralvitec.evaluation.bean.servicebean.Baby;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.sports.SendPicBean;
import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.sports.R;

import java.util.ArrayList;
import java.util.List;

public class SendPicActivity extends AppCompatActivity {
    private List<SendPicBean> pics = new ArrayList<>();
    private List<Baby> babies = new ArrayList<>();
    private BabyGridAdapter babyAdapter;
    private PicAdapter picAdapter;

    private HorizontalScrollView scrollView;
    private GridView studentGridView;
    private GridView lineGridView;

    /**
     * Picture cells are sized so that this many of them span the screen width less 20dp.
     */
    public static int picColumns = 4;
    /**
     * The baby grid gets babies.size() / babyColumnDivisor columns, using integer division; 30
     * babies give 15 columns, so the cells fill two rows.
     */
    public static int babyColumnDivisor = 2;
    public static int babyWidthDivisor = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendpic);

        findViews();
        setListeners();
        bindAdapters();
        loadDemoData();
        layoutPicGrid();
        layoutBabyGrid();
    }

    /**
     * Adds four pictures that alternate two drawables (even index test, odd tree) and thirty
     * babies named "0a" to "29a". The babies are created as MyBabyBean because the click listener
     * and BabyGridAdapter both cast to that type.
     */
    private void loadDemoData() {
        for (int i = 0; i < 4; i++) {
            SendPicBean sendPicBean = new SendPicBean();
            if (i % 2 == 0) {
                sendPicBean.resID = R.drawable.test;
            } else {
                sendPicBean.resID = R.drawable.tree;
            }

            pics.add(sendPicBean);
        }

        for (int i = 0; i < 30; i++) {
            Baby baby = new MyBabyBean();
            baby.name = i + "a";
            babies.add(baby);
        }
    }

    /**
     * Sets an explicit pixel width and a fixed column width with no stretching, so each column is
     * exactly columnWidth wide and the grid can be wider than the screen.
     */
    private void configureGrid(GridView grid, int columnWidth, int gridWidth, int numColumns) {
        grid.setLayoutParams(new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        grid.setColumnWidth(columnWidth);
        grid.setStretchMode(GridView.NO_STRETCH);
        grid.setNumColumns(numColumns);
    }

    private void bindAdapters() {
        picAdapter = new PicAdapter(this, pics);
        lineGridView.setAdapter(picAdapter);

        babyAdapter = new BabyGridAdapter(this, babies);
        studentGridView.setAdapter(babyAdapter);
    }

    private void setListeners() {
        studentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This cast relies on every entry being a MyBabyBean; the adapter's getView
                // redraws the toggled state after the notify call.
                MyBabyBean myBabyBean = (MyBabyBean) babies.get(position);

                myBabyBean.isCheck = !myBabyBean.isCheck;

                babyAdapter.notifyDataSetChanged();
            }
        });

        // consume all touches so the user cannot scroll the view
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void findViews() {
        lineGridView = (GridView) findViewById(R.id.gv_horizontal_gridview_line);
        studentGridView = (GridView) findViewById(R.id.gv_horizontal_gridview_student);
        scrollView = (HorizontalScrollView) findViewById(R.id.hs_scrollview);
    }

    private void layoutPicGrid() {
        // Example: on a 1080px screen where 20dp is 60px, each cell is (1080 - 60) / 4 = 255px,
        // and four pictures make a 1020px grid of four columns. The width is computed once, here,
        // so deletions made later through PicAdapter do not change it.
        int w = (ScreenUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 20.0F)) / picColumns;
        int ttw = pics.size() * w;
        configureGrid(lineGridView, w, ttw, pics.size());
    }

    private void layoutBabyGrid() {
        // Example: 1080 / 6 = 180px per cell, and 30 / 2 = 15 columns, so the grid is 2700px wide.
        int w = ScreenUtil.getScreenWidth(this) / babyWidthDivisor;
        int ttw = (babies.size() / babyColumnDivisor) * w;
        configureGrid(studentGridView, w, ttw, babies.size() / babyColumnDivisor);
    }
}
