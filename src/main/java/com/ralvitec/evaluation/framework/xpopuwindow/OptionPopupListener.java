package com.ralvitec.evaluation.framework.xpopuwindow;

/**
 * Events of an {@link OptionPopup}: it has finished opening; an option was picked (reported after
 * the popup has closed).
 */
public interface OptionPopupListener {
    void onShown();

    void onItemSelected(int position);
}
