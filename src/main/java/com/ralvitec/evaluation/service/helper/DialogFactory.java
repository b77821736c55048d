/*
 * Builds dialogs from a lazily created shared instance, each styled with CustomIconDialogStyle,
 * which ResUtil looks up by name. createDialog and createIconDialog fill in the title and content,
 * plus button text for the icon dialog. Both return the dialog unshown for the caller to configure
 * and show. showMessageDialog builds and shows a content dialog at once and keeps no reference to
 * it.
 */
package com.ralvitec.evaluation.service.helper;

import android.content.Context;

import com.ralvitec.evaluation.common.util.ResUtil;
import com.ralvitec.evaluation.service.dialog.ContentDialog;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.dialog.SingleButtonDialog;

public class DialogFactory
{
    private static DialogFactory instance = null;

    private DialogFactory()
    {

    }

    public static DialogFactory getInstance()
    {
        // The instance is created on the first call and reused afterwards.
        if (instance == null)
        {
            instance = new DialogFactory();
        }

        return instance;
    }

    public CustomDialog createDialog(Context context, String title, String content)
    {
        CustomDialog dialog = new CustomDialog(context,
                ResUtil.getStyleId(context, "CustomIconDialogStyle"));

        dialog.setTitleText(title);
        dialog.setContentText(content);
        
        return dialog;
    }

    public SingleButtonDialog createIconDialog(Context context, String title,
            String content, String buttonName)
    {
        SingleButtonDialog dialog = new SingleButtonDialog(context,
                ResUtil.getStyleId(context, "CustomIconDialogStyle"));

        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setButtonText(buttonName);

        return dialog;
    }
    
    public void showMessageDialog(Context context, String title, String content)
    {
        ContentDialog dialog = new ContentDialog(context,
                ResUtil.getStyleId(context, "CustomIconDialogStyle"));
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.show();
    }
}
