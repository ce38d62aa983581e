/*
 * Draws a horizontally centered row of page-indicator dots. setResourceId picks the selected and
 * unselected images, setPageCount grows or shrinks the row, and updatePage moves the selected
 * image from the remembered page to a new one. setResourceId must run before setPageCount, because
 * each new dot gets the unselected image when it is created.
 */
package org.garvivo.android.simpleanalogclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageControlLayout extends LinearLayout {

	private int mSelectResourceId;
	private int mUnselectResourceId;
	/**
	 * Index of the dot that updatePage last selected. It starts at 0, although no dot has the
	 * selected image until the first updatePage call.
	 */
	private int mCurrentPage = 0;

	public PageControlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}
	
	public void setResourceId(int selectedResourceId, int unSelectedResourceId){
		mSelectResourceId = selectedResourceId;
		mUnselectResourceId = unSelectedResourceId;
	}
	
	public void setPageCount(int count){
		int currentCount = getChildCount();
		if( count > currentCount ){
			int addCount = count - currentCount;
			for (int i=0;i<addCount;i++) {
				ImageView imageView = new ImageView(getContext());
				imageView.setImageResource(mUnselectResourceId);
				addView(imageView);
			}
		} else if( count < currentCount ){
			int deleteCount = currentCount - count;
			// Removes dots from the front; mCurrentPage moves with the dot that it points at.
			removeViews(0, deleteCount);
			mCurrentPage = Math.max(0, mCurrentPage - deleteCount);
		}
	}
	
	/**
	 * Both page and mCurrentPage must index existing dots, since getChildAt yields null for any
	 * other index.
	 */
	public void updatePage(int page){
		// unselect
		ImageView unSelectImageView = (ImageView)getChildAt(mCurrentPage);
		unSelectImageView.setImageResource(mUnselectResourceId);
		// select
		ImageView selectImageView = (ImageView)getChildAt(page);
		selectImageView.setImageResource(mSelectResourceId);
		mCurrentPage = page;
	}
}
