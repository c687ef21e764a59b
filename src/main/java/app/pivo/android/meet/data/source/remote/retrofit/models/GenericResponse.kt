/*
 * Lets callers ask any parsed response whether its required data arrived.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

interface GenericResponse {
    fun hasRequiredData(): Boolean
}
