/*
 * Builds and shows the app's dialogs from a single object. showRotatorManagerDialog, the seven-
 * and nine-argument showAlertDialog and showAlertDialogMessage store their dialog in alertDialog.
 * dialog() and dismissDialog() therefore reach only the last of these, and a new one replaces the
 * reference without closing the earlier one. showSuccessDialog, the five-argument showAlertDialog
 * and the two showGeneral methods keep their dialog local, so only their own buttons or
 * cancellation close them. The methods that inflate a layout cast context to Activity and throw
 * ClassCastException for any other Context.
 */
package app.pivo.android.meet.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import app.pivo.android.meet.R
import app.pivo.android.meet.util.extensions.show

object DialogUtility {
    /**
     * Holds the most recent stored dialog. It stays set after that dialog closes, so dialog() may
     * return one that is no longer showing.
     */
    private var alertDialog: AlertDialog? = null

    fun dialog(): AlertDialog? = alertDialog

    fun showRotatorManagerDialog(
        context: Context,
        deviceName: String?
        , yesOption: View.OnClickListener?
        , noOption: View.OnClickListener?
        , dismiss: View.OnClickListener?
    ) {
        // The dialog is not cancelable, and none of the three listeners is wrapped with a dismiss,
        // so the caller must close it, for example with dismissDialog().
        alertDialog =
            AlertDialog.Builder(
                ContextThemeWrapper(
                    context,
                    R.style.Theme_AppCompat_Light_Dialog_Alert
                )
            )
                .setCancelable(false)
                .create()
        // The dialog is shown before its content is replaced, so the custom view set on the window
        // below takes the place of the AlertDialog's own layout.
        alertDialog?.show()

        val layoutInflater = (context as Activity).layoutInflater
        val view = layoutInflater.inflate(R.layout.rotator_manager_dialog_layout, null)

        alertDialog?.window?.setContentView(view)

        val deviceNameText = view.findViewById<TextView>(R.id.device_name_desc)
        deviceNameText.text =
            context.getString(R.string.scan_popup_newdevice_description_text, deviceName)

        val cancelView = view.findViewById<View>(R.id.cancel_view)
        // Cancel, save and connect-only are wired to dismiss, yesOption and noOption. A null
        // listener leaves that view doing nothing on tap.
        cancelView.setOnClickListener(dismiss)

        val saveView = view.findViewById<View>(R.id.save_view)
        saveView.setOnClickListener(yesOption)

        val connectOnlyView = view.findViewById<View>(R.id.connect_only_view)
        connectOnlyView.setOnClickListener(noOption)
    }

    fun showSuccessDialog(
        context: Context,
        title: String?,
        description: String?,
        clickListener: () -> Unit
    ) {

        val builder: AlertDialog.Builder = AlertDialog.Builder(context)

        val layoutInflater = (context as Activity).layoutInflater
        val view = layoutInflater.inflate(R.layout.registered_layout, null)
        builder.setView(view)

        val dialog = builder.create()
        dialog.window?.setContentView(view)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        val btnView = view.findViewById<Button>(R.id.btn_view)
        val titleView = view.findViewById<TextView>(R.id.title_view)
        val descView = view.findViewById<TextView>(R.id.desc_view)

        titleView.text = title
        descView.text = description

        // The caller's callback runs before the dialog closes. Back and outside touch are
        // disabled, so this button is the only way out.
        btnView.setOnClickListener {
            clickListener.invoke()
            dialog.dismiss()
        }
    }

    /**
     * This two-button alert has its buttons restyled after show(), since AlertDialog creates its
     * buttons only when first shown and getButton returns null before that.
     */
    fun showAlertDialog(
        context: Context,
        title: String?,
        message: String?,
        positiveBtnText: String?,
        onPositiveClick: DialogInterface.OnClickListener?,
        negativeBtnText: String?,
        onNegativeClick: DialogInterface.OnClickListener
    ) {
        alertDialog = AlertDialog.Builder(
            ContextThemeWrapper(
                context,
                R.style.Theme_AppCompat_Light_Dialog_Alert
            )
        )
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveBtnText, onPositiveClick)
            .setNegativeButton(negativeBtnText, onNegativeClick)
            .create()
        alertDialog?.setCanceledOnTouchOutside(false)
        alertDialog?.show()
        val btnNeg = alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
        val btnPos = alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)

        // Restyling happens only when both buttons exist. The positive button becomes a rounded
        // button tinted colorPivoPrimary with white text; the negative one keeps its background
        // and gets textColorBtn text at 12sp.
        if (btnNeg != null && btnPos != null) {
            btnPos.background = context.resources.getDrawable(R.drawable.round_shape_4)
            btnPos.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorPivoPrimary))
            btnPos.setTextColor(context.resources.getColor(R.color.white))
            btnNeg.setTextColor(context.resources.getColor(R.color.textColorBtn))
            btnNeg.textSize = 12f
        }
    }

    /**
     * This three-button variant keeps the theme's default button look. A null listener lets that
     * button simply close the dialog.
     */
    fun showAlertDialog(
        context: Context,
        title: String?,
        message: String?,
        positiveBtnText: String?,
        onPositiveClick: DialogInterface.OnClickListener?,
        negativeBtnText: String?,
        onNegativeClick: DialogInterface.OnClickListener?,
        neutralBtnText: String?,
        onNeutralClick: DialogInterface.OnClickListener?
    ) {
        alertDialog = AlertDialog.Builder(
            ContextThemeWrapper(
                context,
                R.style.Theme_AppCompat_Light_Dialog_Alert
            )
        )
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveBtnText, onPositiveClick)
            .setNegativeButton(negativeBtnText, onNegativeClick)
            .setNeutralButton(neutralBtnText, onNeutralClick)
            .create()
        alertDialog?.setCanceledOnTouchOutside(false)
        alertDialog?.show()
    }

    fun showAlertDialog(
        context: Context,
        title: String?, message: String?,
        positiveBtnText: String?,
        onPositiveClick: DialogInterface.OnClickListener?
    ) {
        // Declared as a local val that shadows the field, so this dialog is not stored and
        // dismissDialog() cannot close it.
        val alertDialog = AlertDialog.Builder(
            ContextThemeWrapper(
                context,
                R.style.Theme_AppCompat_Light_Dialog_Alert
            )
        )
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveBtnText, onPositiveClick)
            .create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()

    }

    /**
     * This is the only alert here that back and outside touch can close. Its single OK button
     * closes it through AlertDialog's default button handling.
     */
    fun showAlertDialogMessage(context: Context, title: String?, message: String?) {
        val listener = DialogInterface.OnClickListener { dialogInterface, i ->
            if (i == DialogInterface.BUTTON_NEGATIVE) {
                dialogInterface.dismiss()
            }
        }
        alertDialog = AlertDialog.Builder(
            ContextThemeWrapper(
                context,
                R.style.Theme_AppCompat_Light_Dialog_Alert
            )
        )
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(context.getString(R.string.btn_ok), listener)
            .create()
        alertDialog?.setCanceledOnTouchOutside(true)
        alertDialog?.show()
    }


    /**
     * Builds a custom-layout dialog from string resource ids. messageText is optional: the
     * description view is filled and revealed through show() only when it is non-null, and
     * otherwise keeps the visibility its layout defines.
     */
    fun showGeneralActionDialog(
        context: Context,
        titleTextRes: Int,
        messageText: Int?,
        positiveBtnTextResId: Int,
        negativeBtnTextResId: Int,
        onPositiveButtonTapped: (() -> Unit)?,
        onNegativeButtonTapped: (() -> Unit)?
    ) {
        val dialog = Dialog(context)
        // Requested before setContentView, as Android forbids adding window features once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window?.setWindowAnimations(R.style.Animation_Dialog)
        dialog.setContentView(R.layout.default_action_dialog_layout)
        // Back closes the dialog but an outside touch does not. Closing with back calls neither
        // callback.
        dialog.setCanceledOnTouchOutside(false)

        val btnNeg = dialog.findViewById<Button>(R.id.negative_btn)
        val btnPos = dialog.findViewById<Button>(R.id.positive_btn)
        val titleTextView = dialog.findViewById<TextView>(R.id.title_text)
        val descTextView = dialog.findViewById<TextView>(R.id.desc_text)

        titleTextView.text = context.getString(titleTextRes)
        btnPos.text = context.getString(positiveBtnTextResId)
        btnNeg.text = context.getString(negativeBtnTextResId)

        if (messageText != null) {
            descTextView.text = context.getString(messageText)
            descTextView.show()
        }

        btnNeg.setOnClickListener{
            // Each button dismisses first and then runs its optional callback, so the dialog
            // closes even when the callback is null.
            dialog.dismiss()
            onNegativeButtonTapped?.invoke()
        }

        btnPos.setOnClickListener {
            dialog.dismiss()
            onPositiveButtonTapped?.invoke()
        }
        dialog.show()
    }

    /**
     * One-button variant of showGeneralActionDialog. Back closes it without invoking
     * onOkButtonTapped.
     */
    fun showGeneralInfoDialog(
        context: Context,
        titleTextRes: Int,
        messageText: Int? = null,
        btnTextResId: Int,
        onOkButtonTapped: (() -> Unit)? = null
    ) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window?.setWindowAnimations(R.style.Animation_Dialog)
        dialog.setContentView(R.layout.default_info_dialog_layout)
        dialog.setCanceledOnTouchOutside(false)

        val btnPos = dialog.findViewById<Button>(R.id.positive_btn)
        val titleTextView = dialog.findViewById<TextView>(R.id.title_text)
        val descTextView = dialog.findViewById<TextView>(R.id.desc_text)

        titleTextView.text = context.getString(titleTextRes)
        btnPos.text = context.getString(btnTextResId)

        // Same optional description handling as showGeneralActionDialog: when messageText is null,
        // desc_text is left as the layout defines it.
        if (messageText != null) {
            descTextView.text = context.getString(messageText)
            descTextView.show()
        }

        btnPos.setOnClickListener {
            dialog.dismiss()
            onOkButtonTapped?.invoke()
        }
        dialog.show()
    }

    /**
     * Closes only the stored alertDialog, and only if it is showing, so a call with none stored or
     * one already closed does nothing. The reference is kept afterwards.
     */
    fun dismissDialog() {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }
    }
}
