/*
 * Two setup hooks: one to look up views, one to attach listeners.
 */
package com.torrito.hsfxh.ui.base;

public interface IUi {
    public void initViews();

    public void initEvents();
}
