/*
 * Draws the inherited image view content with rounded corners by masking it. Each draw rebuilds a
 * rounded-rectangle path for the current size and renders the parent's drawing into an offscreen
 * layer. It then paints the path over that layer with a DST_IN paint, which keeps the layer's
 * pixels only inside the path, before the layer is composited back.
 */
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.finalteam.galleryfinal.R;

public class RadiusImageView extends GFImageView {
   
    private Paint mPaint;
    private Path mPath;
    private RectF mBounds;
    /**
     * Corner radius in pixels: the riv_radius attribute when attributes are given, otherwise 8 dp,
     * which is 16 at density 2.0.
     */
    private int mRadius;
   
    public RadiusImageView(Context context) {
        super(context);
        initView(context, null, 0);
    }
       
    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }
  
    public RadiusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }
  
    private void initView(Context context, AttributeSet attrs, int defStyle){
  
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0.0f);
        mPaint.setColor(Color.WHITE);
        // DST_IN keeps the destination only where this paint is opaque, so the white color acts
        // purely as a mask and never shows.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      
        mPath = new Path();
      
        mBounds = new RectF();
      
        float density = context.getResources().getDisplayMetrics().density;
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusImageView);
            mRadius = (int)typedArray.getDimension(R.styleable.RadiusImageView_riv_radius, density * 8.0f);
            typedArray.recycle();
        } else {
            mRadius = (int)(density*8.0f);
        }
    }
  
  
    private void updatePath() {
        // Rebuilt on every draw, so a size change is picked up without tracking onSizeChanged.
        mBounds.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mBounds, mRadius, mRadius, Path.Direction.CW);
        mPath.close();
    }
      
    @Override
    public void draw(Canvas canvas) {
        updatePath();
        canvas.save();
        // The layer gives the mask a destination of its own; restoreToCount composites it back,
        // then restore pops the save made just before it.
        int index = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(mPath, mPaint);
        canvas.restoreToCount(index);
        canvas.restore();
    }
  
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
