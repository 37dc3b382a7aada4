package com.velvovan.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.velvovan.dcgt.GameSetting;

import java.util.HashMap;
import java.util.HashSet;

/**
 * One music track through a MediaPlayer and short effects through a SoundPool, both read from the
 * asset folders GameSetting.getAssetPath gives. A file that is missing or cannot be played is
 * logged and stays silent.
 */
public class SoundEngine {
	protected static Context context;
	protected static SoundEngine sharedManager;

	protected MediaPlayer mMusicPlayer;
	protected String mCurrentBGM = "";
	/** A track was asked for and not stopped since; enabling music starts it again. */
	protected boolean mMusicWanted;
	protected boolean mMusicPaused;
	protected boolean mMusicEnabled = true;
	protected boolean mMusicLoop;
	/** As set by the caller; only the value given to the player is kept within 0..1. */
	protected float mMusicVolume = 1.0f;

	protected SoundPool mSoundPool;
	protected boolean mSoundEnabled = true;
	protected HashMap<String, Integer> mSoundIds = new HashMap<String, Integer>();
	protected HashSet<Integer> mLoadedSounds = new HashSet<Integer>();
	/** Effects asked to play before their sample had finished loading. */
	protected HashSet<Integer> mPendingSounds = new HashSet<Integer>();

	public static void init(Context ctx) {
		context = ctx;
	}

	public static SoundEngine sharedManager() {
		if (sharedManager == null)
			sharedManager = new SoundEngine();
		return sharedManager;
	}

	// ---------------------------------------------------------------- music

	public void playMusicTrack(String file) {
		stopMusicTrack();
		mCurrentBGM = file;
		mMusicWanted = true;
		if (mMusicEnabled)
			startMusicPlayer();
	}

	protected void startMusicPlayer() {
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(GameSetting.getAssetPath(mCurrentBGM));
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setLooping(mMusicLoop);
			player.prepare();
			mMusicPlayer = player;
			applyMusicVolume();
			player.start();
		} catch (Exception e) {
			Log.e("SoundEngine", "cannot play " + mCurrentBGM + ": " + e);
			player.release();
			mMusicPlayer = null;
		}
	}

	public void stopMusicTrack() {
		releaseMusicPlayer();
		mMusicWanted = false;
	}

	protected void releaseMusicPlayer() {
		if (mMusicPlayer != null)
			mMusicPlayer.release();
		mMusicPlayer = null;
		mMusicPaused = false;
	}

	public void pauseMusicTrack() {
		if (mMusicPlayer != null && mMusicPlayer.isPlaying()) {
			mMusicPlayer.pause();
			mMusicPaused = true;
		}
	}

	/** The app goes to the background. */
	public void suspendMusicTrack() {
		pauseMusicTrack();
	}

	/** Restarts a paused or suspended track; a stopped one stays stopped. */
	public void resumeMusicTrack() {
		if (mMusicPlayer != null && mMusicPaused && mMusicEnabled) {
			mMusicPlayer.start();
			mMusicPaused = false;
		}
	}

	public void setMusicTrackLoop(boolean loop) {
		mMusicLoop = loop;
		if (mMusicPlayer != null)
			mMusicPlayer.setLooping(loop);
	}

	public void enableMusicTrack(boolean enable) {
		mMusicEnabled = enable;
		if (!enable)
			releaseMusicPlayer();
		else if (mMusicWanted && mMusicPlayer == null)
			startMusicPlayer();
	}

	public void setVolumeMusicTrack(float volume) {
		mMusicVolume = volume;
		applyMusicVolume();
	}

	public float getVolumeMusicTrack() {
		return mMusicVolume;
	}

	protected void applyMusicVolume() {
		float volume = Math.max(0, Math.min(1, mMusicVolume));
		if (mMusicPlayer != null)
			mMusicPlayer.setVolume(volume, volume);
	}

	/** The file last given to playMusicTrack, "" before any. */
	public String getCurrentBGM() {
		return mCurrentBGM;
	}

	// ---------------------------------------------------------------- effects

	public void enableSound(boolean enable) {
		mSoundEnabled = enable;
	}

	public void preloadSoundEffect(String file) {
		loadSoundEffect(file);
	}

	public synchronized void playSoundEffect(String file) {
		if (!mSoundEnabled)
			return;
		int soundId = loadSoundEffect(file);
		if (soundId == 0)
			return;
		if (mLoadedSounds.contains(soundId))
			mSoundPool.play(soundId, 1, 1, 0, 0, 1);
		else
			mPendingSounds.add(soundId);
	}

	/** The pool's id for the effect, loading it on first use; 0 when it cannot be loaded. */
	protected synchronized int loadSoundEffect(String file) {
		Integer soundId = mSoundIds.get(file);
		if (soundId == null) {
			soundId = 0;
			try {
				AssetFileDescriptor afd = context.getAssets().openFd(GameSetting.getAssetPath(file));
				soundId = soundPool().load(afd, 1);
				afd.close();
			} catch (Exception e) {
				Log.e("SoundEngine", "cannot load " + file + ": " + e);
			}
			mSoundIds.put(file, soundId);
		}
		return soundId;
	}

	protected SoundPool soundPool() {
		if (mSoundPool == null) {
			mSoundPool = new SoundPool.Builder().setMaxStreams(8).build();
			mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					synchronized (SoundEngine.this) {
						if (pool != mSoundPool || status != 0)
							return;
						mLoadedSounds.add(sampleId);
						if (mPendingSounds.remove(sampleId))
							pool.play(sampleId, 1, 1, 0, 0, 1);
					}
				}
			});
		}
		return mSoundPool;
	}

	public synchronized void releaseSoundEffectPool() {
		if (mSoundPool != null)
			mSoundPool.release();
		mSoundPool = null;
		mSoundIds.clear();
		mLoadedSounds.clear();
		mPendingSounds.clear();
	}
}
