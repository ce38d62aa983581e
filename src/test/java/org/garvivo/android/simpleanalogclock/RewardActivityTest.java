/*
 * Robolectric tests of the reward screen's message, its English and Japanese button art, and what
 * the buy and back buttons do. Screens start through AdsTest.launch, so their ad work has
 * finished; no ad server is started here, so the ads fall back to their defaults.
 */
package org.garvivo.android.simpleanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

	/**
	 * Resource id the view's background was created from, which tells the language variants apart.
	 */
	private static int resId(android.view.View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsMessageAndEnglishArt_buyOpensFullVersionAndVibrates() throws Exception {
		RewardActivity activity = AdsTest.launch();
		assertEquals(activity.getString(R.string.metaps_desc2),
				((TextView) activity.findViewById(R.id.TextMessage)).getText().toString());
		assertEquals(R.drawable.btn_back_en_selector, resId(activity.findViewById(R.id.ButtonBack)));
		assertEquals(R.drawable.btn_buy_en_selector, resId(activity.findViewById(R.id.ButtonBuy)));
		assertEquals(R.drawable.box_full_en, resId(activity.findViewById(R.id.ImageBuyBack)));

		// Buy opens the full-version link as a view intent and sets the vibrator running.
		activity.findViewById(R.id.ButtonBuy).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(org.garvivo.android.simpleanalogclock.Config.LINK_FULL_VERSION, intent.getDataString());
		assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
	}

	@Test
	@Config(qualifiers = "ja")
	public void showsJapaneseArt_backFinishes() throws Exception {
		RewardActivity activity = AdsTest.launch();
		assertEquals(R.drawable.btn_back_selector, resId(activity.findViewById(R.id.ButtonBack)));
		assertEquals(R.drawable.btn_buy_selector, resId(activity.findViewById(R.id.ButtonBuy)));
		assertEquals(R.drawable.box_full, resId(activity.findViewById(R.id.ImageBuyBack)));

		// Back closes the screen, leaving the activity finishing.
		activity.findViewById(R.id.ButtonBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
