/*
 * Robolectric tests that run a FlexibleAdapter on a RecyclerView set up by show, with RowDelegate
 * recording each create, bind, lifecycle and selection call that reaches it. Each test registers
 * delegates first, then submits Row lists through submitAndWait, which turns the main looper until
 * the submit callback has run. It then checks the visible TextView texts or the recorded calls.
 * The register-then-submit order matters: anUnregisteredClassHasNoViewType shows that an item
 * whose class was never registered has no view type.
 */
package com.zenverex.adapter

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenverex.adapter.base.BinderNotFoundException
import com.zenverex.adapter.base.DefaultLinker
import com.zenverex.adapter.base.ItemViewBinder
import com.zenverex.adapter.base.MutableTypes
import com.zenverex.adapter.base.Type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FlexibleAdapterTest {
    /**
     * JUnit makes a new test-class instance for each test method, so every test starts from an
     * adapter with no registrations and no items.
     */
    private val adapter = FlexibleAdapter()

    @Test
    fun showsAndUpdatesTheList() {
        adapter.register(RowDelegate())
        val list = show(adapter)
        adapter.submitAndWait(rows(3))
        assertEquals(listOf("row 0", "row 1", "row 2"), list.texts())

        // Against rows(3) this keeps id 0 as it is, drops id 1, gives id 2 new text (the same item
        // because ids match, but different contents) and adds id 3.
        val changed = listOf(Row(0, "row 0"), Row(2, "row 2 changed"), Row(3, "row 3"))
        // submitAndWait returns the differ's currentList as the submit callback saw it, so
        // equality shows the new list had become current by then.
        assertEquals(changed, adapter.submitAndWait(changed))
        assertEquals(listOf("row 0", "row 2 changed", "row 3"), list.texts())
    }

    @Test
    fun partialUpdatesReachThePayloadOverload() {
        val delegate = RowDelegate()
        adapter.register(delegate)
        show(adapter)
        adapter.submitAndWait(rows(4))
        val bundle = Bundle().apply { putString("key", "value") }

        // Cleared before each notify so that only the binds caused by that notify are checked.
        delegate.binds.clear()
        adapter.notifyItemChange(1, bundle)
        idle()
        assertEquals(listOf("row 1" to bundle), delegate.binds)

        delegate.binds.clear()
        adapter.notifyItemChange(2)
        idle()
        // A change with no payload is expected to reach the plain onBindView, which RowDelegate
        // records with a null bundle.
        assertEquals(listOf("row 2" to null), delegate.binds)

        delegate.binds.clear()
        adapter.notifyItemRangeChange(1, 2, bundle)
        idle()
        // Sorted because the order in which the two rows rebind is not part of the expectation.
        assertEquals(listOf("row 1" to bundle, "row 2" to bundle), delegate.binds.sortedBy { it.first })

        delegate.binds.clear()
        // Against rows(4), ids 0 to 2 are equal, and id 3 is the same item with different
        // contents, so the differ asks Row.getChangePayload, which builds a Bundle from the new
        // row's payload "new". Only that row rebinds, through the payload overload.
        adapter.submitAndWait(rows(3) + Row(3, "row 3 new", payload = "new"))
        assertEquals("row 3 new", delegate.binds.single().first)
        assertEquals("new", delegate.binds.single().second?.getString("payload"))
    }

    @Test
    fun aLinkerPicksAmongTheDelegatesOfOneClass() {
        // The two delegates take consecutive slots for Row, and the linker's result is the offset
        // from the first slot. Id 1 gives 1 % 2 = 1, so it goes to the "odd " delegate; ids 0 and
        // 2 give 0.
        adapter.register(Row::class).to(RowDelegate("even "), RowDelegate("odd ")).withLinker { _, row -> (row.id % 2).toInt() }
        val list = show(adapter)
        adapter.submitAndWait(rows(3))
        assertEquals(listOf("even row 0", "odd row 1", "even row 2"), list.texts())
    }

    @Test
    fun registerAllCopiesAndRegisteringAgainReplaces() {
        adapter.registerAll(MutableTypes().apply { register(Type(Row::class.java, RowDelegate("old "), DefaultLinker())) })
        val list = show(adapter)
        adapter.submitAndWait(rows(2))
        assertEquals(listOf("old row 0", "old row 1"), list.texts())

        // Registering Row a second time is expected to log a warning under the tag "IAdapter" and
        // to leave exactly one Type. The new delegate replaces the old one rather than adding a
        // slot.
        adapter.register(RowDelegate("new "))
        assertTrue(ShadowLog.getLogsForTag("IAdapter").any { it.type == Log.WARN })
        assertEquals(1, adapter.types.size)
        // The rows already on screen were bound by the old delegate, so they must be rebound
        // before the new label shows.
        adapter.notifyDataSetChanged()
        idle()
        assertEquals(listOf("new row 0", "new row 1"), list.texts())
    }

    @Test
    fun anUnregisteredClassHasNoViewType() {
        adapter.submit(rows(1))
        // The exception's message is built from the class name, so it names Row.
        val error = assertThrows(BinderNotFoundException::class.java) { adapter.getItemViewType(0) }
        assertTrue(error.message!!.contains(Row::class.java.name))
    }

    @Test
    fun viewDelegatesAndItemViewBindersDrawRows() {
        val delegate = RowDelegate()
        adapter.register(delegate)
        val list = show(adapter)
        adapter.submitAndWait(rows(3))
        assertEquals((0 until 3).map { list.getChildViewHolder(list.getChildAt(it)) }, delegate.created)
        // RowDelegate asks for the layout position inside onViewCreated. The expectation is that
        // this throws IllegalAccessException, since the holder is not bound yet.
        assertTrue(delegate.positionBeforeBind is IllegalAccessException)
        // Each pair holds the layout position and the binding adapter position seen during bind.
        // With no headers or moves, both equal the row index.
        assertEquals(listOf(0 to 0, 1 to 1, 2 to 2), delegate.positions)

        val binderAdapter = FlexibleAdapter()
        // The ItemViewBinder form gets a LayoutInflater instead of a Context and builds its own
        // holder.
        binderAdapter.register(object : ItemViewBinder<Row, RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
                object : RecyclerView.ViewHolder(TextView(inflater.context)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Row, payloads: List<Any>) {
                (holder.itemView as TextView).text = item.text
            }
        })
        val binderList = show(binderAdapter)
        binderAdapter.submitAndWait(rows(2))
        assertEquals(listOf("row 0", "row 1"), binderList.texts())
    }

    @Test
    fun holderLifecycleReachesTheDelegate() {
        val delegate = RowDelegate()
        adapter.register(delegate)
        val list = show(adapter)
        // Thirty rows of ROW_HEIGHT on a list ten rows high: after the first layout, every visible
        // child has been attached once.
        adapter.submitAndWait(rows(30))
        assertEquals(list.childCount, delegate.attached)

        // Scrolling by 15 rows (1500 px) moves at least the first ten rows off screen, so they are
        // expected to detach and some holders to be recycled.
        list.scrollBy(0, 15 * ROW_HEIGHT)
        idle()
        assertTrue(delegate.detached >= 10)
        assertTrue(delegate.recycled.isNotEmpty())

        delegate.failedToRecycle = true
        // The adapter is expected to pass on the delegate's answer, which is now true.
        assertTrue(adapter.onFailedToRecycleView(list.getChildViewHolder(list.getChildAt(0))))
    }

    @Test
    fun indexOfFindsTheItemsPosition() {
        val items = rows(3)
        adapter.submit(items)
        assertEquals(1, adapter.indexOf(items[1]))
        // Row is a data class, so lookup is by value; no submitted row equals id 9.
        assertEquals(-1, adapter.indexOf(Row(9, "absent")))
    }
}
