/*
 * The same seven-slot number display as NumberLayout, with a different image set and one special
 * value. set(-1) hides every digit slot and swaps the point image for a "full" image. Any other
 * value restores the point image before drawing the digits, so the view can switch between the two
 * states repeatedly.
 */
package org.garvivo.android.simpleanalogclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NumberLayout2 extends LinearLayout {
	public static int[] NUMBER = {
		R.drawable.kabegami_kai_0,
		R.drawable.kabegami_kai_1,
		R.drawable.kabegami_kai_2,
		R.drawable.kabegami_kai_3,
		R.drawable.kabegami_kai_4,
		R.drawable.kabegami_kai_5,
		R.drawable.kabegami_kai_6,
		R.drawable.kabegami_kai_7,
		R.drawable.kabegami_kai_8,
		R.drawable.kabegami_kai_9
	};
	
	public static int[] NUMBER_ID = {
		R.id.Image07,
		R.id.Image06,
		R.id.Image05,
		R.id.Image04,
		R.id.Image03,
		R.id.Image02,
		R.id.Image01,
	};

	private static final int SIZE = 7;
	private ImageView[] mImageViews;
	/**
	 * Kept as a field because set swaps this image between the point and full drawables.
	 */
	private ImageView mImagePoint;
	
	public NumberLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.number_layout, null);
		this.addView(layout);
		
		mImagePoint = layout.findViewById(R.id.ImagePoint);
		mImagePoint.setImageResource(R.drawable.kabegami_kai_pt);
		
		mImageViews = new ImageView[SIZE];
		for( int i = 0 ; i < SIZE ; i++){
			mImageViews[i] = layout.findViewById(NUMBER_ID[i]);
		}
	}
	
	public void set(long number){
		if( number > 9999999){
			number = 9999999;
		}
		// Clamping only lowers large values, so checking after it never turns another value into
		// -1.
		if( number == -1 ){
			for( int i = 0 ; i < SIZE ; i++){
				mImageViews[i].setVisibility(View.GONE);
			}
			mImagePoint.setImageResource(R.drawable.kabegami_kai_full);
			return;
		}
		// The point image must be reset because an earlier set(-1) left the full image. The slots
		// hidden then become visible again below, but only where a digit lands.
		mImagePoint.setImageResource(R.drawable.kabegami_kai_pt);
		String zeropadNum = zeropadEx(String.valueOf(number), SIZE); 
		char[] nums = zeropadNum.toCharArray();
		
		for( int i = 0 ; i < SIZE ; i++){
			String n = String.valueOf(nums[i]);
			if( "-".equals(n)){
				mImageViews[i].setVisibility(View.GONE);
			} else {
				mImageViews[i].setVisibility(View.VISIBLE);
				mImageViews[i].setImageResource(NUMBER[Integer.parseInt(n)]);
			}
		}
	}
	
	/**
	 * Example: "7" becomes "------7", so six slots are hidden and the last one shows digit 7.
	 */
	public static String zeropadEx(String num, int limit){
		if(  num.length() < limit ){
			return zeropadEx("-" + num, limit);
		}
		return num;
	}
}
