/*
 * Draws a falling-flower animation. Five tinted copies of one drawable are prepared once, and 50
 * MyFlower items each shrink and move down on every onDraw, restarting at the top when they vanish
 * or pass the bottom. Callers set the size, call initFlowers before the first draw, and call
 * refresh to request each further frame. recycleBitmaps releases the tinted bitmaps.
 */
package com.ralvitec.evaluation.babypad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.helper.QuestionUtils;
import com.ralvitec.evaluation.bean.babypadBean.MyFlower;

public class FlowerView extends View {
    private Context context;
    /**
     * One tint per color. Flower i uses bitmap i % 5, so consecutive flowers cycle through the
     * five colors.
     */
    private int[] flowerColors = {
            Color.rgb(137, 181, 252),
            Color.rgb(252, 137, 234),
            Color.rgb(252, 246, 137),
            Color.rgb(137, 252, 208),
            Color.rgb(252, 137, 137)
    };

    private Bitmap[] flowerBitmaps = null;
    private MyFlower[] flowers = new MyFlower[50];
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    /**
     * Defaults used until setSize runs. The width is handed to each MyFlower, and the height
     * decides when a flower restarts.
     */
    private int width = 480;
    private int height = 800;

    public FlowerView(Context context) {
        super(context);
        this.context = context;
        initBitmaps();
    }

    public FlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBitmaps();
    }

    public FlowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initBitmaps();
    }

    private void initBitmaps() {
        flowerBitmaps = new Bitmap[flowerColors.length];
        Bitmap initBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snow);
        for (int i = 0; i < flowerColors.length; i++) {
            Bitmap bp = QuestionUtils.tintBitmap(initBitmap, flowerColors[i]);
            flowerBitmaps[i] = bp;
        }
    }

    public void recycleBitmaps() {
        if (flowerBitmaps != null) {
            for (int i = 0; i < flowerBitmaps.length; i++) {
                if (flowerBitmaps[i] != null && !flowerBitmaps[i].isRecycled()) {
                    flowerBitmaps[i].recycle();
                }
            }
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Must run after setSize, since each MyFlower is built with the width at that moment, and
     * before onDraw, which reads every slot.
     */
    public void initFlowers() {
        for (int i = 0; i < flowers.length; i++) {
            flowers[i] = new MyFlower(context, width);
        }
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < flowers.length; i++) {
            MyFlower flower = flowers[i];
            // s counts down once per draw; a flower is neither moved nor drawn until it reaches 0.
            flower.s = flower.s - 1;
            if (flower.s <= 0) {
                // Each active frame moves the flower 15 px down. With the default height of 800 it
                // returns to the top after about 54 frames.
                flower.y = flower.y + 15;
                canvas.save();
                matrix.reset();
                canvas.setMatrix(matrix);
                paint.setAlpha(flower.alpha);
                if (flower.scale > 0) {
                    Matrix mm = new Matrix();
                    mm.postScale(flower.scale, flower.scale);
                    Bitmap currentBp = flowerBitmaps[i % flowerBitmaps.length];
                    if (flower.scale > 0.01 && currentBp.getHeight() > 0) {
                        // The scaled copy is drawn at the flower's position, and then the scale
                        // shrinks by 0.008. A flower starting at 1 therefore takes about 124
                        // frames to shrink away.
                        currentBp = Bitmap.createBitmap(currentBp, 0, 0, currentBp.getWidth(), currentBp.getHeight(), mm, true);
                        flower.scale -= 0.008f;
                        canvas.drawBitmap(currentBp, flower.x, flower.y, paint);
                    }
                }
                // Whichever comes first, shrinking away or passing the bottom, sends the flower
                // back to the top at full size; its x and alpha are kept.
                if (flowers[i].scale <= 0.008 || flowers[i].y >= height) {
                    flowers[i].scale = 1;
                    flowers[i].y = 0;
                }
                canvas.restore();
            }
            flowers[i] = flower;
        }
    }
}
