/*
 * Mutable holder for a verb and subject pair, both set from the constructor.
 */
package app.pivo.android.meet.util

class LayoutRule(verb: Int, subject: Int) {

    var verb : Int = verb
    var subject : Int = -1

    init {
        this.subject = subject

    }
}
