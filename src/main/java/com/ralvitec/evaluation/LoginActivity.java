package com.ralvitec.evaluation;

import android.os.Bundle;

import com.ralvitec.evaluation.common.BaseApplication;
import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.fragment.GuiderFragment;
import com.ralvitec.evaluation.fragment.SelectKindergartinFragment;
import com.ralvitec.evaluation.fragment.SelectRoleFragment;
import com.ralvitec.evaluation.fragment.SignInFragment;
import com.ralvitec.evaluation.framework.activity.RalvitecActivity;

/**
 * 登录页面：引导页、登录、选择角色、选择幼儿园，各为一个Fragment，放在R.id.container里。
 * 新装或升级后的第一次（key_last_version小于当前版本），或更新信息要求显示引导页
 * （key_show_guider_fragment），先显示引导页；否则直接显示登录。
 */
public class LoginActivity extends RalvitecActivity implements SignInFragment.BackHandler,
        SelectRoleFragment.BackHandler, SelectKindergartinFragment.BackHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (savedInstanceState == null) {
            boolean showGuider = PreferenceUtil.getValueOrDefault(this, "Setting", "key_show_guider_fragment", false);
            int lastVersion = PreferenceUtil.getInt(this, "key_last_version", 0);
            boolean firstOfVersion = lastVersion < BaseApplication.getInstance().getVersionCode();

            String tag = (showGuider || firstOfVersion) ? GuiderFragment.TAG : SignInFragment.TAG;
            showFragment(null, tag, null, false, false, false);
        }
    }

    @Override
    protected BaseFragment createFragment(String targetFragmentTag, Bundle extras) {
        if (GuiderFragment.TAG.equals(targetFragmentTag)) {
            return GuiderFragment.newInstance();
        } else if (SignInFragment.TAG.equals(targetFragmentTag)) {
            return SignInFragment.newInstance();
        } else if (SelectRoleFragment.TAG.equals(targetFragmentTag)) {
            return SelectRoleFragment.newInstance();
        } else if (SelectKindergartinFragment.TAG.equals(targetFragmentTag)) {
            return SelectKindergartinFragment.newInstance();
        }
        return null;
    }

    @Override
    public boolean shouldEnterMain() {
        return true;
    }
}
