/*
 * Shape of a status post: publisher name, message, int source and publisher type, class ids,
 * labels, a VisibleBean with kid and class ids, and file entries.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import java.util.List;

public class StatusBean {
        public String publisher_name;
        public VisibleBean visible;
        public List<FilesBean> files;
        public String message;
        public int source;
        public int publisher_type;
        public List<Integer> klass_id;
        public List<String> labels;

        /**
         * Nested type separate from the top-level VisibleBean class; klass_ids is a wildcard list,
         * so its element type is unchecked.
         */
        public static class VisibleBean {
            public List<String> kid_ids;
            public List<?> klass_ids;
        }

        public static class FilesBean {
            public int duration;
            public String file_type;
            public String file_url;
        }




}
