/*
 * Declares a reset request for one email, emitting an untyped network-result flow.
 */
package app.pivo.android.meet.domains.usecase

import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import kotlinx.coroutines.flow.Flow

interface ResetUseCase {
    fun reset(email: String): Flow<NetworkData<Any>>
}
