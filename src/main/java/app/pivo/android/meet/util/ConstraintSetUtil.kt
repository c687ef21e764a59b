/*
 * Wraps ConstraintSet in a small Kotlin DSL that links view ids with infix calls such as a
 * topToBottomOf b. A margin set by margin() or setMargin() is taken by the next infix connect and
 * reset to null, so it applies to one connection only. clones copies a layout's current
 * constraints into the set, and appliesTo writes the set back. Because cloning replaces the set's
 * contents, clone first and apply last.
 */
package app.pivo.android.meet.util

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * ConstraintSet  is used to represent a new changes to the ConstraintLayout.
 * This class is a Kotlin wrapper around it.
 */
class ConstraintSetUtil : ConstraintSet() {

    companion object {
        /**
         * Builder method for creating new [ConstraintSetUtil]
         */
        fun buildConstraintSet(block: ConstraintSetUtil.() -> Unit): ConstraintSetUtil {
            // apply runs the block with the new set as receiver, which brings the member infix
            // extensions on Int into scope, and then returns the set.
            return ConstraintSetUtil().apply(block)
        }
    }

    /**
     * A null margin makes the next connection use the ConstraintSet overload without a margin.
     */
    private var margin: Int? = null
    fun appliesTo(constraintLayout: ConstraintLayout) {

        applyTo(constraintLayout)
    }

    fun clones(constraintLayout: ConstraintLayout) {
        clone(constraintLayout)
    }

    infix fun Int.topToBottomOf(bottom: Int) {

        // let hands over the pending margin and clears it before connecting; the elvis branch runs
        // only when no margin is pending. E.g. margin(16), then a topToBottomOf b uses 16, and a
        // following c topToTopOf d uses none.
        margin?.let {
            margin = null
            connect(this, TOP, bottom, BOTTOM, it)
        } ?: kotlin.run {
            connect(this, TOP, bottom, BOTTOM)
        }
    }


    fun setMargin(margin : Int?){
        this.margin = margin
    }

    /**
     * Reads and clears in one step, so a second call returns null.
     */
    fun getMargin() : Int? {
        return this.margin.also {
            this.margin = null
        }
    }


    fun margin(margin: Int) {
        this.margin = margin
    }

    infix fun Int.horizontalWeight(weight: Float) {
        setHorizontalWeight(this, weight)
    }

    infix fun Int.verticalWeight(weight: Float) {
        setVerticalWeight(this, weight)
    }

    infix fun Int.bottomToBottomOf(bottom: Int) {
        margin?.let {
            margin = null
            connect(this, BOTTOM, bottom, BOTTOM, it)
        } ?: kotlin.run {
            connect(this, BOTTOM, bottom, BOTTOM)
        }
    }

    infix fun Int.bottomToTopOf(top: Int) {
        margin?.let {
            margin = null
            connect(this, BOTTOM, top, TOP, it)
        } ?: kotlin.run {
            connect(this, BOTTOM, top, TOP)
        }
    }

    infix fun Int.topToTopOf(top: Int) {
        margin?.let {
            margin = null
            connect(this, TOP, top, TOP, it)
        } ?: kotlin.run {
            connect(this, TOP, top, TOP)
        }
    }

    infix fun Int.startToStartOf(start: Int) {
        margin?.let {
            margin = null
            connect(this, START, start, START, it)
        } ?: kotlin.run {
            connect(this, START, start, START)
        }
    }

    infix fun Int.startToEndOf(end: Int) {
        margin?.let {
            margin = null
            connect(this, START, end, END, it)
        } ?: kotlin.run {
            connect(this, START, end, END)
        }
    }

    infix fun Int.endToEndOf(end: Int) {
        margin?.let {
            margin = null
            connect(this, END, end, END, it)
        } ?: kotlin.run {
            connect(this, END, end, END)
        }
    }

    infix fun Int.endToStartOf(start: Int) {
        margin?.let {
            margin = null
            connect(this, END, start, START, it)
        } ?: kotlin.run {
            connect(this, END, start, START)
        }
    }

    /**
     * Maps the enum onto ConstraintSet's side constants and removes only that side's constraint
     * for this view.
     */
    infix fun Int.clear(constraint: Constraints) {
        when (constraint) {
            Constraints.TOP -> clear(this, TOP)
            Constraints.BOTTOM -> clear(this, BOTTOM)
            Constraints.END -> clear(this, END)
            Constraints.START -> clear(this, START)
        }
    }

    /**
     * Lets calls chain: the Unit from one connect is dropped and other becomes the next receiver.
     * So a topToTopOf b and c startToStartOf d makes two connections, read left to right.
     */
    infix fun Unit.and(other: Int) = other

    /**
     * Runs block with view as receiver and returns view.
     */
    fun constraint(view: Int, block: Int.() -> Unit) = view.apply {
        block(view)
    }
}
