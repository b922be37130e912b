/*
 * Shows project cards in a RecyclerView, each with a name, developer, location, an image loaded
 * from the server and an interest toggle. updateData swaps in a list, and bindData fills each row,
 * loading the image with Glide and asking SubscribedProjectHelper which selected state and label
 * the toggle gets. Taps on the card go to the ProjectListItemActionListener with the whole
 * Projectlist, and taps on the toggle with its id as a string. The adapter also exposes focusView,
 * the toggle of the row at adapter position 0.
 */
package com.bralera.arzoo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bralera.arzoo.R
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.helpers.SubscribedProjectHelper
import com.bralera.arzoo.models.Projectlist
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class ProjectListAdapter(var context: Context, var projectListItemListener: ProjectListItemActionListener) : RecyclerView.Adapter<ProjectListAdapter.ProjectListItemRowHolder>() {
    /**
     * Null until the row at adapter position 0 is bound, then that row's toggle view.
     */
    var focusView: View? = null


    private var data: List<Projectlist> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectListItemRowHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_for_project_list, parent, false)
        return ProjectListItemRowHolder(view, projectListItemListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ProjectListItemRowHolder, position: Int) {
        // Indexes with holder.adapterPosition, not the position argument.
        val data = this.data[holder.adapterPosition]
        holder.bindData(data)
    }

    inner class ProjectListItemRowHolder(itemView: View, private val listener: ProjectListItemActionListener) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: Projectlist) {
            // The holder is an inner class, so it can write the adapter's focusView and use its
            // context.
            if (adapterPosition == 0) {
                focusView = itemView.findViewById<TextView>(R.id.tvInterested)
            }
            // Shows the giphy drawable while loading and defult_pro if the load fails; with
            // DiskCacheStrategy.NONE nothing is written to Glide's disk cache.
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.giphy)
                    .error(R.drawable.defult_pro)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform()

            itemView.findViewById<TextView>(R.id.tvprojectName).text = data.name
            itemView.findViewById<TextView>(R.id.tvProjectDesc).text = data.developer
            itemView.findViewById<TextView>(R.id.tvLocation).text = data.location

            // The image URL is AppConstants.HOST_NAME followed directly by displayImage, so a host
            // of h/ and a path of a.jpg give h/a.jpg.
            Glide.with(context).load(AppConstants.HOST_NAME+data.displayImage).apply(options)
                    .into(itemView.findViewById<ImageView>(R.id.imProjectImage))

            // The id becomes a string through "" + data.id, the same form passed to
            // onProjectItemIntrestedClicked.
            val projectSubscribed = SubscribedProjectHelper.isProjectSubscribed(context, "" + data.id)
            // Both branches set the selected state and the label, because a recycled holder may
            // still show the other state.
            if (projectSubscribed) {
                itemView.findViewById<TextView>(R.id.tvInterested).setSelected(true)
                itemView.findViewById<TextView>(R.id.tvInterested).text = "Not interested"
            } else {
                itemView.findViewById<TextView>(R.id.tvInterested).setSelected(false)
                itemView.findViewById<TextView>(R.id.tvInterested).text= "I’m Interested"
            }
            itemView.setOnClickListener {
                listener.onProjectItemClicked(data)
            }
            // Only the id is passed on; the toggle's look changes only when the row is bound
            // again.
            itemView.findViewById<TextView>(R.id.tvInterested).setOnClickListener {
                listener.onProjectItemIntrestedClicked("" + data.id)
            }
        }

    }


    /**
     * Stores the caller's list, not a copy, and redraws every row, which also checks each
     * subscription state again.
     */
    fun updateData(data: List<Projectlist>) {
        this.data = data
        notifyDataSetChanged()
    }

    interface ProjectListItemActionListener {
        fun onProjectItemClicked(item: Projectlist)
        fun onProjectItemIntrestedClicked(id: String)

    }
}
