/*
 * A ViewGroup that hosts one SurfaceView for the camera preview and chooses the preview size.
 * setCamera stores the camera and its supported sizes. onMeasure picks the size closest in width
 * to the measured width, writes it to the camera and notifies the size listener, and onLayout
 * places the surface at that size. The surface callbacks attach the display and start or stop the
 * preview. The surfaceReady flag and the shared previewSize tie the callbacks to layout, so the
 * preview that surfaceChanged starts uses the size chosen while measuring.
 */
package it.app3.android.ar.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import it.app3.android.logging.Logger;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private final String TAG = "CameraPreview";

    private Camera camera;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private List<Camera.Size> supportedPreviewSizes;

    private Camera.Size previewSize;
    private boolean surfaceReady = false;
    private OnSizeChangeListener sizeListener;

    public CameraPreview(Context context) {
        super(context);
        setupSurfaceView(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSurfaceView(context);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupSurfaceView(context);
    }

    private void setupSurfaceView(Context context) {
        surfaceView = new SurfaceView(context);
        addView(surfaceView);

        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Older Android versions need the push-buffer type for a camera preview surface; newer
        // versions ignore it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (this.camera != null) {
            supportedPreviewSizes = this.camera.getParameters()
                    .getSupportedPreviewSizes();
            // Relayouts only once the surface exists; before that, surfaceCreated requests the
            // layout itself while no size has been chosen.
            if (surfaceReady)
                requestLayout();
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener l) {
        sizeListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preview is stopped because its size may be rewritten below; startPreview is called
        // again only in surfaceChanged.
        if (camera != null)
            camera.stopPreview();
        final int width = resolveSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (supportedPreviewSizes != null)
            previewSize = getOptimalPreviewSize(supportedPreviewSizes, width,
                    height);

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);

            if (previewSize != null && sizeListener != null)
                sizeListener.onPreviewSizeChanged(previewSize.width,
                        previewSize.height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;
            if (previewSize != null) {
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            }

            Logger.debug(TAG, "width: " + width);
            Logger.debug(TAG, "height: " + height);
            Logger.debug(TAG, "previewWidth: " + previewWidth);
            Logger.debug(TAG, "previewHeight: " + previewHeight);
            // The surface is laid out from the top-left corner at the camera's preview size, not
            // at this view's size, so it may be larger or smaller than the view.
            child.layout(0, 0, previewWidth, previewHeight);
        }
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            if (camera != null)
                camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            Logger.error(TAG,
                    "IOException caused by setPreviewDisplay()");
        }

        // While no preview size has been measured, this asks for a layout so that onMeasure can
        // choose one.
        if (previewSize == null)
            requestLayout();

        // Set after the display is attached, so that later setCamera calls trigger a relayout.
        surfaceReady = true;
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the preview stops here; the camera is released by its owner.
        if (camera != null)
            camera.stopPreview();
    }

    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        Logger.debug(TAG, "getOptimalPreviewSize for " + w + "x" + h);

        Camera.Size optimalSize = null;
        if (sizes == null)
            return optimalSize;

        double minDiff = Double.MAX_VALUE;

        // Pick the size whose width is closest to the requested width
        for (Camera.Size size : sizes) {
            Logger.debug(TAG, "size " + size.width + "x" + size.height);

            int diff = Math.abs(size.width - w);
            Logger.debug(TAG, "diff " + diff);

            // Height is ignored, and the strict comparison keeps the first of equally close sizes:
            // for a requested width of 720, the widths 640 and 800 both differ by 80, so 640 is
            // kept.
            if (minDiff > diff) {
                optimalSize = size;
                minDiff = diff;
            }
        }

        return optimalSize;
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w,
            int h) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Nothing starts until onMeasure has chosen a preview size.
            if (parameters != null && previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                requestLayout();

                camera.setParameters(parameters);
                camera.startPreview();
            }
        }
    }

    /**
     * Receives the chosen preview width and height after each measure that applies them to the
     * camera.
     */
    public interface OnSizeChangeListener {

        void onPreviewSizeChanged(int w, int h);
    }
}
