/*
 * Asks for storage, camera and audio permissions one after another, then calls
 * onPermissionsGranted, which subclasses override. Request codes 601, 602 and 603 mark the steps,
 * and advancePermissionChain maps a granted code to the next request. A denial at any step shows a
 * toast naming that permission and finishes the activity, so later steps are never asked.
 */
package com.valnofen.landscapevideocapture;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class BaseCameraActivity extends Activity {

    public void requestStoragePermission() {
        requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                601);
    }

    public void advancePermissionChain(int requestCode, String[] permissions) {
        if (requestCode == 601) {
            requestPermission(android.Manifest.permission.CAMERA,
                    602);
        } else if (requestCode == 602) {
            requestPermission(android.Manifest.permission.RECORD_AUDIO,
                    603);
        } else if (requestCode == 603) {
            onPermissionsGranted();
        }
    }

    protected void requestPermission(String permission, int requestCode) {
        // Check if request needed
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            // A permission already held advances at once, so when all three are held,
            // onPermissionsGranted runs inside the call to requestStoragePermission.
            advancePermissionChain(requestCode, new String[]{permission});
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(new String[]{permission}, requestCode);
        } else { // Below SDK 23
            // Below API 23 a permission that is not held cannot be requested at runtime, so it is
            // handled as denied.
            onPermissionDenied(requestCode, new String[]{permission});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read because each request asks for one permission; an empty
        // array, as from an interrupted request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            advancePermissionChain(requestCode, permissions);
        } else {
            onPermissionDenied(requestCode, permissions);
        }
    }

    public void onPermissionsGranted() {
        
    }

    public void onPermissionDenied(int requestCode, String[] permissions) {
        if (requestCode == 601) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_denied, getString(R.string.permission_storage)), Toast.LENGTH_LONG).show();
        } else if (requestCode == 602) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_denied, getString(R.string.permission_camera)), Toast.LENGTH_LONG).show();
        } else if (requestCode == 603) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_denied, getString(R.string.permission_audio)), Toast.LENGTH_LONG).show();
        }

        // Finishes for every request code, including codes outside the chain.
        BaseCameraActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen settings come before super.onCreate, and the title feature must
        // be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
