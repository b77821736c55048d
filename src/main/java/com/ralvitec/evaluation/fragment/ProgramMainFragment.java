/*
 * Hosts two ProgramFragment pages, child program and sports program, in a ViewPager linked to a
 * TabLayout, under the title text tab_scheme. The private ProgramPagerAdapter keeps parallel lists
 * of fragments, titles and ids indexed by page position. Page-selected and fragment-shown events
 * are forwarded to the child fragments through that adapter. initViews creates the adapter, so it
 * must run before bindListeners and before onFragmentShown. The host context must implement
 * Callback.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.common.widget.CheckedTextView;
import com.ralvitec.evaluation.framework.adapter.FragmentStatePagerAdapterCompat;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProgramMainFragment extends RalvitecFragment
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String TAG = ProgramMainFragment.class.getSimpleName();

    private Callback callback;

    private View titleLayout;
    private CheckedTextView classNameText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgramPagerAdapter pagerAdapter;

    public ProgramMainFragment() {
    }

    public static ProgramMainFragment newInstance() {
        ProgramMainFragment fragment = new ProgramMainFragment();
        return fragment;
    }

    private void initViews() {
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        titleLayout = findView(R.id.ll_base_class_title);
        classNameText = (CheckedTextView) findView(R.id.tv_selected_classname);
        classNameText.setText(getString(R.string.tab_scheme));

        pagerAdapter = new ProgramPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both page fragments alive while either one is
        // displayed.
        viewPager.setOffscreenPageLimit(2);
        // Builds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Forwards the selection to the adapter, which calls onPageSelected on the fragment at
        // that position.
        pagerAdapter.notifyPageSelected(position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Callback declares no methods; the host only has to implement it, or this throws.
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements "
                    + TAG + "$Callback");
        }
        this.callback = (Callback) context;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflates the fragment_report_main layout, which holds the tab layout, pager and title
        // views that initViews looks up.
        return inflater.inflate(R.layout.fragment_report_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    @Override
    public void onFragmentClear() {
        super.onFragmentClear();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        ImageLoader.getInstance().resume();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Calls onReshow on both program fragments, not only the page being displayed.
        pagerAdapter.notifyFragmentsShown();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        bindListeners();
    }

    public interface Callback {
    }

    private class ProgramPagerAdapter extends FragmentStatePagerAdapterCompat {

        /**
         * Field initializers run when the adapter is built in initViews, after titleLayout has
         * been found, so each child receives the title view.
         */
        private ProgramFragment childProgramFragment = ProgramFragment.newInstance(titleLayout,4);
        private String childProgramTitle = getString(R.string.title_child_program);
        /**
         * The ids 0 and 1 are what getItemId returns for each page.
         */
        private Integer childProgramId = 0;

        private ProgramFragment sportsProgramFragment = ProgramFragment.newInstance(titleLayout,5);
        private String sportsProgramTitle = getString(R.string.title_sports_program);
        private Integer sportsProgramId = 1;

        /**
         * These lists run in parallel: the same index refers to the same page's fragment, title
         * and id.
         */
        private List<RalvitecFragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();
        private List<Integer> ids = new ArrayList<>();

        ProgramPagerAdapter(FragmentManager manager) {
            super(manager);

            fragments.add(childProgramFragment);
            titles.add(childProgramTitle);
            ids.add(childProgramId);

            fragments.add(sportsProgramFragment);
            titles.add(sportsProgramTitle);
            ids.add(sportsProgramId);
        }

        public RalvitecFragment getFragment(int position) {
            return fragments.get(position);
        }
        void notifyFragmentsShown() {
            childProgramFragment.onReshow();
            sportsProgramFragment.onReshow();
        }
        public void notifyPageSelected(int position) {
            RalvitecFragment fragment = getFragment(position);
            if (fragment != null) {
                fragment.onPageSelected();
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getItemId(int position) {
            return ids.get(position);
        }

        /**
         * A BaseFragment that is in the list keeps its index; anything else reports POSITION_NONE,
         * which tells the pager to drop it when the data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) object;
                int position = fragments.indexOf(fragment);
                if (position >= 0) {
                    return position;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
