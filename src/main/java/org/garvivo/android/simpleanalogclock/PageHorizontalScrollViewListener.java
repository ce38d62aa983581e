/*
 * Receives the new page index when PageHorizontalScrollView changes page through a release snap or
 * scrollPage.
 */
package org.garvivo.android.simpleanalogclock;

public interface PageHorizontalScrollViewListener {
	public void onPageChanged(int currentPage);
}
