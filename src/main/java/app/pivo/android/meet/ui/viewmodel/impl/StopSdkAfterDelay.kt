package app.pivo.android.meet.ui.viewmodel.impl

/**
 * Cancelling during the one-second delay means stop() is never called.
 */
private suspend fun stopSdkAfterDelay() {
    kotlinx.coroutines.delay(1000)
    app.pivo.android.appsdk.PivoProSdk.getInstance().stop()
}
