/*
 * Holds the submitted answer list and an env_type string, both marked @Expose.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ResultOtherBeanPad {
    @Expose
    public List<RseultAnswerBeanPad> answers;
    @Expose
    public String env_type;
}
