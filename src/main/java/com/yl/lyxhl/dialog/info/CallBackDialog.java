/*
 * Two button callbacks, confirm and cancel, each receiving a string.
 */
package com.yl.lyxhl.dialog.info;

public interface CallBackDialog {

	public void yes_btn(String str);

	public void no_btn(String str);
}
