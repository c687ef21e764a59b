/*
 * One onboarding page: title, description, optional raw media resource id and optional color ids.
 */
package app.pivo.android.meet.ui.screens.onboarding

import java.io.Serializable

data class OnBoardingModel(
    var title: String = "",
    var description: String = "",
    var resId: Int? = null,
    val colorId: Int? = null,
    val titleColor: Int? = null,
    val descColor: Int? = null
): Serializable
