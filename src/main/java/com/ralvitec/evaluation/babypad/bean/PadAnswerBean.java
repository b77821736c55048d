/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.ralvitec.evaluation.babypad.bean;

public class PadAnswerBean {
}
