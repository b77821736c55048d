/*
 * Tag group with a picture id and name, a text colour string and a list of Children;
 * SelecetTagBean holds these.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import java.util.ArrayList;

public class Labels {
    public int pictureId;
    public String textColor;
    public String pictureName;
    public ArrayList<Children> children;
}
