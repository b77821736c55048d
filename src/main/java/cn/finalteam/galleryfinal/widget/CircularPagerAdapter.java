/*
 * Wraps another PagerAdapter so a ViewPager can loop: when the wrapped adapter has more than one
 * item, one extra page is added at each end, page 0 showing the last real item and the final page
 * the first. Every call into the wrapped adapter first maps the pager position through
 * getRealPosition. An edge page and the inner page for the same real item can both be live, so
 * edge instances are kept in mEdgeViews by real index, letting the inner page reuse them and
 * destroyItem release them. Data changes in the wrapped adapter are passed on through a registered
 * observer.
 */
package cn.finalteam.galleryfinal.widget;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class CircularPagerAdapter extends PagerAdapter{

    /**
     * One extra page for each end of the loop.
     */
    public static final int CACHE_COUNT = 2;

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    /**
     * Keyed by real index; holds the spare instance made when an edge page is created, until an
     * inner page takes it or the page is destroyed.
     */
    private SparseArray<Object> mEdgeViews = new SparseArray<>();

    public CircularPagerAdapter(ViewPager viewPager, PagerAdapter adapter) {
        if(viewPager == null || adapter == null) {
            throw new IllegalArgumentException("ViewPager or PagerAdapter is NULL !");
        }
        mViewPager = viewPager;
        mAdapter = adapter;

        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Passes the wrapped adapter's change on so the ViewPager recounts pages,
                // including the two extra ones.
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realPosition = getRealPosition(position);
        // Any spare instance cached for this real index is destroyed along with the page's own
        // object, so neither is left in the container.
        Object cacheView = mEdgeViews.get(realPosition);
        if(cacheView != null) {
            mEdgeViews.remove(realPosition);
            mAdapter.destroyItem(container, realPosition, cacheView);
        }
        mAdapter.destroyItem(container, realPosition, object);
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int getCount() {
        // Example: 3 real items give 5 pages; 1 item gives 1 page and 0 give 0, since looping
        // needs at least two.
        return isCircularEnable() ? getItemCount() + CACHE_COUNT : getItemCount();
    }

    public int getItemCount() {
        return mAdapter.getCount();
    }

    /**
     * Trace with 3 items (5 pages): position 0 maps to 2, position 4 maps to 0, and positions 1 to
     * 3 map to 0 to 2.
     */
    public int getRealPosition(int curPosition){
        if(isCircularEnable()){
            if(curPosition == 0){
                curPosition = getItemCount() - 1;
            }else if(curPosition == getCount() - 1){
                curPosition = 0;
            } else {
                curPosition = curPosition - 1;
            }
        }
        return curPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Uses the padded count, so with looping off a one-page pager still treats position 0 as
        // an edge.
        boolean isEdge = (position == 0 || position == getCount() - 1);
        int realPosition = getRealPosition(position);

        Object object = null;
        if(isEdge) {
            // edge pages get an extra instance cached for the wrapped position
            object = mAdapter.instantiateItem(container, realPosition);
            mEdgeViews.put(realPosition, object);
        }else {
            // An inner page takes the instance cached by the edge page for the same real item
            // instead of making another.
            object = mEdgeViews.get(realPosition);
            if(object != null) {
                mEdgeViews.remove(realPosition);
                return object;
            }
        }
        // Reached for edge pages, where this second instance is the one returned, and for inner
        // pages with nothing cached.
        object = mAdapter.instantiateItem(container, realPosition);
        return object;
    }

    public boolean isCircularEnable() {
        // With zero or one item there is no wrapping: the count equals the item count and
        // positions pass through unchanged.
        return getItemCount() > 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return mAdapter.isViewFromObject(view, o);
    }
}
