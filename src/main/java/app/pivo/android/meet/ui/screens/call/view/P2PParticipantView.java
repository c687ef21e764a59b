/*
 * Base video tile for one call participant. It takes frames as a VideoSink and forwards each one
 * to its texture view, and it keeps the state, mirror, muted and scale type settings, which can be
 * read from XML attributes. Subclasses must assign the view fields (videoView, videoLayout,
 * stubImage and others) after the base constructor returns, because the base never assigns them.
 * Only then may they call setState, setMirror and setScaleType, which touch those views.
 * initParams runs inside the base constructor, so the attribute values are ready when the subclass
 * applies them.
 */
package app.pivo.android.meet.ui.screens.call.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.pivo.android.appsdk.tracking.GraphicOverlay;
import app.pivo.android.meet.R;

import com.twilio.video.VideoScaleType;
import com.twilio.video.VideoTextureView;
import com.twilio.video.VideoTrack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tvi.webrtc.VideoFrame;
import tvi.webrtc.VideoSink;

public abstract class P2PParticipantView extends FrameLayout implements VideoSink {

    private static final VideoScaleType DEFAULT_VIDEO_SCALE_TYPE = VideoScaleType.ASPECT_FIT;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ State.VIDEO, State.NO_VIDEO })
    public @interface State {
        int VIDEO = 0;
        int NO_VIDEO = 1;
    }

    ImageView networkQualityLevelImg;

    ConstraintLayout videoLayout;
    VideoTrack videoTrack;
    VideoTextureView videoView;
    RelativeLayout videoOffLayout;
    public GraphicOverlay trackingOverlay;
    ImageView audioMutedImage;
    ImageView stubImage;

    /**
     * Defaults to NO_VIDEO unless the participantState attribute overrides it in initParams.
     */
    int state = State.NO_VIDEO;
    boolean mirror = false;
    boolean muted = false;
    /**
     * Stored as a VideoScaleType ordinal so that it can come from an XML int attribute;
     * setScaleType turns it back with values()[scaleType], so an out-of-range value throws
     * ArrayIndexOutOfBoundsException there.
     */
    int scaleType = DEFAULT_VIDEO_SCALE_TYPE.ordinal();

    public P2PParticipantView(Context context) {
        super(context);
        initParams(context, null);
    }

    public P2PParticipantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context, attrs);
    }

    public P2PParticipantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs);
    }

    P2PParticipantView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initParams(context, attrs);
    }

    /**
     * Only the VIDEO case changes visibility here; for NO_VIDEO the base hides nothing, so
     * subclasses handle their own off-video view.
     */
    public void setState(@State int state) {
        this.state = state;
        if (state == State.VIDEO) {
            videoState();
        }
    }

    private void videoState() {
        stubImage.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }

    public VideoTextureView getVideoView() {
        return videoView;
    }

    public void setVideoTrack(VideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    /**
     * Needs videoView to be assigned, so it may only be called after the subclass has bound its
     * views.
     */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        videoView.setMirror(mirror);
    }

    /**
     * Only records the flag; the base shows no indicator, and subclasses that have one override
     * this.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        videoView.setVideoScaleType(VideoScaleType.values()[this.scaleType]);
    }

    /**
     * Called for each frame that the sink receives; the frame goes straight to the texture view
     * for rendering.
     */
    @Override
    public void onFrame(VideoFrame videoFrame) {
        videoView.onFrame(videoFrame);
    }

    /**
     * Reads the three attributes from the ParticipantView styleable with 0 as both the default
     * style attribute and the default style resource, so no default style adds values. With a null
     * attribute set, the field defaults stay. The TypedArray is recycled once the three values are
     * read.
     */
    void initParams(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            int defStyleRes = 0;
                TypedArray styledAttrs =
                        context
                                .getTheme()
                                .obtainStyledAttributes(attributeSet, R.styleable.ParticipantView, defStyleRes, defStyleRes);
                state = styledAttrs.getInt(R.styleable.ParticipantView_participantState, State.NO_VIDEO);
                mirror = styledAttrs.getBoolean(R.styleable.ParticipantView_participantMirror, false);
                scaleType = styledAttrs.getInt(R.styleable.ParticipantView_participantVideoScaleType, DEFAULT_VIDEO_SCALE_TYPE.ordinal());
                styledAttrs.recycle();
        }
    }
}
