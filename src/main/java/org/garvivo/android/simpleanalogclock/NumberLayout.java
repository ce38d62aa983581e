/*
 * Shows a number of up to seven digits as a row of digit images beside a fixed point image. The
 * constructor inflates number_layout and binds its seven digit slots. set right-aligns the number
 * by left-padding it with "-" markers. It then hides the slots where markers land and gives every
 * other slot the drawable for its digit.
 */
package org.garvivo.android.simpleanalogclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NumberLayout extends LinearLayout {
	public static int[] NUMBER = {
		R.drawable.peso_ma_0,
		R.drawable.peso_ma_1,
		R.drawable.peso_ma_2,
		R.drawable.peso_ma_3,
		R.drawable.peso_ma_4,
		R.drawable.peso_ma_5,
		R.drawable.peso_ma_6,
		R.drawable.peso_ma_7,
		R.drawable.peso_ma_8,
		R.drawable.peso_ma_9,
	};
	
	/**
	 * Slot ids run from Image07 down to Image01, so index 0 of the padded string, its leftmost
	 * character, goes to Image07.
	 */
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
	
	public NumberLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.number_layout, null);
		this.addView(layout);
		
		ImageView pointImageView = layout.findViewById(R.id.ImagePoint);
		pointImageView.setImageResource(R.drawable.peso_ma_pt);
		
		mImageViews = new ImageView[SIZE];
		for( int i = 0 ; i < SIZE ; i++){
			mImageViews[i] = layout.findViewById(NUMBER_ID[i]);
		}
	}
	
	public void set(long number){
		// Values above seven nines are clamped so the text never needs more than the seven slots;
		// 12345678 is shown as 9999999.
		if( number > 9999999){
			number = 9999999;
		}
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
	 * Example: "42" with limit 7 recurses five times to give "-----42". A string already at or
	 * beyond the limit is returned unchanged.
	 */
	public static String zeropadEx(String num, int limit){
		if(  num.length() < limit ){
			return zeropadEx("-" + num, limit);
		}
		return num;
	}
}
