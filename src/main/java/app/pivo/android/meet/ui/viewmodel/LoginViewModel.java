package app.pivo.android.meet.ui.viewmodel;

import androidx.lifecycle.LiveData;

import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData;

import kotlin.Unit;

/**
 * These streams are plain LiveData rather than Event-wrapped, so each new observer receives the
 * last value again. Written in Java so that the getters read as properties too.
 */
public interface LoginViewModel {
    LiveData<Boolean> getProgressLiveData();

    LiveData<MessageData> getMessageLiveData();

    LiveData<Unit> getBackPressedLiveData();

    LiveData<Unit> getVerificationEmailSent();

    LiveData<Unit> getOpenRegistrationScreenLiveData();

    LiveData<Unit> getOpenResetScreenLiveData();

    LiveData<Unit> getOpenScanScreenLiveData();

    void registration();

    void reset();

    void login(String email, String password);

    /**
     * clientId and accessToken may be null, and loginType is a bare Int.
     */
    void snsLogin(String clientId, String accessToken, int loginType);

    void resendVerificationEmail(String email);

    void back();
}
