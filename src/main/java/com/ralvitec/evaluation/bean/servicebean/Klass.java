/*
 * Class record from the server that also serves as a checkable PopupItem. Identity rests on id
 * alone: equals and hashCode both use it, so hash sets and maps treat two copies with one id as
 * one class. Owners and User describe the owner accounts that isOwner searches.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.ralvitec.evaluation.bean.sports.SportEvalProgress;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Klass extends BaseBean implements PopupItem {
    //班级id
    @SerializedName(value = "id")
    public int id;
    //年级
    @SerializedName(value = "grade")
    public int grade;
    //班级名称
    @SerializedName(value = "name")
    public String name;
    //年级名称
    @SerializedName(value = "grade_name")
    public String grade_name;
    //是否默认选中项
    public boolean isChecked;
    public boolean isSelecetGroupItem;
    /**
     * 班级体育测试进度
     */
    @Expose
    public SportEvalProgress eval_progress;
    public boolean is_experience;

    @SerializedName(value = "owners")
    public ArrayList<Owners> owners;

    @Override
    public boolean equals(Object o) {
        // Another Klass is equal when the ids match, whatever its name or checked state; objects
        // that are not a Klass fall back to identity.
        if (o instanceof Klass) {
            Klass k = (Klass) o;
            return k.id == id;
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals; id 12 hashes to 12.
        return id;
    }

    /**
     * These PopupItem methods map the item name to name and the checked state to isChecked.
     */
    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public boolean isItemChecked() {
        return isChecked;
    }

    @Override
    public void setItemChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public class Owners implements Serializable {
        @SerializedName(value = "user")
        public User user;
        @SerializedName(value = "created")
        public String created;
        @SerializedName(value = "updated")
        public String updated;
    }

    public class User implements Serializable {
        //用户id
        @SerializedName(value = "identifier")
        public String identifier;
        @SerializedName(value = "gender")
        public int gender;
        @SerializedName(value = "nickname")
        public String nickname;
        @SerializedName(value = "mobile")
        public String mobile;
    }

    /**
     * Returns true at the first owner whose user identifier matches; a null owners list, null
     * owners and null users count as no match.
     */
    public boolean isOwner(String userIdentifier) {
        if (this.owners != null) {
            for (Klass.Owners owner : this.owners) {
                if (owner != null && owner.user != null) {
                    if (owner.user.identifier.equals(userIdentifier))
                        return true;
                }
            }
        }
        return false;
    }
}
