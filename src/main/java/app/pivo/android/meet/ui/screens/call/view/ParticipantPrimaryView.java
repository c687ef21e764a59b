/*
 * Full-size participant tile that inflates its layout into itself and hands the bound views to the
 * base class fields. It then reapplies the state, mirror and scale type that the base read from
 * attributes. setState adds the off-video overlay to the base behaviour, showing it for NO_VIDEO
 * and hiding it otherwise.
 */
package app.pivo.android.meet.ui.screens.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.pivo.android.meet.databinding.ParticipantPrimaryViewBinding;

public class ParticipantPrimaryView extends P2PParticipantView {

    private ParticipantPrimaryViewBinding binding;

    public ParticipantPrimaryView(Context context) {
        super(context);
        init(context);
    }

    public ParticipantPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParticipantPrimaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ParticipantPrimaryView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs after the base constructor, so initParams has already filled state, mirror and
     * scaleType; the three setters must come after the field assignments because they use
     * videoView and stubImage.
     */
    private void init(Context context) {
        binding = ParticipantPrimaryViewBinding.inflate(LayoutInflater.from(context), this, true);

        videoLayout = binding.videoLayout;
        videoView = binding.video;
        videoOffLayout = binding.videoOffView;
        trackingOverlay = binding.trackingOverlay;
        stubImage = binding.stub;

        setState(state);
        setMirror(mirror);
        setScaleType(scaleType);
    }

    /**
     * binding is null until init inflates the layout; setState is first called from init, after
     * that point.
     */
    @Override
    public void setState(int state) {
        super.setState(state);
        binding.videoOffView.setVisibility(isSwitchOffViewVisible(state));
    }

    private int isSwitchOffViewVisible(int state) {
        return state == State.NO_VIDEO ? View.VISIBLE : View.GONE;
    }
}
