/*
 * Shows a full-screen view that, while a finger is down, draws eight jagged white lines from the
 * touch point toward the screen edges, plus a translucent disc at the point, and plays sounds and
 * vibrates on touch. onTouchEvent sets the shared fields XPoint, YPoint and isTouching, which
 * TestMotionView.onDraw reads. A Timer posts messages to mHandler, which calls invalidate(). The
 * stroke methods take turns using the shared Data array. BACK opens a settings dialog that can
 * exit to main, open the store page or change the accent color col. onDestroy stops the timer and
 * releases the player.
 */
package free2014.crazyscreen.relaxgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import free2014.crazyscreen.relaxgame.util.ALog;
import free2014.crazyscreen.relaxgame.util.SoundPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class broken extends Activity {
	private static final String TAG = "broken";
	public AudioManager audiomanage;
	public int flag = 0;
	public SeekBar soundBar;
	boolean isTouching = false;
	Button exit;
	Button select;
	Button dec;
	Button rate;
	AlertDialog localAlertDialog;
	private ColorPickerDialog dialog;
	Context context;
	private CustomDialog settingDialog;
	private Timer timer;
	private int mViewHeight = 0;
	private int mViewWidth = 0;
	private int step;
	private int maxVolume;
	private int currentVolume;
	private SharedPreferences mPrefs;


	/**
	 * Scratch polyline offsets shared by all eight stroke methods. Each method replaces the array
	 * with a new one of g + 1 entries before reading it, so the stroke methods never draw these
	 * starting values.
	 */
	public int[] Data = { 0, 50, 30, 35, 45, 55 };
	/**
	 * The stroke methods declare their own local XScale and YScale, which hide these fields, so
	 * these values have no effect on drawing.
	 */
	public int YScale = 40;
	public int XScale = 55;
	/**
	 * Last touch position in view pixels, truncated to int. Every stroke and the disc start here.
	 * Both stay 0 until the first touch.
	 */
	public int XPoint;
	public int YPoint;
	private Vibrator vibrator = null;
	/**
	 * Index of the last slot written in mx and my. The drawing loops declare their own i, which
	 * hides this field, so drawing never changes it.
	 */
	private int i = 0;
	private float mx[] = new float[1000];
	private float my[] = new float[1000];
	private float mX[] = new float[1000];
	private float mY[] = new float[1000];
	Shader mLinearGradient = null;
	// Default color
	private int col = Color.GREEN;
	/**
	 * Created in TestMotionView's constructor. Any message it receives, whatever its content,
	 * makes the view redraw.
	 */
	private Handler mHandler;

	private Vibrator mVbr;
	private SoundPlayer mSPlayer;
	private InterstitialAd interstitial;

	private int mAction;

	private Path mPath;
	private int k;

	public MediaPlayer mp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);

		View decorView = getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		decorView.getDrawingCache();

		// The view is shown before the display size is read below. Strokes are drawn only while
		// isTouching is true, and only a touch sets it, so they always see the size.
		setContentView(new TestMotionView(this));

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); // WINDOW_SERVICE
		// The full display size, not the view's measured size, is the right and bottom limit for
		// the strokes.
		mViewWidth = wm.getDefaultDisplay().getWidth();
		mViewHeight = wm.getDefaultDisplay().getHeight();

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mVbr = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mSPlayer = new SoundPlayer(this);
	}

	public class TestMotionView extends View {
		private static final String X_KEY = "Xpos";
		private static final String Y_KEY = "Ypos";
		private List<Map<String, Integer>> mListPoint = new ArrayList<Map<String, Integer>>();
		private Paint mPaint = new Paint();
		public String[] XLabel;
		public String[] YLabel;
		public String Title;

		public TestMotionView(Context context) {
			super(context);
			mAction = 1;

			// Handler() with no Looper argument binds to the thread running this constructor,
			// which is the main thread during onCreate. handleMessage can therefore call
			// invalidate() even though the messages come from the Timer's thread.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					invalidate();
				}
			};
		}

		/**
		 * While isTouching is true, each pass draws all nine strokes on onDraw's canvas. Every
		 * stroke draws new random shapes, so the cracks change on each redraw.
		 */
		protected void onDraw(final Canvas canvas) {
			clear();

			if (isTouching) {
				drawrightup(canvas);
				drawrightdown(canvas);
				drawleftup(canvas);
				drawleftdown(canvas);
				drawtopleft(canvas);
				drawtopright(canvas);
				drawbottomleft(canvas);
				drawbottomright(canvas);
				drawround(canvas);
			}
		}

		public void clear() {

			Canvas canvas = new Canvas();
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

			canvas.drawPaint(paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			// clear() runs at the start of each onDraw, so this asks for another pass right after
			// every frame, not just on the Timer's messages.
			invalidate();
		}

		/**
		 * Draws a white 1 px polyline from the touch point to the right edge, rising upward, with
		 * two wide faint lines in col beside it. g, the segment count, is 6..14 because
		 * Math.random()*9+6 lies in [6, 15). The end height Y is in [YPoint/3, YPoint), so the
		 * last point sits between a third of YPoint and the touch height.
		 */
		private void drawrightup(Canvas canvas) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			Paint accentPaint = new Paint();
			accentPaint.setStyle(Paint.Style.STROKE);
			accentPaint.setAntiAlias(true);
			accentPaint.setColor(col);
			// 10 * sqrt(2), about 14.1 px, equals the length of the (10, 10) shift applied to each
			// accent line.
			accentPaint.setStrokeWidth((float) (10 * Math.sqrt(2)));
			// setAlpha runs after setColor, so any alpha in col is replaced by 25 of 255.
			accentPaint.setAlpha(25);

			int g = 0;

			g = (int) (Math.random() * 9 + 6);

			int Y = 0;
			Y = (int) (Math.random() * YPoint * 2.0 / 3.0)
					+ (YPoint) * (1) / 3;

			// Data[0] = 0 puts the first point on the touch, and Data[g] is the end offset.
			// Interior entries grow by about 12.5 per step plus 0..19 of noise. Example: i = 3
			// gives 3*50/4 = 37 by integer division, so Data[3] is 37..56.
			Data = new int[g + 1];
			Data[0] = 0;
			Data[g] = YPoint - Y;
			for (int i = 1; i < g; i++) {
				Data[i] = (int) (Math.random() * 20.) + i * 50 / 4;
			}

			// Integer division spreads g segments over the width right of the touch. Example:
			// mViewWidth 1080, XPoint 200 and g 8 give 110, so the last point lands at x = 1080. A
			// remainder leaves the end up to g - 1 px short of the edge.
			int XScale = (mViewWidth - XPoint) / g;

			// Segment i joins point i to point i + 1, so g segments use all g + 1 entries. The
			// accent copies are shifted by (-10, +10) and (+10, -10).
			for (int i = 0; i < g; i++) {
				canvas.drawLine(XPoint + i * XScale, YPoint - Data[i], XPoint
						+ (i + 1) * XScale, YPoint - Data[i + 1], paint);

				canvas.drawLine(XPoint - 10 + i * XScale, YPoint + 10 - Data[i],
						XPoint - 10 + (i + 1) * XScale, YPoint + 10
								- Data[i + 1], accentPaint);
				canvas.drawLine(XPoint + 10 + i * XScale, YPoint - 10 - Data[i],
						XPoint + 10 + (i + 1) * XScale, YPoint - 10
								- Data[i + 1], accentPaint);
			}
		}

		/**
		 * Same layout as drawrightup, but below the touch, with points at YPoint + Data. Data[g]
		 * is in [(mViewHeight - YPoint)/3, mViewHeight - YPoint). Example: YPoint 600 and
		 * mViewHeight 1800 give an end offset of 400..1199.
		 */
		private void drawrightdown(Canvas canvas) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			Paint accentPaint = new Paint();
			accentPaint.setStyle(Paint.Style.STROKE);
			accentPaint.setAntiAlias(true);
			accentPaint.setColor(col);
			accentPaint.setStrokeWidth((float) (10 * Math.sqrt(2)));
			accentPaint.setAlpha(25);

			int g = 0;

			g = (int) (Math.random() * 9 + 6);

			int Y = 0;
			Y = YPoint + (int) (Math.random() * (mViewHeight - YPoint) * 2.0 / 3.0)
					+ (mViewHeight - YPoint) * (1) / 3;

			Data = new int[g + 1];
			Data[0] = 0;
			Data[g] = Y - YPoint;
			for (int i = 1; i < g; i++) {
				Data[i] = (int) (Math.random() * 20.) + i * 50 / 4;
			}

			int XScale = (mViewWidth - XPoint) / g;

			for (int i = 0; i < g; i++) {
				canvas.drawLine(XPoint + i * XScale, YPoint + Data[i], XPoint
						+ (i + 1) * XScale, YPoint + Data[i + 1], paint);
				canvas.drawLine(XPoint - 10 + i * XScale, YPoint + 10 + Data[i],
						XPoint - 10 + (i + 1) * XScale, YPoint + 10
								+ Data[i + 1], accentPaint);
				canvas.drawLine(XPoint + 10 + i * XScale, YPoint - 10 + Data[i],
						XPoint + 10 + (i + 1) * XScale, YPoint - 10
								+ Data[i + 1], accentPaint);
			}
		}

		/**
		 * Mirror of drawrightup toward the left edge: x steps down from XPoint by XScale = XPoint
		 * / g. Example: XPoint 300 and g 7 give XScale 42 and a last x of 300 - 294 = 6.
		 */
		private void drawleftup(Canvas canvas) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			Paint accentPaint = new Paint();
			accentPaint.setStyle(Paint.Style.STROKE);
			accentPaint.setAntiAlias(true);
			accentPaint.setColor(col);
			accentPaint.setStrokeWidth((float) (10 * Math.sqrt(2)));
			accentPaint.setAlpha(25);

			int g = 0;

			g = (int) (Math.random() * 9 + 6);

			int Y = 0;
			Y = (int) (Math.random() * YPoint * 2.0 / 3.0)
					+ (YPoint) * (1) / 3;

			Data = new int[g + 1];
			Data[0] = 0;
			Data[g] = YPoint - Y;
			for (int i = 1; i < g; i++) {
				Data[i] = (int) (Math.random() * 20.) + i * 50 / 4;
			}

			int XScale = XPoint / g;

			for (int i = 0; i < g; i++) {
				canvas.drawLine(XPoint - i * XScale, YPoint - Data[i], XPoint
						- (i + 1) * XScale, YPoint - Data[i + 1], paint);
				canvas.drawLine(XPoint - 10 - i * XScale, YPoint + 10
						- Data[i], XPoint - 10 - (i + 1) * XScale, YPoint + 10
						- Data[i + 1], accentPaint);
				canvas.drawLine(XPoint + 10 - i * XScale, YPoint - 10
						- Data[i], XPoint + 10 - (i + 1) * XScale, YPoint - 10
						- Data[i + 1], accentPaint);
			}
		}

		/**
		 * Left-hand twin of drawrightdown: the downward offsets in Data are the same, while x
		 * steps from XPoint toward 0 by XPoint / g.
		 */
		private void drawleftdown(Canvas canvas) {

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			Paint accentPaint = new Paint();
			accentPaint.setStyle(Paint.Style.STROKE);
			accentPaint.setAntiAlias(true);
			accentPaint.setColor(col);
			accentPaint.setStrokeWidth((float) (10 * Math.sqrt(2)));
			accentPaint.setAlpha(25);

			int g = 0;

			g = (int) (Math.random() * 9 + 6);

			int Y = 0;
			Y = YPoint + (int) (Math.random() * (mViewHeight - YPoint) * 2.0 / 3.0)
					+ (mViewHeight - YPoint) * (1) / 3;

			Data = new int[g + 1];
			Data[0] = 0;
			Data[g] = Y - YPoint;
			for (int i = 1; i < g; i++) {
				Data[i] = (int) (Math.random() * 20.) + i * 50 / 4;
			}

			int XScale = XPoint / g;

			for (int i = 0; i < g; i++) {
				canvas.drawLine(XPoint - i * XScale, YPoint + Data[i], XPoint
						- (i + 1) * XScale, YPoint + Data[i + 1], paint);
				canvas.drawLine(XPoint - 10 - i * XScale, YPoint + 10 + Data[i],
						XPoint - 10 - (i + 1) * XScale, YPoint + 10
								+ Data[i + 1], accentPaint);
				canvas.drawLine(XPoint + 10 - i * XScale, YPoint - 10 + Data[i],
						XPoint + 10 - (i + 1) * XScale, YPoint - 10
								+ Data[i + 1], accentPaint);
			}
		}

		/**
		 * Swaps the axes of the horizontal strokes: y climbs from YPoint toward 0 in YPoint / g
		 * steps, and Data holds leftward x offsets. The end X is in [XPoint/2, XPoint), so Data[g]
		 * = XPoint - X is at most half the distance to the left edge.
		 */
		private void drawtopleft(Canvas canvas) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			Paint accentPaint = new Paint();
			accentPaint.setStyle(Paint.Style.STROKE);
			accentPaint.setAntiAlias(true);
			accentPaint.setColor(col);
			accentPaint.setStrokeWidth((float) (10 * Math.sqrt(2)));
			accentPaint.setAlpha(25);

			int g = 0;

			g = (int) (Math.random() * 9 + 6);

			int X = 0;
			X = (int) (Math.random() * XPoint * 1.0 / 2.0) + (XPoint)
					* (1) / 2;

			Data = new int[g + 1];
			Data[0] = 0;
			Data[g] = XPoint - X;
			for (int i = 1; i < g; i++) {
				Data[i] = (int) (Math.random() * 20.) + i * 50 / 4;
			}

			int YScale = (YPoint) / g;

			for (int i = 0; i < g; i++) {
				canvas.drawLine(XPoint - Data[i], YPoint - i * YScale, XPoint
						- Data[i + 1], YPoint - (i + 1) * YScale, paint);
				canvas.drawLine(XPoint - 10 - Data[i], YPoint + 10 - i * YScale,
						XPoint - 10 - Data[i + 1], YPoint + 10 - (i + 1)
								* YScale, accentPaint);
				canvas.drawLine(XPoint + 10 - Data[i], YPoint - 10 - i * YScale,
						XPoint + 10 - Data[i + 1], YPoint - 10 - (i + 1)
								* YScale, accentPaint);
			}

		}

		/**
		 * Rightward twin of drawtopleft. X adds less than half the width right of the touch, so
		 * Data[g] is in [0, (mViewWidth - XPoint)/2). Here the accent lines are shifted by (-10,
		 * -10) and (+10, +10).
		 */
		private void drawtopright(Canvas canvas) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			Paint accentPaint = new Paint();
			accentPaint.setStyle(Paint.Style.STROKE);
			accentPaint.setAntiAlias(true);
			accentPaint.setColor(col);
			accentPaint.setStrokeWidth((float) (10 * Math.sqrt(2)));
			accentPaint.setAlpha(25);

			int g = 0;

			g = (int) (Math.random() * 9 + 6);

			int X = 0;
			X = XPoint + (int) (Math.random() * (mViewWidth - XPoint) * 1.0 / 2.0);

			Data = new int[g + 1];
			Data[0] = 0;
			Data[g] = X - XPoint;
			for (int i = 1; i < g; i++) {
				Data[i] = (int) (Math.random() * 20.) + i * 50 / 4;
			}

			int YScale = (YPoint) / g;

			for (int i = 0; i < g; i++) {
				canvas.drawLine(XPoint + Data[i], YPoint - i * YScale, XPoint
						+ Data[i + 1], YPoint - (i + 1) * YScale, paint);
				canvas.drawLine(XPoint - 10 + Data[i], YPoint - 10 - i * YScale,
						XPoint - 10 + Data[i + 1], YPoint - 10 - (i + 1)
								* YScale, accentPaint);
				canvas.drawLine(XPoint + 10 + Data[i], YPoint + 10 - i * YScale,
						XPoint + 10 + Data[i + 1], YPoint + 10 - (i + 1)
								* YScale, accentPaint);			
			}
		}

		/**
		 * Downward twin of drawtopleft. y grows from YPoint by (mViewHeight - YPoint) / g per
		 * segment to near the bottom edge, with the same leftward x offsets. The accent shifts are
		 * (-10, -10) and (+10, +10).
		 */
		private void drawbottomleft(Canvas canvas) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			Paint accentPaint = new Paint();
			accentPaint.setStyle(Paint.Style.STROKE);
			accentPaint.setAntiAlias(true);
			accentPaint.setColor(col);
			accentPaint.setStrokeWidth((float) (10 * Math.sqrt(2)));
			accentPaint.setAlpha(25);

			int g = 0;

			g = (int) (Math.random() * 9 + 6);

			int X = 0;
			X = (int) (Math.random() * XPoint * 1.0 / 2.0)
					+ (XPoint) * (1) / 2;

			Data = new int[g + 1];
			Data[0] = 0;
			Data[g] = XPoint - X;
			for (int i = 1; i < g; i++) {
				Data[i] = (int) (Math.random() * 20.) + i * 50 / 4;
			}

			int YScale = (mViewHeight - YPoint) / g;

			for (int i = 0; i < g; i++) {
				canvas.drawLine(XPoint - Data[i], YPoint + i * YScale, XPoint
						- Data[i + 1], YPoint + (i + 1) * YScale, paint);
				canvas.drawLine(XPoint - 10 - Data[i], YPoint - 10 + i * YScale,
						XPoint - 10 - Data[i + 1], YPoint - 10 + (i + 1)
								* YScale, accentPaint);
				canvas.drawLine(XPoint + 10 - Data[i], YPoint + 10 + i * YScale,
						XPoint + 10 - Data[i + 1], YPoint + 10 + (i + 1)
								* YScale, accentPaint);
			}
		}

		/**
		 * Downward twin of drawtopright. y steps by (mViewHeight - YPoint) / g, and the accent
		 * shifts are (-10, +10) and (+10, -10).
		 */
		private void drawbottomright(Canvas canvas) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1f);

			Paint accentPaint = new Paint();
			accentPaint.setStyle(Paint.Style.STROKE);
			accentPaint.setAntiAlias(true);
			accentPaint.setColor(col);
			accentPaint.setStrokeWidth((float) (10 * Math.sqrt(2)));
			accentPaint.setAlpha(25);

			int g = 0;

			g = (int) (Math.random() * 9 + 6);

			int X = 0;
			X = XPoint + (int) (Math.random() * (mViewWidth - XPoint) * 1.0 / 2.0);

			Data = new int[g + 1];
			Data[0] = 0;
			Data[g] = X - XPoint;
			for (int i = 1; i < g; i++) {
				Data[i] = (int) (Math.random() * 20.) + i * 50 / 4;
			}

			int YScale = (mViewHeight - YPoint) / g;

			for (int i = 0; i < g; i++) {
				canvas.drawLine(XPoint + Data[i], YPoint + i * YScale, XPoint
						+ Data[i + 1], YPoint + (i + 1) * YScale, paint);
				canvas.drawLine(XPoint - 10 + Data[i], YPoint + 10 + i * YScale,
						XPoint - 10 + Data[i + 1], YPoint + 10 + (i + 1)
								* YScale, accentPaint);
				canvas.drawLine(XPoint + 10 + Data[i], YPoint - 10 + i * YScale,
						XPoint + 10 + Data[i + 1], YPoint - 10 + (i + 1)
								* YScale, accentPaint);
			}
		}

		private void drawround(Canvas canvas) {
			// No style is set, so the default fill paints a solid disc. Alpha 100 is set after the
			// color, so the disc stays translucent.
			Paint cpaint = new Paint();
			cpaint.setColor(Color.WHITE); // circle
			cpaint.setAlpha(100);
			int r = 0;

			// r is 60..69, so the circle drawn around the touch has a radius of 40..49 px.
			r = (int) (Math.random() * 10 + 60);
			canvas.drawCircle(XPoint, YPoint, r - 20, cpaint);
		}

	}

	/**
	 * Keeps at most one MediaPlayer: any earlier player is released and dropped before a new one
	 * is made. Sounds 0, 1 and 2 each pick a raw resource and start it, and any other value leaves
	 * mp null. When called as playsound(1) then playsound(2), the second call releases the first
	 * player at once.
	 */
	public void playsound(int sound) {
		if(mp != null){
			mp.release();
			mp=null;
		}
		// prepare() declares IOException, so this try needs that catch. Every failure only prints
		// its stack trace, and touch handling goes on.
		try {
			if (mp != null && mp.isPlaying()) {
				mp.stop();
				mp.prepare();
			}

			switch (sound) {
			case 0:
				mp = MediaPlayer.create(this, R.raw.broken5);
				mp.start();
				break;
			case 1:
				mp = MediaPlayer.create(this, R.raw.thunder2);
				mp.start();
				break;
			case 2:				
				mp = MediaPlayer.create(this, R.raw.voltage);				
				mp.start();
				break;
			default:
				break;
			}

		} catch (IllegalArgumentException e) {		
			e.printStackTrace();
		} catch (IllegalStateException e) {		
			e.printStackTrace();
		} catch (IOException e) {		
			e.printStackTrace();
		}
	}
	public final boolean isPlaying() {
		return mp != null && mp.isPlaying();
	}


	/**
	 * Releases only an idle player. A player that is still playing is left for ACTION_UP or
	 * onDestroy.
	 */
	public final void release() {
		if (mp != null && !mp.isPlaying()) {
			mp.release();
		}
	}

	/**
	 * Stores the service in the vibrator field, which ACTION_UP uses to cancel. Each call starts a
	 * new 1000 ms vibration, so repeated calls keep it going.
	 */
	private void vibratemode() {		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(1000);	
	}

	/**
	 * getAction() is compared without masking. Pointer-down and pointer-up events of extra fingers
	 * carry a pointer index, so they match none of the cases.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// i is incremented before use, so slot 0 of mx and my is never written and touches are
			// stored from index 1, going back to 1 once the arrays are full.
			i = i % (mx.length - 1) + 1;
			mx[i] = event.getX();
			my[i] = event.getY();			
			isTouching = true;			
			playsound(1);
			playsound(2);			
			vibratemode();			
			// The stroke origin is set here after the sounds and vibration start. The next onDraw
			// draws from it.
			XPoint = (int) event.getX();
			YPoint = (int) event.getY();

			if (timer != null)
				timer.cancel();
			timer = new Timer();
			// TimerTask runs on the timer's own thread, so it posts a message to mHandler instead
			// of touching the view. The handler then calls invalidate() on the main thread about
			// once every 1000 ms. Each ACTION_DOWN replaces the previous Timer with a new one.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					mHandler.sendMessage(message);

				}
			}, 0, 1000);

			break;
		case MotionEvent.ACTION_UP:
			// With isTouching false, the next onDraw skips every stroke, so the lines vanish on
			// the following redraw.
			isTouching = false;
			// vibrator was set by vibratemode during the ACTION_DOWN of this gesture.
			vibrator.cancel();		
			// Only a playing player is stopped and released here. A finished one is released by
			// the next playsound or by onDestroy.
			if (mp != null && mp.isPlaying()) {
						mp.stop();
						mp.release();
			}		
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move event moves the stroke origin and replays sound 2 and the vibration, so a
			// drag repeats them as often as move events arrive.
			isTouching = true;
		
			XPoint = (int) event.getX();
			YPoint = (int) event.getY();
			playsound(2);			
			vibratemode();
			break;
		}		
	
		// Returning true marks every event as handled, including actions that match no case.
		return true;
	}

	/**
	 * Builds a new interstitial with a fresh request. It is shown from onAdLoaded as soon as
	 * loading finishes.
	 */
	private void handAD() {
		// Создаем межстраничное объявление.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Создаем запрос на объявление.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Начинаем загрузку межстраничного объявления.
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = String.format("onAdFailedToLoad (%s)",
						getErrorReason(errorCode));
			}

		});

	}

	/**
	 * Shows nothing unless the ad has finished loading. Called from onAdLoaded in handAD.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Maps the four AdRequest error codes to text. Any other code returns an empty string.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}

	/**
	 * BACK is always consumed, and only the first press, with a repeat count of 0, opens the
	 * settings dialog. Other keys, such as volume, go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// A new dialog is built on every first BACK press. settingDialog points at the latest
			// one, which the Default color and Change Color buttons dismiss.
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder
					.setTitle("Setting")
					.setNegativeButton("Exit",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// timer is created by the first ACTION_DOWN.
									if (timer != null)
									timer.cancel();	
									// Opens main, then finish() removes this activity, so this
									// button takes the place of BACK's own close.
									Intent myIntent = new Intent();
									myIntent.setClass(
											broken.this,
											main.class);
									broken.this
											.startActivity(myIntent);
									broken.this.finish();
								}
							})
					.setPositiveButton("Rate",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									rate();
								}
							})
					.setNeutralButton("Default color",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The stroke paints read col on each draw, so the next strokes
									// are green at once.
									col = Color.GREEN;
									settingDialog.dismiss();
								}
							})
					.setChangeButton("Change Color",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The picker opens before the settings dialog is dismissed.
									// The picker's own callback, not this handler, sets col.
									changecolor();
									settingDialog.dismiss();
								}
							});
			settingDialog = customBuilder.create();
			settingDialog.show();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void rate() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName())));
		}
	}

	private void share() {
		// Wrapped in a chooser, so the user picks the target app each time. The subject is the
		// share_url string and the body is a fixed text.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		// Add data to the intent, the receiving app will decide
		// what to do with it.
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.share_url));
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Example text");

		startActivity(Intent.createChooser(shareIntent,
				getString(R.string.share_title)));
	}

	private void changecolor() {
		// The picker starts at the current col. The listener reaches dialog through the field,
		// which is assigned when this constructor returns, before the dialog can show and call
		// back.
		dialog = new ColorPickerDialog(context, col,
				getResources().getString(R.string.hello),
				new ColorPickerDialog.OnColorChangedListener() {
					public void colorChanged(int color) {
						col = color;
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
		


	@Override
	protected void onResume() {
		super.onResume();
		ALog.d(TAG, "onResume(), finish.");
	}

	// leaved current activity(may be killed)
	@Override
	protected void onPause() {
		super.onPause();
		ALog.d(TAG, "onPause().");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops its thread from posting to mHandler after the activity is
		// gone. The player is released whether or not it is playing.
		if (timer != null)
			timer.cancel();
		if (mp != null)
			mp.release();
		ALog.d(TAG, "onDestroy().");
	}
}
