/*
 * Per-class evaluation statistics: a klasses list of EvalStatsItem, each with eval_count, class
 * id, name and total_kid. The getters and setters only read and write the public fields, so both
 * access paths see the same values.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KdgEvalStatsBean extends BaseBean {
    @Expose
    @SerializedName(value = "klasses")
    public List<EvalStatsItem> klasses;

    /**
     * Returns the list itself, so changes made through it alter this bean.
     */
    public List<EvalStatsItem> getKlasses() {
        return klasses;
    }

    public void setKlasses(List<EvalStatsItem> klasses) {
        this.klasses = klasses;
    }

    public static class EvalStatsItem extends BaseBean {
        @Expose
        @SerializedName(value = "eval_count")
        public int eval_count;
        /**
         * The class id is held as a long here, while Klass.id is an int.
         */
        @Expose
        @SerializedName(value = "klass")
        public long klass;
        @Expose
        @SerializedName(value = "name")
        public String name;
        /**
         * Total kid count, read alongside eval_count for the same class entry.
         */
        @Expose
        @SerializedName(value = "total_kid")
        public int total_kid;

        public int getEval_count() {
            return eval_count;
        }

        public void setEval_count(int eval_count) {
            this.eval_count = eval_count;
        }

        public long getKlass() {
            return klass;
        }

        public void setKlass(long klass) {
            this.klass = klass;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTotal_kid() {
            return total_kid;
        }

        public void setTotal_kid(int total_kid) {
            this.total_kid = total_kid;
        }
    }
}
