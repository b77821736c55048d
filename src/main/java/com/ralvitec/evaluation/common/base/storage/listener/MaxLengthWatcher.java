/*
 * Caps an editable field's text at maxLength characters. After each change, any extra text is cut
 * from the end, and if a context is set a short toast shows the limit. The setters return this so
 * calls can be chained.
 */
package com.ralvitec.evaluation.common.base.storage.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.ralvitec.evaluation.common.R;

public class MaxLengthWatcher implements TextWatcher {

    protected Context context;

    /**
     * Any value of zero or below turns the cap off.
     */
    protected int maxLength = -1;

    public MaxLengthWatcher(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    public MaxLengthWatcher setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public MaxLengthWatcher setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (maxLength > 0 && s != null && s.toString().length() > maxLength) {
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.tips_text_length_limit, maxLength), Toast.LENGTH_SHORT).show();
            }
            // Deleting here fires afterTextChanged again, but the text is then exactly maxLength
            // long, so that second pass does nothing. With a cap of 5, "abcdefg" becomes "abcde".
            s.delete(maxLength, s.toString().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
