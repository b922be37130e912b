/*
 * Fetches the feedback type list and posts user feedback through GET and POST web service
 * presenters, each given an anonymous WebServiceListener. The GET presenter is created on the
 * first fetch and reused, with its url reassigned on every call. A new POST presenter is built for
 * each submission, with a fresh JSON body. Both requests map failures the same way: code 0 gives
 * CHECK_INTERNET, 401 gives nothing, and any other code gives the first server message or
 * ERROR_MSG.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.models.Item
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Fetches the feedback type list and submits user feedback
class UserFeedbackFragmentPresenter(val context: Context, val userFeedbackFragmentInterface: UserFeedbackFragmentInterface) {

    /**
     * Null until the first fetch. It is the only presenter that cancelAll reaches.
     */
    private var fetchListWebServicePresenter: GETWebServicePresenter? = null
    private var submitFeebackWebServicePresenter: POSTWebServicePresenter? = null

    fun doFetchFeedbackTypeList() {
        val url = AppConstants.BASE_URL + "master/feedbackTypes"
        // The listener is attached only once, so later fetches reuse the same callbacks.
        if (fetchListWebServicePresenter == null) {
            fetchListWebServicePresenter = GETWebServicePresenter(context, url, null, object : WebServiceListener {
                override fun onSuccess(id: Int, resString: String?) {

                    try {
                        // A body that is not a JSON array throws JSONException here, and the view
                        // gets ERROR_MSG.
                        val jsonArr = JSONArray(resString)
                        val list = GsonParserFactory().getObject(jsonArr.toString(), object : TypeToken<ArrayList<Item>>() {}.type) as ArrayList<Item>

                            userFeedbackFragmentInterface.onListFetched(list)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        userFeedbackFragmentInterface.onError(AppConstants.ERROR_MSG)
                    }
                }

                override fun onError(id: Int, e: ANError?, msg: String) {
                    // A null ANError produces no callback, so the view is not told of the failure.
                    if (e == null) return
                    if (e.errorCode == 0) {
                        userFeedbackFragmentInterface.onError(AppConstants.CHECK_INTERNET)
                    } else if (e.errorCode != 401) {
                        if (e.errorBody != null) {
                            try {
                                // Expects {"errors":[{"message":"..."}]}. Any parsing failure
                                // falls back to ERROR_MSG through the broad catch below.
                                val errorMsg = JSONObject(e.errorBody)
                                        .getJSONArray("errors")
                                        .getJSONObject(0)
                                        .getString("message")
                                userFeedbackFragmentInterface.onError(errorMsg)
                            } catch (e1: Exception) {
                                userFeedbackFragmentInterface.onError(AppConstants.ERROR_MSG)
                            }

                        } else {
                            userFeedbackFragmentInterface.onError(AppConstants.ERROR_MSG)
                        }
                    }


                }

                // This is the path for failures that are not ANError; they always become the
                // generic message.
                override fun onError(id: Int, e: Throwable?, msg: String) {
                    userFeedbackFragmentInterface.onError(AppConstants.ERROR_MSG)
                }
            })
        }

        // The url is set even right after construction, so each call uses the url built in this
        // invocation.
        fetchListWebServicePresenter?.url = url
        fetchListWebServicePresenter?.callStringObservableAPI()
    }



    /**
     * otherSubject has a default but comes before feedback, so callers who skip it must pass
     * feedback by name.
     */
    fun submitFeedback(subject: String, otherSubject: String = "", feedback: String) {
        val url = AppConstants.BASE_URL + "member/feedback"

        // The request body has three keys: subject, otherSubject and body.
        val feedbackJson = JSONObject()
        feedbackJson.put("subject", subject)
        feedbackJson.put("otherSubject", otherSubject)
        feedbackJson.put("body", feedback)

        // Each call replaces the previous reference, and cancelAll does not stop this request.
        submitFeebackWebServicePresenter = POSTWebServicePresenter(context, url, null, feedbackJson, false, object : WebServiceListener {
            override fun onSuccess(id: Int, resString: String?) {
                // The response body is ignored, and success always reports this fixed text.
                userFeedbackFragmentInterface.onFeedbackSubmitted("Feedback submitted successfully.")
            }

            override fun onError(id: Int, e: ANError?, msg: String) {
                if (e == null) return
                if (e.errorCode == 0) {
                    userFeedbackFragmentInterface.onError(AppConstants.CHECK_INTERNET)
                } else if (e.errorCode != 401) {
                    if (e.errorBody != null) {
                        try {
                            val errorMsg = JSONObject(e.errorBody)
                                    .getJSONArray("errors")
                                    .getJSONObject(0)
                                    .getString("message")
                            userFeedbackFragmentInterface.onError(errorMsg)
                        } catch (e1: Exception) {
                            userFeedbackFragmentInterface.onError(AppConstants.ERROR_MSG)
                        }

                    } else {
                        userFeedbackFragmentInterface.onError(AppConstants.ERROR_MSG)
                    }
                }


            }

            override fun onError(id: Int, e: Throwable?, msg: String) {
                userFeedbackFragmentInterface.onError(AppConstants.ERROR_MSG)
            }
        })

        submitFeebackWebServicePresenter?.callStringObservableAPI()
    }

    fun cancelAll() {
        fetchListWebServicePresenter?.cancelAll()
    }

    /**
     * Implemented by the view that receives the list, the submission result and the error
     * messages.
     */
    interface UserFeedbackFragmentInterface {
        fun onListFetched(list:ArrayList<Item>)
        fun onFeedbackSubmitted(message : String)
        fun onError(error: String)
    }
}
