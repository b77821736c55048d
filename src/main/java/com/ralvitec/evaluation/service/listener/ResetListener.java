/*
 * Callback AudioController invokes after clearing its views on completion.
 */
package com.ralvitec.evaluation.service.listener;

public interface ResetListener
{
    public void onReset();
}
