/*
 * Fills a single StateListDrawable through chained calls. create is the only way to get an
 * instance, and build returns that same object rather than a copy.
 */
package com.ralvitec.evaluation.framework.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

// Builds a selector: the active drawable for the pressed, checked and selected states,
// the default drawable for all other states.
public class StateDrawableBuilder{
    private StateListDrawable stateDrawable;
    private StateDrawableBuilder(){
        stateDrawable = new StateListDrawable();
    }

    public static StateDrawableBuilder create(){
        return new StateDrawableBuilder();
    }

    public StateDrawableBuilder addDefault(Drawable drawable){
        stateDrawable.addState(StateSet.WILD_CARD, drawable);
        return this;
    }

    /**
     * Adds three separate one-state entries, so any one of pressed, checked or selected is enough
     * to match. Call this before addDefault: entries are matched in the order they were added, and
     * the wild card would otherwise catch every state.
     */
    public StateDrawableBuilder addActiveStates(Drawable drawable){
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, drawable);
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
        return this;
    }


    /**
     * Returns the builder's own drawable, so adding states after build changes a drawable that has
     * already been handed out.
     */
    public StateListDrawable build(){
        return stateDrawable;
    }

}
