/*
 * Keeps at most one loading dialog in a static field. show dismisses any earlier dialog, then
 * builds a new one that an outside touch cannot close; dismiss closes it and clears the field.
 */
package com.ralvitec.evaluation.service.helper;

import android.content.Context;

import com.ralvitec.evaluation.common.util.ResUtil;
import com.ralvitec.evaluation.service.dialog.LoadingDialog;

public class LoadingDialogManager
{
    private static LoadingDialog dialog;
    
    public static void dismiss()
    {
        if(dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }
    
    public static void show(Context context)
    {
        if(null != dialog)
        {
            dialog.dismiss();
            dialog = null;
        }
        
        dialog = new LoadingDialog(context, ResUtil.getStyleId(context, "load_dialog"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
