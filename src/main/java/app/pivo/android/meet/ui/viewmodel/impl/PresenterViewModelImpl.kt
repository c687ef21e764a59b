/*
 * Supplies an injectable presenter view model that adds no members of its own.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.ViewModel
import app.pivo.android.meet.ui.viewmodel.PresenterViewModel
import javax.inject.Inject

class PresenterViewModelImpl @Inject constructor() : ViewModel(), PresenterViewModel{

}
