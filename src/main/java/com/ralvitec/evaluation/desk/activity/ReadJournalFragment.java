package com.ralvitec.evaluation.desk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.desk.R;

/**
 * 看日志: the read tab of ProjectActivity. Written reports are not kept, so it shows the empty list
 * note of fragment_read_journal.
 */
public class ReadJournalFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_read_journal, container, false);
	}
}
