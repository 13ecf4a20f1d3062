/*
 * Runs ExampleActivity through create, start and resume under Robolectric. It then idles the main
 * looper so the submitted list and the layout complete, and reads the text of each child of the
 * RecyclerView. The list is found as the first child of the content frame, where setContentView
 * placed it.
 */
package com.zenverex.adapter.example

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExampleTest {
    @Test
    fun showsTheSubmittedItemsInOrder() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // Without idling, the submitted items and the first layout may not have produced any
        // children yet.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
        val rows = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Apple", "Banana", "Cherry"), rows)
    }
}
