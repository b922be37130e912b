/*
 * Fetches the document list with one GET to document/ and delivers the parsed items to an optional
 * DocumentListListenr. The GET presenter is created once and reused with a fixed URL. Both error
 * overloads and any parsing failure reach the listener as a single message string.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.models.DocumentItem
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class DocumentListPresenter(val documentListListenr: DocumentListListenr?, val context: Context) : WebServiceListener {

    private var getWebServicePresenter: GETWebServicePresenter? = null

    fun doFetchDocumentList() {
        if (getWebServicePresenter == null) {
            getWebServicePresenter =
                GETWebServicePresenter(context, AppConstants.BASE_URL + "document/", null, this)
        }
        getWebServicePresenter?.callStringObservableAPI()
    }

    override fun onSuccess(id: Int, resString: String?) {
        try {
            val jsonObject = JSONObject(resString)
            val list = ArrayList<DocumentItem>()
            // A response without "items" still succeeds and delivers an empty list.
            if (jsonObject.has("items")) {
                val gsonParserFactory = GsonParserFactory()
                // getString returns the array as JSON text, which Gson then maps to a list of
                // DocumentItem.
                @Suppress("UNCHECKED_CAST")
                list.addAll(
                    gsonParserFactory.getObject(
                        jsonObject.getString("items"),
                        object : TypeToken<ArrayList<DocumentItem>>() {}.getType()
                    ) as ArrayList<DocumentItem>
                )
            }

            // With a null listener, results and errors are dropped without notice.
            documentListListenr?.onSuccess(list)
        } catch (e: Exception) {
            onError(id, null, AppConstants.ERROR_MSG)
        }
    }

    override fun onError(id: Int, e: ANError?, msg: String) {
        documentListListenr?.onError(msg)
    }

    override fun onError(id: Int, e: Throwable?, msg: String) {
        documentListListenr?.onError(msg)
    }

    fun cancelAll() {
        getWebServicePresenter?.cancelAll()
    }

    interface DocumentListListenr {
        fun onSuccess(list: java.util.ArrayList<DocumentItem>)

        fun onError(message: String)
    }
}
