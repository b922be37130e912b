/*
 * Feedback form screen that loads subject types through the presenter, fills a spinner with them
 * behind a placeholder entry, and submits the chosen subject with the typed feedback. The spinner
 * listener and submitFeedback both index into subjecList by spinner position. That only lines up
 * because the placeholder sits at index 0 in both the adapter and the list. The presenter answers
 * through onListFetched, onFeedbackSubmitted and onError, and each of these hides the progress
 * indicator that init and the submit button turn on.
 */
package com.bralera.arzoo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.bralera.arzoo.R
import com.bralera.arzoo.activities.UserFeedbackActivity
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.models.Item
import com.bralera.arzoo.presenter.UserFeedbackFragmentPresenter
import kotlinx.android.synthetic.main.user_feedback_fragment.*

class UserFeedbackFragment : BaseFragment(), UserFeedbackFragmentPresenter.UserFeedbackFragmentInterface {

    companion object {
        fun newInstance() = UserFeedbackFragment()
    }

    private val userFeedbackFragmentPresenter by lazy {
        // Built lazily on first use in onViewCreated, when the fragment is attached; touching it
        // while detached makes context!! throw.
        UserFeedbackFragmentPresenter(context!!, this)
    }
    // Mirrors the spinner entries index for index, placeholder included; populateSpinner appends
    // to it, and it stays empty until the first list arrives.
    private val subjecList = arrayListOf<Item>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.user_feedback_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userFeedbackFragmentPresenter.doFetchFeedbackTypeList()
        init()
    }

    private fun init() {
        showProgress()
        initUI()
        initData()
        // Called with the default true, so the extra subject field starts visible and empty until
        // the spinner reports a selection.
        showOtherSubjectField()
    }

    private fun initUI() {
        feedbackTypeSPR.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // While no list has arrived, the size is 0 and selections change nothing.
                if (position < subjecList.size) {
                    if (position > 0) {
                        val item = subjecList[position]
                        if (item.code.equals("other", ignoreCase = true)) {
                            showOtherSubjectField()
                        } else {
                            showOtherSubjectField(false)
                        }
                    } else {
                        // Position 0 is the "Select subject" placeholder, which never needs the
                        // extra field.
                        showOtherSubjectField(false)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        // Progress is turned off here only when validation fails; on success it stays on until a
        // presenter callback hides it.
        submitFeedbackBTN.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showProgress()
                val err = submitFeedback()
                if (err != null) {
                    showProgress(false)
                    onError(err)
                }
            }
        })
    }

    private fun initData() {

    }

    // Returns a message for the first failed check, or null once the request has been handed to
    // the presenter. For example, with the placeholder selected, pos is 0 and the result is
    // "Please select subject."
    private fun submitFeedback(): String? {
        if (subjecList.isEmpty()) {
            // Starts another fetch, but validation still runs now: with no adapter the position is
            // not at least 1, so the select-subject message comes back.
            userFeedbackFragmentPresenter.doFetchFeedbackTypeList()
        }
        val pos = feedbackTypeSPR.selectedItemPosition
        if (pos < 1 || pos > subjecList.size) {
            return "Please select subject."
        }
        val item = subjecList[pos]
        val otherSubject = otherSubjectET.text.toString().trim()
        if (item.code.equals("other", ignoreCase = true) && otherSubject.isBlank()) {
            return "Please enter subject."
        }
        val feedback = feedbackET.text.toString().trim()
        if (feedback.isBlank()) {
            return "Please enter feedback."
        }
        // A null item code is sent as an empty string.
        userFeedbackFragmentPresenter.submitFeedback(item.code ?: "", otherSubject, feedback)
        return null
    }

    // Mutates the caller's list. Fetched [A, B] gives spinner labels ["Select subject", A.value,
    // B.value] and subjecList [placeholder, A, B].
    private fun populateSpinner(list: ArrayList<Item>) {
        // Placeholder entry shown at position 0
        list.add(0, Item("000", "Select subject"))
        // The local shadows the field, and a null value shows as an empty label.
        val subjecList = list.flatMap { listOf(it.value ?: "") }
        val categoryAdapter = ArrayAdapter(context, R.layout.support_simple_spinner_dropdown_item, subjecList)
        feedbackTypeSPR.setAdapter(categoryAdapter)
        // The this. prefix is needed to reach the field past the local of the same name.
        this.subjecList.addAll(list)
    }

    private fun showOtherSubjectField(show: Boolean = true) {
        // Clears the text on every call, so leaving "other" and coming back loses what was typed.
        otherSubjectET.setText(null)
        if (show) {
            otherSubjectET.visibility = View.VISIBLE
        } else {
            otherSubjectET.visibility = View.GONE
        }
    }

    override fun onListFetched(list: ArrayList<Item>) {
        showProgress(false)
        populateSpinner(list)
    }

    override fun onFeedbackSubmitted(message: String) {
        showProgress(false)
        // The success message is shown through the same display path as errors, and then the host
        // activity closes.
        onError(message)
        activity?.finish()
    }

    override fun onError(error: String) {
        showProgress(false)
        super.onError(error)
    }

    // Does nothing unless the host is a UserFeedbackActivity.
    fun showProgress(show: Boolean = true) {
        (activity as? UserFeedbackActivity)?.showProgress(show)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hands control to the presenter's cancelAll when the view goes away.
        userFeedbackFragmentPresenter.cancelAll()
    }

}
