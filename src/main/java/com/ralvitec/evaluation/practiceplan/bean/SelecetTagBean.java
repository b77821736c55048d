/*
 * Holds a list of Labels groups, each with its own Children.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import java.util.ArrayList;

public class SelecetTagBean {
    public ArrayList<Labels> labels ;
}
