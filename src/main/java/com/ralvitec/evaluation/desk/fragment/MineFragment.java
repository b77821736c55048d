/*
 * Shows the fragment_mine layout, inflated into the container without attaching it, with no state
 * or listeners.
 */
package com.ralvitec.evaluation.desk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.desk.R;

public class MineFragment extends Fragment{
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_mine, container, false);
	}


	

}
