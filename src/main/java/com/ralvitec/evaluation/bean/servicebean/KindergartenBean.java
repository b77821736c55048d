/*
 * Kindergarten profile read by Gson: id, name, address, a LocationBean, contact name and mobile,
 * kid capacity and subscribed product numbers. The fields have no @SerializedName, so under Gson's
 * default naming their JSON keys equal the field names. The accessors are plain reads and writes
 * of the public fields.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class KindergartenBean extends BaseBean {
    @Expose
    public long id;
    @Expose
    public String name;
    @Expose
    public String address;
    @Expose
    public LocationBean location;
    @Expose
    public String contact_name;
    @Expose
    public String contact_mobile;
    /**
     * Capacity as an int; an absent key leaves 0.
     */
    @Expose
    public int kid_capacity;
    @Expose
    public List<Integer> subscribed_products;

    public String getAddress() {
        return address;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public String getContact_name() {
        return contact_name;
    }

    public long getId() {
        return id;
    }

    public int getKid_capacity() {
        return kid_capacity;
    }

    public LocationBean getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list, not a copy, so edits by callers change this bean; it is null when
     * the key was absent.
     */
    public List<Integer> getSubscribed_products() {
        return subscribed_products;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKid_capacity(int kid_capacity) {
        this.kid_capacity = kid_capacity;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubscribed_products(List<Integer> subscribed_products) {
        this.subscribed_products = subscribed_products;
    }
}
