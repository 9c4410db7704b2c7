/*
 * Robolectric tests of the broken activity, reached as a user reaches it: launch main, open its
 * menu with Back, pick grid position 3, then start the intent main fired. The tests dispatch
 * touches and keys and read the effects through shadows: recorded media players, the vibrator, the
 * lines and circles the view draws, and the dialogs and intents it starts. The static players list
 * is shared with MainScreenTest and reset in setUp, so assertions rely on the order in which
 * players are created.
 */
package free2014.crazyscreen.relaxgame;

import static free2014.crazyscreen.relaxgame.MainScreenTest.lastPlayer;
import static free2014.crazyscreen.relaxgame.MainScreenTest.players;
import static free2014.crazyscreen.relaxgame.MainScreenTest.raw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BrokenScreenTest {
	/**
	 * Crack strokes are opaque white; any other line colour counts as glow.
	 */
	private static final int WHITE = 0xFFFFFFFF;

	private broken activity;
	private View view;
	private Vibrator vibrator;

	@Before
	public void setUp() {
		MainScreenTest.givePlayersMedia();
		main launcher = MainScreenTest.launchMain();
		// Back on main opens the weapon menu, and position 3 is the item that starts broken.
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.list_weapon_grid);
		grid.performItemClick(null, 3, 3);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		activity = Robolectric.buildActivity(broken.class, intent).setup().get();
		// The first child of the content frame is the view the activity set, the one that draws
		// the cracks.
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		vibrator = activity.getSystemService(Vibrator.class);
	}

	private void touch(int action, float x, float y) {
		// Sent through the activity's dispatch rather than the view's, so activity-level touch
		// handling runs too.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Draws the view on a canvas of the test's: what onDraw draws, and nothing drawn later. */
	private ShadowCanvas draw() {
		// The bitmap size does not matter, because ShadowCanvas records each draw call with its
		// coordinates even off the bitmap.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	/** Waits up to five seconds for the timer threads started since before to end; counts the rest. */
	private static long timersLeft(Set<Thread> before) throws InterruptedException {
		// java.util.Timer names its threads Timer- plus a number; threads alive before the test
		// are left out of the count.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			long left = Thread.getAllStackTraces().keySet().stream()
					.filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
			// Returns the count at the deadline instead of failing, so the caller's assertion
			// shows how many are still running.
			if (left == 0 || System.currentTimeMillis() > end) {
				return left;
			}
			Thread.sleep(20);
		}
	}

	/** Eight strokes start at the origin, glow lines are col at alpha 25, one circle round it. */
	private static void assertCracks(ShadowCanvas canvas, int x, int y, int col) {
		int fromOrigin = 0;
		for (int n = 0; n < canvas.getLinePaintHistoryCount(); n++) {
			ShadowCanvas.LinePaintHistoryEvent line = canvas.getDrawnLine(n);
			// Only white lines starting exactly at the touch point count toward the eight.
			if (line.paint.getColor() == WHITE) {
				if (line.startX == x && line.startY == y) {
					fromOrigin++;
				}
			} else {
				// Compares RGB only because the glow alpha is checked separately; for example
				// 0xFF00FF00 and a glow paint of 0x1900FF00 both mask to 0x00FF00.
				assertEquals(col & 0xFFFFFF, line.paint.getColor() & 0xFFFFFF);
				assertEquals(25, line.paint.getAlpha());
			}
		}
		assertEquals(8, fromOrigin);
		// Exactly one circle means each draw shows only the current touch, not earlier ones.
		assertEquals(1, canvas.getCirclePaintHistoryCount());
		assertEquals(x, canvas.getDrawnCircle(0).centerX, 0f);
		assertEquals(y, canvas.getDrawnCircle(0).centerY, 0f);
	}

	/** Clicks the view of the dialog that shows the text, as a person would. */
	private static void click(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The text serves as the failure message, naming a button that was missing or matched more
		// than once.
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
	}

	private Dialog settings() {
		// Back on broken opens its settings dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * On a 1000 by 800 dp screen the view must fill the whole display and the cracks must reach
	 * all four edges.
	 */
	@Test
	@Config(qualifiers = "w1000dp-h800dp")
	public void cracksFillTheDisplay() {
		WindowManager wm = activity.getSystemService(WindowManager.class);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		assertEquals(width, view.getWidth());
		assertEquals(height, view.getHeight());

		// From the centre, the farthest crack ends should land near each edge.
		touch(MotionEvent.ACTION_DOWN, width / 2, height / 2);
		ShadowCanvas canvas = draw();
		// The bounds start inverted so the first white end point sets them.
		float minX = width, maxX = 0, minY = height, maxY = 0;
		for (int n = 0; n < canvas.getLinePaintHistoryCount(); n++) {
			ShadowCanvas.LinePaintHistoryEvent line = canvas.getDrawnLine(n);
			if (line.paint.getColor() == WHITE) {
				minX = Math.min(minX, line.stopX);
				maxX = Math.max(maxX, line.stopX);
				minY = Math.min(minY, line.stopY);
				maxY = Math.max(maxY, line.stopY);
			}
		}
		// Each crack ends less than one of its 6 to 14 steps short of the edge it runs to.
		assertTrue(minX >= 0 && minX < 14 && minY >= 0 && minY < 14);
		assertTrue(maxX <= width && maxX > width - 14 && maxY <= height && maxY > height - 14);
	}

	@Test
	public void pressDragReleaseDrawsCracksWithSoundAndVibration() {
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		// The player before last holds thunder2 and has already been released; the last one plays
		// voltage.
		assertEquals(raw(R.raw.thunder2), players.get(players.size() - 2).getDataSource());
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 2).getState());
		assertEquals(raw(R.raw.voltage), lastPlayer().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		// A press vibrates for 1000 ms, and the cracks glow green by default.
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());
		assertCracks(draw(), 100, 200, 0xFF00FF00);

		// Advancing 1100 ms lets the 1000 ms vibration run out, so the vibration seen after the
		// move is a new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(shadowOf(vibrator).isVibrating());
		int created = players.size();
		touch(MotionEvent.ACTION_MOVE, 150, 260);
		// A move creates exactly one new voltage player, vibrates again and redraws the cracks
		// from the new point.
		assertEquals(created + 1, players.size());
		assertEquals(raw(R.raw.voltage), lastPlayer().getDataSource());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertCracks(draw(), 150, 260, 0xFF00FF00);

		// Release stops the vibration, releases the player and leaves nothing drawn.
		touch(MotionEvent.ACTION_UP, 150, 260);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());
		assertEquals(0, draw().getLinePaintHistoryCount());
	}

	@Test
	public void thousandPressesKeepOneTimerThatExitEnds() throws InterruptedException {
		// Snapshot of live threads, so timers from Robolectric or other tests are not counted.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		// After 1000 press and release pairs, Exit must leave no timer thread started here running
		// after five seconds.
		for (int n = 0; n < 1000; n++) {
			touch(MotionEvent.ACTION_DOWN, 100, 200);
			touch(MotionEvent.ACTION_UP, 100, 200);
		}
		click(settings(), "Exit");
		assertEquals(0, timersLeft(before));
	}

	@Test
	public void settingDialogRatesAndExitsToMain() {
		// Volume keys are not consumed, so the system can still change the volume.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		Dialog dialog = settings();
		assertTrue(dialog instanceof CustomDialog);
		assertEquals("Setting", shadowOf(dialog).getTitle().toString());

		// Rate first tries the store app's market URI.
		click(dialog, "Rate");
		assertEquals("market://details?id=free2014.crazyscreen.relaxgame",
				shadowOf(activity).getNextStartedActivity().getDataString());

		click(dialog, "Exit");
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Exit goes back to main and finishes broken.
		assertEquals(main.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changeColorPicksGlowColourAndDefaultColorRestoresIt() {
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		Dialog setting = settings();
		click(setting, "Change Color");
		// Change Color closes the settings dialog before the picker opens.
		assertFalse(setting.isShowing());
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		assertEquals(activity.getString(R.string.hello), shadowOf(picker).getTitle().toString());
		ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// The first child is the full-width swatch of the current colour, which is green before
		// any pick.
		assertEquals(0xFF00FF00, ((ColorDrawable) swatches.getChildAt(0).getBackground()).getColor());

		// The int autoboxes to an Integer equal to the swatch's tag, so this finds the red swatch.
		picker.getWindow().getDecorView().findViewWithTag(0xFFFF0000).performClick();
		assertFalse(picker.isShowing());
		// The same touch point is redrawn with the picked red glow.
		assertCracks(draw(), 100, 200, 0xFFFF0000);

		setting = settings();
		// Default color goes back to green without opening a picker.
		click(setting, "Default color");
		assertFalse(setting.isShowing());
		assertCracks(draw(), 100, 200, 0xFF00FF00);
	}
}
