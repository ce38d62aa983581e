/*
 * Robolectric tests of the reward screen's text ad and dialog ad, fetched over HTTPS from a local
 * file server. Before each test the files under stubs/www are copied into a temporary folder, so
 * serve() can overwrite a served file without touching the stubs. launch() builds the activity,
 * then waits for the new threads it starts and for ArtsWorker's queue, so assertions see the
 * finished ads. Preferences persist across launches within one test, which is how the launch count
 * and the shown ad id carry from one launch to the next.
 */
package org.garvivo.android.simpleanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import adserver.AdServer;

/**
 * The reward screen's text ad and notification ad, served by the ad-server stand-in from a copy
 * of stubs/www.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Path, relative to the served folder, of the comma-separated text-ad setting that tests
	 * overwrite.
	 */
	private static final String SETTING = "lite/battery_popup/setting.txt";

	@Rule
	public TemporaryFolder mRoot = new TemporaryFolder();
	private HttpServer mServer;

	@Before
	public void startServer() throws Exception {
		Path www = Paths.get("stubs/www");
		// Files.walk keeps directory handles open until closed, hence try-with-resources; the cast
		// turns the filtered stream's iterator into an Iterable for the for-each loop.
		try (var files = Files.walk(www)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// relativize keeps the subfolder layout, so stubs/www/lite/a.txt lands at
				// root/lite/a.txt.
				Path copy = mRoot.getRoot().toPath().resolve(www.relativize(file).toString());
				Files.createDirectories(copy.getParent());
				Files.copy(file, copy);
			}
		}
		// AdServer binds a fixed address and port, so stopServer must stop it before the next test
		// starts another.
		mServer = AdServer.start(mRoot.getRoot());
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	/**
	 * AdServer reads the file on every request, so the next launch fetches the new content.
	 */
	private void serve(String path, String content) throws Exception {
		Files.write(new File(mRoot.getRoot(), path).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the reward screen and waits until its ad work has reached the main looper. */
	static RewardActivity launch() throws Exception {
		// Threads alive before the build are remembered, so that only new threads with the default
		// Thread- name are joined, each for at most 10 seconds.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		RewardActivity activity = Robolectric.buildActivity(RewardActivity.class).setup().get();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(10000);
			}
		}
		// The joined threads hand their results on through ArtsWorker and the main looper, which
		// drainWorker flushes.
		drainWorker();
		return activity;
	}

	/** Waits until the work posted to ArtsWorker before this call has reached the main looper, and runs it. */
	static void drainWorker() throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		// The probe counts down in the background step and returns false, so it posts nothing of
		// its own to the main thread.
		ArtsWorker.post(new ArtsWorker.ExecuteListener() {
			@Override
			public boolean onExecuteInBackground() {
				latch.countDown();
				return false;
			}

			@Override
			public void onExecute() {
			}
		});
		// Fails instead of hanging if the worker does not reach the probe within 10 seconds.
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		// idle runs everything the worker has already posted to the main looper, such as the view
		// updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TextView textAd(RewardActivity activity) {
		return activity.findViewById(R.id.TextAd);
	}

	/**
	 * Checks the served ad, its link, and that a changed setting is ignored on the next launch
	 * within 12 hours.
	 */
	@Test
	public void textAdShowsServedTextAndIcon_clickOpensMarket_keptFor12Hours() throws Exception {
		RewardActivity activity = launch();
		TextView text = textAd(activity);
		assertEquals("Get our memo app", text.getText().toString());
		// One UnderlineSpan over the text's length marks the ad text as a link.
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), UnderlineSpan.class).length);
		assertTrue(((ImageView) activity.findViewById(R.id.ImageAdIcon)).getDrawable() instanceof BitmapDrawable);
		text.performClick();
		assertEquals("market://details?id=org.garvivo.android.pesomemo&referrer=batterycharge",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// This setting would show other text, so the unchanged text on the following launch proves
		// the first fetched ad is kept.
		serve(SETTING, "app,別,Another ad,org.example.other,http://ads.example/none.png");
		assertEquals("Get our memo app", textAd(launch()).getText().toString());
	}

	@Test
	public void textAdFallsBackToDefaultWithNoServerOrMalformedSetting() throws Exception {
		// With the server stopped the fetch fails and the screen shows its built-in default ad.
		mServer.stop(0);
		assertEquals("Pesoguin Facebook", textAd(launch()).getText().toString());

		// A new server is started on the same folder; stopServer will stop this one after the
		// test.
		mServer = AdServer.start(mRoot.getRoot());
		// Three fields where the served line has five, so the setting is rejected and the default
		// ad and icon stay.
		serve(SETTING, "app,only,three");
		RewardActivity activity = launch();
		assertEquals("Pesoguin Facebook", textAd(activity).getText().toString());
		assertEquals(R.drawable.img_icon_charging_default,
				shadowOf(((ImageView) activity.findViewById(R.id.ImageAdIcon)).getDrawable()).getCreatedFromResId());
		textAd(activity).performClick();
		// The default ad's link is started from the Application with FLAG_ACTIVITY_NEW_TASK, as
		// ArtsUtils.startActivity does.
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("http://www.facebook.com/pages/example/000000000000000", intent.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
	}

	@Test
	public void notificationAdFromFourthLaunch_downloadOpensMarket_sameIdNotShownAgain() throws Exception {
		// Launches one to three show no dialog; the launch count kept in preferences reaches the
		// offer on the fourth.
		for (int i = 0; i < 3; i++) {
			launch();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		RewardActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals("Try our new clock app", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the click lets any work the click posted run before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=org.garvivo.android.pesoclocklite&referrer=peron_simpleanalogclock",
				shadowOf(activity).getNextStartedActivity().getDataString());

		launch();
		// The same dialog object is still the latest, so the fifth launch showed nothing new for
		// the id already offered.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void notificationAdNotOfferedForInstalledApp() throws Exception {
		// A stored count of 3 makes this launch the fourth, the one that offers the ad.
		ArtsConfig.getInstance().write("pref_peron_launch_count", 3);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "org.garvivo.android.pesoclocklite";
		// With the advertised package installed, the launch shows no dialog yet still records id 1
		// in pref_peroned_id.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		launch();
		assertEquals(1, ArtsConfig.getInstance().read("pref_peroned_id", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@Config(qualifiers = "ja")
	public void japaneseLocaleShowsJapaneseAds() throws Exception {
		// As above, a count of 3 makes this launch show the dialog ad.
		ArtsConfig.getInstance().write("pref_peron_launch_count", 3);
		RewardActivity activity = launch();
		assertEquals("メモアプリをダウンロード", textAd(activity).getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新しい時計アプリが出ました", shadowOf(dialog).getMessage().toString());
		assertEquals("ダウンロード", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
