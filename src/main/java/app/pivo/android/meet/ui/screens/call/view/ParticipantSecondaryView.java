/*
 * Small participant tile with an enlarge button and a muted-audio icon, built the same way as the
 * primary tile. After each frame is rendered, it compares the frame's shape (rotated width against
 * rotated height) with the view's current shape. When the two disagree, it resizes itself to
 * 180×101 dp or 101×180 dp. The resize is posted so that the layout params change on the view's UI
 * thread.
 */
package app.pivo.android.meet.ui.screens.call.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.pivo.android.meet.databinding.ParticipantSecondaryViewBinding;

import timber.log.Timber;

import tvi.webrtc.VideoFrame;

public class ParticipantSecondaryView extends P2PParticipantView {

    /**
     * Recomputed on every frame from the frame's shape; updateLayoutDimensions reads it to choose
     * the width and height.
     */
    int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

    AppCompatImageButton btnEnlarge;
    private ParticipantSecondaryViewBinding binding;


    public ParticipantSecondaryView(Context context) {
        super(context);
        init(context);
    }

    public ParticipantSecondaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParticipantSecondaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ParticipantSecondaryView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Same order as the primary tile: the views are bound first, and the stored settings are
     * applied after, since the setters use those views.
     */
    private void init(Context context) {
        binding =
                ParticipantSecondaryViewBinding.inflate(LayoutInflater.from(context), this, true);

        videoLayout = binding.videoLayout;
        videoView = binding.videoTextureView;
        videoOffLayout = binding.videoOffView;
        btnEnlarge = binding.btnEnlarge;
        stubImage = binding.stub;
        audioMutedImage = binding.audioMuted;
        trackingOverlay = binding.trackingOverlay;

        setState(state);
        setMirror(mirror);
        setScaleType(scaleType);
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        binding.videoOffView.setVisibility(isSwitchOffViewVisible(state));
    }

    /**
     * Logs each change at error level and toggles the muted icon; the base only records the flag.
     */
    @Override
    public void setMuted(boolean muted) {
        super.setMuted(muted);
        Timber.e("updating muted state %s", muted);
        binding.audioMuted.setVisibility(muted ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        super.onFrame(videoFrame);
        // here we dynamically configure the ui
        // according to video source aspect ratio (portrait or landscape)
        currentOrientation = videoFrame.getRotatedWidth() > videoFrame.getRotatedHeight()
                ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;

        // Resizes only on a mismatch, for example a 1280×720 frame (landscape) in a 101×180 dp
        // tile, so once the shapes match, later frames skip the layout work.
        if ((currentOrientation == Configuration.ORIENTATION_LANDSCAPE && getWidth() < getHeight()) ||
                (currentOrientation == Configuration.ORIENTATION_PORTRAIT && getWidth() > getHeight())) {
            updateLayoutDimensions();
        }
    }

    private void updateLayoutDimensions() {
        // Casts to ConstraintLayout.LayoutParams, so this view must sit in a ConstraintLayout
        // parent or the cast throws ClassCastException.
        ConstraintLayout.LayoutParams prevParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 2.0 in landscape, the width is 180 * 2 +
        // 0.5 = 360.5, truncated to 360 px, and the height is 101 * 2 + 0.5 = 202.5, giving 202
        // px.
        int dpWidthInPx = (int) ((currentOrientation == Configuration.ORIENTATION_LANDSCAPE ? 180 : 101) * scale + 0.5);
        int dpHeightInPx = (int) ((currentOrientation == Configuration.ORIENTATION_LANDSCAPE ? 101 : 180) * scale + 0.5);

        // This is the same object as the live params, so it is changed on the UI thread only;
        // setLayoutParams is still needed to make the parent lay out again.
        ConstraintLayout.LayoutParams updatedParams = prevParams;
        // Until the posted runnable runs and layout happens, getWidth and getHeight still report
        // the old shape, so frames arriving in between can post more identical updates.
        post(() -> {
            updatedParams.width = dpWidthInPx;
            updatedParams.height = dpHeightInPx;
            setLayoutParams(updatedParams);
            requestLayout();
            invalidate();
        });
    }


    private int isSwitchOffViewVisible(int state) {
        return state == State.NO_VIDEO ? View.VISIBLE : View.GONE;
    }
}
