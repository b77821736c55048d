package cn.finalteam.galleryfinal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickerInfo implements Serializable {
    private List<PhotoInfo> mAllPhotos = new ArrayList<PhotoInfo>();
    private List<PhotoInfo> mSelectedPhotos = new ArrayList<PhotoInfo>();
    private PhotoInfo mSelectedPhoto;

    public List<PhotoInfo> getAllPhotos() {
        return mAllPhotos;
    }

    public PhotoInfo getSelectedPhoto() {
        return mSelectedPhoto;
    }

    public List<PhotoInfo> getSelectedPhotos() {
        return mSelectedPhotos;
    }

    public int indexOf(PhotoInfo photoInfo) {
        return mSelectedPhotos.indexOf(photoInfo);
    }

    public int indexOfLast() {
        // Index in the full list of the last selected photo; -1 when nothing is selected or that
        // photo is absent from the full list.
        return mSelectedPhotos.size() > 0 ? mAllPhotos.indexOf(mSelectedPhotos.get(mSelectedPhotos.size() - 1)) : -1;
    }

    public boolean isSelected(PhotoInfo photoInfo) {
        return indexOf(photoInfo) >= 0;
    }

    public void select(PhotoInfo photoInfo) {
        // Skipping known photos keeps the selection free of duplicates and in pick order, which
        // indexOfLast relies on.
        if (!isSelected(photoInfo)) {
            mSelectedPhotos.add(photoInfo);
        }
    }

    public int selectedCount() {
        return mSelectedPhotos.size();
    }

    /**
     * Copies entries into the held list; null just empties it.
     */
    public void setAllPhotos(List<PhotoInfo> photoList) {
        mAllPhotos.clear();
        if (photoList != null) {
            mAllPhotos.addAll(photoList);
        }
    }

    public void setSelectedPhoto(PhotoInfo photoInfo) {
        mSelectedPhoto = photoInfo;
    }

    public void setSelectedPhotos(List<PhotoInfo> photoList) {
        mSelectedPhotos.clear();
        if (photoList != null) {
            mSelectedPhotos.addAll(photoList);
        }
    }

    public void unSelect(PhotoInfo photoInfo) {
        mSelectedPhotos.remove(photoInfo);
    }
}
