/*
 * Filters items down to those whose code is in a tag array and hands the matches to
 * SelectedListDataInterface.onSelectedData, along with refType and the tags. The list comes either
 * from the caller or from a GET on BASE_URL plus api. On the network path the response is parsed
 * and filtered on an io thread and delivered on the main thread. Each subscription goes into one
 * shared CompositeDisposable, which cancelAll clears. Network failures are turned into message
 * strings for the interface's onError.
 */
package com.bralera.arzoo.presenter

import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.interfaces.SelectedListDataInterface
import com.bralera.arzoo.models.Item
import com.google.gson.reflect.TypeToken
import com.rx2androidnetworking.Rx2AndroidNetworking
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SelectedListDataPresenter(val selectedListDataInterface: SelectedListDataInterface) {

    /**
     * clear() disposes the held subscriptions but leaves the container open, so later fetches can
     * still add to it.
     */
    internal var disposable: CompositeDisposable = CompositeDisposable()

    // Keeps only the items whose code matches one of the given tags
    fun doFetchListData(refType : String, tag : Array<String>, itemList: ArrayList<Item>) {
        // The filter keeps list order: tags ["A","C"] over codes A, B, C give A, C. An empty
        // result is still delivered here, unlike in the network overload.
        selectedListDataInterface.onSelectedData(itemList.filter { it.code in tag  }, refType, tag)
    }

    // Loads the list from the API and keeps only the items whose code matches one of the given tags
    fun doFetchListData(api : String,refType: String, tag : Array<String>) {

        val anNetworkRequest = Rx2AndroidNetworking.get(AppConstants.BASE_URL+api)
                .build()

        anNetworkRequest.stringObservable
                .map { reponse ->
                    try {
                        // Parsing as a JSONArray first means a body that is not an array throws
                        // JSONException and becomes an empty list, which is then never delivered.
                        val jsonArr = JSONArray(reponse)
                        // The anonymous TypeToken subclass keeps the generic type ArrayList<Item>
                        // available to Gson at runtime.
                        return@map GsonParserFactory().getObject(jsonArr.toString(), object : TypeToken<ArrayList<Item>>() {

                        }.type) as ArrayList<Item>

                    } catch (e: JSONException) {
                        return@map ArrayList<Item>()
                    }
                }.map {it.filter { it.code in tag  } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<Item>> {
                    override fun onNext(itemList: List<Item>) {
                        // Skipping empty lists means "no match" and "unparsable response" both
                        // reach the view as silence.
                        if (itemList.isNotEmpty()) {
                            selectedListDataInterface.onSelectedData(itemList,refType,tag)
                        }
                    }

                    // Registering the subscription here is what lets cancelAll stop a request
                    // still in flight.
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onError(e: Throwable) {

                        // A response that does not parse into items is no ANError.
                        if (e !is ANError) {
                            selectedListDataInterface.onError(AppConstants.ERROR_MSG)
                            return
                        }
                        // Code 0 is treated as no connection, and 401 produces no callback at all.
                        if (e.errorCode == 0) {
                            selectedListDataInterface.onError(AppConstants.CHECK_INTERNET)
                        } else if (e.errorCode != 401) {
                            if (e.errorBody != null) {
                                try {
                                    // Expects a body shaped like {"errors":[{"message":"..."}]}
                                    // and shows only the first message.
                                    val errorMsg = JSONObject(e.errorBody)
                                            .getJSONArray("errors")
                                            .getJSONObject(0)
                                            .getString("message")
                                    selectedListDataInterface.onError(errorMsg)
                                } catch (e1: JSONException) {
                                    selectedListDataInterface.onError(AppConstants.ERROR_MSG)
                                } catch (e1: IndexOutOfBoundsException) {
                                    selectedListDataInterface.onError(AppConstants.ERROR_MSG)
                                }

                            }
                        }
                    }

                    override fun onComplete() {

                    }
                })
    }

    fun cancelAll() {
        disposable.clear()
    }
}
