/*
 * Plays one background track from the app's assets through a single shared MediaPlayer.
 * playBackgroundMusic creates the player on first use or when the file name changes, and keeps the
 * name in mCurrentPath so the same file reuses the existing player. The other methods pause,
 * resume, rewind, stop or release that player, and mIsPaused records whether resume may start it
 * again. Volume is kept in fields, so it also applies to a player created later.
 */
package com.raldenor.txsdk.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

public class TxSoundManager {
    private static final String TAG = "Bg_Music";
    private Context mContext;

    private MediaPlayer mBackgroundMediaPlayer;
    private boolean mIsPaused;
    private String mCurrentPath;

    private static TxSoundManager soundManager = null;
    private float mLeftVolume;
    private float mRightVolume;

    private TxSoundManager() {
        initData();
    }

    public static TxSoundManager getInstance() {
        if (soundManager == null) {
            soundManager = new TxSoundManager();
        }
        return soundManager;
    }

    private void initData() {
        mLeftVolume = 0.5f;
        mRightVolume = 0.5f;
        mBackgroundMediaPlayer = null;
        mIsPaused = false;
        mCurrentPath = null;
    }

    /**
     * The context is stored first because createMediaplayerFromAssets opens the asset through it.
     * Asking again for the file already loaded skips creation and restarts that track from the
     * beginning.
     */
    public void playBackgroundMusic(Context context, String fileName, boolean loop) {
        mContext = context;
        if (mCurrentPath == null) {
            // background media player was not preloaded, so lazy init it (load it)
            mBackgroundMediaPlayer = createMediaplayerFromAssets(fileName);
            // The path is recorded only when creation worked, so a repeat call tries again.
            mCurrentPath = mBackgroundMediaPlayer == null ? null : fileName;
        } else if (!mCurrentPath.equals(fileName)) {
            // playing different background music, so unload current and reload with different music
            if(mBackgroundMediaPlayer !=null) {
                mBackgroundMediaPlayer.release();
            }
            // If creating the new player fails, both player and path end up null, so the next call
            // goes through the first branch.
            mBackgroundMediaPlayer = createMediaplayerFromAssets(fileName);
            mCurrentPath = mBackgroundMediaPlayer == null ? null : fileName;
        }
        if (mBackgroundMediaPlayer == null) {
            Log.e(TAG, "playBackgroundMusic: background media player is null");
        } else {
            // if the music is playing, stop it
            mBackgroundMediaPlayer.stop();

            // set whether the music should loop
            mBackgroundMediaPlayer.setLooping(loop);

            // rewind the music if it was already playing previously
            try {
                // After stop the player must be prepared again before seekTo and start work. Any
                // error in this sequence is only logged, and the paused flag is then left
                // unchanged.
                mBackgroundMediaPlayer.prepare();
                mBackgroundMediaPlayer.seekTo(0);
                mBackgroundMediaPlayer.start();
                mIsPaused = false;
            } catch (Exception e) {
                Log.e(TAG, "playBackgroundMusic: error state");
            }
        }
    }

    public void stopBackgroundMusic() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.stop();

            // should set the state, if not, the following sequence will be error
            // play -> stop -> pause
            mIsPaused = false;
        }
    }

    public void pauseBackgroundMusic() {
        // Only a player that is actually playing gets paused, so pausing a stopped player leaves
        // mIsPaused false and a later resume does nothing.
        if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
            mBackgroundMediaPlayer.pause();
            mIsPaused = true;
        }
    }

    public void resumeBackgroundMusic() {
        if (mBackgroundMediaPlayer != null && mIsPaused) {
            mBackgroundMediaPlayer.start();
            mIsPaused = false;
        }
    }

    public void rewindBackgroundMusic() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.stop();

            try {
                mBackgroundMediaPlayer.prepare();
                mBackgroundMediaPlayer.seekTo(0);
                mBackgroundMediaPlayer.start();
                mIsPaused = false;
            } catch (Exception e) {
                Log.e(TAG, "rewindBackgroundMusic: error state");
            }
        }
    }

    public boolean isBackgroundMusicPlaying() {
        boolean ret = false;
        if (mBackgroundMediaPlayer == null) {
            ret = false;
        } else {
            ret = mBackgroundMediaPlayer.isPlaying();
        }
        return ret;
    }

    public void end(){
        if (mBackgroundMediaPlayer != null) {
            // A released player cannot be reused. initData also clears the path, so the next play
            // creates a fresh player.
            mBackgroundMediaPlayer.release();
        }
        // reset state and default volume
        initData();
    }

    public float getBackgroundVolume() {
        float ret = 0.0f;
        if (mBackgroundMediaPlayer != null) {
            // With no player this returns 0, even if a volume was set earlier.
            ret =  (mLeftVolume + mRightVolume) / 2;
        }
        return ret;
    }

    public void setBackgroundVolume(float volume) {
        mLeftVolume = mRightVolume = volume;
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * openFd needs the asset stored uncompressed in the package. Any exception releases the
     * half-built player and returns null, which callers treat as no music.
     */
    private MediaPlayer createMediaplayerFromAssets(String path) {
        MediaPlayer mediaPlayer = null;
        try {
            AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd(path);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.setVolume(mLeftVolume, mRightVolume);
        } catch (Exception e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
        return mediaPlayer;
    }
}
