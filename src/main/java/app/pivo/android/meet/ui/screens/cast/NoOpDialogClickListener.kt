/*
 * A shared dialog click listener that does nothing whichever button is pressed.
 */
package app.pivo.android.meet.ui.screens.cast

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
