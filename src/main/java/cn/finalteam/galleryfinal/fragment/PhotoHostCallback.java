/*
 * Host-side contract giving fragments the media interactor and the preview, done and single-select
 * actions.
 */
package cn.finalteam.galleryfinal.fragment;

import cn.finalteam.galleryfinal.model.MediaInteractor;

public interface PhotoHostCallback {
    MediaInteractor getInteractor();
    void onPreview();
    void onDone();
    void onSingleSelect();
}
