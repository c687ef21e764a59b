/*
 * Injectable ViewModel implementing MainViewModel, adding no state or methods of its own.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.ViewModel

import app.pivo.android.meet.ui.viewmodel.MainViewModel

import javax.inject.Inject

class MainViewModelImpl @Inject constructor() : ViewModel(), MainViewModel
