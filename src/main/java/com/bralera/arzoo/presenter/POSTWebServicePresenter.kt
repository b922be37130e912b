/*
 * Sends a JSON POST through Rx2AndroidNetworking on the io scheduler and delivers either the raw
 * response string or a mapped error message to a WebServiceListener on the main thread. Every
 * callback carries id, so one listener can tell several presenters apart. To use it, construct it
 * with a URL and body, optionally set id, then call callStringObservableAPI. cancelAll disposes
 * any requests still pending.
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
import org.json.JSONObject

class POSTWebServicePresenter(
    val context: Context,
    var url: String,
    var headers: MutableMap<String, String>?,
    var jsonBody: JSONObject?,
    var skipAutoAuth: Boolean = false,
    val webServiceListener: WebServiceListener?
) {

    internal var disposable = CompositeDisposable()
    /**
     * id is echoed unchanged in every onSuccess and onError call and defaults to 0.
     */
    var id: Int = 0

    /**
     * These constructors pass null headers, so each request falls back to the default JSON
     * headers.
     */
    constructor(context: Context, url: String, jsonBody: JSONObject?, skipAutoAuth: Boolean, webServiceListener: WebServiceListener?) : this(context, url, null, jsonBody, skipAutoAuth, webServiceListener)
    constructor(context: Context, url: String, jsonBody: JSONObject?, webServiceListener: WebServiceListener?) : this(context, url, jsonBody, false, webServiceListener)

    fun callStringObservableAPI() {

        // Copying the map keeps the defaults out of the caller's map. The defaults apply only when
        // the map is null or empty, so a non-empty map must set Content-Type itself if it is
        // wanted.
        val hdrs = if (headers != null) HashMap(headers!!) else HashMap<String, String>()
        if (hdrs.isEmpty()) {
            hdrs.put("Content-Type", "application/json")
            hdrs.put("Accept", "application/json")
        }

        // The client from AppUtils.getOKHTTP is used unless skipAutoAuth is true, in which case a
        // bare OkHttpClient is used with no extra configuration.
        val okHttpClient = if (!skipAutoAuth) {
            AppUtils.getOKHTTP(context)
        } else {
            OkHttpClient()
        }

        ArzooApplication.log(WebServiceListener.TAG, "**** POST REQUEST ****\n${url}\n${jsonBody}")

        Rx2AndroidNetworking.post(url)
            .addJSONObjectBody(jsonBody)
            .setOkHttpClient(okHttpClient)
            .addHeaders(hdrs)
            .build()
            .stringObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                // The handle is kept so that onComplete can remove this subscription from the
                // shared set.
                lateinit var subscription: Disposable

                override fun onSubscribe(d: Disposable) {
                    subscription = d
                    disposable.add(d)
                }

                override fun onNext(responseStr: String) {
                    ArzooApplication.log(WebServiceListener.TAG, "**** POST Response ****\n${url}\n${responseStr}")
                    webServiceListener?.onSuccess(id, responseStr)
                }

                override fun onError(e: Throwable) {
                    if (e is ANError) {
                        ArzooApplication.log(WebServiceListener.TAG, "**** POST Response Error ****\n${url}\n${e.errorCode}\n${e.errorDetail}")
                        when {
                            // Status mapping: errorCode 0 means no HTTP status was received and
                            // shows CHECK_INTERNET, 401 shows ERROR_MSG_UNAUTHORISED, and any
                            // other code, such as 500, shows ERROR_MSG.
                            e.errorCode == 0 -> // Internet not available
                                webServiceListener?.onError(id, e, AppConstants.CHECK_INTERNET)
                            e.errorCode == 401 -> // Unauthorised
                                webServiceListener?.onError(id, e, AppConstants.ERROR_MSG_UNAUTHORISED)
                            else ->
                                webServiceListener?.onError(id, e, AppConstants.ERROR_MSG)
                        }
                    } else {
                        // Throwables that are not ANError get the generic message.
                        ArzooApplication.log(WebServiceListener.TAG, "**** POST Response Error ****\n${url}\n${e.message}\n${e.cause}")
                        webServiceListener?.onError(id, e, AppConstants.ERROR_MSG)
                    }
                }

                override fun onComplete() {
                    // Removing the finished subscription keeps the set from growing across
                    // repeated calls. CompositeDisposable.remove also disposes it.
                    disposable.remove(subscription)
                }
            })
    }

    fun cancelAll() {
        // clear disposes every pending request so no further callbacks arrive. Unlike dispose, it
        // leaves the container usable, so later calls still work.
        disposable.clear()
    }

}
