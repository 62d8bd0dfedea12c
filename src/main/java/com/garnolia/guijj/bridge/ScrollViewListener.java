/*
 * Callback receiving the SelfGridView together with its new and previous x/y positions.
 */
package com.garnolia.guijj.bridge;

import com.garnolia.guijj.view.SelfGridView;

public interface ScrollViewListener {

	void onScrollChanged(SelfGridView scrollView, int x, int y, int oldX,
			int oldY);

}
