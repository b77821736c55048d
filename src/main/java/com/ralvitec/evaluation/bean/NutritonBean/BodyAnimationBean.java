/*
 * Pairs a title and body-part label with a Bitmap.
 */
package com.ralvitec.evaluation.bean.NutritonBean;

import android.graphics.Bitmap;

public class BodyAnimationBean {
    public String title;
    public String bodyPart;
    public Bitmap bitmap;
}
