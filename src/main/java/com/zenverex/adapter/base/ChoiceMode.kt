/*
 * The choice state PageListAdapter keeps for setSelected: single or multiple choice, and the last
 * checked position.
 */
package com.zenverex.adapter.base

class ChoiceMode(private val singleChoice: Boolean) {
    /**
     * -1 while nothing is checked.
     */
    var checkedPosition = -1
        private set

    fun isSingleChoice(): Boolean = singleChoice

    fun setChecked(position: Int, isChecked: Boolean) {
        if (isChecked) checkedPosition = position
        else if (checkedPosition == position) checkedPosition = -1
    }
}
