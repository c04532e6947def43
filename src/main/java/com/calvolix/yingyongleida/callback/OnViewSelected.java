/*
 * Implementers branch on select first, since position holds a category id only when select is 4.
 */
package com.calvolix.yingyongleida.callback;

/** A pick in the right menu: select 4 a category (position its id), 5 a view. */
public interface OnViewSelected {
	void onViewSelectCallback(int position, int select, String typename);
}
