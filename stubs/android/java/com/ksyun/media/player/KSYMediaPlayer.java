/*
 * Stand-in for the KSY live player SDK's KSYMediaPlayer (com.ksyun.media.player), which no package
 * registry serves. It decodes no video: it keeps the player's state, and prepareAsync reports
 * onPrepared on the main thread. The video size is unknown, so it is 0.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class KSYMediaPlayer implements IMediaPlayer {

    private String mDataSource;
    private boolean mPlaying;
    private boolean mReleased;
    private OnPreparedListener mPreparedListener;

    public static class Builder {

        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private KSYMediaPlayer() {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setSurface(Surface surface) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mDataSource = path;
    }

    /**
     * onPrepared is posted even with no data source and nothing is opened, unlike the SDK, which
     * prepares the stream first and can fail.
     */
    public void prepareAsync() throws IllegalStateException {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased && mPreparedListener != null) {
                    mPreparedListener.onPrepared(KSYMediaPlayer.this);
                }
            }
        });
    }

    public void start() throws IllegalStateException {
        mPlaying = true;
    }

    public void release() {
        mPlaying = false;
        mReleased = true;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    /**
     * The buffering, size, completion, error and info listeners are dropped here, so they are
     * never called.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }
}
