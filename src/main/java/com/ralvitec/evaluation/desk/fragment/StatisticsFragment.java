/*
 * Statistics screen. It inflates fragment_statistics into the container and keeps the activity as
 * context.
 */
package com.ralvitec.evaluation.desk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.desk.R;

/**
 * 
 * 功能：统计分析
 *
 */
public class StatisticsFragment extends Fragment{
	private View rootView;
	private Context context;
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context and rootView are stored in fields, but nothing else here reads them.
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
		
		
		
		return rootView;
	}

}
