/*
 * Shows the stem and answer of a single item fetched by the id passed as the "code" intent extra.
 * initViews binds the views, then initData runs initImageLoader, which either shows the
 * network-error layout or sends a GET request whose result comes back to onSuccess with a
 * DescribeBean as the response tag. The refresh text reruns initImageLoader, and any other click
 * closes the screen.
 */
package ralvitec.evaluation.question.activity.activity;

import ralvitec.evaluation.question.R;
import ralvitec.evaluation.question.activity.bean.DescribeBean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.framework.activity.AbsBaseActivity;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.HashMap;

public class DetailActivity extends AbsBaseActivity implements View.OnClickListener, ResponseListener {
    private RelativeLayout networkErrorLayout;
    private LinearLayout contentLayout;
    private TextView stemText;
    private TextView answerText;
    private TextView refreshText;

    /**
     * Exactly one of the content and network-error layouts is shown; true hides the content.
     */
    private void setNetworkErrorVisible(boolean visible){
        if(visible){
            contentLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else{
            contentLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected View createContentView() {
      View  rootView = View.inflate(this, R.layout.detaillayout,null);
        return rootView;
    }

    @Override
    protected void initViews(View v) {
        ((TextView) v.findViewById(R.id.tv_base_title)).setText(getString(R.string.detail));
        // 返回
        ((ImageView) v.findViewById(R.id.img_base_title_back)).setOnClickListener(this);
        stemText = (TextView) v.findViewById(R.id.detailTitle);
        answerText = (TextView) v.findViewById(R.id.detailContent);
        contentLayout = (LinearLayout) v.findViewById(R.id.contentId);
        networkErrorLayout = (RelativeLayout) v.findViewById(R.id.netWorkDisenable);
        // refreshText is looked up inside the error layout, so it can only be tapped while that
        // layout is visible.
        refreshText = (TextView) networkErrorLayout.findViewById(R.id.refreshText);
        refreshText.setOnClickListener(this);
    }

    @Override
    protected void initData(View v) {
        initImageLoader();
    }
    @Override
    public void onSuccess(Response2 response) {
        Object tag = response.getTag();
        // Only the first entry of data is shown; an empty data list makes get(0) throw.
        if (tag instanceof DescribeBean) {
            DescribeBean describeBean = (DescribeBean) tag;
            stemText.setText(describeBean.data.get(0).qcStem);
            answerText.setText(describeBean.data.get(0).qcAnswer);
        }
    }

    /**
     * A failed request changes nothing, so the content layout made visible before the request
     * stays on screen.
     */
    @Override
    public void onFailure(Response2 response) {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.refreshText){
            initImageLoader();
        }else{
            finish();
        }

    }

    public void initImageLoader() {
        // A missing extra reads as 0, and with 0 no request is made and the layouts keep their
        // inflated visibility.
        int code = getIntent().getIntExtra("code", 0);
        if (code != 0) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastHelper.showText(this, getString(com.ralvitec.evaluation.framework.R.string.no_network));
                setNetworkErrorVisible(true);
            } else {
                setNetworkErrorVisible(false);
                HashMap<String, String> params = new HashMap<>();
                params.put("id", "" + code);
                String url = String.format(UrlConfig.qcDetailUrl, UrlConfig.getCaseUrl2());
                // The id is sent as a string parameter, e.g. code 42 gives id "42";
                // DescribeBean.class is the type that onSuccess checks the response tag against.
                requestHelper.requestUrl("get", url, null, params, DescribeBean.class, 0);
                requestHelper.dispatch(this);
            }
        }
    }
}
