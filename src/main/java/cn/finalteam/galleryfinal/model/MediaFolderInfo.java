/*
 * Holds one media folder for a popup picker list: its path, display name, cover image path, the
 * media it contains and a checked flag exposed through the PopupItem methods. Two instances are
 * equal by folder path when the receiver's path is set, and otherwise only when they are the same
 * object.
 */
package cn.finalteam.galleryfinal.model;

import com.ralvitec.evaluation.bean.servicebean.PopupItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaFolderInfo implements PopupItem, Serializable{

    private String coverPath;
    private String folderName;
    private String folderPath;
    /**
     * Owned by this object for its whole life: setMedias copies into this list rather than
     * replacing it, so getMedias keeps returning the same live list.
     */
    private ArrayList<MediaInfo> medias = new ArrayList<>();
    private boolean isChecked;

    @Override
    public boolean equals(Object o) {
        if(o instanceof MediaFolderInfo) {
            MediaFolderInfo f = (MediaFolderInfo) o;
            if(folderPath != null) {
                return folderPath.equals(f.folderPath);
            }
        }
        // Reached when o is not a MediaFolderInfo or this folder has no path, so Object.equals
        // applies and only the same instance matches.
        return super.equals(o);
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    @Override
    public String getItemName() {
        return getFolderName();
    }

    public ArrayList<MediaInfo> getMedias() {
        return medias;
    }

    @Override
    public boolean isItemChecked() {
        return isChecked;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    @Override
    public void setItemChecked(boolean checked) {
        isChecked = checked;
    }

    public void setMedias(List<MediaInfo> medias) {
        // Clearing comes before copying, so passing this folder's own list from getMedias leaves
        // it empty; null also leaves it empty.
        this.medias.clear();
        if(medias != null) {
            this.medias.addAll(medias);
        }
    }
}
