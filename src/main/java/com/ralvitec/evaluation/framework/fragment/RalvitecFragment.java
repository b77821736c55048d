/*
 * Base fragment that adds role and subscribed-function checks, a single-permission request flow, a
 * cached kindergarten-info loader, and an onFragmentShown callback driven by visibility. Resume,
 * hidden-state and user-visible-hint changes all lead to onFragmentShown. It runs only while the
 * fragment is resumed, visible and not hidden, and only once until firstShown is set back to true
 * by onViewCreated or by a reshow that finds the fragment not shown. requestPermission and
 * onRequestPermissionsResult both end in onPermissionsGranted or onPermissionsDenied, which
 * subclasses override. fetchKindergartenInfo reads the session and sends the request through
 * RequestManager; its inner listener stores the subscribed functions before telling the caller's
 * LoadCallback.
 */
package com.ralvitec.evaluation.framework.fragment;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.ralvitec.evaluation.bean.kindergartenBean.KindergartenInfoBean;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.common.logging.Logger;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.common.util.StatusBarUtil;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class RalvitecFragment extends BaseFragment {
    /**
     * Subclasses can send requests through this client; cancelRequests clears its listener and
     * cancels it when the fragment is destroyed.
     */
    protected RequestClient requestHolder = new RequestClient();
    /**
     * True means the next time the fragment becomes fully shown, onFragmentShown fires; volatile
     * so a write on one thread is seen by others.
     */
    private volatile boolean firstShown = true;

    protected boolean isDirector() {
        // Compares the role code stored in the session with the director type; any other code,
        // including the teacher's, gives false.
        return UserRole.DIRECTOR.getType() == SessionManager.getRoleTypeCode(getActivityContext());
    }

    protected boolean isTeacher() {
        return UserRole.TEACHER.getType() == SessionManager.getRoleTypeCode(getActivityContext());
    }

    /**
     * Each of these helpers is true when SessionManager reports either of its two function codes.
     */
    protected boolean hasFunctionOneOrTwo() {
        return SessionManager.hasFunction(1) || SessionManager.hasFunction(2);
    }


    protected boolean hasFunctionFourOrFive() {
        return SessionManager.hasFunction(4) || SessionManager.hasFunction(5);
    }

    protected boolean hasFunctionSevenOrEight() {
        return SessionManager.hasFunction(7) || SessionManager.hasFunction(8);
    }

    protected boolean hasFunctionNineOrTen() {
        return SessionManager.hasFunction(9) || SessionManager.hasFunction(10);
    }

    protected void requestPermission(String permission, int requestCode) {
        // If the permission is already granted, success is reported at once without a prompt.
        // Below Android 6.0 there is no runtime prompt, so denial is reported immediately. From
        // 6.0 the system dialog is shown, and the answer comes back through
        // onRequestPermissionsResult with the same requestCode.
        if (ActivityCompat.checkSelfPermission(getActivityContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                onPermissionsDenied(requestCode, new String[]{permission});
            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }
        } else {
            onPermissionsGranted(requestCode, new String[]{permission});
        }
    }

    /**
     * Loads the kindergarten info unless it is already cached.
     *
     * @return true when a request was sent
     */
    protected boolean fetchKindergartenInfo(LoadCallback callback) {
        // Without a host activity nothing happens and the callback is never called, unlike the
        // cached path, which calls onSuccess synchronously.
        if (getActivity() == null) {
            return false;
        }

        if (SessionManager.hasKindergartenInfo()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return false;
        }

        // onStart is called before the request is submitted, so a caller can show progress; the
        // request then ends in onSuccess or onFailure through KindergartenInfoCallback.
        KindergartenInfoCallback requestCallback = new KindergartenInfoCallback();
        requestCallback.setListener(callback);
        if (callback != null) {
            callback.onStart();
        }
        Map<String, String> params = new HashMap<String, String>();
        String url = "";
        long lid = SessionManager.getDefaultKindergartenId();
        int roleType = SessionManager.getRoleTypeCode();
        String roleTypeName = "";
        // Role code 1 maps to "director" and 2 to "teacher". Any other code leaves the segment
        // empty, giving a path like /kindergarten/api/v1/role//retrieve/42/ for kindergarten id
        // 42.
        switch (roleType) {
            case 0x01:
                roleTypeName = "director";
                break;
            case 0x02:
                roleTypeName = "teacher";
                break;
        }
        url = String.format("%s/kindergarten/api/v1/role/%s/retrieve/%s/",
                UrlConfig.getMetaUrl(), roleTypeName, lid);
        RequestManager.getInstance().submit(0, url, null, params, 0, null,
                KindergartenInfoBean.class, requestCallback);
        return true;
    }

    /**
     * Clears the client's listener before cancelling; onDestroy calls this before onFragmentClear.
     */
    public void cancelRequests() {
        if (requestHolder != null) {
            requestHolder.setListener(null);
            requestHolder.cancel();
        }
    }

    public boolean isFirstShown() {
        return firstShown;
    }

    /**
     * All three must hold: resumed, a true user-visible hint (as a ViewPager sets for its current
     * page), and not hidden by a FragmentTransaction.
     */
    public boolean isFragmentShown() {
        return isResumed() && getUserVisibleHint() && !isHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests();
        onFragmentClear();
    }

    public void onFragmentClear() {
    }

    /**
     * Reached through onReshow. If the fragment is already fully shown, onFragmentShown fires even
     * when firstShown is false; otherwise firstShown is re-armed so the next visibility change
     * fires it.
     */
    public void onFragmentReshow() {
        if (isFragmentShown()) {
            onFragmentShown();
        } else {
            setFirstShown(true);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Worked case in a ViewPager: a page resumed off-screen has a false hint, so nothing
        // fires. When the user swipes to it, setUserVisibleHint(true) fires onFragmentShown and
        // clears firstShown, so swiping away and back does not fire it again until firstShown is
        // reset.
        if (isFragmentShown() && isFirstShown()) {
            onFragmentShown();
        }
    }

    /**
     * An override must call super, because this is where firstShown is cleared; without it, every
     * later visibility change fires onFragmentShown again.
     */
    public void onFragmentShown() {
        setFirstShown(false);
        onFragmentClear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isFragmentShown() && isFirstShown()) {
            onFragmentShown();
        }
    }

    public void onPageSelected() {

    }

    public void onPermissionsDenied(int code, String[] permissions) {
        Logger.warn(this, "permission " + (permissions.length > 0 ? permissions[0] : "") + " denied");
    }

    public void onPermissionsGranted(int code, String[] permissions) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result decides, and an empty array, as delivered when the request
        // is interrupted, counts as denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode, permissions);
        } else {
            onPermissionsDenied(requestCode, permissions);
        }
    }


    @Override
    public void onReshow() {
        super.onReshow();
        onFragmentReshow();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-arms firstShown each time a view is created, so a fragment whose view is rebuilt
        // fires onFragmentShown again.
        setFirstShown(true);
        StatusBarUtil.applyFragmentPadding(this);
    }

    public void setFirstShown(boolean firstShown) {
        this.firstShown = firstShown;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFragmentShown() && isFirstShown()) {
            onFragmentShown();
        }
    }

    public interface LoadCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    /**
     * Listener for fetchKindergartenInfo; once the fragment has no activity it ignores results,
     * and the caller's LoadCallback hears nothing.
     */
    private class KindergartenInfoCallback implements ResponseListener {
        private LoadCallback listener;

        public void setListener(LoadCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Response2 response) {
            if (getActivity() != null) {
                // A null response or a tag of any other type is routed to onFailure, which shows a
                // toast and calls the caller's onFailure. On a valid bean the stored info is
                // cleared before the subscribed functions are added.
                if (response != null && response.getTag() instanceof KindergartenInfoBean) {
                    KindergartenInfoBean bean = (KindergartenInfoBean) response.getTag();
                    SessionManager.clearKindergartenInfo();
                    SessionManager.addSubscribedFunctions(bean.subscribed_functions);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    onFailure(response);
                }
            }
        }

        @Override
        public void onFailure(Response2 response) {
            if (getActivity() != null) {
                ToastUtils.showToast(getActivity(), getString(R.string.no_data));
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }
    }
}
