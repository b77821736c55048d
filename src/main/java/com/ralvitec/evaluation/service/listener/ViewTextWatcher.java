/*
 * Abstract TextWatcher holding a view in a public field for subclasses to read.
 */
package com.ralvitec.evaluation.service.listener;

import android.text.TextWatcher;
import android.view.View;

public abstract class ViewTextWatcher implements TextWatcher
{
    public View view;

    public ViewTextWatcher(View view)
    {
        this.view = view;
    }

}
