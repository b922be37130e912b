/*
 * Sends a JSON PUT request through Rx2AndroidNetworking and reports either the raw string response
 * or a classified error to a WebServiceListener on the main thread. The secondary constructors
 * lead into the primary one, defaulting headers to null and skipAutoAuth to false.
 * callStringObservableAPI prepares the headers and an OkHttpClient, then subscribes to the
 * request. Each subscription is held in a shared CompositeDisposable, so cancelAll can drop every
 * request still pending. The id field goes back with every callback so one listener can tell
 * requests apart.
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

class PUTWebServicePresenter constructor(val context : Context, var url : String, var headers : Map<String, String>?, var jsonBody : JSONObject?,
                                         var skipAutoAuth : Boolean, val webServiceListener: WebServiceListener?) {

    /**
     * Read when each callback fires, not when the request starts, so changing it while a request
     * is in flight changes the id that request reports.
     */
    var id : Int = 0

    internal var disposable = CompositeDisposable()

    constructor (context : Context, url : String, jsonBody : JSONObject?, webServiceListener: WebServiceListener?) : this(context, url, jsonBody, false, webServiceListener)

    constructor (context : Context, url : String, jsonBody : JSONObject?, skipAutoAuth : Boolean, webServiceListener: WebServiceListener?) : this(context, url, null, jsonBody, skipAutoAuth, webServiceListener)

    fun callStringObservableAPI() {

        // Copying the map keeps the default headers below from being written into the caller's
        // map.
        var modHeader = if (headers != null) {
            HashMap<String, String>(headers!!)
        } else {
            HashMap<String, String>()
        }

        // Fall back to JSON headers when none were supplied
        if (modHeader.isEmpty()) {
            // Defaults apply only to an empty map; a non-empty map such as one holding just an
            // auth header is sent without Content-Type or Accept.
            modHeader["Content-Type"] = "application/json"
            modHeader["Accept"] = "application/json"
        }

        // When skipAutoAuth is true, a bare OkHttpClient is used instead of the one
        // AppUtils.getOKHTTP builds from the context.
        var okHttpClient = if (!skipAutoAuth) {
            AppUtils.getOKHTTP(context)
        } else {
            OkHttpClient()
        }

        ArzooApplication.log(WebServiceListener.TAG, "**** PUT REQUEST ****\n$url\n$jsonBody")

        val request = Rx2AndroidNetworking.put(url)
            .addJSONObjectBody(jsonBody).setOkHttpClient(okHttpClient)
            .addHeaders(modHeader)
            .build()

        // The network call runs on the io scheduler, while every listener callback runs on the
        // Android main thread.
        request.stringObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                // Kept so onComplete can remove exactly this request's Disposable from the shared
                // composite.
                lateinit var subscription: Disposable

                override fun onSubscribe(d: Disposable) {
                    subscription = d
                    disposable.add(d)
                }

                override fun onNext(responseStr: String) {
                    ArzooApplication.log(WebServiceListener.TAG,"**** PUT Response ****\n$url\n$responseStr")
                    webServiceListener?.onSuccess(id, responseStr)
                }

                override fun onError(e: Throwable) {
                    if (e is ANError) {
                        ArzooApplication.log(WebServiceListener.TAG,"**** PUT Response Error ****\n$url\n${e.errorCode}\n${e.errorDetail}")

                        // A code of 0 means no HTTP status came back, so the user is asked to
                        // check the connection. For example, 401 gives the unauthorised message,
                        // while 500 gives the generic one.
                        if (e.errorCode == 0) {
                            webServiceListener?.onError(id, e, AppConstants.CHECK_INTERNET)
                        } else if (e.errorCode == 401) {
                            webServiceListener?.onError(id, e, AppConstants.ERROR_MSG_UNAUTHORISED)
                        } else {
                            webServiceListener?.onError(id, e, AppConstants.ERROR_MSG)
                        }
                    } else {
                        ArzooApplication.log(WebServiceListener.TAG,"**** PUT Response Error ****\n$url\n${e.message}\n${e.cause}")
                        // Failures that are not ANError always get the generic message.
                        webServiceListener?.onError(id, e, AppConstants.ERROR_MSG)
                    }
                }

                override fun onComplete() {
                    // Only this request's subscription is dropped; others may still be in flight.
                    disposable.remove(subscription)
                }
            })
    }

    fun cancelAll() {
        // clear() rather than dispose() keeps this presenter usable for later calls.
        disposable.clear()
    }
}
