/*
 * Evaluation history: a list of TermBean plus a kid evaluation count. setEarlyEdu pushes one flag
 * to every term, and sortHistories orders the terms by pk.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoriesBean extends BaseBean {
    @Expose
    public List<TermBean> history;
    @Expose
    public int kid_eval_count;

    /**
     * A null history list is ignored; each term receives the same flag.
     */
    public void setEarlyEdu(boolean earlyEdu) {
        if (history != null) {
            for (TermBean termBean : history) {
                termBean.setEarlyEdu(earlyEdu);
            }
        }
    }

    public List<TermBean> getHistory() {
        return history;
    }

    public void setHistory(List<TermBean> history) {
        this.history = history;
    }

    public int getKid_eval_count() {
        return kid_eval_count;
    }

    public void setKid_eval_count(int kid_eval_count) {
        this.kid_eval_count = kid_eval_count;
    }

    /**
     * Sorts in place with the largest pk first, so pks 3, 9, 5 become 9, 5, 3; equal pks keep
     * their order because Collections.sort is stable.
     */
    public void sortHistories() {
        if (this.history != null) {
            Collections.sort(this.history, new Comparator<TermBean>() {
                @Override
                public int compare(TermBean lhs, TermBean rhs) {
                    if (lhs.pk > rhs.pk) {
                        return -1;
                    } else if (lhs.pk < rhs.pk) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

    }
}
