/*
 * Tests both paging adapters. Paging3DataAdapter gets its data from a Pager over RowSource,
 * collected in a main-looper coroutine scope. PageListAdapter gets a PagedList built over a
 * positional source with direct executors. Placeholder counts from RowSource become unloaded rows
 * that still count in positions, keys and indexOf. The file-level suppression covers PagedList and
 * PositionalDataSource, which Paging 3 deprecates.
 */
@file:Suppress("DEPRECATION")

package com.zenverex.adapter

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import com.zenverex.adapter.base.ChoiceMode
import com.zenverex.adapter.base.IFlexibleItem
import com.zenverex.adapter.selection.PagingItemKeyProvider
import com.zenverex.adapter.selection.PagingSelectionPredicate
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executor

/** One page of rows with placeholders before and after it. */
class RowSource(private val rows: List<Row>, private val before: Int, private val after: Int) :
    PagingSource<Int, IFlexibleItem>() {
    /**
     * With no refresh key, a refresh reloads from no key, and load returns the same page whatever
     * the params.
     */
    override fun getRefreshKey(state: PagingState<Int, IFlexibleItem>): Int? = null
    /**
     * Both page keys are null, so nothing more loads in either direction, and the before and after
     * counts remain placeholders.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, IFlexibleItem> =
        LoadResult.Page(rows, null, null, before, after)
}

/** Submits rows through the Paging 3 adapter, as a caller does from a coroutine. */
fun Paging3DataAdapter.submitRows(scope: kotlinx.coroutines.CoroutineScope, rows: List<Row>, before: Int = 0, after: Int = 0) {
    // Placeholders must be enabled for the before and after counts to appear in itemCount.
    val pager = Pager(PagingConfig(pageSize = 10, enablePlaceholders = true)) { RowSource(rows, before, after) }
    scope.launch { pager.flow.collectLatest { submitTo(it) } }
    // For example, 3 placeholders before, 4 rows and 2 after give an itemCount of 9.
    waitUntil { itemCount == before + rows.size + after }
}

@RunWith(RobolectricTestRunner::class)
class PagingAdaptersTest {
    /**
     * MainScope runs on the main looper, so the collection advances only while idle() turns it.
     * Cancelling after each test stops the collectLatest loop.
     */
    private val scope = MainScope()
    /**
     * Runs each task on the calling thread, so PagedList loads and notifications finish inside
     * submit.
     */
    private val direct = Executor { it.run() }

    @After
    fun cancel() = scope.cancel()

    @Test
    fun paging3ShowsSubmittedItems() {
        val adapter = Paging3DataAdapter()
        adapter.register(RowDelegate())
        val list = show(adapter)
        adapter.submitRows(scope, rows(3))
        assertEquals(listOf("row 0", "row 1", "row 2"), list.texts())
        // After submitTo has been used, submitting PagingData through submit is expected to fail.
        assertThrows(IllegalStateException::class.java) { adapter.submit(PagingData.empty()) }
    }

    @Test
    fun placeholdersTakeTheFirstTypeUnboundAndCountInPositions() {
        val first = RowDelegate()
        val second = RowDelegate()
        val adapter = Paging3DataAdapter()
        // The linker always picks offset 1, so every loaded Row goes to the second delegate.
        adapter.register(Row::class).to(first, second).withLinker { _, _ -> 1 }
        show(adapter)
        val loaded = rows(4)
        adapter.submitRows(scope, loaded, before = 3, after = 2)

        // 3 + 2 = 5 placeholder rows are expected to take the first Type, so they create holders
        // there but are never bound.
        assertEquals(5, first.created.size)
        assertTrue(first.binds.isEmpty())
        assertEquals(loaded.map { it.text }, second.binds.map { it.first })
        // Position 5 is the 3 placeholders plus index 2 among the loaded rows.
        assertEquals(5, adapter.indexOf(loaded[2]))
        assertEquals(-1, adapter.indexOf(Row(9, "absent")))
    }

    @Test
    fun aRowsKeyIsItsOwnItemsAfterPlaceholders() {
        val adapter = Paging3DataAdapter()
        adapter.register(RowDelegate())
        // Shifting ids to 10 to 13 keeps keys apart from positions. Position 5 is 3 placeholders
        // plus index 2, which holds id 12.
        adapter.submitRows(scope, rows(4).map { it.copy(id = 10 + it.id) }, before = 3)
        val provider = PagingItemKeyProvider(adapter)
        assertEquals(12L, provider.getKey(5))
        assertTrue(PagingSelectionPredicate(true, adapter, provider).canSetStateAtPosition(5, true))
    }

    /**
     * loadInitial hands over every row at position 0 with a total of rows.size, so the list is
     * fully loaded with no placeholders. loadRange slices by start and size.
     */
    private fun pagedList(rows: List<Row>) = PagedList.Builder(object : PositionalDataSource<IFlexibleItem>() {
        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<IFlexibleItem>) =
            callback.onResult(rows, 0, rows.size)

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<IFlexibleItem>) =
            callback.onResult(rows.drop(params.startPosition).take(params.loadSize))
    }, 10).setNotifyExecutor(direct).setFetchExecutor(direct).build()

    @Test
    fun pagedListIsShownAndIndexed() {
        val adapter = PageListAdapter()
        adapter.register(RowDelegate())
        val list = show(adapter)
        // Nothing is submitted yet, so the count is 0.
        assertEquals(0, adapter.itemCount)
        val items = rows(3)
        var ran = false
        adapter.submit(pagedList(items)) { ran = true }
        waitUntil { ran }
        assertEquals(listOf("row 0", "row 1", "row 2"), list.texts())
        assertEquals(2, adapter.indexOf(items[2]))
        assertEquals(-1, adapter.indexOf(Row(9, "absent")))
    }

    @Test
    fun singleChoiceMovesTheCheckAndRedrawsBothRows() {
        val delegate = RowDelegate()
        val adapter = PageListAdapter()
        adapter.register(delegate)
        show(adapter)
        val items = rows(5)
        adapter.submit(pagedList(items))
        idle()
        delegate.binds.clear()

        // With no ChoiceMode set, setSelected is expected to change nothing: no selection calls
        // and no rebinds.
        adapter.setSelected(2, true)
        idle()
        assertTrue(delegate.selections.isEmpty() && delegate.binds.isEmpty())

        val choiceMode = ChoiceMode(true)
        adapter.setChoiceMode(choiceMode)
        adapter.setSelected(2, true)
        // In single choice, checking position 4 first unchecks position 2. That gives the three
        // calls in order and leaves checkedPosition at 4, and both rows rebind.
        adapter.setSelected(4, true)
        idle()
        assertEquals(listOf(items[2] to true, items[2] to false, items[4] to true), delegate.selections)
        assertEquals(4, choiceMode.checkedPosition)
        assertEquals(setOf("row 2", "row 4"), delegate.binds.map { it.first }.toSet())
    }
}
