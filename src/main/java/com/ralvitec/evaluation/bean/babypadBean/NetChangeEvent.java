/*
 * Event carrying a network connectivity flag, which stays false until setConnectedState is called.
 * The field is package-private, so classes in the same package can read it directly.
 */
package com.ralvitec.evaluation.bean.babypadBean;

/***************************************************************************************
 * Description：网络状态
 *
 ***************************************************************************************/
public class NetChangeEvent {
    boolean isConnected = false;

    public boolean getConnectedState() {
        return isConnected;
    }

    public void setConnectedState(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
