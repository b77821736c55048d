/*
 * Tracks subscribed functions as bits in a long, one bit per position, with a flag set once a
 * non-empty collection is added and cleared when all are removed.
 */
package com.ralvitec.evaluation.bean.servicebean;

import java.util.Collection;

public class SubscribedFunctions extends BaseBean{

    private long SUBSCRIBED_FUNCTIONS = 0;
    private boolean hasKdInfo = false;

    public void addFunction(int pos){
        // 1 << pos is an int shift, so pos should be 0 to 30 to set one distinct bit; pos 2 sets
        // value 4.
        SUBSCRIBED_FUNCTIONS |= 1 << pos;
    }

    public void addFunctions(Collection<Integer> functions) {
        if (null == functions || functions.size() == 0)
            return;
        for (Integer farr : functions)
            addFunction(farr);
        // Reached only when at least one function was added; empty or null input leaves the flag
        // as it was.
        setHasKdInfo(true);
    }

    public boolean hasFunction(int pos){
        return (SUBSCRIBED_FUNCTIONS & 1 << pos) != 0 ;
    }

    public boolean hasKdInfo(){
        return hasKdInfo;
    }

    public void removeAllFunctions(){
        SUBSCRIBED_FUNCTIONS = 0;
        setHasKdInfo(false);
    }


    public void removeFunction(int pos){
        SUBSCRIBED_FUNCTIONS &= (~(1 << pos));
    }

    public void setHasKdInfo(boolean hasKdInfo) {
        this.hasKdInfo = hasKdInfo;
    }
}
