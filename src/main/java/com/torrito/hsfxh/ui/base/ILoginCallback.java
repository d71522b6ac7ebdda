/*
 * Callback that receives a login outcome as an integer flag and an error message.
 */
package com.torrito.hsfxh.ui.base;

public interface ILoginCallback {
    public void result(int flag,String errorMsg);
}
