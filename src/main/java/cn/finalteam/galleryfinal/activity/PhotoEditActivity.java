/*
 * Screen that starts a capture with an empty output path on creation and on every new intent, and
 * takes no action on the result.
 */
package cn.finalteam.galleryfinal.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.evaluation.common.BaseFragment;

public class PhotoEditActivity extends BasePhotoActivity {

    @Override
    protected BaseFragment createFragment(String tag, Bundle bundle) {
        // No fragments are hosted here.
        return null;
    }

    @Override
    protected void onPhotoCaptured(MediaInfo mediaInfo) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startCapture("");
    }

}
