/*
 * Robolectric tests of main, the launcher activity, plus static helpers that BrokenScreenTest
 * reuses to launch main and track sounds. Every MediaPlayer created in the process is appended to
 * players through Robolectric's create listener, so lastPlayer is the newest one. raw turns a
 * resource id into a data source, so tests compare sounds by resource. The tests tap the fireimage
 * layer, open the menu with Back, use its grid, buttons and seek bar, then check images, sounds,
 * vibration, intents and finishing.
 */
package free2014.crazyscreen.relaxgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import free2014.crazyscreen.relaxgame.util.SoundPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Static and shared across test classes; givePlayersMedia clears it, so each setUp must call
	 * that before launching.
	 */
	static final List<ShadowMediaPlayer> players = new ArrayList<>();

	private main activity;
	private RelativeLayout layer;

	/** Gives the media player its media info, the device's part, and records each player. */
	static void givePlayersMedia() {
		players.clear();
		// Every source reports a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Called for every player created anywhere in the process, including those SoundPlayer
		// makes.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	static main launchMain() {
		Context app = RuntimeEnvironment.getApplication();
		// Goes through the manifest's launch intent, so the assertion fails if main stops being
		// the launcher activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(main.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(main.class, launch).setup().get();
	}

	static DataSource raw(int resId) {
		// An android.resource URI made of the package and the numeric id, compared with a player's
		// data source to tell which raw resource it plays.
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://free2014.crazyscreen.relaxgame/" + resId));
	}

	static ShadowMediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}

	@Before
	public void setUp() {
		givePlayersMedia();
		activity = launchMain();
		layer = activity.findViewById(R.id.fireimage);
	}

	private void tap(float x, float y) {
		// Touches the layer directly, without going through the activity's dispatch.
		layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private Dialog openMenu() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	private void pick(Dialog menu, int position) {
		GridView grid = menu.findViewById(R.id.list_weapon_grid);
		// The position doubles as the id; a null view still reaches the grid's item-click
		// listener.
		grid.performItemClick(null, position, position);
	}

	private static int resId(Drawable drawable) {
		// The drawable resource Robolectric recorded as the drawable's source.
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void launcherStartsMainWithTransparentLayer() {
		// The layer starts fully transparent and fills its parent.
		assertEquals(0, layer.getBackground().getAlpha());
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, layer.getLayoutParams().width);
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, layer.getLayoutParams().height);
	}

	@Test
	public void tapPlacesAnimatedBombWithVibrationAndSound() {
		tap(120, 80);
		ImageView image = (ImageView) layer.getChildAt(0);
		// The bomb image's top-left corner sits at the tap point.
		assertEquals(120f, image.getX(), 0f);
		assertEquals(80f, image.getY(), 0f);
		assertEquals(R.drawable.ani_1, resId(image.getDrawable()));
		// ani_1 is the first weapon's animation, and it starts running at once.
		assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
		Vibrator vibrator = activity.getSystemService(Vibrator.class);
		// A tap vibrates for 200 ms and starts a sound.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		tap(10, 10);
		assertEquals(2, layer.getChildCount());
		// Images accumulate: 1000 taps leave 1000 children, and none are removed.
		for (int n = 2; n < 1000; n++) {
			tap(n, n);
		}
		assertEquals(1000, layer.getChildCount());
	}

	@Test
	public void bombSoundIsOneOfThreeAndNeverThreeTimesInARow() {
		// Over 60 taps, every sound must be one of these three.
		List<DataSource> bombs = List.of(raw(R.raw.bomb1), raw(R.raw.bomb2), raw(R.raw.bomb3));
		List<DataSource> played = new ArrayList<>();
		for (int n = 0; n < 60; n++) {
			tap(n, n);
			played.add(lastPlayer().getDataSource());
			assertTrue(bombs.contains(played.get(n)));
			if (n >= 2) {
				assertFalse("three in a row at " + n, played.get(n).equals(played.get(n - 1))
						&& played.get(n).equals(played.get(n - 2)));
			}
		}
		// All three must occur within the 60 taps.
		assertEquals(3, new HashSet<>(played).size());
	}

	@Test
	public void backKeyOpensMenuAndOtherKeysDoNot() {
		// A letter key opens no dialog, and volume keys are left to the system.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		Dialog menu = openMenu();
		assertTrue(menu.isShowing());
		GridView grid = menu.findViewById(R.id.list_weapon_grid);
		// Four weapons, each shown with its WeaponData icon at 130 by 130 on black.
		assertEquals(4, grid.getAdapter().getCount());
		for (int n = 0; n < 4; n++) {
			TextView cell = (TextView) grid.getAdapter().getView(n, null, grid);
			Drawable icon = cell.getCompoundDrawables()[1];
			assertEquals(WeaponData.weapons[n].mIconResId, resId(icon));
			assertEquals(130, icon.getBounds().width());
			assertEquals(130, icon.getBounds().height());
			assertEquals(0xFF000000, ((ColorDrawable) cell.getBackground()).getColor());
		}
		assertEquals("Rate", ((TextView) menu.findViewById(R.id.rate)).getText().toString());
		assertEquals("Share", ((TextView) menu.findViewById(R.id.share)).getText().toString());
		assertEquals("Exit", ((TextView) menu.findViewById(R.id.exit)).getText().toString());
		AudioManager audio = activity.getSystemService(AudioManager.class);
		SeekBar bar = menu.findViewById(R.id.sound);
		// The bar's range and starting value match the music stream's maximum and current volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), bar.getProgress());
	}

	@Test
	public void pickingWeaponsClearsImagesAndChangesLaterTaps() {
		tap(50, 50);
		Dialog menu = openMenu();
		pick(menu, 1);
		// Picking a weapon clears the placed images and closes the menu; later taps use that
		// weapon's animation and sound.
		assertEquals(0, layer.getChildCount());
		assertFalse(menu.isShowing());
		tap(60, 70);
		assertEquals(R.drawable.ani_2, resId(((ImageView) layer.getChildAt(0)).getDrawable()));
		assertEquals(raw(R.raw.fire1), lastPlayer().getDataSource());

		// The second pick is an even click: it shows the interstitial only if it loaded.
		pick(openMenu(), 2);
		tap(60, 70);
		// Position 2 gives the ani_3 animation and the thunder1 sound.
		assertEquals(R.drawable.ani_3, resId(((ImageView) layer.getChildAt(0)).getDrawable()));
		assertEquals(raw(R.raw.thunder1), lastPlayer().getDataSource());
	}

	@Test
	public void pickingElectricStartsBrokenAndFinishesMain() {
		// Position 3 leaves main for broken instead of arming a weapon.
		pick(openMenu(), 3);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(broken.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void volumeBarSetsMusicStream() {
		SeekBar bar = openMenu().findViewById(R.id.sound);
		AudioManager audio = activity.getSystemService(AudioManager.class);
		int target = bar.getMax() / 2;
		// Guards the later assertion: the target must differ from the starting volume, or a change
		// would go unseen.
		assertNotEquals(target, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// setProgress fires the bar's change listener, and the music stream volume follows it.
		bar.setProgress(target);
		assertEquals(target, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(target, bar.getProgress());
	}

	@Test
	public void rateOpensStoreAppOrElseStorePage() {
		Dialog menu = openMenu();
		menu.findViewById(R.id.rate).performClick();
		// With activity checks off, the market intent starts even though nothing handles it.
		assertEquals("market://details?id=free2014.crazyscreen.relaxgame",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Where no activity handles the market scheme, the web page opens.
		String page = "http://play.google.com/store/apps/details?id=free2014.crazyscreen.relaxgame";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web page gets a handler, so the market URI resolves to nothing.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		// With checking on, startActivity throws ActivityNotFoundException for an intent nothing
		// resolves; rate must catch it and fall back.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menu.findViewById(R.id.rate).performClick();
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareClosesMenuAndOpensChooser() {
		Dialog menu = openMenu();
		menu.findViewById(R.id.share).performClick();
		// Share closes the menu and wraps a plain-text SEND intent in a chooser.
		assertFalse(menu.isShowing());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share_title),
				chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.share_url), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body text is a fixed literal, not a string resource.
		assertEquals("Example text", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void exitClosesMenuAndFinishesMain() {
		Dialog menu = openMenu();
		menu.findViewById(R.id.exit).performClick();
		assertFalse(menu.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraImageSwitchesBetweenOnAndOff() {
		ImageView cam = openMenu().findViewById(R.id.came);
		// It starts off, and each click toggles the background between the two drawables.
		assertEquals(R.drawable.cameraoff, resId(cam.getBackground()));
		cam.performClick();
		assertEquals(R.drawable.cameraon, resId(cam.getBackground()));
		cam.performClick();
		assertEquals(R.drawable.cameraoff, resId(cam.getBackground()));
	}

	@Test
	public void weaponSelectionSoundOnlyWhereOneIsSet() {
		// None of the built-in weapons has a selection sound, so each returns NO_SOUND and creates
		// no player.
		SoundPlayer player = new SoundPlayer(activity);
		for (Weapon weapon : WeaponData.weapons) {
			weapon.setSoundPlayer(player);
			assertEquals(Weapon.NO_SOUND, weapon.playSelectedSound());
		}
		int created = players.size();

		// A weapon built with a selection sound loads it into a player, starts it and returns its
		// id; release ends that player.
		Weapon withSound = new Weapon.Builder().setSelectedSound(R.raw.voltage).create();
		withSound.setSoundPlayer(player);
		assertEquals(R.raw.voltage, withSound.playSelectedSound());
		// Exactly one new player, so playing the sound loads it once.
		assertEquals(created + 1, players.size());
		assertEquals(raw(R.raw.voltage), lastPlayer().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		withSound.release();
		assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());
	}
}
