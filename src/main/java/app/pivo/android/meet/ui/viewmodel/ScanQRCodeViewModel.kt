/*
 * Declares the QR-scan contract: startPresent takes decoded QRCodeData and qrScanFailed reports a
 * failed scan. Event-wrapped streams carry progress, messages, scan failure and device
 * disconnection, and startCasting carries a String.
 */
package app.pivo.android.meet.ui.viewmodel

import androidx.lifecycle.LiveData
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event
import com.dalsanor.webrtclib.bean.QRCodeData

interface ScanQRCodeViewModel {
    val db: DB
    val progressLiveData: LiveData<Event<Boolean>>
    val messageLiveData: LiveData<Event<MessageData>>
    val scanQRCodeFailedLiveData: LiveData<Event<Unit>>
    val deviceDisconnectedLiveData: LiveData<Event<Unit>>
    val startCasting: LiveData<Event<String>>

    fun qrScanFailed()
    fun startPresent(qrCode: QRCodeData)
}
