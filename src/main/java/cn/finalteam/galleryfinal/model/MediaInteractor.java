/*
 * Keeps the picker's browsing state: the list of media folders, the folder being shown, the
 * ordered selection and one current item. addPhoto files a new media item under the folder
 * matching its parent directory, creating that folder when none matches, and also puts it at the
 * front of the folder at index 0. Selection is a list without duplicates whose lookups use
 * MediaInfo.equals, so two objects with the same path count as one. The getters hand out the live
 * lists, so changes made through them change this state.
 */
package cn.finalteam.galleryfinal.model;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaInteractor implements Serializable {

    private ArrayList<MediaFolderInfo> mAllFolders = new ArrayList<>();
    private ArrayList<MediaInfo> mSelectedPhotos = new ArrayList<>();
    private MediaInfo mSelectedPhoto;
    private MediaFolderInfo mSelectedFolder;

    public void addPhoto(MediaInfo mediaInfo) {
        // The path must not be null, since File(String) throws NullPointerException on null.
        String path = mediaInfo.getPhotoPath();
        File file = new File(path);
        String folderPath = file.getParent();
        // A bare file name with no directory has a null parent, and the item is then dropped
        // without being added anywhere.
        if (!TextUtils.isEmpty(folderPath)) {
            //根据源图文件夹建立对应的文件夹，若存在则直接添加
            MediaFolderInfo folder = null;
            // The shown folder is checked first, so the usual case of adding into the open folder
            // skips scanning the whole list.
            MediaFolderInfo selectedFolder = getSelectedFolder();
            if (selectedFolder != null && folderPath.equals(selectedFolder.getFolderPath())) {
                folder = selectedFolder;
            }
            if (folder == null) {
                for (MediaFolderInfo folderItem : mAllFolders) {
                    if (folderItem != null && folderPath.equals(folderItem.getFolderPath())) {
                        folder = folderItem;
                        break;
                    }
                }
            }
            // A new folder gets the fixed name "GalleryFinal" and is appended, so the folder at
            // index 0 stays in place; if the list was empty, the new folder itself becomes index
            // 0.
            if (folder == null) {
                folder = new MediaFolderInfo();
                folder.setMedias(new ArrayList<MediaInfo>());
                folder.setFolderName("GalleryFinal");
                folder.setFolderPath(folderPath);
                mAllFolders.add(folder);
            }
            List<MediaInfo> medias = folder.getMedias();
            if (medias == null) {
                medias = new ArrayList<>();
                folder.setMedias(medias);
            }
            // Inserted at index 0 so the newest item is shown first.
            medias.add(0, mediaInfo);
            if (mAllFolders.size() > 0) {
                MediaFolderInfo allPhotoFolder = mAllFolders.get(0);
                // Skipped when the matched folder is itself index 0, which would otherwise get the
                // item twice; e.g. with an empty folder list the new folder is index 0 and
                // receives it once.
                if (folder != allPhotoFolder) {
                    medias = allPhotoFolder.getMedias();
                    if (medias == null) {
                        medias = new ArrayList<>();
                        allPhotoFolder.setMedias(medias);
                    }
                    medias.add(0, mediaInfo);
                }
            }
        }
    }


    public ArrayList<MediaFolderInfo> getAllFolders() {
        return mAllFolders;
    }

    public List<MediaInfo> getAllPhotos() {
        // With no folder selected a fresh empty list is returned, so adding to it changes nothing
        // here.
        return (mSelectedFolder != null ? mSelectedFolder.getMedias() : new ArrayList<MediaInfo>());
    }

    public MediaFolderInfo getSelectedFolder() {
        return mSelectedFolder;
    }

    public MediaInfo getSelectedPhoto() {
        return mSelectedPhoto;
    }

    public ArrayList<MediaInfo> getSelectedPhotos() {
        return mSelectedPhotos;
    }

    public int indexOf(MediaInfo mediaInfo) {
        return mSelectedPhotos.indexOf(mediaInfo);
    }

    public boolean isSelected(MediaInfo mediaInfo) {
        return indexOf(mediaInfo) >= 0;
    }

    public void selectPhoto(MediaInfo mediaInfo) {
        if (!isSelected(mediaInfo)) {
            mSelectedPhotos.add(mediaInfo);
        }
    }

    public int selectedCount() {
        return mSelectedPhotos.size();
    }

    public void setAllFolders(ArrayList<MediaFolderInfo> allFolders) {
        // Keeps the caller's list by reference, and mSelectedFolder is not reset, so it may still
        // point to a folder from the old list.
        this.mAllFolders = allFolders;
    }

    public boolean setSelectedFolder(int folderIndex) {
        // An index out of range leaves the current folder unchanged and returns false.
        if (folderIndex >= 0 && folderIndex < mAllFolders.size()) {
            mSelectedFolder = mAllFolders.get(folderIndex);
            return true;
        }
        return false;
    }

    public void setSelectedPhoto(MediaInfo selectedPhoto) {
        this.mSelectedPhoto = selectedPhoto;
    }

    public void setSelectedPhotos(ArrayList<MediaInfo> selectedPhotos) {
        // A non-null list is kept by reference, so the caller and this object share it; null
        // clears the current selection in place instead.
        if (selectedPhotos != null) {
            this.mSelectedPhotos = selectedPhotos;
        } else {
            this.mSelectedPhotos.clear();
        }
    }

    public void unselectPhoto(MediaInfo mediaInfo) {
        // Removes the first entry whose path matches, which may be a different object than the one
        // passed.
        mSelectedPhotos.remove(mediaInfo);
    }
}
