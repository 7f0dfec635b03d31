/*
 * Custom View that plays an animated GIF through android.graphics.Movie. The movie can come from
 * the gif_src attribute, a raw resource, a Movie object, or a URL downloaded on an AsyncTask.
 * onMeasure works out one uniform scale from inch_width and the parent's limits, onLayout centres
 * the scaled frame, and onDraw picks the frame from elapsed uptime modulo the duration. While
 * unpaused and visible, each draw schedules the next one, so the animation is a self-invalidating
 * loop. The visibility callbacks update the visible flag, so a hidden view stops redrawing.
 */
package com.brisaria.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class GifView extends View {

    /**
     * Playback position in ms within one loop, set by onDraw; while paused the last value keeps
     * being drawn.
     */
    private int currentTime = 0;
    private int scaledHeight;
    private int scaledWidth;
    /**
     * Uniform factor from onMeasure, applied to both axes in drawFrame.
     */
    private float scale;
    /**
     * Centring offsets in view pixels, computed in onLayout from the measured scaled size.
     */
    private float offsetY;
    private float offsetX;
    private Movie movie;
    /**
     * Uptime of the first animated draw; 0 means the animation has not started yet.
     */
    private long startTime;
    /**
     * Taken from need_paused; when true, onDraw repeats the same frame and schedules no further
     * redraws.
     */
    private volatile boolean paused = false;
    private boolean visible = true;
    private int gifResourceId;
    /**
     * Desired width in inches from inch_width; the default 0 disables scaling, so the movie is
     * measured at its native pixel size.
     */
    private float inchWidth;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Renders this view into a software layer, so Movie.draw receives a software canvas.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, 0);
        // -1 stands for "no gif_src attribute", and the check below then skips decoding.
        gifResourceId = a.getResourceId(R.styleable.GifView_gif_src, -1);
        paused = a.getBoolean(R.styleable.GifView_need_paused, false);
        inchWidth = a.getFloat(R.styleable.GifView_inch_width, 0);
        a.recycle();
        if (gifResourceId != -1) {
            movie = Movie.decodeStream(getResources().openRawResource(gifResourceId));
        }
    }

    /**
     * Decodes synchronously on the calling thread, then re-measures because the new movie may have
     * different dimensions.
     */
    public final void setGifResource(int resId) {
        gifResourceId = resId;
        movie = Movie.decodeStream(getResources().openRawResource(gifResourceId));
        requestLayout();
    }

    /**
     * Returns at once; GifDownloadTask later swaps in the movie on the UI thread, or shows the
     * load-failure image.
     */
    public final void setGifUrl(String url) {
        new GifDownloadTask().execute(url);
    }

    public final void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieW = movie.width();
            int movieH = movie.height();

            float dpi = getContext().getResources().getDisplayMetrics().densityDpi;
            // Target width in pixels, e.g. 1.5 in at 320 dpi gives 480 px.
            float pixW = this.inchWidth * dpi;

            float scaleH = 1f, scaleW = 1f;

            // Only a bounded width mode supplies a limit; the movie is fitted to pixW, or to maxW
            // when pixW is wider, e.g. movieW 240, pixW 480, maxW 360 gives scaleW 1.5.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maxW = MeasureSpec.getSize(widthMeasureSpec);
                if (pixW > 0) {
                    if (pixW > maxW) {
                        scaleW = (float) maxW / movieW;
                    } else {
                        scaleW = pixW / movieW;
                    }
                }

            }
            // Keeps the width scale unless the scaled height would pass maxH, e.g. movieH 200 at
            // 1.5 is 300, so maxH 250 gives scaleH 1.25.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maxH = MeasureSpec.getSize(heightMeasureSpec);
                if (pixW > 0) {
                    if (movieH * scaleW > maxH) {
                        scaleH = (float) maxH / movieH;
                    } else {
                        scaleH = scaleW;
                    }
                }
            } else {
                scaleH = scaleW;
            }
            // The smaller factor keeps the aspect ratio and respects both limits; in the example
            // above scale is 1.25, which measures 300 x 250.
            scale = Math.min(scaleW, scaleH);
            scaledWidth = (int) (movieW * scale);
            scaledHeight = (int) (movieH * scale);

            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            // Without a movie, the view falls back to its minimum size.
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the frame when the layout gives more room than was measured; a smaller view gets
        // negative offsets.
        offsetX = (getWidth() - scaledWidth) / 2f;
        offsetY = (getHeight() - scaledHeight) / 2f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                long l = SystemClock.uptimeMillis();
                // The first animated draw anchors time zero.
                if (startTime == 0) {
                    startTime = l;
                }
                int duration = movie.duration();
                // A reported duration of 0 would make the modulo below throw ArithmeticException,
                // so a 1000 ms loop is used instead.
                if (duration == 0) {
                    duration = 1000;
                }
                // E.g. 2500 ms elapsed on a 1000 ms movie draws the frame at 500 ms.
                currentTime = (int) ((l - startTime) % duration);
                drawFrame(canvas);
                // Requests the next frame, which keeps the loop running only while the view is
                // visible.
                invalidateIfVisible();
            } else {
                drawFrame(canvas);
            }
        }
    }

    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visible) {
            // postInvalidateOnAnimation needs API 16 and waits for the next display frame; older
            // versions invalidate directly.
            if (Build.VERSION.SDK_INT >= 16) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(currentTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scale, scale);
        // The canvas is already scaled, so the view-pixel offsets are divided by scale to land in
        // the right place, e.g. offsetX 30 at scale 1.5 is passed as 20.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen off breaks the redraw loop; screen on restarts it through invalidateIfVisible.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Leaving VISIBLE stops the loop; becoming visible again restarts it.
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window hide and show follow the same rule as view visibility.
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    /**
     * Downloads on a background thread and applies the result on the UI thread; as an inner class
     * it writes this view's movie field directly.
     */
    final class GifDownloadTask extends AsyncTask<String, Void, byte[]> {
        @Override
        protected final byte[] doInBackground(String... params) {
            return downloadBytes(params);
        }

        @Override
        protected final void onPostExecute(byte[] bytes) {
            if (bytes != null) {
                movie = Movie.decodeByteArray(bytes, 0, bytes.length);
                requestLayout();
            } else {
                // A null result, which comes from any IOException during download, shows the
                // bundled load-failure image.
                setGifResource(R.drawable.bqmm_emoji_loadfail);
            }
        }

        private byte[] downloadBytes(String... params) {
            byte[] result = null;
            try {
                // Only the first URL passed to execute is used.
                URL url = new URL(params[0]);
                InputStream is = new BufferedInputStream(url.openStream());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the stream in 10 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[10240];
                int readed;
                try {
                    while ((readed = is.read(buffer, 0, buffer.length)) != -1) {
                        baos.write(buffer, 0, readed);
                    }
                } finally {
                    // The input is closed even when a read fails; that IOException still reaches
                    // the outer catch, and null is returned.
                    is.close();
                }
                baos.flush();
                result = baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
