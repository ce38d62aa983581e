/*
 * A horizontal scroller that snaps to whole pages, each one view width wide, held in a single
 * horizontal LinearLayout child. init must run before the page add and remove methods, since it
 * finds or creates that child. On release, onTouchEvent measures horizontal velocity and
 * scrollPageOnRelease picks the next page from the fling direction or the halfway point. snapTo
 * then starts a Scroller that computeScroll applies frame by frame. Page changes made by a release
 * or by scrollPage are reported to the listener, which must be set first; setPage jumps without
 * reporting.
 */
package org.garvivo.android.simpleanalogclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class PageHorizontalScrollView extends HorizontalScrollView {

	protected LinearLayout mPageHorizontalLayout = null;
	protected PageHorizontalScrollViewListener mListener;

	/**
	 * Current page; the scroll position of page n is n times the view width.
	 */
	private int mPageIndex = 0;
	private int mScrollToX = -1;
	/**
	 * True while a snap animation runs; during that time computeScroll bypasses the superclass.
	 */
	private boolean mIsDuringSnap = false;

	private Scroller mScroller;

	/**
	 * Flags
	 */
	private static final int FLING_NO = 0;
	private static final int FLING_RIGHT = 1;
	private static final int FLING_LEFT = 2;

	/**
	 * Velocity tracker
	 */
	private VelocityTracker mVelocityTracker;

	/**
	 * Maximum velocity
	 */
	private int mMaximumFlingVelocity;
	/**
	 * Minimum velocity
	 */
	private int mMinimumFlingVelocity;

	private MotionEvent mDownStart;

	private int mTouchSlop;

	/**
	 * Set only on ACTION_DOWN, so the vertical distance is always measured from where the finger
	 * went down.
	 */
	private float mLastMotionY;

	public PageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mTouchSlop = configuration.getScaledTouchSlop();

		setSmoothScrollingEnabled(true);
		setHorizontalFadingEdgeEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}
	
	public void init(){
		View view = getChildAt(0);
		if( view != null ){
			mPageHorizontalLayout = (LinearLayout)view;
		} else {
			mPageHorizontalLayout = new LinearLayout(getContext());
			mPageHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			addView(mPageHorizontalLayout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		}
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/*
		 * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onTouchEvent will be called and we do the actual
		 * scrolling there.
		 */
		final int action = ev.getAction();
		// Masking drops the pointer index bits, so the cases compare the action alone.
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			/*
			 * Leave mostly vertical moves to the children.
			 */
			final float y = ev.getY();
			final float yDiff = Math.abs(y - mLastMotionY);
			// Once the finger has moved vertically by at least the touch slop, returning false
			// leaves the gesture to the children instead of scrolling pages.
			if (yDiff >= mTouchSlop) {
				return false;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		// Unlike the intercept method, actions here are compared without masking.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		// No break: down and move fall through into default, so the superclass still scrolls the
		// content under the finger.
		case MotionEvent.ACTION_MOVE: {
			if (mDownStart == null) {
				mDownStart = MotionEvent.obtain(event);
			}
		}
		default:
			result = super.onTouchEvent(event);
			break;

		// Release, cancel and outside touches never reach the superclass, so the page snap below
		// takes the place of its own fling.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		/* Release the drag */
			final VelocityTracker velocityTracker = mVelocityTracker;
			// A unit of 1000 gives pixels per second, capped at the platform's maximum fling
			// speed.
			velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
			int velocityX = (int) velocityTracker.getXVelocity();
	
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			// A positive X velocity means the finger moved right, which brings the previous page
			// into view, hence FLING_LEFT. For example, 800 against a minimum of 50 chooses
			// FLING_LEFT.
			if (Math.abs(velocityX) > mMinimumFlingVelocity) {
				if (velocityX > 0) {
					// left
					scrollPageOnRelease(FLING_LEFT);
				} else {
					// right
					scrollPageOnRelease(FLING_RIGHT);
				}
			} else {
				scrollPageOnRelease(FLING_NO);
			}
			mDownStart = null;
			break;
		}

		return result;
	}

	@Override
	public void computeScroll() {
		if (mIsDuringSnap) {
			if (mScroller.computeScrollOffset()) {
				// It's still animating.
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postInvalidate(); // Keep on drawing until the animation has
									// finished.
			} else {
				mIsDuringSnap = false;
			}
		} else {
			super.computeScroll();
		}
	}

	/**
	 * Changes the index by at most one and does not check it against the page count. With width
	 * 480 on page 2 (position 960) and no fling, scrollX 1200 moves to page 3, scrollX 720 moves
	 * to page 1, and any value in between snaps back to page 2. A fling moves one page only if the
	 * drag has already passed the page position in that direction.
	 */
	private void scrollPageOnRelease(int flingFlags) {
		int orgPageIndex = mPageIndex;

		// width of each page
		int pageWidth = getWidth();
		int pagePosition = mPageIndex * pageWidth;

		int scrollX = getScrollX();

		// determine page position next to interior of ScrollView
		if (flingFlags == FLING_NO) {
			if (scrollX >= (pagePosition + pageWidth / 2)) {
				mPageIndex++;
			} else if (scrollX <= (pagePosition - pageWidth / 2)) {
				mPageIndex--;
			}
		} else if (flingFlags == FLING_LEFT) {
			// scroll left
			if (scrollX < pagePosition) {
				mPageIndex--;
			}
		} else if (flingFlags == FLING_RIGHT) {
			// scroll right
			if (scrollX > pagePosition) {
				mPageIndex++;
			}
		}
		mScrollToX = mPageIndex * getWidth();
		// A snap back lasts 100 ms and a one-page move lasts 200 ms.
		int duration = getSnapDuration(orgPageIndex, mPageIndex);
		snapTo(scrollX, mScrollToX, duration);
		if (mPageIndex != orgPageIndex) {
			mListener.onPageChanged(mPageIndex);
		}
	}
	
	/**
	 * Animates from the current scroll position. The listener fires at once, before the animation
	 * ends, and nothing happens when page equals the current index.
	 */
	public void scrollPage(int page){
		if (mPageIndex != page) {
			int pageWidth = getWidth();
			mScrollToX = page * pageWidth;
			snapTo(getScrollX(), mScrollToX, getSnapDuration(mPageIndex, page));
			mPageIndex = page;
			mListener.onPageChanged(mPageIndex);
		}
	}
	/**
	 * Jumps without animation or listener call. Before layout, getWidth is 0, so the index is
	 * stored but the scroll stays at 0.
	 */
	public void setPage(int page){
		mPageIndex = page;
		int pageWidth = getWidth();
		mScrollToX = mPageIndex * pageWidth;
		scrollTo(mScrollToX, 0);
	}

	/**
	 * smooth scrolling
	 * 
	 * @param scrollFromX
	 * @param scrollToX
	 * @param duration
	 */
	private void snapTo(int scrollFromX, int scrollToX, int duration) {
		mIsDuringSnap = true;

		// A snap still in progress is stopped first, so the new one starts from scrollFromX.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}

		int deltaX = scrollToX - scrollFromX;
		mScroller.startScroll(scrollFromX, 0, deltaX, 0, duration);
		// invalidate leads to a redraw, which calls computeScroll and starts stepping the
		// animation.
		invalidate();

	}
	
	/**
	 * Example: from page 1 to page 4 gives 100 * 3 + 100 = 400 ms.
	 */
	protected int getSnapDuration( int fromPage, int toPage){
		int delta = Math.abs( toPage - fromPage );
		return (100 * delta) + 100;
	}
	
	/**
	 * scrollPageOnRelease and scrollPage call this listener without a null check.
	 */
	public void setOnPageScrollListner(PageHorizontalScrollViewListener listener){
		this.mListener = listener;
	}
	
	public void addPageView(View view){
		mPageHorizontalLayout.addView(view);
	}
	public void addPageView(View view, LinearLayout.LayoutParams params){
		mPageHorizontalLayout.addView(view, params);
	}
	
	public void removePageViewAt(int index){
		mPageHorizontalLayout.removeViewAt(index);
	}
	
	public void removePageViews(int start, int count){
		mPageHorizontalLayout.removeViews(start, count);
	}
	
	public void removePageAllView() {
		mPageHorizontalLayout.removeAllViews();
	}
	
	/**
	 * Counts the children of the inner layout, so the result is only meaningful after init.
	 */
	public int getPageCount(){
		return mPageHorizontalLayout.getChildCount();
	}
	
	public View getPageViewAt(int index){
		return mPageHorizontalLayout.getChildAt(index);
	}

	public int getCurrentPage(){
		return mPageIndex;
	}
}
