/*
 * Shows the about screen: the layout is inflated in onCreateView, and onViewCreated then binds the
 * title bar and the version label. The title bar's back button sends taps to the same back
 * handling as the activity. The version text is set again on every resume from the application's
 * version name. onFragmentResume relies on initViews having already bound versionText.
 */
package com.ralvitec.evaluation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.common.BaseApplication;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.service.helper.TitleBar;

// 关于
public class AboutFragment extends RalvitecFragment {
    public static final String TAG = AboutFragment.class.getSimpleName();

    private TitleBar titleBar;
    private TextView versionText;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container only supplies layout parameters; the
        // fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // TitleBar is built from getView(), which is only non-null once onCreateView has returned,
        // so this must run from onViewCreated or later.
        titleBar = new TitleBar(getView());
        versionText = (TextView) findViewById(R.id.tv_app_version);

        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.title_about));

        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onFragmentBackPressed, so a back tap on the title bar and a
                // hardware back press both end in onActivityBackPressed.
                onFragmentBackPressed();
            }
        });
    }

    @Override
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The version name is the format argument of the app_version string, and it is rewritten
        // on each resume, not once at creation.
        versionText.setText(getString(R.string.app_version, BaseApplication.getInstance().getVersionName()));
    }
}
