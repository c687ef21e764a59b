/*
 * Declares one registration call taking device, name, email, password and a list of types, and
 * emitting an untyped network result flow.
 */
package app.pivo.android.meet.domains.usecase

import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import kotlinx.coroutines.flow.Flow

interface RegistrationUseCase {
    fun registration(
        deviceId: String,
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        types: List<String>
    ): Flow<NetworkData<Any>>
}
