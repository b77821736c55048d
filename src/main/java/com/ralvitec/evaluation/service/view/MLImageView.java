/*
 * Extends ImageView to draw its drawable clipped to a circle or a rounded rectangle, with a press
 * overlay and a border on top. shapeType 0 uses the normal ImageView drawing, 1 draws a circle and
 * 2, the default, a rounded rectangle. For shapes other than 0, onDraw turns the drawable into a
 * bitmap, stretches it to the view size, masks it on an offscreen layer with SRC_IN, then draws
 * the overlay and the border. The view size comes from onSizeChanged, and style values come from
 * the MLImageView attributes with built-in defaults.
 */
package com.ralvitec.evaluation.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ralvitec.evaluation.service.R;

public class MLImageView extends ImageView {
    //当前控件的shape类型   矩形、正方形、圆角、圆形
    private int shapeType;//0:square 1：circle 2:round rect
    //控件边框的宽度
    private int borderWidth;
    //控件四角的弧度
    private int radius;
    //控件边框的颜色
    private int borderColor;
    //控件被点击时的颜色
    private int pressColor;
    //控件被点击时的透明度，取值范围：0-255
    private int pressAlpha;
    //绘制控件及边框的画笔
    private Paint paint;
    //控件宽度
    private int viewWidth;
    //控件高度
    private int viewHeight;
    //创建bitmap的图片渲染方式
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public MLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is rendered into a new bitmap. On
     * OutOfMemoryError null is returned and onDraw draws nothing.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                if (drawable instanceof ColorDrawable) {
                    // A plain color is rendered into 1x1 pixels, which drawBitmapClipped later
                    // stretches to fill the view.
                    bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
                } else {
                    // A drawable with no intrinsic size is rendered at the view's size.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth(),
                            drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight(), bitmapConfig);
                }
                Canvas canvas = new Canvas(bitmap);
                // The drawable is sized to the whole bitmap so it fills it completely.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 初始化自定义属性
     *
     * @param context context实例对象
     * @param attrs   属性参数集合实例对象
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        //默认属性值
        borderWidth = 6;
        // Defaults, in pixels where they are sizes, apply when no attributes are given or when an
        // attribute is missing.
        borderColor = 0xDDFFFFFF;
        pressAlpha = 0x42;
        pressColor = 0x42000000;
        radius = 16;
        shapeType = 2;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.MLImageView);
            borderColor = typedArray.getColor(R.styleable.MLImageView_ml_border_color, borderColor);
            // Dimension attributes are truncated to whole pixels.
            borderWidth = typedArray.getDimensionPixelOffset(R.styleable.MLImageView_ml_border_width, borderWidth);
            pressAlpha = typedArray.getInteger(R.styleable.MLImageView_ml_press_alpha, pressAlpha);
            pressColor = typedArray.getColor(R.styleable.MLImageView_ml_press_color, pressColor);
            radius = typedArray.getDimensionPixelOffset(R.styleable.MLImageView_ml_radius, radius);
            shapeType = typedArray.getInteger(R.styleable.MLImageView_ml_shape_type, shapeType);
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true); //去除锯齿
        paint.setStyle(Paint.Style.FILL);//填充
        paint.setColor(pressColor);//设置画笔为指定颜色
        // setColor also sets alpha from the color, so this call must come after it to keep alpha
        // 0.
        paint.setAlpha(0);//设置画笔的透明度为0
        paint.setFlags(Paint.HINTING_ON);

        setClickable(true);//设置为可点击
        setDrawingCacheEnabled(true); //开启当前控件绘制缓冲
        this.setWillNotDraw(false);//确保控件会调用onDraw的方法
    }

    /**
     * 绘制控件的点击高亮效果
     *
     * @param canvas 画布实例对象
     */
    private void drawPressState(Canvas canvas) {
        if (shapeType == 1) {
            // The radius comes from the width only, inset by 1 px.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - 1, paint);
        } else if (shapeType == 2) {
            canvas.drawRoundRect(new RectF(1, 1, viewWidth - 1, viewHeight - 1),
                    radius + 1, radius + 1, paint);
        }
    }

    /**
     * 根据ImageView显示的shape类型，对Drawable进行剪裁、缩放，使其与控件显示的类型一致。
     *
     * @param canvas 要绘制图片的画布
     * @param bitmap bitmap实例对象
     */
    private void drawBitmapClipped(Canvas canvas, Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        PorterDuffXfermode mXfermode =
                new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        // The offscreen layer makes SRC_IN combine the image only with the mask drawn inside it,
        // not with what is already on the canvas; restore composites the result back.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // The mask is opaque white in the chosen shape; any shapeType other than 1 or 2 draws no
        // mask, so no image shows.
        if (shapeType == 1) {
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - 1, paint);
        } else if (shapeType == 2) {
            canvas.drawRoundRect(new RectF(1, 1, getWidth() - 1, getHeight() - 1),
                    radius + 1,
                    radius + 1,
                    paint);
        }

        // From here on the paint keeps source pixels only where the mask already has alpha.
        paint.setXfermode(mXfermode);
        float bitmapWidth = (float) bitmap.getWidth();
        float bitmapHeight = (float) bitmap.getHeight();
        // Each axis is scaled independently, so the aspect ratio is not kept: a 200x100 bitmap in
        // a 100x100 view gets scaleX 0.5 and scaleY 1.
        float scaleX = getWidth() / bitmapWidth;
        float scaleY = getHeight() / bitmapHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        //绘制为ImageView显示shape的缩放、裁剪后的图片
        canvas.drawBitmap(newBitmap, 0, 0, paint);
        canvas.restore();
    }

    /**
     * 绘制控件的边框
     *
     * @param canvas 要绘制边框的画布
     */
    private void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            Paint mpaint = new Paint();
            mpaint.setStrokeWidth(borderWidth);
            mpaint.setStyle(Paint.Style.STROKE);
            mpaint.setColor(borderColor);
            mpaint.setAntiAlias(true);

            if (shapeType == 1) {
                // The stroke is centered on the path, so the radius is reduced by half the border
                // to keep it inside: width 100 and border 6 give radius 47 and a stroke from 44 to
                // 50.
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth - borderWidth) / 2, mpaint);
            } else if (shapeType == 2) {
                // Insetting by half the border (integer division, 3 for a border of 6) keeps the
                // stroke inside the view.
                canvas.drawRoundRect(new RectF(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2),
                        radius,
                        radius,
                        mpaint);
            }
        }
    }

    /**
     * 绘制按shape裁剪后的图片、点击高亮效果和边框。
     *
     * @param canvas 要绘制的画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == 0) {//使用原生画法，ImageView内部已经根据ScaleType对图片进行了缩放、裁剪和屏幕适配，所以不需要重复进行缩放、裁剪屏幕适配等
            super.onDraw(canvas);
            return;
        }
        Drawable drawable = getDrawable();
        // Zero size is skipped because a bitmap with zero width or height cannot be created.
        if (null != drawable && getWidth() != 0 && getHeight() != 0) {
            Bitmap b = toBitmap(drawable);
            if (b == null) {
                return;
            }
            // Order sets layering: image, then press overlay, then border on top.
            drawBitmapClipped(canvas, b);
            drawPressState(canvas);
            drawBorder(canvas);
        }
    }

    /**
     * 控件尺寸变化时，记录控件宽高。
     *
     * @param w    The current width of this view.
     * @param h    The current height of this view.
     * @param oldw The old width of this view.
     * @param oldh The old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth and viewHeight bound the layer and the circle; the rounded rectangle reads
        // getWidth and getHeight instead.
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * 触摸事件按ImageView处理（点击事件可触发）
     *
     * @param event MotionEvent实例对象
     * @return 是否处理了事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes straight to ImageView so clicks still fire.
        return super.onTouchEvent(event);
    }

    /**
     * 设置ImageView控件的shape。
     *
     * @param shapeType ImageView control shape
     */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        this.invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        this.invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // Does not redraw; the new width shows on the next draw.
        this.borderWidth = borderWidth;
    }

    public void setPressAlpha(int pressAlpha) {
        // Only stores the value; nothing here redraws the view.
        this.pressAlpha = pressAlpha;
    }

    public void setPressColor(int pressColor) {
        // Only stores the value; the overlay paint's color was set in initAttributes.
        this.pressColor = pressColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        this.invalidate();
    }
}
