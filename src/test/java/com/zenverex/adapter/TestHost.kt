/*
 * Test helpers: an Activity under Robolectric showing an adapter on a RecyclerView, a list item and
 * a ViewDelegate that records what reaches it.
 */
package com.zenverex.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenverex.adapter.base.IFlexibleItem
import com.zenverex.adapter.base.ViewDelegate
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

const val ROW_HEIGHT = 100

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Shows the adapter on a RecyclerView ten rows high, without item animations. */
fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val list = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        itemAnimator = null
        this.adapter = adapter
    }
    activity.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10 * ROW_HEIGHT))
    idle()
    return list
}

fun RecyclerView.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

/** Runs the main looper until the condition holds, while background work goes on. */
fun waitUntil(condition: () -> Boolean) {
    repeat(500) {
        idle()
        if (condition()) return idle()
        Thread.sleep(10)
    }
    fail("the condition never held")
}

/** Submits the list, waits for the diff to land and returns the current list its runnable saw. */
fun FlexibleAdapter.submitAndWait(list: List<IFlexibleItem>): List<IFlexibleItem> {
    var seen: List<IFlexibleItem>? = null
    submit(list) { seen = differ.currentList }
    waitUntil { seen != null }
    return seen!!
}

data class Row(val id: Long, val text: String, val payload: String? = null, val selectable: Boolean = true) : IFlexibleItem {
    override fun areItemsTheSame(iFlexibleItem: IFlexibleItem) = iFlexibleItem is Row && iFlexibleItem.id == id
    override fun areContentsTheSame(iFlexibleItem: IFlexibleItem) = iFlexibleItem == this
    override fun getChangePayload(iFlexibleItem: IFlexibleItem) =
        (iFlexibleItem as Row).payload?.let { Bundle().apply { putString("payload", it) } }
    override val selectionIndex get() = id
    override fun canSetStateForKey(nextState: Boolean, canSelectMultiple: Boolean, tracker: SelectionTracker<Long>?) = selectable
}

fun rows(count: Int) = (0 until count).map { Row(it.toLong(), "row $it") }

/** Draws a Row as a TextView showing label + text, marked when its tracker has it selected, and records the calls that reach it. */
open class RowDelegate(private val label: String = "") : ViewDelegate<Row, TextView>() {
    val created = mutableListOf<Holder<Row, TextView>>()
    var positionBeforeBind: Throwable? = null
    val binds = mutableListOf<Pair<String, Bundle?>>()
    val positions = mutableListOf<Pair<Int, Int>>()
    val recycled = mutableListOf<RecyclerView.ViewHolder>()
    var attached = 0
    var detached = 0
    var failedToRecycle = false
    val selections = mutableListOf<Pair<Any?, Boolean>>()

    override fun onCreateView(context: Context) = TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT)
    }

    override fun onViewCreated(holder: Holder<Row, TextView>) {
        created += holder
        positionBeforeBind = runCatching { holder.view.getLayoutPosition() }.exceptionOrNull()
    }

    override fun onBindView(view: TextView, data: Row) = bind(view, data, null)

    override fun onBindView(view: TextView, data: Row, payloads: Bundle) = bind(view, data, payloads)

    private fun bind(view: TextView, data: Row, payload: Bundle?) {
        view.text = label + data.text + if (_tracker?.isSelected(data.id) == true) " (selected)" else ""
        binds += data.text to payload
        positions += view.getLayoutPosition() to view.getBindingAdapterPosition()
    }

    override fun onViewRecycled(holder: Holder<Row, TextView>) {
        recycled += holder
    }

    override fun onViewAttachedToWindow(holder: Holder<Row, TextView>) {
        attached++
    }

    override fun onViewDetachedFromWindow(holder: Holder<Row, TextView>) {
        detached++
    }

    override fun onFailedToRecycleView(holder: Holder<Row, TextView>) = failedToRecycle

    override fun notifySelectedState(item: Any?, isSelected: Boolean) {
        selections += item to isSelected
    }
}
