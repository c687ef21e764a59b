/*
 * An injectable view model for the ChangePasswordViewModel contract that adds no state or
 * behaviour.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.ViewModel

import app.pivo.android.meet.ui.viewmodel.ChangePasswordViewModel

import javax.inject.Inject

class ChangeViewModelImpl @Inject constructor() : ViewModel(), ChangePasswordViewModel {

}
