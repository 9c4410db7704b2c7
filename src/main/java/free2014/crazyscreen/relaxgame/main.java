/*
 * Runs a screen where each press on the full-screen layout vibrates the device, places the current
 * weapon's animated image at the touch point and plays one of its fight sounds. Pressing back
 * opens a menu dialog instead of leaving. Its grid picks the weapon and alternates between
 * requesting and showing an ad. Its buttons rate, share, exit, toggle a camera icon and set the
 * music volume. The touch handler and the menu share position, which indexes WeaponData.weapons,
 * and i, the next img slot. menuDialog exists only after back has been pressed.
 */
package free2014.crazyscreen.relaxgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import free2014.crazyscreen.relaxgame.util.ALog;
import free2014.crazyscreen.relaxgame.util.SoundPlayer;
import free2014.crazyscreen.relaxgame.util.WakeLocker;

import java.util.Timer;

public class main extends Activity {
	private static final String TAG = "broken";

	View decorView;
	Context mcontext;
	private AnimationDrawable animationDrawable;
	private InterstitialAd interstitial;
	private SharedPreferences mPrefs;
	private SoundPlayer mSPlayer;
	private MediaPlayer mediaPlayer01;
	RelativeLayout.LayoutParams parm;
	RelativeLayout.LayoutParams parm1;
	AlertDialog menuDialog;
	ImageView[] img;
	ImageView cam;
	Button rate;
	Button exit;
	Button share;
	public SeekBar soundBar;
	private SharedPreferences sp;
	private Timer timer;
	RelativeLayout ll;
	/**
	 * Index into WeaponData.weapons of the weapon each touch uses; it starts at 0, the first
	 * entry, and only select changes it.
	 */
	private int position=0;
	/**
	 * Reset to 0 only by select, which also removes every image from ll.
	 */
	private int i=0;
	/**
	 * Counts weapon-grid clicks across every opening of the menu, so odd clicks request an ad and
	 * even clicks show it.
	 */
	private int k=0;
	private int j = 0;
	/**
	 * Position of the latest touch, set by the touch handler and read by generateimage.
	 */
	private float mx1;
	private float my1;
	public int flag=0;
	public int cam_flag=0;
	private SensorManager mSensorMgr;
	private Sensor mSensor;
	private WakeLocker mWakeLocker;
	boolean isDebug = false;
	boolean isActive = false;
	private float [] mx = new float [1000];
	private float [] my = new float [1000];
	private float [] mX = new float[1000];
	private float [] mY = new float [1000];
	private Vibrator vibrator = null;
	private Vibrator mVbr;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mcontext = this; 
		super.onCreate(savedInstanceState);
		decorView = getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		decorView.getDrawingCache();
		setContentView(R.layout.main);
		ll = findViewById(R.id.fireimage);
		// Alpha 0 makes the layout's background fully transparent; the layout still receives
		// touches.
		ll.getBackground().setAlpha(0);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mVbr = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		mSPlayer = new SoundPlayer(this);
		
		sp =getSharedPreferences("daguanka",MODE_PRIVATE);
		img = new ImageView [1000];
		ll.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// i is incremented before use, so the first image goes into img[1], and after
				// img[999] it goes back to img[1]. select resets i to 0.
				i = i % (img.length - 1) + 1;
				mx1 = event.getX();
				my1 = event.getY();
				 // The weapon is read from the array on every touch, so a weapon chosen in the
				 // menu applies from the next press on.
				 mWeapon = WeaponData.weapons[position];
				 if(i>0)
				 {
					 vibratemode();
					 generateimage(i,mWeapon.mImgResId);
				 }
					// Returning false leaves the press unconsumed; if the layout does not handle
					// touches itself, Android sends it no further events of that gesture, so one
					// image appears per press rather than one per move.
					return false;
			}
			
		});


	}
	//在触摸位置显示武器图片、播放声音和动画
	private void generateimage(int i,int fireimage) {
		// The image first shows fireimage, then its drawable is swapped for the weapon's
		// animation; the cast requires mAinId to name an animation-drawable resource. When a slot
		// of img is reused, its earlier view stays in ll until select removes all views.
		parm = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		img[i] = new ImageView(this);
		img[i].setImageResource(fireimage); 
		img[i].setX(mx1);
		img[i].setY(my1);
		ll.addView(img[i], parm);
		// playFightSound uses the Weapon's mSPlayer directly, so the activity's player is attached
		// first.
		mWeapon.setSoundPlayer(mSPlayer);
		mWeapon.playFightSound();
		img[i].setImageResource(mWeapon.mAinId);
		animationDrawable = (AnimationDrawable) img[i].getDrawable();
		// start() does nothing while the animation is already running, so a running animation is
		// stopped first so that it can start again.
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
			animationDrawable.start();
		} else 
			{
			animationDrawable.start();
		}
	}

	 private void vibratemode() {
	    	//震动
	    	vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	    	// A 200 millisecond buzz on every press.
	    	vibrator.vibrate(200);
	    }
	private void requestAD(){
        //插屏广告
        this.interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequestBuilder = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestBuilder);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("AdmobAD","Onload");

            }
            public void onAdClosed() {}

            public void onAdFailedToLoad(int errorCode) {
                Log.d("AdmobAD","loadFail");
            }});

    }
	private void handAD(){
        //插頁廣告
        this.interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
            }
        });

    }
    public void displayInterstitial() {
        // show is only called on a loaded ad, so an ad that is still loading or failed to load is
        // skipped silently.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    /** Gets a string error reason from an error code. */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        // Codes other than these four return an empty reason.
        switch(errorCode) {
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

	/* Shows the menu dialog when the "back" button is pressed. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key opens the menu; the dialog, its views and every
        // listener are built again on each opening.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            LayoutInflater inflater = getLayoutInflater();
            View menuView = inflater.inflate(R.layout.main1, null);
            menuDialog = new AlertDialog.Builder(this)
                    .setView(menuView).create();
            rate = menuView.findViewById(R.id.rate);
            exit = menuView.findViewById(R.id.exit);
            share = menuView.findViewById(R.id.share);
            cam = menuView.findViewById(R.id.came);
            GridView weaponGrid = menuView.findViewById(R.id.list_weapon_grid);
            weaponGrid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return WeaponData.weapons.length;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A new view is inflated for each cell; convertView is not reused.
                    TextView textView = (TextView) getLayoutInflater().inflate(
                            R.layout.weapon_thumbnail,
                            null);
                    Weapon wp = WeaponData.weapons[position];
                    Drawable wpImg = getResources().getDrawable(wp.mIconResId);
                    // setCompoundDrawables draws with the drawable's current bounds, so the bounds
                    // are set to 130 by 130 pixels first.
                    wpImg.setBounds(new Rect(0, 0, 130, 130));
                    textView.setBackgroundColor(getResources().getColor(android.R.color.black));
                    textView.setCompoundDrawables(null, wpImg, null, null);
                    return textView;
                }
            });
            weaponGrid.setOnItemClickListener(new OnItemClickListener() {
                                                     @Override
                                                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                         // Example: the first click makes k 1 and requests an
                                                         // ad; the second makes k 2 and shows the ad if it
                                                         // has loaded. Because the first click always
                                                         // requests, interstitial is no longer null when a
                                                         // show is tried.
                                                         k++;
                                                         if (k % 2 == 0) {
                                                             // show Ad
                                                             if(interstitial.isLoaded()) {
                                                                 interstitial.show();
                                                             }
                                                         } else {
                                                             requestAD();
                                                         }
                                                         // Runs after the ad step in both branches, so the
                                                         // choice applies even when an ad is shown.
                                                         select(position);
                                                     }
                                                 }
            );
            OnClickListener rate_listener = new OnClickListener() {

                public void onClick(View v) {
                    rate();
                }

            };
            OnClickListener share_listener = new OnClickListener() {

                public void onClick(View v) {
                    menuDialog.dismiss();
                    share();
                }

            };
            OnClickListener exit_listener = new OnClickListener() {

                @SuppressLint("NewApi")
                public void onClick(View v) {
                    // timer is only cancelled when it exists; the dialog is dismissed before
                    // finish so it does not stay attached to the finishing activity's window.
                    if (timer != null) {
                        timer.cancel();
                    }
                    menuDialog.dismiss();
                    finish();

                }
            };
            OnClickListener cam_listener = new OnClickListener() {

                public void onClick(View v) {
                    // cam_flag flips between 0 and 1, and the button image follows it.
                    if (cam_flag == 0) {
                        cam_flag = 1;

                        cam.setBackgroundResource(R.drawable.cameraon);

                    } else {
                        cam_flag = 0;

                        cam.setBackgroundResource(R.drawable.cameraoff);
                    }

                }
            };

            rate.setOnClickListener(rate_listener);
            share.setOnClickListener(share_listener);
            exit.setOnClickListener(exit_listener);
            cam.setOnClickListener(cam_listener);

            final SeekBar soundBar = menuView.findViewById(R.id.sound);
            //  以下是音量部分
            audiomanage = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
            // The bar's range is the music stream's own 0 to max, so progress maps directly to a
            // volume step.
            maxVolume = audiomanage
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            soundBar.setMax(maxVolume);
            currentVolume = audiomanage
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            soundBar.setProgress(currentVolume);
            soundBar
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // After the volume is set, it is read back and put on the bar, so the
                            // bar stays on the step the system accepted. Setting the same progress
                            // again does not call this listener back.
                            audiomanage.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress, 0);
                            currentVolume = audiomanage
                                    .getStreamVolume(AudioManager.STREAM_MUSIC);
                            soundBar.setProgress(currentVolume);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

            menuDialog.show();
        }
        // Every back key press returns true, so the default back handling in super never runs from
        // here; other keys fall through to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

	private void select(int index) {

		// Index 3 is the fourth weapon in WeaponData; choosing it opens the broken activity and
		// closes this one instead of switching weapons.
		if (index == 3) {
			Intent myIntent = new Intent();
			myIntent.setClass(main.this, broken.class);
			startActivity(myIntent);
			menuDialog.dismiss();
			finish();			
		} else {
			// Removing every stamped view and resetting i lets the next touch fill img[1] again on
			// an empty layout.
			ll.removeAllViews();
			i = 0;

			isActive = true;
			position = index;
			menuDialog.dismiss();

		}
	}

	private void share() {
		// The subject comes from share_url and the body is fixed text; createChooser lets the user
		// pick the receiving app under the share_title heading.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.share_url));
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"Example text");
		startActivity(Intent.createChooser(shareIntent,
				getString(R.string.share_title)));
	}

	private void rate() {
		// The market scheme opens the store app; when no app handles it, the same listing opens as
		// a web page instead.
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These lifecycle callbacks only log through ALog after the platform call.
		ALog.d(TAG, "onResume(), finish.");
    }

	@Override
	protected void onPause()
	{
		super.onPause();
		ALog.d(TAG, "onPause().");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ALog.d(TAG, "onDestroy().");
	}

	/**
	 * Set each time the menu opens and used by the volume bar's listener.
	 */
	public AudioManager audiomanage;
	private int maxVolume, currentVolume;
	/**
	 * Replaced with WeaponData.weapons[position] on each touch and used by generateimage.
	 */
	private Weapon mWeapon;
}
