/*
 * Holds picker state: the full photo list, an ordered list of chosen photos kept free of
 * duplicates by select, and one current photo; the list setters copy into these owned lists, and
 * null clears them.
 */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickerInfo implements Serializable {
    private List<MediaInfo> mAllPhotos = new ArrayList<MediaInfo>();
    private List<MediaInfo> mSelectedPhotos = new ArrayList<MediaInfo>();
    private MediaInfo mSelectedPhoto;

    public List<MediaInfo> getAllPhotos() {
        return mAllPhotos;
    }

    public MediaInfo getSelectedPhoto() {
        return mSelectedPhoto;
    }

    public List<MediaInfo> getSelectedPhotos() {
        return mSelectedPhotos;
    }

    public int indexOf(MediaInfo photoInfo) {
        return mSelectedPhotos.indexOf(photoInfo);
    }

    public int indexOfLast() {
        // Gives the full-list position of the most recently selected photo, or -1 when nothing is
        // selected or that photo is not in the full list.
        return mSelectedPhotos.size() > 0 ? mAllPhotos.indexOf(mSelectedPhotos.get(mSelectedPhotos.size() - 1)) : -1;
    }

    public boolean isSelected(MediaInfo photoInfo) {
        return indexOf(photoInfo) >= 0;
    }

    public void select(MediaInfo photoInfo) {
        // The equals-based check keeps each photo in the selection at most once.
        if (!isSelected(photoInfo)) {
            mSelectedPhotos.add(photoInfo);
        }
    }

    public int selectedCount() {
        return mSelectedPhotos.size();
    }

    public void setAllPhotos(List<MediaInfo> photoList) {
        mAllPhotos.clear();
        if (photoList != null) {
            mAllPhotos.addAll(photoList);
        }
    }

    public void setSelectedPhoto(MediaInfo photoInfo) {
        mSelectedPhoto = photoInfo;
    }

    public void setSelectedPhotos(List<MediaInfo> photoList) {
        mSelectedPhotos.clear();
        if (photoList != null) {
            mSelectedPhotos.addAll(photoList);
        }
    }

    public void unSelect(MediaInfo photoInfo) {
        // Unselecting a photo that is not selected leaves the list unchanged.
        mSelectedPhotos.remove(photoInfo);
    }
}
