/*
 * Turns Retrofit responses into emissions on a FlowCollector of NetworkData. A usable body runs
 * the caller's ifHasData callback. Any failure emits a string resource derived from the wrapper's
 * msgCode or the server's error body. The parse helpers never emit data themselves, and
 * emitUnwrappedData is the step that emits a successful payload.
 */
package app.pivo.android.meet.util

import app.pivo.android.meet.R
import app.pivo.android.meet.data.source.remote.retrofit.models.ErrorHandlerWrapper
import app.pivo.android.meet.data.source.remote.retrofit.models.GenericResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import app.pivo.android.meet.data.source.remote.retrofit.models.Wrapper
import app.pivo.android.meet.data.source.remote.retrofit.models.getCorrespondingStringResource
import app.pivo.android.meet.data.source.remote.retrofit.models.hasErrorCode
import app.pivo.android.meet.data.source.remote.retrofit.models.isValidErrorCode

import com.google.gson.GsonBuilder

import kotlinx.coroutines.flow.FlowCollector

import retrofit2.Response

import timber.log.Timber

/**
 * Parses the raw error body as ErrorHandlerWrapper JSON and returns its messageCode. It returns
 * "Unknown" when there is no error body or the code is null. OkHttp's string() consumes the body
 * stream.
 */
fun <T> Response<T>.getErrorMessage() : String {
    if (errorBody() != null) {
        val gson= GsonBuilder().create()
        val errBody = errorBody()!!.string()
        val errResponse = gson.fromJson(errBody, ErrorHandlerWrapper::class.java)
        Timber.e("msgCode = ${errResponse.messageCode}")
        errResponse.messageCode?.let {
            return it
        }
    }
    return "Unknown"
}

/**
 * For endpoints whose body is T itself, any non-null body counts as success. A null body, as
 * Retrofit gives for non-2xx responses, emits the error body's code mapped to a string resource.
 */
suspend fun <T> FlowCollector<NetworkData<T>>.parseWithNoWrapper(response : Response<T>, ifHasData: suspend () -> Unit) {
    if (response.body() != null) {
        ifHasData()
    } else {
        this.emit(NetworkData.resource(response.getErrorMessage().getCorrespondingStringResource()))
    }
}

/**
 * For endpoints returning a Wrapper, a body without required data emits the resource for its valid
 * msgCode, and otherwise general_unknown_error_description. A missing body falls back to the error
 * body's message code.
 */
suspend fun <T> FlowCollector<NetworkData<T>>.parseWithWrapper(response : Response<Wrapper<T>>, ifHasData: suspend () -> Unit) {
    if (response.body() != null) {
        Timber.e("Response has body = ${response.body()}.")
        if (response.body()!!.hasRequiredData()) {
            ifHasData()
        } else {
            if (response.body()!!.hasErrorCode() && response.body()!!.msgCode!!.isValidErrorCode()) {
                this.emit(NetworkData.resource(response.body()?.msgCode.getCorrespondingStringResource()))
            } else {
                this.emit(NetworkData.resource(R.string.general_unknown_error_description))
            }
        }
    } else {
        this.emit(NetworkData.resource(response.getErrorMessage().getCorrespondingStringResource()))
    }
}

/**
 * Indicates whether received data is valid.
 */
private fun <T> Wrapper<out T>.hasRequiredData() : Boolean {
    // Null data yields false. Only GenericResponse payloads are checked further; non-null data of
    // any other type throws IllegalStateException instead of returning false.
    return if (data != null) {
        when (data) {
            is GenericResponse -> {
                data.hasRequiredData()
            }
            else -> {
                throw IllegalStateException("Wrapper contains unknown data type")
            }
        }
    } else {
        false
    }
}

suspend fun <T> FlowCollector<NetworkData<T>>.emitUnwrappedData(data : T) {
    this.emit(NetworkData.data(data))
}
