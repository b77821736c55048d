/*
 * Holds material data split into indoor and outdoor lists, read and written through getters and
 * setters. Each entry carries a material text, a cover string and a list of image entries, and
 * each image entry holds one image URL. The indoor and outdoor branches have the same shape but
 * separate nested types, so a list of one cannot be passed where the other is expected.
 */
package com.ralvitec.evaluation.bean.servicebean;

import java.util.List;

public class MaterialBean extends BaseBean {

    /**
     * Both lists stay null until set or filled by deserialization, so callers must check before
     * iterating.
     */
    private List<IndoorBean> indoor;
    private List<OutdoorBean> outdoor;

    public List<IndoorBean> getIndoor() {
        return indoor;
    }

    public List<OutdoorBean> getOutdoor() {
        return outdoor;
    }

    public void setIndoor(List<IndoorBean> indoor) {
        this.indoor = indoor;
    }

    public void setOutdoor(List<OutdoorBean> outdoor) {
        this.outdoor = outdoor;
    }

    /**
     * Static nested, so it can be created without an enclosing MaterialBean.
     */
    public static class IndoorBean {

        private String material;
        private String cover;
        private List<MaterialImagesIndoorBean> material_images;

        public String getMaterial() {
            return material;
        }

        public String getCover() {
            return cover;
        }

        public List<MaterialImagesIndoorBean> getMaterial_images() {
            return material_images;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setMaterial_images(List<MaterialImagesIndoorBean> material_images) {
            this.material_images = material_images;
        }

        /**
         * Holds a single URL string and nothing else.
         */
        public static class MaterialImagesIndoorBean {

            private String image_url;

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }
        }
    }

    /**
     * Mirrors IndoorBean field for field; code that handles both kinds must treat them as separate
     * types.
     */
    public static class OutdoorBean {

        private String material;
        private String cover;
        private List<MaterialImagesOutBean> material_images;

        public String getMaterial() {
            return material;
        }

        public String getCover() {
            return cover;
        }

        public List<MaterialImagesOutBean> getMaterial_images() {
            return material_images;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setMaterial_images(List<MaterialImagesOutBean> material_images) {
            this.material_images = material_images;
        }

        /**
         * Same single-URL shape as the indoor image type, kept as its own class.
         */
        public static class MaterialImagesOutBean {

            private String image_url;

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }
        }
    }
}
