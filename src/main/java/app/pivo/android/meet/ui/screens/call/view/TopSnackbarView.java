/*
 * Status banner that setState drives through five states. Each show method sets the visible texts,
 * the spinning search icon and the width rule of the first text. The state can come from the
 * snackbarState XML attribute, which initParams reads before init inflates the layout and applies
 * it. The second text serves as the action button ("reconnect" or "try again"). Its tap goes to
 * the listener given through setOnReconnectBtnClickListener, which needs the bound views and so
 * works only after construction.
 */
package app.pivo.android.meet.ui.screens.call.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.pivo.android.meet.R;
import app.pivo.android.meet.databinding.TopSnackbarViewBinding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TopSnackbarView extends FrameLayout {
    ImageView searchingIcon;
    TextView firstText;
    TextView secondText;
    TopSnackbarViewBinding binding;
    /**
     * Stored here, but the click handler calls the listener captured from the setter's parameter.
     */
    OnReconnectBtnClickListener listener;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ State.None, State.Disconnected, State.Searching, State.NotFound, State.Reconnected})
    public @interface State {
        int None = 0;
        int Disconnected = 1;
        int Searching = 2;
        int NotFound = 3;
        int Reconnected = 4;
    }

    private int state = State.None;


    public TopSnackbarView(Context context) {
        super(context);
        initParams(context, null);
        init(context);
    }

    public TopSnackbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context, attrs);
        init(context);
    }

    public TopSnackbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs);
        init(context);
    }

    TopSnackbarView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initParams(context, attrs);
        init(context);
    }

    /**
     * Must follow initParams because it applies the state read from attributes, and that needs the
     * views bound just above.
     */
    private void init(Context context) {
        binding = TopSnackbarViewBinding.inflate(LayoutInflater.from(context), this, true);
        firstText = binding.firstText;
        secondText = binding.secondText;
        searchingIcon = binding.searchingIcon;
        setState(state);
    }

    /**
     * Same attribute reading as the participant tiles: the default style attribute and resource
     * are both 0, and with no attribute set the field default stays.
     */
    private void initParams(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            int defStyleRes = 0;
                TypedArray styledAttrs =
                        context
                                .getTheme()
                                .obtainStyledAttributes(attributeSet, R.styleable.TopSnackbarView, defStyleRes, defStyleRes);
                // The default None hides the banner.
                state = styledAttrs.getInt(R.styleable.TopSnackbarView_snackbarState, State.None);
                styledAttrs.recycle();
        }
    }

    /**
     * Each call replaces the previous click handler on the second text; if null is passed, a later
     * tap throws NullPointerException, because the lambda calls the listener directly.
     */
    public void setOnReconnectBtnClickListener(OnReconnectBtnClickListener listener) {
        this.listener = listener;
        secondText.setOnClickListener(view -> listener.onClick());
    }

    /**
     * A value outside the five constants matches no case, so the field stores it but the views
     * stay as they were.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case State.None:
                setVisibility(GONE);
                break;
            case State.Disconnected:
                showDeviceDisconnectedSnackbar();
                break;
            case State.Searching:
                showSearchingSnackbar();
                break;
            case State.NotFound:
                showFailedSnackbar();
                break;
            case State.Reconnected:
                showReconnectedSnackbar();
                break;
        }
    }

    /**
     * A width of 0 in a ConstraintLayout means match constraints, so the first text takes the
     * space its constraints give rather than wrapping its content.
     */
    private void showDeviceDisconnectedSnackbar() {
        setVisibility(VISIBLE);

        firstText.setText(getContext().getString(R.string.snackbar_disconnected_text));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) firstText.getLayoutParams();
        params.width = 0;
        firstText.setLayoutParams(params);

        searchingIcon.setVisibility(GONE);
        // Hiding the icon does not stop its animation; clearAnimation ends the endless rotation
        // started by the searching state.
        searchingIcon.clearAnimation();

        secondText.setText(getContext().getString(R.string.snackbar_reconnect_button));
        secondText.setVisibility(VISIBLE);

        firstText.requestLayout();
        firstText.invalidate();
    }

    /**
     * Here the first text wraps its content, the action button is hidden and the icon spins.
     */
    private void showSearchingSnackbar() {
        setVisibility(VISIBLE);

        secondText.setVisibility(GONE);

        firstText.setText(getContext().getString(R.string.snackbar_searching_text));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)firstText.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        firstText.setLayoutParams(params);


        searchingIcon.setVisibility(VISIBLE);

        firstText.requestLayout();
        firstText.invalidate();

        // Turns the icon a full circle around its own center every 3000 ms and repeats until
        // another state calls clearAnimation; entering this state again starts a new animation in
        // place of the old one.
        RotateAnimation anim = new RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(3000);
        anim.setRepeatCount(RotateAnimation.INFINITE);
        searchingIcon.startAnimation(anim);
    }

    /**
     * Same layout as the disconnected state but with the not-found text and the try-again label;
     * the tap goes to the same listener.
     */
    private void showFailedSnackbar() {
        setVisibility(VISIBLE);

        firstText.setText(getContext().getString(R.string.snackbar_not_found_text));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) firstText.getLayoutParams();
        params.width = 0;
        firstText.setLayoutParams(params);

        searchingIcon.setVisibility(GONE);
        searchingIcon.clearAnimation();

        secondText.setVisibility(VISIBLE);
        secondText.setText(getContext().getString(R.string.snackbar_try_again_button));

        firstText.requestLayout();
        firstText.invalidate();
    }

    /**
     * Shows only the reconnected message, wrapped to its content, with no action button and no
     * icon.
     */
    private void showReconnectedSnackbar() {
        setVisibility(VISIBLE);

        firstText.setText(getContext().getString(R.string.snackbar_reconnected_text));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) firstText.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        firstText.setLayoutParams(params);

        searchingIcon.setVisibility(GONE);
        searchingIcon.clearAnimation();

        secondText.setVisibility(GONE);

        firstText.requestLayout();
        firstText.invalidate();
    }


    /**
     * Callback for taps on the second text, shared by the reconnect and try-again states.
     */
    public interface OnReconnectBtnClickListener {
        void onClick();
    }
}
