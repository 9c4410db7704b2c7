/*
 * Holds one weapon's image, animation, background color and sound resource IDs, and plays its
 * sounds. A Weapon can only come from the nested Builder, because the constructor is private.
 * setSoundPlayer must be called before any play or release method, since each one uses mSPlayer
 * directly. A play method loads the resource into the player, starts it and returns the ID it
 * played.
 */
package free2014.crazyscreen.relaxgame;

import free2014.crazyscreen.relaxgame.util.SoundPlayer;

import java.util.Random;

public class Weapon
{
	static public int NO_SOUND = -1;
	//武器名称
	public String mName;
	//武器图片ＩＤ
	public int mImgResId;
	//武器图标图片ＩＤ
	public int mIconResId;
	//武器选择声音
	public int mSSound = NO_SOUND;
	//武器战斗声音
	public int[] mFSound;
	//武器动画ＩＤ
	public int mAinId;
	
	public int mBgColor;

	//声音播放工具
	public SoundPlayer mSPlayer;
	
	private Random mRand = new Random();
	//上次播放声音的序号
	private int mLastPlaySound;
	//同一种声音连续播放的次数
	private int mPlaySameSound=0;
	
	private Weapon(){};
	
	public void setSoundPlayer(SoundPlayer sp) {
		this.mSPlayer = sp;
	}
	
	public int playSelectedSound(){
		int soundId;
		if(mSSound == NO_SOUND) {
			soundId = NO_SOUND;
		} else {
			mSPlayer.load(mSSound);
			mSPlayer.play();
			soundId = mSSound;
		}
		return soundId;
	}
	
	/**
	 * Draws a random index, and draws again whenever the same index would play a third time in a
	 * row. Example with three sounds: index 1 just played twice, so a draw of 1 raises
	 * mPlaySameSound to 2, draws repeat until 0 or 2 comes up, and the count resets. With a single
	 * sound, index 0 always plays.
	 */
	public int playFightSound(){
		int len = mFSound.length;
		int sIdx = 0;
		if(len > 1){
			sIdx = mRand.nextInt(len);
			if(sIdx == mLastPlaySound){
				mPlaySameSound++;
				if(mPlaySameSound >= 2){
					do{
						sIdx = mRand.nextInt(len);
					}while(sIdx == mLastPlaySound);
					mPlaySameSound = 0;
				}
			}else
				mPlaySameSound = 0;
		}
		mSPlayer.load(mFSound[sIdx]);
		mSPlayer.play();
		
		mLastPlaySound = sIdx;
		return mFSound[sIdx];
	}
	
	public void	release(){
		mSPlayer.release();
	}
	
	
	static public class Builder{
		Weapon mWp = new Weapon();
		/**
		 * Returns the same Weapon on every call, so setters called afterwards still change it.
		 */
		public Weapon create(){
			return mWp;
		}
		public Builder setWeaponName(String wName) {
			mWp.mName = wName;
			return this;
		}
		public Builder setImgRes(int imgResId) {
			mWp.mImgResId = imgResId;
			return this;
		}
		public Builder setSelectedSound(int slctSound) {
			mWp.mSSound = slctSound;
			return this;
		}
		public Builder setFightSounds(int[] fSounds) {
			mWp.mFSound = fSounds;
			return this;
		}

		public Builder setIconResId(int resId) {
			mWp.mIconResId = resId;
			return this;
		}

		public Builder setAinId(int ainId) {
			mWp.mAinId = ainId;
			return this;
		}
		public Builder setBackgroundColor(int color) {
			mWp.mBgColor= color;
			return this;
		}
	};
}
