/*
 * Pages a ViewPager through prebuilt BaseQuestionListView objects supplied by setPages.
 * instantiateItem adds a page's root view to the container and returns that same view as the page
 * key. isViewFromObject therefore compares by identity, and destroyItem removes that root view
 * again.
 */
package ralvitec.evaluation.question.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import ralvitec.evaluation.question.activity.view.base.BaseQuestionListView;

import java.util.ArrayList;

public class QuestionPagerAdapter extends PagerAdapter{

    private ArrayList<BaseQuestionListView> pages;

    public void setPages(ArrayList<BaseQuestionListView> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position).getRootView());
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return (pages != null && pages.size()>0) ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Stays null when there are no pages; otherwise it is the root view just added, which
        // serves as the key.
        View v = null;
        if (pages!=null && pages.size()>0) {
            container.addView(pages.get(position).getRootView());
            v = pages.get(position).getRootView();
        }
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
