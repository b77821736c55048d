/*
 * Extends PhotoView so its scroll bars follow the zoomed and panned image rather than the view.
 * Scroll offset and range come from getDisplayRect, the image's on-screen rectangle. A private
 * proxy listener on the matrix wakes the scroll bars on each change, and a listener set by a
 * caller is held inside the proxy and called first.
 */
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewer extends PhotoView{

    private final OnMatrixChangedListenerProxy MATRIX_CHANGED_PROXY = new OnMatrixChangedListenerProxy();

    public PhotoViewer(Context context) {
        super(context);
    }

    public PhotoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    /**
     * Offset is how far the image's left edge lies left of the view: a display rect left of -200
     * gives 200, and an image not pushed past the edge (left >= 0) gives 0.
     */
    @Override
    protected int computeHorizontalScrollOffset() {
        float left = getDisplayRect().left;
        return Math.max(0, (int) -left);
    }

    /**
     * Range is the larger of the view width and the displayed image width, so a 1000 px image in a
     * 500 px view gives 1000, and a smaller image gives the view width.
     */
    @Override
    protected int computeHorizontalScrollRange() {
        RectF rect = getDisplayRect();
        return Math.max(getWidth(), (int) rect.width());
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        float top = getDisplayRect().top;
        return Math.max(0, (int) -top);
    }

    @Override
    protected int computeVerticalScrollRange() {
        RectF rect = getDisplayRect();
        return Math.max(getHeight(), (int) rect.height());
    }

    @Override
    protected void init() {
        super.init();
        super.setOnMatrixChangeListener(MATRIX_CHANGED_PROXY);
    }

    /**
     * The caller's listener is stored in the proxy and the proxy is registered again, so the
     * scroll-bar wake-up is kept rather than replaced; passing null only stops forwarding.
     */
    @Override
    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        MATRIX_CHANGED_PROXY.setOnMatrixChangeListener(listener);
        super.setOnMatrixChangeListener(MATRIX_CHANGED_PROXY);
    }

    private class OnMatrixChangedListenerProxy implements PhotoViewAttacher.OnMatrixChangedListener{

        private PhotoViewAttacher.OnMatrixChangedListener mOnMatrixChangedListener;

        private void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener onMatrixChangedListener){
            mOnMatrixChangedListener = onMatrixChangedListener;
        }

        @Override
        public void onMatrixChanged(RectF rect) {
            if(mOnMatrixChangedListener != null){
                mOnMatrixChangedListener.onMatrixChanged(rect);
            }
            // Runs on every matrix change, with or without a forwarded listener, so the scroll
            // bars reappear while zooming or panning.
            awakenScrollBars();
        }
    }


}
