/*
 * The README's example: an item class, a ViewDelegate that draws it as a TextView, and a
 * FlexibleAdapter that shows a list of them on a RecyclerView.
 */
package com.zenverex.adapter.example

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenverex.adapter.FlexibleAdapter
import com.zenverex.adapter.base.IFlexibleItem
import com.zenverex.adapter.base.ViewDelegate

/**
 * A fruit is identified by its name alone, so any two Fruits with the same name count as the same
 * item to the differ.
 */
data class Fruit(val name: String) : IFlexibleItem {
    override fun areItemsTheSame(iFlexibleItem: IFlexibleItem) = iFlexibleItem is Fruit && iFlexibleItem.name == name
    override fun areContentsTheSame(iFlexibleItem: IFlexibleItem) = iFlexibleItem == this
}

/**
 * Only creates and binds a TextView; the lifecycle hooks keep their defaults.
 */
class FruitDelegate : ViewDelegate<Fruit, TextView>() {
    override fun onCreateView(context: Context) = TextView(context)
    override fun onBindView(view: TextView, data: Fruit) {
        view.text = data.name
    }
}

class ExampleActivity : Activity() {
    val adapter = FlexibleAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fruit is registered before the list arrives, so each item has a view type when the
        // RecyclerView asks for it.
        adapter.register(FruitDelegate())
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
        // ExampleTest expects these three names, in this order, once the main looper has been
        // idled.
        adapter.submit(listOf(Fruit("Apple"), Fruit("Banana"), Fruit("Cherry")))
    }
}
