/*
 * Drives the SelectionTracker with synthetic touches on shown lists. A long press selects the row
 * under it. A tap toggles a row once a selection exists or when it lands in the row's selection
 * hotspot. The flexible helper attaches the tracker before submitting, and selected() lists the
 * selected keys. Keys are the rows' selectionIndex values, so with placeholders or shifted ids
 * they differ from positions.
 */
package com.zenverex.adapter

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import com.zenverex.adapter.base.IAdapter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SelectionTest {

    /** Touches the middle of the row at this position: a tap, or a press held past the long-press timeout. */
    private fun RecyclerView.touch(position: Int, long: Boolean = false) {
        val x = width / 2f
        // The centre of the row at that position in an unscrolled list; position 1 gives 150 px.
        val y = (position + 0.5f) * ROW_HEIGHT
        val down = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Turning the looper past the long-press timeout lets the gesture detector's delayed
        // long-press fire before the UP event.
        if (long) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        // Lets the rebinds posted by a selection change run, so texts show the new state.
        idle()
    }

    /**
     * Checks only keys 0 to 19, which covers every id used here. tracker!! throws if no tracker
     * was set.
     */
    private fun IAdapter<*>.selected() = (0L until 20).filter { tracker!!.isSelected(it) }

    private fun flexible(
        items: List<Row> = rows(3),
        isSelectMultiple: Boolean = true,
        isSingleTapEnabled: Boolean = false,
        block: SelectionTracker.Builder<Long>.() -> Unit = {}
    ): Pair<FlexibleAdapter, RecyclerView> {
        val adapter = FlexibleAdapter()
        adapter.register(RowDelegate())
        val list = show(adapter)
        // block runs on the tracker builder, so a test can replace the predicate before the
        // tracker is built.
        adapter.setSelectionTracker(list, isSelectMultiple, isSingleTapEnabled = isSingleTapEnabled, block = block)
        adapter.submitAndWait(items)
        return adapter to list
    }

    @Test
    fun longPressThenTapsSelectRowsOfAFlexibleAdapter() {
        val (adapter, list) = flexible()
        // Setting the tracker is expected to hand it to the registered delegate as well.
        assertSame(adapter.tracker, adapter.types.getType(0).delegate._tracker)

        // A tap with no selection outside a hotspot selects nothing.
        list.touch(0)
        assertEquals(emptyList<Long>(), adapter.selected())
        list.touch(1, long = true)
        assertEquals(listOf(1L), adapter.selected())
        assertEquals(listOf("row 0", "row 1 (selected)", "row 2"), list.texts())
        list.touch(2)
        // y = 850 px is below the three rows, so no item is found and the selection stays as it
        // was.
        list.touch(8)
        assertEquals(listOf(1L, 2L), adapter.selected())
        list.touch(1)
        assertEquals(listOf(2L), adapter.selected())
    }

    @Test
    fun selectionFollowsTheFlagsPredicatesAndItems() {
        // Single selection: selecting row 1 first deselects row 0, because the predicate refuses
        // multiple keys.
        val (single, singleList) = flexible(isSelectMultiple = false)
        singleList.touch(0, long = true)
        singleList.touch(1)
        assertEquals(listOf(1L), single.selected())

        val (tapping, tappingList) = flexible(isSingleTapEnabled = true)
        tappingList.touch(2)
        assertEquals(listOf(2L), tapping.selected())

        // Row 0's canSetStateForKey returns false, so the long press cannot select it.
        val refusing = listOf(Row(0, "row 0", selectable = false), Row(1, "row 1"))
        val (fixed, fixedList) = flexible(refusing)
        fixedList.touch(0, long = true)
        assertEquals(emptyList<Long>(), fixed.selected())

        // The builder keeps only the last predicate it is given. Row 0 becoming selectable shows
        // that the block's all-allowing predicate took the place of the adapter's.
        val (replaced, replacedList) = flexible(refusing) {
            withSelectionPredicate(object : SelectionTracker.SelectionPredicate<Long>() {
                override fun canSetStateForKey(key: Long, nextState: Boolean) = true
                override fun canSetStateAtPosition(position: Int, nextState: Boolean) = true
                override fun canSelectMultiple() = true
            })
        }
        replacedList.touch(0, long = true)
        assertEquals(listOf(0L), replaced.selected())
    }

    @Test
    fun longPressThenTapSelectPagedRowsBehindPlaceholders() {
        val scope = MainScope()
        val adapter = Paging3DataAdapter()
        adapter.register(RowDelegate())
        val list = show(adapter)
        adapter.setSelectionTracker(list)
        // With two placeholders before, ids 10, 11 and 12 sit at positions 2, 3 and 4, so touching
        // rows 3 and 4 selects keys 11 and 12.
        adapter.submitRows(scope, rows(3).map { it.copy(id = 10 + it.id) }, before = 2)

        list.touch(3, long = true)
        list.touch(4)
        assertEquals(listOf(11L, 12L), adapter.selected())
        scope.cancel()
    }
}
