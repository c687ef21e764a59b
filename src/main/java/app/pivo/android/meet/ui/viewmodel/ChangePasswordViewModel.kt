/*
 * Declares a marker interface with no members for implementations to extend.
 */
package app.pivo.android.meet.ui.viewmodel

interface ChangePasswordViewModel
