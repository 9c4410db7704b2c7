/*
 * Holds at most one MediaPlayer. play starts whatever is loaded, and release nulls the field, so
 * later play or release calls do nothing.
 */
package free2014.crazyscreen.relaxgame.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound resource at a time. load releases the player it held before.
 */
public class SoundPlayer {
	private Context mContext;
	private MediaPlayer mPlayer;

	public SoundPlayer(Context context) {
		mContext = context;
	}

	public void load(int resId) {
		release();
		// MediaPlayer.create returns null when it fails; play then does nothing.
		mPlayer = MediaPlayer.create(mContext, resId);
	}

	public void play() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
