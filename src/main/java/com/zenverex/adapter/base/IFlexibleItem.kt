/*
 * Defines how an item compares itself for diffing and whether it accepts a selection change.
 */
package com.zenverex.adapter.base

import androidx.recyclerview.selection.SelectionTracker

interface IFlexibleItem {
    fun areItemsTheSame(iFlexibleItem: IFlexibleItem): Boolean
    fun areContentsTheSame(iFlexibleItem: IFlexibleItem): Boolean
    fun getChangePayload(iFlexibleItem: IFlexibleItem): Any? = null
    val selectionIndex: Long get() = -1
    fun canSetStateForKey(nextState: Boolean): Boolean = true
    fun canSetStateAtPosition(nextState: Boolean): Boolean = true
    /**
     * The three-argument checks default to the one-argument ones, so an item only overrides them
     * when it needs the multi-select flag or the tracker.
     */
    fun canSetStateForKey(nextState: Boolean, canSelectMultiple: Boolean, tracker: SelectionTracker<Long>?): Boolean {
        return canSetStateForKey(nextState)
    }
    fun canSetStateAtPosition(nextState: Boolean, canSelectMultiple: Boolean, tracker: SelectionTracker<Long>?): Boolean {
        return canSetStateAtPosition(nextState)
    }
}
