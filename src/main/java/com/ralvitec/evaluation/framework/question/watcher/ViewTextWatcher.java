/*
 * TextWatcher base that keeps the View given at construction in a public field for subclasses to
 * use.
 */
package com.ralvitec.evaluation.framework.question.watcher;

import android.text.TextWatcher;
import android.view.View;

public abstract class ViewTextWatcher implements TextWatcher {

    public View targetView;

    public ViewTextWatcher(View targetView) {
        this.targetView = targetView;
    }	
}
