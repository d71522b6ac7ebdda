/*
 * Callback that receives a payment outcome as an integer flag and an error message.
 */
package com.torrito.hsfxh.ui.base;

public interface IPayCallback {
    public void result(int flag,String errorMsg);
}
