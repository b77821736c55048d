/*
 * State for one falling flower. The constructor stores the context and parent width, builds
 * density-scaled offset tables, then lets init pick random start values. Calling init again puts
 * the flower back at y 0 with fresh random x, alpha, s and g, and leaves scale unchanged.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import android.content.Context;

import java.util.Random;

/***************************************************************************************
 * Description：飞花动画bean
 *
 ***************************************************************************************/

public class MyFlower {
    private Random random = new Random();
    private Integer[] offsetX;  //花朵摆动的x偏移的随机数据值
    private Integer[] offsetY;  //花朵摆动的y偏移的随机数据值
    public int x;  //花朵的x坐标
    public int y;  //花朵的y坐标
    public int alpha;  //花朵透明度
    public int s;  //花朵当前摆动多少度
    public float scale = 1;  //花朵的缩放比例
    public int g;  //花朵掉落的速度(y轴速度)
    private Context context;
    private int parentWidth;

    public MyFlower(Context c, int parentWidth) {
        this.context = c;
        this.parentWidth = parentWidth;
        // initXY must run first: init indexes offsetY, which stays null until initXY fills it.
        initXY();
        init();
    }

    private void initXY() {
        float density = context.getResources().getDisplayMetrics().density;
        // The int cast truncates toward zero, so at density 1.5 the value 2*1.5 becomes 3 and
        // -1*1.5 becomes -1.
        offsetX = new Integer[]{(int) (2 * density), (int) (-2 * density), (int) (-1 * density), 0, (int) (1 * density), (int) (2 * density),
                (int) (1 * density)};
        offsetY = new Integer[]{(int) (3 * density), (int) (5 * density), (int) (5 * density), (int) (3 * density), (int) (4 * density)};
    }

    public void init() {
        // parentWidth must exceed 80, or nextInt gets a non-positive bound and throws
        // IllegalArgumentException. With width 400, x falls between 80 and 399.
        x = random.nextInt(parentWidth - 80) + 80;
        y = 0;
        alpha = random.nextInt(155) + 100;//透明度在100——254
        // The result is between 1 and 105 inclusive.
        s = random.nextInt(105) + 1;//摇摆速率
        // At density 2 offsetY is {6,10,10,6,8}; nextInt(offsetY.length) picks indices 0 to 4, so g is 6, 8 or 10.
        g = offsetY[random.nextInt(offsetY.length)];//下落速度
    }


}
