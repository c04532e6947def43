/*
 * A single-method callback; the implementer alone decides how each position value is handled.
 */
package com.calvolix.yingyongleida.callback;

/** The host opens the right menu: 0 the categories, 1 the views (or a category id to show). */
public interface OnArticleSelectedCallback {
	void onArticleSelected(int position);
}
