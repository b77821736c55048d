/*
 * Supplies a fragment whose entire view is the fragment_manage layout, with no state or logic of
 * its own.
 */
package com.ralvitec.evaluation.desk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.desk.R;

public class ManageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_manage, container, false);
		return rootView;
	}
}
