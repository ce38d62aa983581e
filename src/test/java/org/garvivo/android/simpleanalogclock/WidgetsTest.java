/*
 * Robolectric tests of the app's custom views: the two seven-digit number displays, the paging
 * scroll view with its page dots, the styled dialog and the twelve widget clock layouts. The
 * paging test sizes and lays out a 480-pixel-wide view by hand, feeds it synthetic touch events,
 * then advances the main looper so the snap finishes before getScrollX is read.
 */
package org.garvivo.android.simpleanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * One plain activity per test instance supplies the context for views built in code.
	 */
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

	private static int imageOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** The digit images shown, left to right, with -1 for a hidden slot. */
	private static List<Integer> digits(LinearLayout numberLayout) {
		List<Integer> shown = new ArrayList<>();
		for (int id : NumberLayout.NUMBER_ID) {
			View slot = numberLayout.findViewById(id);
			shown.add(slot.getVisibility() == View.VISIBLE ? imageOf(slot) : -1);
		}
		return shown;
	}

	@Test
	public void numberLayoutShowsDigitsWithPaddingHiddenAndClamps() {
		NumberLayout number = new NumberLayout(mActivity, null);
		// 42 fills the last two of seven slots; leading slots are hidden, not shown as zeros.
		number.set(42);
		assertEquals(List.of(-1, -1, -1, -1, -1, R.drawable.peso_ma_4, R.drawable.peso_ma_2), digits(number));
		// 12345678 has eight digits, more than seven slots hold, so the value is clamped to
		// 9999999 and every slot shows 9.
		number.set(12345678);
		int nine = R.drawable.peso_ma_9;
		assertEquals(List.of(nine, nine, nine, nine, nine, nine, nine), digits(number));
	}

	@Test
	public void numberLayout2ShowsFullImageForMinusOneUntilTheNextNumber() {
		NumberLayout2 number = new NumberLayout2(mActivity, null);
		// -1 hides every digit and shows the full image in place of the point mark; 305 brings
		// back the pt image.
		number.set(-1);
		assertEquals(List.of(-1, -1, -1, -1, -1, -1, -1), digits(number));
		assertEquals(R.drawable.kabegami_kai_full, imageOf(number.findViewById(R.id.ImagePoint)));
		number.set(305);
		assertEquals(List.of(-1, -1, -1, -1, R.drawable.kabegami_kai_3, R.drawable.kabegami_kai_0,
				R.drawable.kabegami_kai_5), digits(number));
		assertEquals(R.drawable.kabegami_kai_pt, imageOf(number.findViewById(R.id.ImagePoint)));
	}

	private static final int WIDTH = 480;

	/** Drags through the given x positions, one every stepMillis, then lets the snap finish. */
	private static void drag(PageHorizontalScrollView view, long stepMillis, int... xs) {
		// Events are stamped stepMillis apart, so a short step makes a fast drag and a long one a
		// slow drag; the first event is DOWN, the last UP, the rest MOVE.
		long time = SystemClock.uptimeMillis();
		int action = MotionEvent.ACTION_DOWN;
		for (int i = 0; i < xs.length; i++, time += stepMillis) {
			if (i == xs.length - 1) {
				action = MotionEvent.ACTION_UP;
			}
			MotionEvent event = MotionEvent.obtain(0, time, action, xs[i], 100, 0);
			view.onTouchEvent(event);
			// MotionEvent.obtain takes instances from a shared pool, so each is recycled once
			// delivered.
			event.recycle();
			action = MotionEvent.ACTION_MOVE;
		}
		// Idling one second lets the snap run its course; computeScroll is then called once more
		// to apply the final position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.computeScroll();
	}

	@Test
	public void pagingSnapsToWholePagesAndMovesTheDots() {
		PageHorizontalScrollView pages = new PageHorizontalScrollView(mActivity, null);
		pages.init();
		for (int i = 0; i < 3; i++) {
			pages.addPageView(new View(mActivity), new LinearLayout.LayoutParams(WIDTH, 300));
		}
		PageControlLayout dots = new PageControlLayout(mActivity, null);
		dots.setResourceId(R.drawable.peso_ma_1, R.drawable.peso_ma_0);
		dots.setPageCount(pages.getPageCount());
		dots.updatePage(0);
		List<Integer> changes = new ArrayList<>();
		pages.setOnPageScrollListner(page -> {
			changes.add(page);
			dots.updatePage(page);
		});
		pages.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		pages.layout(0, 0, WIDTH, 300);

		// A slow 100 px drag, under half the 480 px page, snaps back to page 0 with no page
		// change.
		drag(pages, 300, 400, 300, 300);
		assertEquals(0, pages.getScrollX());
		// A slow 300 px drag, over half a page, moves on to page 1.
		drag(pages, 300, 400, 100, 100);
		assertEquals(WIDTH, pages.getScrollX());
		// Only 100 px but over 20 ms, fast enough to move on one more page to page 2.
		drag(pages, 10, 400, 350, 300);
		assertEquals(2 * WIDTH, pages.getScrollX());
		// The listener fired only for pages 1 and 2, not for the snap back to page 0.
		assertEquals(List.of(1, 2), changes);
		// The current page's dot uses the first resource given to setResourceId, the others the
		// second.
		assertEquals(List.of(R.drawable.peso_ma_0, R.drawable.peso_ma_0, R.drawable.peso_ma_1),
				List.of(imageOf(dots.getChildAt(0)), imageOf(dots.getChildAt(1)), imageOf(dots.getChildAt(2))));

		// Setting a smaller count rebuilds the dots: two remain, with page 0 marked.
		dots.setPageCount(2);
		dots.updatePage(0);
		assertEquals(List.of(R.drawable.peso_ma_1, R.drawable.peso_ma_0),
				List.of(imageOf(dots.getChildAt(0)), imageOf(dots.getChildAt(1))));
	}

	@Test
	public void garvivoDialogShowsTheGivenViewInItsStyle() {
		GarvivoDialog dialog = new GarvivoDialog(mActivity);
		TextView content = new TextView(mActivity);
		dialog.setView(content);
		dialog.show();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// The given view is placed inside the dialog's LayoutRoot container, and the window has no
		// title bar.
		assertSame(dialog.findViewById(R.id.LayoutRoot), content.getParent());
	}

	@Test
	public void allTwelveWidgetLayoutsInflate() {
		// Each of the twelve entries in Config.sLayoutIds must inflate to an AnalogClock at its
		// root.
		assertEquals(12, Config.sLayoutIds.length);
		for (int layout : Config.sLayoutIds) {
			assertTrue(LayoutInflater.from(mActivity).inflate(layout, null) instanceof AnalogClock);
		}
	}
}
