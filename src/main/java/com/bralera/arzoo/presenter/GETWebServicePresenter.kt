/*
 * Runs one HTTP GET through Rx2AndroidNetworking and returns the body or the failure to a
 * WebServiceListener, tagged with the id field so that one listener can tell several requests
 * apart. The url property is read when callStringObservableAPI runs, so owners reuse one instance
 * by setting url before each call. The work runs on the io scheduler and callbacks arrive on the
 * Android main thread. Each subscription is held in a CompositeDisposable until it completes or
 * cancelAll clears it.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.bralera.arzoo.ArzooApplication
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.helpers.AppUtils
import com.rx2androidnetworking.Rx2AndroidNetworking
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient

class GETWebServicePresenter(val context: Context,
                             var url: String,
                             val headers: Map<String, String>?,
                             var skipAutoAuth: Boolean,
                             val webServiceListener: WebServiceListener?) {

    var id: Int = 0
    internal var disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Sets skipAutoAuth to false, so requests use the client from AppUtils.
     */
    constructor(context: Context,
                                         url: String,
                                         headers: Map<String, String>?,
                                         webServiceListener: WebServiceListener?) : this(context, url, headers, false, webServiceListener)

    fun callStringObservableAPI() {

        // The caller's map is copied, so the Accept default is never written into it. Accept is
        // added only when no headers are given, so a caller that passes any header must set Accept
        // itself if it needs it.
        var filtersHeaders = headers?.let { HashMap(headers) } ?: HashMap()
        if (filtersHeaders.isEmpty()) {
            filtersHeaders.put("Accept", "application/json")
        }
        // requests that skip auto auth use a plain client
        var client = if (skipAutoAuth) OkHttpClient() else AppUtils.getOKHTTP(context)

        ArzooApplication.log(WebServiceListener.TAG, "**** GET REQUEST ****\n" + url)

        var request = Rx2AndroidNetworking.get(url)
                .setOkHttpClient(client)
                .addHeaders(filtersHeaders)
                .build()

        request
                .stringObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    // Kept for each request so that onComplete removes exactly this subscription
                    // from the shared composite.
                    lateinit var subscription: Disposable

                    override fun onSubscribe(d: Disposable) {
                        subscription = d
                        disposable.add(d)
                    }

                    override fun onNext(responseStr: String) {
                        ArzooApplication.log(WebServiceListener.TAG, "**** GET Response ****\n" + url + "\n" + responseStr)
                        webServiceListener?.onSuccess(id, responseStr)
                    }

                    override fun onError(e: Throwable) {
                        // Here e is smart-cast to ANError, so these calls reach the listener's
                        // ANError overload with the status mapped to a message: 0 gives
                        // CHECK_INTERNET, 401 gives ERROR_MSG_UNAUTHORISED, and any other code,
                        // such as 500, gives ERROR_MSG. Other throwables go to the Throwable
                        // overload.
                        if (e is ANError) {
                            ArzooApplication.log(WebServiceListener.TAG, "**** GET Response Error ****\n" + url + "\n" + e.errorCode + "\n" + e.errorDetail)
                            if (e.errorCode == 0) {
                                webServiceListener?.onError(id, e, AppConstants.CHECK_INTERNET)
                            } else if (e.errorCode == 401) {
                                webServiceListener?.onError(id, e, AppConstants.ERROR_MSG_UNAUTHORISED)
                            } else {
                                webServiceListener?.onError(id, e, AppConstants.ERROR_MSG)
                            }
                        } else {
                            ArzooApplication.log(WebServiceListener.TAG, "**** GET Response Error ****\n" + url + "\n" + e.message + "\n" + e.cause)
                            webServiceListener?.onError(id, e, AppConstants.ERROR_MSG)
                        }
                    }

                    override fun onComplete() {
                        // Only this request's subscription is dropped; others may still be in
                        // flight.
                        disposable.remove(subscription)
                    }
                })
    }


    fun cancelAll() {
        // clear() rather than dispose() leaves the composite usable for later calls.
        disposable.clear()
    }
}
