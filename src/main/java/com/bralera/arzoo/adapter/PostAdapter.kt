/*
 * Lists HouseType entries in a RecyclerView, one row per entry showing its value, its maximum area
 * and its minimum area. updateHouseTypes replaces the contents and redraws, and onBindViewHolder
 * fills a row's three text views by position. Rows have no click handling.
 */
package com.bralera.arzoo.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralera.arzoo.R
import com.bralera.arzoo.models.HouseType

class PostAdapter: RecyclerView.Adapter<PostAdapter.PostsViewHolder>(){

    /**
     * Owned by the adapter. updateHouseTypes copies the elements in, so later changes to the
     * caller's list are not shown.
     */
    private val houseTypes= ArrayList<HouseType>()
    override fun onBindViewHolder(holder: PostsViewHolder, position: Int) {
        val houseType=houseTypes[position]

        holder.namevalue.text=houseType.value
        // Areas are shown through toString, with no unit or formatting added.
        holder.maxAreavalue.text=houseType.maxArea.toString()
        holder.minAreavalue.text=houseType.minArea.toString()



    }



    /**
     * Looks up the three text views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class PostsViewHolder(itemview: View):RecyclerView.ViewHolder(itemview){
        val namevalue=itemview.findViewById<TextView>(R.id.tvType)
        val maxAreavalue=itemview.findViewById<TextView>(R.id.tvMaxArea)
        val minAreavalue=itemview.findViewById<TextView>(R.id.tvMinArea)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_for_house_type,parent,false)
        return PostsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return houseTypes.size
    }
    /**
     * Clears before adding, so passing an empty list leaves the adapter with no rows.
     */
    fun updateHouseTypes(houseTypes:List<HouseType>){
        this.houseTypes.clear()
        notifyDataSetChanged()
        this.houseTypes.addAll(houseTypes)
        notifyDataSetChanged()

    }
}
