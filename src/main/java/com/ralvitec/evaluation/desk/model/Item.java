/*
 * Plain data holder for a titled piece of content, enabled by default.
 */
package com.ralvitec.evaluation.desk.model;

public class Item {
    public String title;
    public String content;
    public boolean enabled = true;
}
