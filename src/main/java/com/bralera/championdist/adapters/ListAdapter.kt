/*
 * Shows a list of items as text rows, either for picking one item or, with check boxes, for
 * picking several; the multi flag chooses the mode for every row. The adapter inflates each row,
 * and the holder's bindData fills it from the item at that position and wires its clicks. In multi
 * mode clicks only change each item's isSelected flag in the shared lists, so selections are read
 * back from that list. In single mode a tap is passed straight to the listener.
 */
package com.bralera.championdist.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.bralera.arzoo.R

import java.util.ArrayList

class ListAdapter(var c: Context, var lists: ArrayList<com.bralera.arzoo.models.Item>, var listItemListener: ListItemListener,
                  var multi: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(c).inflate(R.layout.list_item_select, parent, false), listItemListener, multi)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Item).bindData(lists[position],position)
    }

    class Item(itemView: View, val listItemListener: ListItemListener, var isMulti: Boolean): RecyclerView.ViewHolder(itemView){
        fun bindData(listItem: com.bralera.arzoo.models.Item, position: Int) {
            itemView.findViewById<TextView>(R.id.itemTxt).text = listItem.value

            // The row's text view carries the item's code as its tag.
            itemView.findViewById<TextView>(R.id.itemTxt).tag = listItem.code

            if (isMulti) {
                // The box is set from the model on every bind because a recycled holder may still
                // show the state of another row.
                itemView.findViewById<CheckBox>(R.id.chkBox).isChecked = listItem.isSelected
                itemView.findViewById<CheckBox>(R.id.chkBox).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.itemTxt).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Tapping the text toggles the box, then copies the new state into the
                        // model.
                        itemView.findViewById<CheckBox>(R.id.chkBox).isChecked = !itemView.findViewById<CheckBox>(R.id.chkBox).isChecked
                        listItem.isSelected = itemView.findViewById<CheckBox>(R.id.chkBox).isChecked
                    }
                })
                itemView.findViewById<CheckBox>(R.id.chkBox).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The check box has already toggled itself when onClick runs, so its state
                        // is only copied.
                        listItem.isSelected = itemView.findViewById<CheckBox>(R.id.chkBox).isChecked
                    }
                })
            } else {
                // GONE hides the box and gives up its space.
                itemView.findViewById<CheckBox>(R.id.chkBox).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.itemTxt).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        listItemListener.onListItemClicked(listItem)
                    }
                })
            }
        }
    }

    interface ListItemListener {
        fun onListItemClicked(item: com.bralera.arzoo.models.Item)
        fun onMultipleItemClicked(item: Item)
    }
}
