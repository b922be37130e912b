/*
 * Gives a ViewPager one ImageView per image path, loaded by Glide from HOST_NAME plus the path,
 * with a placeholder while loading and a fallback on error. instantiateItem returns the view
 * itself as the page key, which is why isViewFromObject compares by identity and destroyItem casts
 * the key back to a View.
 */
package com.bralera.arzoo.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bralera.arzoo.R
import com.bralera.arzoo.helpers.AppConstants
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Pages of a project's images; each path is appended to HOST_NAME as ProjectListAdapter does.
 */
class imgadapter(val context: Context, val images: List<String>) : PagerAdapter() {

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context).load(AppConstants.HOST_NAME + images[position])
                .apply(RequestOptions().placeholder(R.drawable.giphy).error(R.drawable.defult_pro))
                .into(imageView)
        // The PagerAdapter contract leaves adding the page to the container to the adapter.
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
