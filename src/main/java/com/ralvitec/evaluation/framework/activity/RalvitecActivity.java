/*
 * Wraps runtime permission requests into two overridable hooks, onPermissionGranted and
 * onPermissionDenied, which are empty here. requestPermission answers at once when the permission
 * is already held or the platform predates runtime permissions. Otherwise the system dialog's
 * answer arrives in onRequestPermissionsResult, which reports through the same hooks with the same
 * request code.
 */
package com.ralvitec.evaluation.framework.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ralvitec.evaluation.common.BaseActivity;
import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.common.util.StatusBarUtil;

public class RalvitecActivity extends BaseActivity {

	@Override
	protected BaseFragment createFragment(String arg0, Bundle arg1) {

		return null;
	}
	
	public void onPermissionGranted(int requestCode, 
			String[] permissions){
		
	}
	protected void requestPermission(String permission, int requestCode) {
		int checkSelfPermission = android.support.v4.app.ActivityCompat.checkSelfPermission(this, permission);
		if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
			onPermissionGranted(requestCode, new String[]{permission});
		} else {
			// Below API 23 a permission not already granted cannot be asked for at runtime, so it
			// is reported as denied straight away.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				onPermissionDenied(requestCode, new String[]{permission});
			}else{
				requestPermissions(new String[] { permission }, requestCode);
			}
		}
	}

	public void onPermissionDenied(int requestCode, 
			String[] permissions){
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTranslucent(this);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked, so a request counts as granted when its first
		// entry is. An empty array, as on a cancelled request, counts as denied.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			onPermissionGranted(requestCode, permissions);
		}else{
			onPermissionDenied(requestCode, permissions);
		}
	}

}
