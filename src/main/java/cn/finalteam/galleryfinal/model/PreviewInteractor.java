/*
 * Holds a preview screen's state: the items being paged through, the ordered selection and the
 * item in view. Both list setters copy into lists this object owns, so later changes to the
 * caller's lists don't show here, and null means empty. Selection lookups use MediaInfo.equals,
 * which compares paths, so adding an item whose path is already selected is ignored and removal
 * drops the first matching entry.
 */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreviewInteractor implements Serializable {

    private ArrayList<MediaInfo> mAllPhotos = new ArrayList<>();
    private ArrayList<MediaInfo> mSelectedPhotos = new ArrayList<>();
    private MediaInfo mSelectedPhoto;

    public ArrayList<MediaInfo> getAllPhotos() {
        return mAllPhotos;
    }

    public MediaInfo getSelectedPhoto() {
        return mSelectedPhoto;
    }

    public ArrayList<MediaInfo> getSelectedPhotos() {
        return mSelectedPhotos;
    }

    public int indexOf(MediaInfo PhotoInfo) {
        // Returns -1 when no selected item has the same path; otherwise the position in selection
        // order.
        return mSelectedPhotos.indexOf(PhotoInfo);
    }

    public boolean isSelected(MediaInfo PhotoInfo) {
        return indexOf(PhotoInfo) >= 0;
    }

    public void select(MediaInfo PhotoInfo) {
        if (!isSelected(PhotoInfo)) {
            mSelectedPhotos.add(PhotoInfo);
        }
    }

    public int selectedCount() {
        return mSelectedPhotos.size();
    }

    public void setAllPhotos(List<MediaInfo> allPhotos) {
        // Clearing comes before copying, so passing the list from getAllPhotos leaves it empty.
        this.mAllPhotos.clear();
        if (allPhotos != null) {
            this.mAllPhotos.addAll(allPhotos);
        }
    }

    public void setSelectedPhoto(MediaInfo selectedPhoto) {
        this.mSelectedPhoto = selectedPhoto;
    }

    public void setSelectedPhotos(List<MediaInfo> selectedPhotos) {
        // As with setAllPhotos, passing getSelectedPhotos itself empties the selection.
        this.mSelectedPhotos.clear();
        if (selectedPhotos != null) {
            this.mSelectedPhotos.addAll(selectedPhotos);
        }
    }

    public void unSelect(MediaInfo PhotoInfo) {
        mSelectedPhotos.remove(PhotoInfo);
    }
}
