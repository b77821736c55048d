/*
 * Invisible pass-through activity that handles one kind of request and then closes itself. Both a
 * fresh launch and a repeated delivery go through onNewIntent. It checks the
 * "extra-args-intent-from" extra against UpdateService.TAG and, on a match, treats
 * "extra-args-intent-data" as the file path of an APK to install. Every delivery ends in finish,
 * whether or not anything was started.
 */
package com.ralvitec.evaluation.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.common.util.FileUriUtils;
import com.ralvitec.evaluation.framework.activity.RalvitecActivity;
import com.ralvitec.evaluation.service.UpdateService;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.io.File;
import java.util.List;

public class EmptyActivity extends RalvitecActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate does not receive the launch intent through onNewIntent, so the intent is
        // forwarded by hand to share one code path.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            String intentFrom = intent.getStringExtra("extra-args-intent-from");
            String extraData = intent.getStringExtra("extra-args-intent-data");
            if(intentFrom != null && UpdateService.TAG.equals(intentFrom)){
                installApk(extraData);
           }
        }
        finish();
    }

    private void installApk(String url) {
        // A null or empty path and a path to a missing file both end in the same not-exist toast
        // without launching anything.
        if (TextUtils.isEmpty(url)) {
            ToastHelper.showText(getActivityContext(), getString(R.string.install_failed_file_not_exist));
        } else {
            File file = new File(url);
            if (!file.exists()) {
                ToastHelper.showText(getActivityContext(), getString(R.string.install_failed_file_not_exist));
            } else {
                try {
                    Uri uri = FileUriUtils.getUriForFile(getApplicationContext(), file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // setFlags replaces any earlier flags with NEW_TASK, so the read-grant flag
                    // has to be added after it rather than before.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Each activity able to open the APK is explicitly granted read and write
                    // access to the URI. With more than one handler the user picks from a chooser;
                    // with exactly one, the intent is started directly. With none, startActivity
                    // throws and the catch shows the default failure toast.
                    List<ResolveInfo> resInfoList = getActivityContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    int permissionCount = 0;
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getActivityContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        permissionCount++;
                    }
                    if (permissionCount > 1) {
                        startActivity(Intent.createChooser(intent, getString(R.string.title_install_application)));
                    } else {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showText(getActivityContext(), getString(R.string.install_failed_default));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
