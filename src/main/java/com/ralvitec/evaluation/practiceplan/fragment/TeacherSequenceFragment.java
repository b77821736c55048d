/*
 * Shows a teacher ranking list loaded by a single GET request. requestSequence shows a loading
 * dialog, builds the URL from the teacherRankUrl format and the circle base URL, and registers
 * this fragment as the listener. onSuccess passes a TeacherSequenceBean to the adapter, and both
 * callbacks dismiss the dialog. A request is made on every onResume and on every hidden-state
 * change, including when the fragment is hidden.
 */
package com.ralvitec.evaluation.practiceplan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.adapter.TeacherRankAdapter;
import com.ralvitec.evaluation.practiceplan.bean.TeacherSequenceBean;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;

public class TeacherSequenceFragment extends RalvitecFragment implements ResponseListener {
  private ListView listView;
  private TeacherRankAdapter adapter;
  private TeacherSequenceHost host;
  /**
   * One client is reused for every request, and its listener is set again on each call.
   */
  private RequestClient request = new RequestClient();
  private final String method = "GET";
  /**
   * 请求老师排行数据
   */
  private void requestSequence() {
    LoadingDialogManager.show(getContext());
    String url = String.format(UrlConfig.teacherRankUrl, UrlConfig.getCircleUrl2());
    // The bean class is passed so the response tag arrives already parsed.
    request.requestUrl(method, url, null, null, TeacherSequenceBean.class, 0);
    request.setResponseListener(this);
  }


  @Override
  public void onSuccess(Response2 response2) {
    LoadingDialogManager.dismiss();
    Object tag = response2.getTag();

    // Any tag that is not a TeacherSequenceBean is ignored and the list is left as it was.
    if (tag instanceof TeacherSequenceBean) {
      TeacherSequenceBean teacherSequenceBean = (TeacherSequenceBean) tag;
      // 设置排行数据
      adapter.setRankBean(teacherSequenceBean);
    }
  }

  @Override
  public void onFailure(Response2 response2) {
    LoadingDialogManager.dismiss();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof TeacherSequenceHost) {
      host = (TeacherSequenceHost) context;
    } else {
      // Throws on attach if the host does not implement the marker interface.
      throw new IllegalArgumentException("The context must implements " + TeacherSequenceHost.class.getCanonicalName());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = View.inflate(getContext(), R.layout.teachersequence, null);
    listView = (ListView) view.findViewById(R.id.teacherSequenceContent);
    // The adapter receives the ListView as well as the context.
    adapter = new TeacherRankAdapter(getContext(), listView);
    listView.setAdapter(adapter);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Runs on both hide and show, so hiding the fragment also sends a request.
    requestSequence();
  }

  @Override
  public void onResume() {
    super.onResume();
    requestSequence();
  }

  public interface TeacherSequenceHost {
  }
}
