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
     * Owned by the adapter. updateProducts copies the elements in, so later changes to the
     * caller's list are not shown.
     */
    private val posts= ArrayList<HouseType>()
    override fun onBindViewHolder(holder: PostsViewHolder, position: Int) {
        val post=posts[position]

        holder.namevalue.text=post.value
        // The areas are shown as plain toString text, with no unit or formatting.
        holder.maxAreavalue.text=post.maxArea.toString()
        holder.minAreavalue.text=post.minArea.toString()



    }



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
        return posts.size
    }
    /**
     * Replaces all rows with the given list. An empty list leaves the adapter with no rows.
     */
    fun updateProducts(houseTypes:List<HouseType>){
        posts.clear()
        notifyDataSetChanged()
        posts.addAll(houseTypes)
        notifyDataSetChanged()

    }
}
