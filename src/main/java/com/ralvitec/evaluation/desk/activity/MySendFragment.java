/*
 * Supplies the fragment_my_send layout, inflated without attaching it, as the platform fragment
 * behind NoticeActivity's send tab.
 */
package com.ralvitec.evaluation.desk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.desk.R;

public class MySendFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_send, container, false);
	}
}
