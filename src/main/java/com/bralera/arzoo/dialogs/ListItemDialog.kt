/*
 * Shows a titled, full-width dialog with a RecyclerView of Items and, in multiple mode, a Done
 * button. show records which codes to tick. It then either starts a fetch through
 * MemberRegisterFragmentPresenter behind a progress bar or ticks the held items at once. The
 * presenter answers through onListFetched or onError. The adapter is built on the same items list,
 * so that list is changed in place and never replaced.
 */
package com.bralera.arzoo.dialogs

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.bralera.arzoo.R
import com.bralera.arzoo.base.MvpView
import com.bralera.arzoo.interfaces.MemberRegisterFragmentInterface
import com.bralera.arzoo.models.Item
import com.bralera.arzoo.models.MemberResponse
import com.bralera.arzoo.presenter.MemberRegisterFragmentPresenter
import com.bralera.championdist.adapters.ListAdapter

/**
 * Single or multiple choice list. The items come from [api] (loaded once, through
 * MemberRegisterFragmentPresenter.doFetchList) or, when api is null, from [list]. Errors go to
 * [mvpView], or a toast when there is none.
 */
class ListItemDialog(
    title: String,
    val context: Context,
    val api: String?,
    val listener: ListItemClickListener,
    val multiple: Boolean,
    val mvpView: MvpView? = null,
    list: ArrayList<Item>? = null
) : MemberRegisterFragmentInterface, ListAdapter.ListItemListener {

    interface ListItemClickListener {
        fun onSingleItemSelect(item: Item)
        fun multipleItemSelect(listArr: ArrayList<Item>)
    }

    val dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_list_item)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
    private val progressBar = dialog.findViewById<ProgressBar>(R.id.progressBar)!!
    /**
     * A given list becomes the backing list itself, so markSelected changes isSelected on the
     * caller's Item objects.
     */
    private val items = list ?: ArrayList()
    private val adapter = ListAdapter(context, items, this, multiple)
    /**
     * Kept between show and onListFetched so the ticks can be applied once a fetch finishes.
     */
    private var selected: List<Item> = ArrayList()
    private var presenter: MemberRegisterFragmentPresenter? = null

    init {
        dialog.findViewById<TextView>(R.id.titleTV)!!.text = title
        val listRV = dialog.findViewById<RecyclerView>(R.id.listRV)!!
        listRV.layoutManager = LinearLayoutManager(context)
        listRV.adapter = adapter
        val doneBtn = dialog.findViewById<Button>(R.id.doneBtn)!!
        doneBtn.visibility = if (multiple) View.VISIBLE else View.GONE
        doneBtn.setOnClickListener {
            // filter returns a List; wrapping it gives the ArrayList the listener takes.
            listener.multipleItemSelect(ArrayList(items.filter { it.isSelected }))
            dialog.dismiss()
        }
    }

    /**
     * Opens the list with the items whose codes are in [selected] ticked. Returns the presenter
     * that loads the list (null when the list was given), so the caller can cancel it.
     */
    fun show(selected: ArrayList<Item>): MemberRegisterFragmentPresenter? {
        this.selected = ArrayList(selected)
        // Fetches only while nothing is loaded, so a second show after a good fetch just re-ticks.
        // If a fetch returned no items, the next show fetches again.
        if (api != null && items.isEmpty()) {
            presenter = MemberRegisterFragmentPresenter(this, context)
            presenter?.doFetchList(api)
            progressBar.visibility = View.VISIBLE
        } else {
            markSelected()
        }
        if (!dialog.isShowing) dialog.show()
        // The field keeps the presenter from an earlier fetch, so a later show that reuses the
        // loaded items still returns it; the result is null only when this dialog never fetched.
        return presenter
    }

    private fun markSelected() {
        // Matches by code, not by object, and sets every item, so earlier ticks are cleared.
        // Example: selected holds one item with code "B", and items have codes "A" and "B": "A"
        // becomes false and "B" true.
        for (item in items) item.isSelected = selected.any { it.code == item.code }
        adapter.notifyDataSetChanged()
    }

    override fun onListFetched(listItems: ArrayList<Item>) {
        progressBar.visibility = View.GONE
        // clear and addAll keep the list object the adapter holds.
        items.clear()
        items.addAll(listItems)
        markSelected()
    }

    override fun onError(error: String) {
        progressBar.visibility = View.GONE
        // On a failed fetch the dialog closes rather than staying open with an empty list.
        dialog.dismiss()
        if (mvpView != null) mvpView.onError(error) else Toast.makeText(context, error, Toast.LENGTH_LONG).show()
    }

    override fun onListItemClicked(item: Item) {
        listener.onSingleItemSelect(item)
        dialog.dismiss()
    }

    /**
     * The dialog calls only doFetchList on its presenter, so these callbacks have nothing to do
     * here.
     */
    override fun onMultipleItemClicked(item: ListAdapter.Item) {}

    override fun onMemberSaved(memberResponse: MemberResponse?) {}

    override fun onMemberDataFetched(memberResponse: MemberResponse?) {}

    override fun onMemberDataUpdated(memberResponse: MemberResponse?) {}
}
