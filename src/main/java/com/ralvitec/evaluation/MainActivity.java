/*
 * Hosts the app's tabbed home screen: a RadioGroup picks which of up to five fragments the
 * FragmentSwitcher shows in the main container. Which tabs exist depends on the user role read
 * from SessionManager and, in debug builds only, on the flavor's function switches. The activity
 * also keeps the class and term selected per request code for the fragments it serves as callback,
 * checks for an app update at startup and refreshes the main fragment once that check ends.
 * onCreate must build the fragment map before it creates the FragmentSwitcher, because the
 * switcher is given that same map.
 */
package com.ralvitec.evaluation;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvitec.evaluation.activity.EarlyHomeDialogActivity;
import com.ralvitec.evaluation.activity.HomeDialogActivity;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.TermBean;
import com.ralvitec.evaluation.bean.servicebean.UpdateInfo;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.BaseApplication;
import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.common.SerializableSparseArray;
import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.fragment.ClassFragment;
import com.ralvitec.evaluation.fragment.MainFragment;
import com.ralvitec.evaluation.fragment.MeFragment;
import com.ralvitec.evaluation.fragment.MyRolesFragment;
import com.ralvitec.evaluation.fragment.ProgramFragment;
import com.ralvitec.evaluation.fragment.ProgramMainFragment;
import com.ralvitec.evaluation.fragment.ReportCardRankFragment;
import com.ralvitec.evaluation.fragment.ReportEvaluationFragment;
import com.ralvitec.evaluation.fragment.ReportMainFragment;
import com.ralvitec.evaluation.fragment.ReportNutritionFragment;
import com.ralvitec.evaluation.fragment.ReportSportFragment;
import com.ralvitec.evaluation.framework.activity.RalvitecActivity;
import com.ralvitec.evaluation.framework.util.FlavorProductHelper;
import com.ralvitec.evaluation.helper.ParamMapBuilder;
import com.ralvitec.evaluation.practiceplan.fragment.ClassZoneFragment;
import com.ralvitec.evaluation.practiceplan.fragment.TeacherSequenceFragment;
import com.ralvitec.evaluation.practiceplan.service.NetworkStateService;
import com.ralvitec.evaluation.service.UpdateService;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.listener.ViewClickListener;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.helper.FragmentSwitcher;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.schedulers.TaskScheduler;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends RalvitecActivity implements RadioGroup.OnCheckedChangeListener, ClassFragment.Callback, MyRolesFragment.RolesCallback, ProgramFragment.Callback,
        ProgramMainFragment.Callback, ReportCardRankFragment.CardRankCallback, ReportEvaluationFragment.EvaluationCallback, ReportMainFragment.Callback, ReportNutritionFragment.NutritionCallback,
        ReportSportFragment.DataProvider, ClassZoneFragment.KlassProvider, TeacherSequenceFragment.TeacherSequenceHost, ResponseListener {


    /**
     * These tag fields copy each fragment's TAG constant; they are the keys of the fragments map,
     * the names passed to FragmentSwitcher, and the value stored as currentFragmentTag.
     */
    public final String mainFragmentTag = MainFragment.TAG;
    public final String reportFragmentTag = ReportMainFragment.TAG;
    public final String classFragmentTag = ClassFragment.TAG;
    public final String programFragmentTag = ProgramMainFragment.TAG;
    public final String meFragmentTag = MeFragment.TAG;
    /**
     * Role type code from SessionManager; onCreate reads it before initFragments, and
     * updateClassTab reads it again.
     */
    private int userRole;
    /**
     * Tag-to-fragment map handed to FragmentSwitcher in onCreate; later role and function changes
     * add or remove entries in this same map.
     */
    private Map<String, Fragment> fragments = null;
    private FragmentSwitcher fragmentSwitcher;
    private RadioGroup tabMenu;
    /**
     * Tag of the tab last shown; it is saved across recreation and checked by onRestart and
     * onRolesExited.
     */
    private String currentFragmentTag = mainFragmentTag;
    /**
     * Chosen classes, keyed by request code after saveKlass/getKlass folding; both this array and
     * the term array are cleared on role change and saved in onSaveInstanceState.
     */
    private SerializableSparseArray<Klass> selectedKlasses = new SerializableSparseArray<>();
    private SerializableSparseArray<TermBean> selectedTerms = new SerializableSparseArray<>();
    /**
     * One client serves the update check; its listener is this activity, so results arrive in
     * onSuccess and onFailure.
     */
    private RequestClient requestHelper = new RequestClient();


    /**
     * Sizes only the top compound drawable, index 1, as a square of sizePx pixels; the other three
     * drawables are passed back unchanged.
     */
    private void setTabIconSize(RadioButton tabRadio, int sizePx) {
        Drawable[] drawables = tabRadio.getCompoundDrawables();
        int dxy = sizePx;
        drawables[1].setBounds(0, 0, dxy, dxy);
        tabRadio.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * If the activity context is already gone, the dialog is skipped and refreshMainFragment is
     * not called from here.
     */
    private void showUpdateDialog(final UpdateInfo info) {
        if (getActivityContext() == null) {
            return;
        }
        CustomDialog dialog = DialogFactory.getInstance().
                createDialog(this, getString(R.string.check_new_version), TextUtils.isEmpty(info.description) ? "" : info.description);
        // A mandatory update can't be dismissed by touching outside or by back, and it offers only
        // the update button, so the cancel listener below can't run for it.
        if (info.mandatory) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.showSingleButton(ContextCompat.getColor(getActivityContext(), R.color.color_blue_light), getString(R.string.update_now));


        } else {
            dialog.showCancelButton(getString(R.string.update_later), ContextCompat.getColor(getActivityContext(), R.color.color_text_66));
            dialog.showOkButton(getString(R.string.update_now), ContextCompat.getColor(getActivityContext(), R.color.color_blue_light));
        }
        // Update now passes the UpdateInfo to UpdateService as an intent extra, shows a toast and
        // refreshes the main fragment without waiting for the download.
        dialog.setOkListener(new ViewClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, UpdateService.class);
                intent.putExtra("extra-args-intent-data", info);
                startService(intent);
                ToastHelper.showText(getActivityContext(), getString(R.string.tip_loding_new_application));
                refreshMainFragment();
            }
        });
        // Declining stores this versionCode as the ignored version; onSuccess then skips a later
        // offer of that same code unless it is mandatory.
        dialog.setCancelListener(new ViewClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtil.putValue(getActivityContext(), "key_ignore_update_version", info.versionCode);
                refreshMainFragment();
            }
        });

        dialog.show();
    }

    /**
     * Must run after userRole is set, because the teacher check below depends on it.
     */
    private void initFragments() {
        tabMenu = (RadioGroup) findViewById(R.id.tab_menu);
        fragments = new HashMap<>();
        // The report tab is always present; every other tab depends on the branch below.
        fragments.put(reportFragmentTag, getOrCreateFragment(reportFragmentTag));
        //功能开关
        if (!updateTabsByFunction()) {
            fragments.put(programFragmentTag, getOrCreateFragment(programFragmentTag));
            if (userRole == UserRole.TEACHER.getType()) {
                //老师角色 显示班圈
                fragments.put(classFragmentTag, getOrCreateFragment(classFragmentTag));
            } else {
                //非老师角色 暂时隐藏班圈
                RadioButton radioClass = (RadioButton) findViewById(R.id.tab_class);
                radioClass.setVisibility(View.GONE);
            }
            // 评估
            fragments.put(mainFragmentTag, getOrCreateFragment(mainFragmentTag));
            //我的
            fragments.put(meFragmentTag, getOrCreateFragment(meFragmentTag));
        }
    }

    private void setTabListener() {
        tabMenu.setOnCheckedChangeListener(this);
    }

    /**
     * Scales the tab width by the ratio of screen width to a reference width. Example: a 1080 px
     * screen, a tab_rb_width of 60 and a reference_screen_width of 360 give 1080*60/360 = 180 px;
     * the int cast truncates any fraction.
     */
    private void adjustTabSizes() {
        int tabSize = (int) ((ScreenUtil.getScreenWidth(getApplicationContext()) * DensityUtil.getDimension(getApplicationContext(), R.dimen.tab_rb_width)) / DensityUtil
                .getDimension(getApplicationContext(), R.dimen.reference_screen_width));
        RadioButton tabEvaluation = (RadioButton) findViewById(R.id.tab_evaluation);
        RadioButton tabReport = (RadioButton) findViewById(R.id.tab_report);
        RadioButton tabClass = (RadioButton) findViewById(R.id.tab_class);
        RadioButton tabScheme = (RadioButton) findViewById(R.id.tab_scheme);
        RadioButton tabMe = (RadioButton) findViewById(R.id.tab_me);
        setTabIconSize(tabEvaluation, tabSize);
        setTabIconSize(tabReport, tabSize);
        setTabIconSize(tabClass, tabSize);
        setTabIconSize(tabScheme, tabSize);
        setTabIconSize(tabMe, tabSize);

        // In debug mode with evaluation switched off, the tab is hidden here as well as in
        // updateTabsByFunction.
        if (UrlConfig.debugMode && !FlavorProductHelper.getFlavor().evaluationFunction) {
            tabEvaluation.setVisibility(View.GONE);
        }
    }

    /**
     * The instanceof test also covers a null result, for example when the evaluation tab was
     * removed. isAdded avoids refreshing a fragment that is not attached.
     */
    private void refreshMainFragment() {
        Fragment fragment = fragmentSwitcher.getFragment(mainFragmentTag);
        if (fragment instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) fragment;
            if (mainFragment.isAdded()) {
                mainFragment.refreshData();
            }
        }
    }


    /**
     * Applies the flavor switches only in debug mode and returns whether it did, so callers know
     * whether to fall back to role-only handling. For each switch that is off, the fragment is
     * removed and the tab hidden. For each switch that is on, the fragment is added only if it is
     * missing, and the tab is made visible only in that case.
     */
    private boolean updateTabsByFunction() {
        boolean enabledFunction = UrlConfig.debugMode;
        if (!enabledFunction) {
            return false;
        }
        RadioButton tabEvaluation = (RadioButton) findViewById(R.id.tab_evaluation);
        RadioButton tabScheme = (RadioButton) findViewById(R.id.tab_scheme);
        RadioButton tabMe = (RadioButton) findViewById(R.id.tab_me);
        RadioButton tabClass = (RadioButton) findViewById(R.id.tab_class);

        if (!FlavorProductHelper.getFlavor().schemeFunction) {
            if (fragments.get(programFragmentTag) != null) {
                fragments.remove(programFragmentTag);
            }
            tabScheme.setVisibility(View.GONE);
        } else {
            if (fragments.get(programFragmentTag) == null) {
                fragments.put(programFragmentTag, getOrCreateFragment(programFragmentTag));
                tabScheme.setVisibility(View.VISIBLE);
            }
        }
        if (!FlavorProductHelper.getFlavor().evaluationFunction) {
            if (fragments.get(mainFragmentTag) != null) {
                fragments.remove(mainFragmentTag);
            }
            tabEvaluation.setVisibility(View.GONE);
        } else {
            if (fragments.get(mainFragmentTag) == null) {
                fragments.put(mainFragmentTag, getOrCreateFragment(mainFragmentTag));
                tabEvaluation.setVisibility(View.VISIBLE);

            }
        }
        if (!FlavorProductHelper.getFlavor().meFunction) {
            if (fragments.get(meFragmentTag) != null) {
                fragments.remove(meFragmentTag);
            }
            tabMe.setVisibility(View.GONE);
        } else {
            if (fragments.get(meFragmentTag) == null) {
                fragments.put(meFragmentTag, getOrCreateFragment(meFragmentTag));
                tabMe.setVisibility(View.VISIBLE);
            }
        }
        // When class circle is on, the role decides: updateClassTab adds the tab for teachers and
        // removes it for directors.
        if (!FlavorProductHelper.getFlavor().classCircleFunction) {
            if (fragments.get(classFragmentTag) != null) {
                fragments.remove(classFragmentTag);
            }
            tabClass.setVisibility(View.GONE);
        } else {
            updateClassTab();
        }
        return true;
    }

    /**
     * 切换角色时处理班圈标签选择逻辑 只有老师角色显示班圈Tab
     */
    private void updateClassTab() {
        // Reads the role again, because this also runs after onRoleChanged. A teacher whose class
        // fragment already exists, or any role other than teacher or director, leaves the map and
        // tab as they are.
        userRole = SessionManager.getRoleTypeCode(getActivityContext());
        if (userRole == UserRole.TEACHER.getType() && fragments.get(classFragmentTag) == null) {
            fragments.put(classFragmentTag, getOrCreateFragment(classFragmentTag));
            RadioButton radioClass = (RadioButton) findViewById(R.id.tab_class);
            radioClass.setVisibility(View.VISIBLE);
        } else if (userRole == UserRole.DIRECTOR.getType()) {
            if (fragments.get(classFragmentTag) != null) {
                fragments.remove(classFragmentTag);
            }
            RadioButton radioClass = (RadioButton) findViewById(R.id.tab_class);
            radioClass.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each known tag to a new fragment instance; unknown tags go to the base class.
     */
    @Override
    protected BaseFragment createFragment(String fragmentTag, Bundle args) {
        if (MainFragment.TAG.equals(fragmentTag)) {
            return MainFragment.newInstance();
        } else if (ReportMainFragment.TAG.equals(fragmentTag)) {
            return ReportMainFragment.newInstance();
        } else if (ClassFragment.TAG.equals(fragmentTag)) {
            return ClassFragment.newInstance();
        } else if (MeFragment.TAG.equals(fragmentTag)) {
            return MeFragment.newInstance();
        } else if (MyRolesFragment.TAG.equals(fragmentTag)) {
            return MyRolesFragment.newInstance();
        } else if (ProgramMainFragment.TAG.equals(fragmentTag)) {
            return ProgramMainFragment.newInstance();
        }
        return super.createFragment(fragmentTag, args);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions) {
        super.onPermissionGranted(requestCode, permissions);
    }

    /**
     * Fragments that call setSelectedKlass and getSelectedKlass share slot 3 of selectedKlasses.
     */
    @Override
    public void setSelectedKlass(Klass klass) {
        saveKlass(klass, 3);
    }

    /**
     * Request codes 2, 6 and 7 share slot 1, so saveKlass(k, 6) followed by getKlass(2) returns
     * k. getKlass applies the same folding, and the two must stay in step.
     */
    @Override
    public void saveKlass(Klass klass, int requestCode) {
        int requestType = requestCode;
        if (requestType == 2 || requestType == 6 || requestType == 7) {
            requestType = 1;
        }
        selectedKlasses.put(requestType, klass);
    }

    /**
     * Terms fold only 6 and 7 into slot 1, unlike classes, so saveTerm(t, 2) is stored under 2 and
     * getTerm(1) won't return it.
     */
    @Override
    public void saveTerm(TermBean term, int requestType) {
        int type = requestType;
        if (type == 6 || type == 7) {
            type = 1;
        }
        selectedTerms.put(type, term);
    }

    /**
     * Only responses with code 0 are handled here. The parsing runs as a cancelable task with this
     * activity as token, so onPause's cancel can drop it.
     */
    @Override
    public void onSuccess(final Response2 response) {
        if (response.getCode() == 0) {
            // Reads "data" from the JSON tag and parses it to UpdateInfo. Example: current 10,
            // offered 12, ignored 12, not mandatory, so no dialog and only a refresh; if
            // mandatory, the dialog is shown.
            TaskScheduler.getInstance().submitCancelable(new Runnable() {
                @Override
                public void run() {
                    if (response.getTag() instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) response.getTag();
                        String data = jsonObject.optString("data", "");
                        Object object = JsonUtils.fromJson(data, UpdateInfo.class);
                        if (object != null && object instanceof UpdateInfo) {
                            final UpdateInfo info = (UpdateInfo) object;
                            // A version declined earlier is not offered again unless it is mandatory.
                            int ignoreVersionCode = PreferenceUtil.getInt(getApplicationContext(), "key_ignore_update_version", -1);
                            int currentVersionCode = BaseApplication.getInstance().getVersionCode();
                            // An equal, older or declined version code falls through to refreshMainFragment.
                            if (info.versionCode > currentVersionCode && (info.mandatory || info.versionCode != ignoreVersionCode)) {
                                if (info.showGuider) {
                                    PreferenceUtil.putValue(getActivityContext(), "key_show_guider_fragment", true);
                                }
                                //有新版本，弹出更新提示
                                TaskScheduler.getInstance().postWithToken(new Runnable() {
                                    @Override
                                    public void run() {
                                        showUpdateDialog(info);
                                    }
                                }, MainActivity.this);
                                return;
                            }
                        }
                    }
                    //无新版本
                    refreshMainFragment();
                }
            }, this);
        }
    }


    /**
     * Cancels any earlier request from this listener first, so repeated checks don't stack up. It
     * sends package, channel, version code and platform to the app URL's /update/check path.
     */
    public void checkUpdate() {
        requestHelper.cancel(this);
        requestHelper.setResponseListener(this);
        String url = String.format("%s/update/check", UrlConfig.getAppUrl());
        Map<String, String> params = new ParamMapBuilder().
                put("pkg", BaseApplication.getInstance().getPackageName()).
                put("channel", BaseApplication.getInstance().getChannelName()).
                put("vCode", String.valueOf(BaseApplication.getInstance().getVersionCode())).
                put("platform", "android").getMap();
        requestHelper.requestById(0, url, null, params, JSONObject.class, 0);
    }

    /**
     * Request code 1 is the storage permission asked for in onCreate; only its denial shows the
     * warning, with the storage label filled in.
     */
    @Override
    public void onPermissionDenied(int requestCode, String[] permissions) {
        super.onPermissionDenied(requestCode, permissions);
        if (requestCode == 1) {
            ToastHelper.showText(getActivityContext(), getString(R.string.request_permission_warning, "存储"));
        }
    }

    /**
     * A failed check with code 0 still refreshes the main fragment, as a check that found no
     * update does.
     */
    @Override
    public void onFailure(Response2 response) {
        if (response.getCode() == 0) {
            refreshMainFragment();
        }
    }

    /**
     * Folds 2, 6 and 7 into slot 1, matching saveKlass; an unsaved slot yields whatever the sparse
     * array returns for a missing key.
     */
    @Override
    public Klass getKlass(int requestCode) {
        int requestType = requestCode;
        if (requestType == 2 || requestType == 6 || requestType == 7) {
            requestType = 1;
        }
        return selectedKlasses.get(requestType);
    }

    /**
     * Uses the same 6 and 7 folding as saveTerm; 2 is not folded for terms.
     */
    @Override
    public TermBean getTerm(int requestType) {
        int type = requestType;
        if (requestType == 6 || requestType == 7) {
            type = 1;
        }
        return selectedTerms.get(type);
    }


    /**
     * In debug mode, updateTabsByFunction already updates the class tab when class circle is on;
     * otherwise the role-only class tab update runs here.
     */
    @Override
    public void onRoleChanged() {
        if (!updateTabsByFunction()) {
            updateClassTab();
        }
        fragmentSwitcher.resumeFragment();
        // Selections belong to the previous role, so both arrays are emptied after the role
        // switch.
        selectedKlasses.clear();
        selectedTerms.clear();
    }

    /**
     * Shows again the tab that was current before the roles screen.
     */
    @Override
    public void onRolesExited() {
        fragmentSwitcher.showFragment(currentFragmentTag);
    }

    @Override
    public Klass getSelectedKlass() {
        return getKlass(3);
    }

    /**
     * Each known tab shows its fragment and records the tag; that tag is later saved, restored and
     * tested by onRestart. Unknown ids change nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.tab_evaluation:
                fragmentSwitcher.showFragment(mainFragmentTag);
                currentFragmentTag = mainFragmentTag;
                break;
            case R.id.tab_report:
                fragmentSwitcher.showFragment(reportFragmentTag);
                currentFragmentTag = reportFragmentTag;
                break;
            case R.id.tab_class:
                fragmentSwitcher.showFragment(classFragmentTag);
                currentFragmentTag = classFragmentTag;
                break;
            case R.id.tab_scheme:
                fragmentSwitcher.showFragment(programFragmentTag);
                currentFragmentTag = programFragmentTag;
                break;
            case R.id.tab_me:
                fragmentSwitcher.showFragment(meFragmentTag);
                currentFragmentTag = meFragmentTag;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // The role must be known before initFragments chooses which tabs to add.
        userRole = SessionManager.getRoleTypeCode(getActivityContext());
        initFragments();
        setTabListener();
        adjustTabSizes();
        // Restores the last tab and both selection arrays under the keys written in
        // onSaveInstanceState. A missing or wrongly typed value keeps the default, and exceptions
        // are only logged.
        if (savedInstanceState != null) {
            currentFragmentTag = savedInstanceState.getString("key_current_fragment_tag", mainFragmentTag);
            try {
                Serializable save = savedInstanceState.getSerializable("key_selected_klasses");
                if (save instanceof SerializableSparseArray) {
                    selectedKlasses = (SerializableSparseArray<Klass>) save;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Serializable save = savedInstanceState.getSerializable("key_selected_terms");
                if (save instanceof SerializableSparseArray) {
                    selectedTerms = (SerializableSparseArray<TermBean>) save;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The switcher gets the map built above; later changes to that map by role or function
        // updates go to the same object.
        fragmentSwitcher = new FragmentSwitcher(this, fragments, R.id.main_fragment_id);
        // Falls back to the main tab, since the bundle may hold a null tag.
        if (currentFragmentTag == null) {
            currentFragmentTag = mainFragmentTag;
        }
        fragmentSwitcher.showFragment(currentFragmentTag);
        // Asks for storage under request code 1, then starts the update check and the network
        // state service.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
        checkUpdate();
        startService(new Intent(this, NetworkStateService.class));
    }

    /**
     * Pending requests are cancelled before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        requestHelper.cancel(null);
        super.onDestroy();

    }

    /**
     * Cancels the scheduler tasks with this activity as token, which covers the update parsing and
     * the dialog posting.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TaskScheduler.getInstance().cancel(this);
    }

    /**
     * onStop sets lastResultCode to -99999, so on return to the main tab these dialogs open unless
     * something reset the code in between. Both can open if both counts are positive.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        int babyCount = MainFragment.babyQuestionnaireCount;
        int earlyCount = MainFragment.earlyQuestionnaireCount;
        int lastResultCode = MainFragment.lastResultCode;
        if (babyCount > 0 && mainFragmentTag.equals(currentFragmentTag)) {
            if (lastResultCode == -99999) {
                Intent intent = new Intent(this, HomeDialogActivity.class);
                intent.putExtra("count", babyCount);
                startActivity(intent);
            }
        }
        if (earlyCount > 0 && mainFragmentTag.equals(currentFragmentTag)) {
            if (lastResultCode == -99999) {
                Intent intent = new Intent(this, EarlyHomeDialogActivity.class);
                intent.putExtra("count", earlyCount);
                startActivity(intent);
            }
        }

    }

    /**
     * Only the base behaviour runs here; the fields are restored in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * The keys written here must match the ones onCreate reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("key_current_fragment_tag", currentFragmentTag);
            outState.putSerializable("key_selected_klasses", selectedKlasses);
            outState.putSerializable("key_selected_terms", selectedTerms);
        }
    }

    /**
     * Resets the shared result code to the marker value that onRestart tests for.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MainFragment.lastResultCode = -99999;
    }
}
