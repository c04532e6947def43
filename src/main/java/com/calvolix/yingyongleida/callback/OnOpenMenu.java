/*
 * A single-method callback; the open flag reaches the implementer unchanged.
 */
package com.calvolix.yingyongleida.callback;

/** The host fills the right menu with the collection's categories. */
public interface OnOpenMenu {
	void OnOpenMenuCallback(boolean open);
}
