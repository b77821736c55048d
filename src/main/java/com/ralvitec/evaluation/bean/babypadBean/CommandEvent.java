/*
 * Event carrying one CommandBean, which stays null until setCommandBean is called.
 */
package com.ralvitec.evaluation.bean.babypadBean;

public class CommandEvent extends BaseEvent {
    private CommandBean commandBean;

    public CommandBean getCommandBean() {
        return commandBean;
    }

    public void setCommandBean(CommandBean commandBean) {
        this.commandBean = commandBean;
    }
}
