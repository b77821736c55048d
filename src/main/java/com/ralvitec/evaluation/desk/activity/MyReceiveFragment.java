/*
 * Supplies the fragment_my_receive layout, inflated without attaching it; as a platform fragment,
 * it is shown through NoticeActivity's getFragmentManager.
 */
package com.ralvitec.evaluation.desk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.desk.R;

public class MyReceiveFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_receive, container, false);
	}
}
