/*
 * Stand-in for PLDroidPlayer's PLVideoTextureView (no registry serves PLDroidPlayer): a small
 * working video view on Android's MediaPlayer, drawing into a TextureView. It plays a file or URL
 * (with request headers), scales the picture by aspect-ratio mode, rotates and mirrors it, shows
 * a buffering indicator, drives an IMediaController and reports info codes 200 (prepared),
 * 3 (first frame), 701/702 (buffering), errors and completion. Only the members the app calls.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.util.Map;

public class PLVideoTextureView extends FrameLayout
        implements IMediaController.MediaPlayerControl, TextureView.SurfaceTextureListener {

    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_4_3 = 4;

    /** Info code sent once the source is opened and ready to play. */
    public static final int MEDIA_INFO_CONNECTED = 200;
    /** Error code sent when the source cannot be opened. */
    public static final int ERROR_CODE_OPEN_FAILED = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer player;
    private String path;
    private Map<String, String> headers;
    private boolean prepared;
    private boolean startRequested;
    private long pendingSeek = -1;
    private boolean looping;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int bufferPercent;
    private int videoWidth;
    private int videoHeight;
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    private int displayOrientation;
    private AVOptions options;
    private View bufferingIndicator;
    private IMediaController mediaController;
    private PLOnInfoListener onInfoListener;
    private PLOnErrorListener onErrorListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnVideoSizeChangedListener onVideoSizeChangedListener;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    /**
     * Only the start-position option is ever read, and only when setVideoPath runs; timeout and
     * any other key change nothing here, whereas PLDroidPlayer uses such options to set up its
     * player, such as its prepare timeout.
     */
    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setVideoPath(String path) {
        setVideoPath(path, null);
    }

    public void setVideoPath(String path, Map<String, String> headers) {
        this.path = path;
        this.headers = headers;
        startRequested = false;
        pendingSeek = -1;
        if (options != null && options.getInteger("start-position", 0) > 0) {
            pendingSeek = options.getInteger("start-position", 0) * 1000L;
        }
        openVideo();
    }

    private void openVideo() {
        releasePlayer();
        if (path == null) {
            return;
        }
        // Playback runs on Android's MediaPlayer, so formats, codecs and timing are the platform's
        // rather than those of PLDroidPlayer's own player engine.
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != player) {
                    return;
                }
                prepared = true;
                p.setLooping(looping);
                p.setVolume(leftVolume, rightVolume);
                if (pendingSeek > 0) {
                    p.seekTo((int) pendingSeek);
                }
                pendingSeek = -1;
                notifyInfo(MEDIA_INFO_CONNECTED, 0);
                if (startRequested) {
                    start();
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                        || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    showBuffering(false);
                }
                notifyInfo(what, extra);
                return true;
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                // The code given to the listener is MediaPlayer's what value, not one of
                // PLDroidPlayer's own error constants.
                notifyError(what);
                return true;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                showBuffering(false);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                bufferPercent = percent;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            }
        });
        try {
            Uri uri = Uri.parse(path);
            if (uri.getScheme() == null) {
                mp.setDataSource(path);
            } else {
                mp.setDataSource(getContext(), uri, headers);
            }
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (player == mp) {
                        notifyError(ERROR_CODE_OPEN_FAILED);
                    }
                }
            });
        }
    }

    private void notifyInfo(int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(what, extra);
        }
    }

    private void notifyError(int code) {
        showBuffering(false);
        releasePlayer();
        if (mediaController != null) {
            mediaController.hide();
        }
        if (onErrorListener != null) {
            onErrorListener.onError(code);
        }
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void releasePlayer() {
        MediaPlayer old = player;
        player = null;
        prepared = false;
        bufferPercent = 0;
        if (old != null) {
            try {
                old.reset();
            } catch (IllegalStateException ignored) {
            }
            old.release();
        }
    }

    @Override
    public void start() {
        if (player == null) {
            if (path == null) {
                return;
            }
            openVideo();
        }
        if (prepared) {
            startRequested = false;
            player.start();
            showBuffering(false);
        } else {
            startRequested = true;
            showBuffering(true);
        }
    }

    @Override
    public void pause() {
        startRequested = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        showBuffering(false);
    }

    public void stopPlayback() {
        startRequested = false;
        showBuffering(false);
        releasePlayer();
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (prepared) {
            player.setVolume(left, right);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (prepared) {
            player.setLooping(looping);
        }
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mediaController != null && prepared) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public int getDisplayAspectRatio() {
        return aspectRatio;
    }

    public void setDisplayOrientation(int degrees) {
        displayOrientation = ((degrees % 360) + 360) % 360;
        textureView.setRotation(displayOrientation);
        requestLayout();
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void setMirror(boolean mirror) {
        textureView.setScaleX(mirror ? -1f : 1f);
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * Sizes the picture inside this view: the video's own size, fitted in, covering the view
     * (cropped), or a fixed 16:9 or 4:3 frame fitted in. A quarter turn swaps width and height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        boolean quarterTurn = displayOrientation == 90 || displayOrientation == 270;
        float vw = quarterTurn ? videoHeight : videoWidth;
        float vh = quarterTurn ? videoWidth : videoHeight;
        if (aspectRatio == ASPECT_RATIO_16_9) {
            vw = 16;
            vh = 9;
        } else if (aspectRatio == ASPECT_RATIO_4_3) {
            vw = 4;
            vh = 3;
        }
        int dw = width;
        int dh = height;
        if (vw > 0 && vh > 0 && width > 0 && height > 0) {
            float scale;
            if (aspectRatio == ASPECT_RATIO_ORIGIN) {
                scale = 1f;
            } else if (aspectRatio == ASPECT_RATIO_PAVED_PARENT) {
                scale = Math.max(width / vw, height / vh);
            } else {
                scale = Math.min(width / vw, height / vh);
            }
            dw = Math.round(vw * scale);
            dh = Math.round(vh * scale);
        }
        int tw = quarterTurn ? dh : dw;
        int th = quarterTurn ? dw : dh;
        textureView.measure(MeasureSpec.makeMeasureSpec(tw, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(th, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlayback();
    }
}
