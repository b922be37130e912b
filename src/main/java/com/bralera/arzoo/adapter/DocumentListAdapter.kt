/*
 * Shows a list of DocumentItem rows in a RecyclerView, each row displaying the item's name and
 * reporting a tap to the DocumentListItemActionListener given at construction. Callers push a new
 * list through updateData, which redraws every row. onCreateViewHolder hands the listener to each
 * holder, and bindData wires the click for the item bound at that moment.
 */
package com.bralera.arzoo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralera.arzoo.R
import com.bralera.arzoo.models.DocumentItem

class DocumentListAdapter(var context: Context, var documentListItemListener: DocumentListItemActionListener) : RecyclerView.Adapter<DocumentListAdapter.DocumentListItemRowHolder>() {


    /**
     * Starts empty, so getItemCount is zero until updateData runs.
     */
    private var data: List<DocumentItem> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentListItemRowHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_for_document_list, parent, false)
        return DocumentListItemRowHolder(view, documentListItemListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: DocumentListItemRowHolder, position: Int) {
        // Reads by holder.adapterPosition instead of the position argument; the local name shadows
        // the field.
        val data = this.data[holder.adapterPosition]
        holder.bindData(data)
    }

    inner class DocumentListItemRowHolder(itemView: View, private val listener: DocumentListItemActionListener) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: DocumentItem) {

            itemView.findViewById<TextView>(R.id.tvName).text = data.name
            // The click handler is set again on every bind, so a recycled row reports the item it
            // now shows.
            itemView.setOnClickListener {
                listener.onDocumentItemClicked(data)
            }
        }

    }


    /**
     * Stores the caller's list itself, not a copy, and redraws all rows because no per-item change
     * is worked out.
     */
    fun updateData(data: List<DocumentItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    interface DocumentListItemActionListener {
        fun onDocumentItemClicked(item: DocumentItem)
    }
}
