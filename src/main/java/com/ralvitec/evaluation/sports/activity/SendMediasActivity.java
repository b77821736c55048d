/*
 * Hosts a SendMediasFragment, configured from the launching intent with a mode type and a list of
 * answer records. The fragment gets picture mode when the type is 1 and receives the list, which
 * stays null when the extra is missing or not a list. The fragment then replaces the container
 * view under its tag.
 */
package com.ralvitec.evaluation.sports.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.framework.activity.RalvitecActivity;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.CollectionInfoBean;
import com.ralvitec.evaluation.sports.fragment.SendMediasFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendMediasActivity extends RalvitecActivity implements SendMediasFragment.SendMediasCallback {
    /**
     * 答题情况集合
     **/
    private ArrayList<CollectionInfoBean> collectionList;

    /**
     * Defaults to 1 when the intent has no type extra, which puts the fragment in picture mode.
     */
    private int type = 1;

    @Override
    protected BaseFragment createFragment(String fragmentName, Bundle args) {
        return super.createFragment(fragmentName, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_medias);
        if (getIntent() != null) {
            type = getIntent().getIntExtra("extra-args-key-type", 1);
            Serializable dataList = getIntent().getSerializableExtra("data_list_key");
            try {

                if (dataList instanceof List) {
                    // The check accepts any List, but the cast is to ArrayList. A different List
                    // type throws ClassCastException, which is caught below and leaves
                    // collectionList null.
                    collectionList = (ArrayList<CollectionInfoBean>) dataList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FragmentTransaction transaction = beginFragmentTransaction();
        SendMediasFragment fragment = SendMediasFragment.newInstance();
        fragment.setPictureMode(type == 1);
        fragment.setBabies(collectionList);
        transaction.replace(R.id.container, fragment, SendMediasFragment.TAG);
        transaction.commit();


    }
}
