/*
 * Holds a list of material entries, each with a cover, material text and image URL entries, all as
 * public fields with no accessors.
 */
package com.ralvitec.evaluation.bean.servicebean;

import java.util.List;

public class MaterialEarlyBean {
    public List<MaterialsBean> materials;

    public static class MaterialsBean {

        public String cover;
        public String material;
        public List<MaterialImagesBean> material_images;

        public static class MaterialImagesBean {

            public String image_url;
        }
    }
}
