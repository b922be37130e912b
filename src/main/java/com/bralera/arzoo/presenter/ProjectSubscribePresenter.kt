/*
 * Toggles a project's subscription. post() checks the locally stored state through
 * SubscribedProjectHelper and sends either the "subscribe" or the "unsubscribe" POST through one
 * reused POST presenter. On success the local record is updated and the listener gets the project
 * id. Errors pass only their message to the listener.
 */
package com.bralera.arzoo.presenter

import android.content.Context

import com.androidnetworking.error.ANError
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.helpers.SubscribedProjectHelper

class ProjectSubscribePresenter(val projectdetailListListenr: ProjectdetailListListenr?,
                                val context: Context,  var projectid: String) : WebServiceListener {
    var postWebServicePresenter: POSTWebServicePresenter? = null

    fun post(){
        val isProjectSubscribed = SubscribedProjectHelper.isProjectSubscribed(context, projectid)
        if (isProjectSubscribed){
            unsubscribeProject()
        }else{
            subscribeProject()
        }
    }

    private fun subscribeProject() {
        doPostSubscribe("subscribe")
    }

    private fun unsubscribeProject() {
        doPostSubscribe("unsubscribe")
    }

    private fun doPostSubscribe(api: String){
        // For example, projectid "42" with "unsubscribe" gives BASE_URL +
        // "project/42/unsubscribe".
        var projectSubscribeUrl: String = AppConstants.BASE_URL + "project/" + projectid + "/" + api
        // The presenter is created once. Because projectid is a var and the action differs per
        // call, the url is reset before each send.
        if (postWebServicePresenter == null) {
            postWebServicePresenter = POSTWebServicePresenter(context, projectSubscribeUrl, null, this)
        }
        postWebServicePresenter?.url = projectSubscribeUrl
        postWebServicePresenter?.callStringObservableAPI()
    }

    fun cancelAll() {
        postWebServicePresenter?.cancelAll()
    }

    override fun onSuccess(id: Int, resString: String?) {
        // The response body is not read. The local subscription record is updated before the
        // listener is called.
        SubscribedProjectHelper.updateProjectSubscription(context, projectid)
        projectdetailListListenr?.onSubscrptionSuccess(projectid)
    }

    override fun onError(id: Int, e: ANError?, msg: String) {
        projectdetailListListenr?.onSubscrptionError(msg)
    }

    override fun onError(id: Int, t: Throwable?, msg: String) {
        projectdetailListListenr?.onSubscrptionError(msg)
    }

    interface ProjectdetailListListenr {
        fun onSubscrptionSuccess(id: String)
        fun onSubscrptionError(message: String)
    }
}
