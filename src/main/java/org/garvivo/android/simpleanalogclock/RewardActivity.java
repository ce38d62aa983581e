/*
 * Shows the reward screen with Back and Buy buttons whose images are chosen by
 * ArtsUtils.isJapan(). Back finishes the activity, and Buy opens the full-version link through
 * ArtsUtils.startActivity2. Every click first calls vibrate from the base class. onCreate also
 * starts an ArtsAdManager after the views are set up.
 */
package org.garvivo.android.simpleanalogclock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class RewardActivity extends PesoBaseActivity implements
		View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupViews();
		
		ArtsAdManager adManager = new ArtsAdManager(this);
		adManager.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// updateViews has an empty body, so resuming changes nothing on screen.
		updateViews();
	}

	private void setupViews() {
		setContentView(R.layout.reward);

		ImageButton buttonBack = findViewById(R.id.ButtonBack);
		ImageButton buttonBuy = findViewById(R.id.ButtonBuy);
		ImageView imageBuyBack = findViewById(R.id.ImageBuyBack);
		// Both branches set the same three views and differ only in the drawables used.
		if (ArtsUtils.isJapan()) {
			buttonBack.setBackgroundResource(R.drawable.btn_back_selector);
			buttonBuy.setBackgroundResource(R.drawable.btn_buy_selector);
			imageBuyBack.setBackgroundResource(R.drawable.box_full);
		} else {
			buttonBack.setBackgroundResource(R.drawable.btn_back_en_selector);
			buttonBuy.setBackgroundResource(R.drawable.btn_buy_en_selector);
			imageBuyBack.setBackgroundResource(R.drawable.box_full_en);
		}

		buttonBack.setOnClickListener(this);
		buttonBuy.setOnClickListener(this);

		TextView textMessage = findViewById(R.id.TextMessage);
		textMessage.setText(getString(R.string.metaps_desc2));
	}
	
	private void updateViews(){
	}

	@Override
	public void onClick(View v) {
		// Runs for either button before the id check, so any click on a registered view vibrates.
		vibrate();
		int id = v.getId();
		if (id == R.id.ButtonBack) {
			finish();
		} else if (id == R.id.ButtonBuy) {
			ArtsUtils.startActivity2(this, Config.LINK_FULL_VERSION);
		}
	}
}
