package com.bralera.arzoo.base

import android.support.v4.app.Fragment
import android.view.View

/**
 * Base of the app's fragments: messages, errors and the keyboard go through the host BaseActivity.
 */
open class BaseFragment : Fragment(), MvpView {

    val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    // The support library 28 Fragment has no requireView.
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")

    override fun showMessage(message: String) {
        baseActivity?.showMessage(message)
    }

    override fun showMessage(resId: Int) {
        baseActivity?.showMessage(resId)
    }

    override fun onError(resId: Int) {
        baseActivity?.onError(resId)
    }

    override fun onError(message: String) {
        baseActivity?.onError(message)
    }

    override fun hideKeyboard() {
        baseActivity?.hideKeyboard()
    }
}
