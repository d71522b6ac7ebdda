/*
 * Declares a share() method with an empty body.
 */
package com.torrito.hsfxh.ui.base;

public class BaseTool {

	public void share(){
	}
}
