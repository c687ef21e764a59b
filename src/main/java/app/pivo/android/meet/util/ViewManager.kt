/*
 * Small view helpers: an orientation check that forwards to Util, and adding or removing one
 * RelativeLayout rule on a view.
 */
package app.pivo.android.meet.util

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

object ViewManager {
    fun isPortrait(activity: Activity): Boolean = Util.isPortrait(activity)

    /**
     * The view's parent must be a RelativeLayout.
     */
    fun removeLayoutParamsRules(view: View, rule: LayoutRule) {
        // The changed params are assigned back so that the view lays itself out again with the new
        // rule.
        val params = view.layoutParams as RelativeLayout.LayoutParams
        params.removeRule(rule.verb)
        view.layoutParams = params
    }

    fun addRules(view: View, rule: LayoutRule) {
        val params = view.layoutParams as RelativeLayout.LayoutParams
        params.addRule(rule.verb, rule.subject)
        view.layoutParams = params
    }
}
