/*
 * Shows a paged ranking list of children that is loaded from the card service, with
 * pull-to-refresh and pull-up paging. Showing the fragment, pulling down or tapping the error view
 * first runs fetchKindergartenInfo, and its success callback starts loadPage with REFRESH_TYPE,
 * while a pull-up calls loadPage with LOAD_MORE_TYPE. Responses reach onSuccess or onFailure,
 * which append to the babies list the adapter displays, advance pageNo and set hasMore. The idle
 * flag marks whether a page request is outstanding, and the host context must implement
 * CardRankCallback or onAttach throws.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.adapter.CardRankAdapter;
import com.ralvitec.evaluation.bean.servicebean.Baby;
import com.ralvitec.evaluation.bean.servicebean.BabyBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.widget.ContentView;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.view.pullview.PullRefreshLayout;
import com.ralvitec.evaluation.view.TipsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportCardRankFragment extends RalvitecFragment implements ResponseListener{

    public static final String TAG = ReportCardRankFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ContentView contentView;
    private PullRefreshLayout refreshLayout;
    private CardRankAdapter adapter;
    private CardRankCallback callback;
    /**
     * Each request carries one of these two types, and the response code is compared with them to
     * decide whether a result replaces the list or extends it.
     */
    private final int LOAD_MORE_TYPE = 1;
    private final int REFRESH_TYPE = 2;

    /**
     * True when no page request is outstanding; loadPage clears it after sending, and onSuccess
     * and onFailure set it again.
     */
    private boolean idle = true;
    private List<Baby> babies = new ArrayList<>();
    private int pageSize = 10;
    /**
     * Next page to request, starting at 1; a refresh resets it to 1 and only a non-empty page
     * advances it.
     */
    private int pageNo = 1;
    /**
     * Read by canLoadMore to allow pull-up paging; cleared once a page returns fewer than pageSize
     * items.
     */
    private boolean hasMore = true;
    private TipsLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_card_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        ImageLoader.getInstance().resume();
        refreshData();
    }

    @Override
    public boolean onFragmentBackPressed() {
        return super.onFragmentBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshLayout.setRefreshing(false, 0);
        refreshLayout.setLoading(false, 0);
    }

    private void initViews() {
        emptyView = (TipsLayout) findView(R.id.view_empty);
        contentView = (ContentView) findView(R.id.content_view);
        contentView.setContentListener(new ContentView.OnErrorClickListener() {
            @Override
            public void onErrorClick(View view) {
                // Ignored while a page request is pending, so a tap cannot start a second load
                // alongside it.
                if (idle) {
                    refreshLayout.setRefreshing(true, 0);
                    fetchKindergartenInfo(loadCallback);
                }
            }
        });
        refreshLayout = (PullRefreshLayout) findView(R.id.pull_layout);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down during an outstanding request only hides the load-more indicator; if
                // the fetch then succeeds, loadPage cancels the old request before sending the new
                // one.
                if (!idle) {
                    refreshLayout.setLoading(false, 0);
                }
                fetchKindergartenInfo(loadCallback);
                // A refresh re-enables paging and restores the pull-up tip before the new first
                // page arrives.
                hasMore = true;
                refreshLayout.setLoadTip(0, getString(R.string.pull_up_loading));
            }
        });
        refreshLayout.setOnLoadListener(new PullRefreshLayout.OnLoadListener() {
            @Override
            public boolean canLoadMore() {
                return hasMore;
            }

            @Override
            public void onLoadMore() {
                if (idle) {
                    loadPage(LOAD_MORE_TYPE);
                }
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new CardRankAdapter(getActivity(), babies);
        recyclerView.setAdapter(adapter);
    }

    public static ReportCardRankFragment newInstance() {
        return new ReportCardRankFragment();
    }

    /**
     * Builds and sends one page request, cancelling any outstanding one first; REFRESH_TYPE
     * restarts at page 1. Directors query the kindergarten-wide ranking. Other roles need the
     * host's class at index 1 and query the teacher ranking with its id as kid; with no class,
     * both indicators stop and the empty view shows, and no request is sent.
     */
    private void loadPage(int type) {
        if (!idle){
            requestHolder.cancel();
        }
        if (type == REFRESH_TYPE) {
            pageNo = 1;
        }
        requestHolder.setListener(this);
        Map<String, String> params = new HashMap<>();
        String url;
        Klass klass = callback.getKlass(1);
        if (SessionManager.getRoleTypeCode(getActivityContext()) == UserRole.DIRECTOR.getType()) {
            //园长
            url = String.format("%s/card/rank/list/%s", UrlConfig.getCardUrl(), "kindergarten");
        } else {
            //老师
            if (klass == null) {
                refreshLayout.setRefreshing(false, 0);
                refreshLayout.setLoading(false, 0);
                contentView.showEmpty();
                return;
            }
            url = String.format("%s/card/rank/list/%s", UrlConfig.getCardUrl(), "teacher");
            params.put("kid", String.valueOf(klass.id));
        }

        // Example: after a refresh whose first page held 10 items, pageNo is 2, so the next
        // pull-up sends pageNo=2 and pageSize=10.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        requestHolder.request(0, url, null, params, BabyBean.class, type);

        // Marked busy only after a request is really sent; the no-class return above leaves idle
        // as it was.
        idle = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CardRankCallback) {
            callback = (CardRankCallback) context;
        } else {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
    }

    @Override
    public void onSuccess(Response2 response) {
        idle = true;
        // A tag that is not a BabyBean goes to onFailure.
        if (response.getTag() instanceof BabyBean) {
            BabyBean bean = (BabyBean) response.getTag();
            // A refresh result empties the list before appending and sets the success tip; a
            // load-more result only stops the pull-up indicator.
            if (response.getCode() == REFRESH_TYPE) {
                babies.clear();
                refreshLayout.setRefreshTip(R.mipmap.ic_pull_success, getString(R.string.refresh_success)).setRefreshing(false, 700);
            } else {
                refreshLayout.setLoading(false, 0);
            }

            // A full page, such as 10 of pageSize 10, means more may exist; a short page such as
            // 7, or a null kids list, ends paging and shows the no-more-data tip.
            if (bean.kids != null && bean.kids.size() >= pageSize) {
                refreshLayout.setLoadTip(0, getString(R.string.pull_up_loading));
                hasMore = true;
            } else {
                refreshLayout.setLoadTip(0, getString(R.string.no_more_data));
                hasMore = false;
            }
            if (bean.kids != null) {
                babies.addAll(bean.kids);
            }


            // Empty versus content is judged on the whole accumulated list, not just on this page.
            if (babies.size() == 0) {
                contentView.showEmpty();
            } else {
                contentView.showContent();
            }
            adapter.notifyDataSetChanged();
            // Example: a page of 3 items moves pageNo from 2 to 3, while an empty page leaves it
            // at 2.
            if (bean.kids != null && bean.kids.size() > 0) {
                pageNo++;
            }
        } else {
            onFailure(response);
        }
    }

    /**
     * Resets the list and both indicators, then shows the refresh indicator and fetches
     * kindergarten info; the first page follows through loadCallback.
     */
    public void refreshData() {
        refreshLayout.setRefreshing(false, 0);
        refreshLayout.setLoading(false, 0);
        babies.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(true, 0);
        fetchKindergartenInfo(loadCallback);
    }

    @Override
    public void onFailure(Response2 response) {
        idle = true;
        // The error view replaces the list only when nothing is loaded; otherwise the rows already
        // loaded stay visible.
        if (babies.size() == 0) {
            contentView.showError();
        } else {
            contentView.showContent();
        }
        // A failed page leaves pageNo and hasMore unchanged, so pulling up again requests the same
        // page.
        if (response.getCode() == LOAD_MORE_TYPE) {
            refreshLayout.setLoadTip(0, getString(R.string.loading_error)).setLoading(false, 0);
        } else {
            refreshLayout.setRefreshTip(R.mipmap.ic_pull_success, getString(R.string.refresh_error)).setRefreshing(false, 700);
        }
    }

    /**
     * Shared by refreshData, pull-down and error tap: a fetch success starts a fresh first page,
     * and a fetch failure shows the error view and ends refreshing.
     */
    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            loadPage(REFRESH_TYPE);
        }

        @Override
        public void onFailure() {
            contentView.showError();
            refreshLayout.setRefreshTip(R.mipmap.ic_pull_success, getString(R.string.refresh_error)).setRefreshing(false, 700);
        }
    };

    /**
     * Implemented by the host context; this fragment always asks it for index 1.
     */
    public interface CardRankCallback {
        Klass getKlass(int index);
    }
}
