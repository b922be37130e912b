/*
 * Logs a user in by posting a JSON body to the login endpoint, then fetches the member record,
 * stores some of its fields in preferences and reports success to the LoginFragmentInterface.
 * doLogin runs the request on an io thread and handles the result on the Android main thread. A
 * successful response goes to AccessTokenBuilder.saveTokens and then to fetchMember. fetchMember
 * stores the contact in a field that the listener of the lazily built FetchMemberPresenter reads
 * back when the member arrives, so that field must be set before the fetch starts. Failures at
 * each stage become a single message string for onError, and cancelAll stops both the pending
 * login and the member fetch.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.bralera.arzoo.ArzooApplication
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.interfaces.LoginFragmentInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.models.MemberResponse
import com.rx2androidnetworking.Rx2AndroidNetworking
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class LoginFragmentPresenter(val loginFragmentInterface: LoginFragmentInterface, val context: Context) {

    /**
     * Created on the first fetchMember call and reused afterwards; its listener is bound to this
     * presenter, so the same instance serves later logins too.
     */
    var fetchMemberPresenter: FetchMemberPresenter? = null
    // The contact of the latest login, reported once its member is fetched.
    private var contact: Contact? = null

    /**
     * Holds the login request's subscription so cancelAll can stop it.
     */
    internal var disposable = CompositeDisposable()

    fun doLogin(jsonBody: JSONObject) {

        ArzooApplication.log(WebServiceListener.TAG, "login")

        val url = AppConstants.BASE_URL + "login"

        // Posts jsonBody with JSON headers and reads the reply as a raw string; subscribeOn(io)
        // keeps the network work off the caller's thread, and observeOn(mainThread) lets the
        // callbacks call into the UI interface.
        Rx2AndroidNetworking.post(url).addJSONObjectBody(jsonBody)
            .addHeaders("Content-Type", "application/json")
            .addHeaders("Accept", "application/json")
            .build()
            .stringObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {

                override fun onSubscribe(d: Disposable) {
                    // Registering the subscription here is what lets cancelAll drop a login that
                    // is still in flight.
                    disposable.add(d)
                }

                override fun onNext(responseStr: String) {
                    ArzooApplication.log(WebServiceListener.TAG, "**** Response ****\n$url")
                    // A reply that isn't JSON, or any exception from saveTokens or fetchMember,
                    // falls through to the generic ERROR_MSG.
                    try {
                        val jsonObject = JSONObject(responseStr)
                        AccessTokenBuilder.saveTokens(context, jsonObject)
                        // The contact comes from the request's username and name fields, not from
                        // the response; the other three arguments are empty.
                        val contact = Contact(
                            "",
                            jsonBody.optString("username"),
                            jsonBody.optString("name"),
                            "",
                            ""
                        )
                        fetchMember(contact)
                    } catch (e: Exception) {
                        loginFragmentInterface.onError(AppConstants.ERROR_MSG)
                    }

                }

                override fun onError(e: Throwable) {
                    ArzooApplication.log(WebServiceListener.TAG, "**** Response Error ****\n$url\n$e")
                    try {
                        // A Throwable that isn't an ANError fails this cast and lands in the outer
                        // catch, which gives ERROR_MSG.
                        e as ANError
                        // An ANError with any other code and no error body gets the generic error.
                        when {
                            e.errorCode == 0 -> loginFragmentInterface.onError(AppConstants.CHECK_INTERNET)
                            e.errorCode == 401 -> loginFragmentInterface.onError("Incorrect mobile no. or password")
                            // Codes 0 and 401 are checked first, so they win even when a body is
                            // present. For example, the body {"errors":[{"message":"Blocked"}]}
                            // shows Blocked, while a body without an errors array throws and shows
                            // ERROR_MSG.
                            e.errorBody != null -> try {
                                loginFragmentInterface.onError(
                                    JSONObject(e.errorBody).getJSONArray("errors").getJSONObject(
                                        0
                                    ).getString("message")
                                )
                            } catch (ex: Exception) {
                                loginFragmentInterface.onError(AppConstants.ERROR_MSG)
                            }
                            else -> loginFragmentInterface.onError(AppConstants.ERROR_MSG)
                        }
                    } catch (e1: Exception) {
                        loginFragmentInterface.onError(AppConstants.ERROR_MSG)
                    }

                }

                override fun onComplete() {

                }
            })
    }

    fun fetchMember(contact: Contact) {
        // Must be set before the fetch starts, because onMemberFetched reads this field rather
        // than the argument; as a result, the contact from the latest call is the one reported.
        this.contact = contact
        if (fetchMemberPresenter == null) {
            fetchMemberPresenter = FetchMemberPresenter(
                context,
                "" + contact.mobile,
                object : FetchMemberPresenter.FetchMemberListener {
                    override fun onMemberFetched(member: MemberResponse?) {
                        try {
                            // The four saves take values through safe calls, so a null member or
                            // null fields are still stored and the flow still reaches
                            // onLoginSuccess.
                            PreferenceManager.saveStringForKey(
                                context,
                                "membershipType",
                                member?.membershipType
                            )
                            PreferenceManager.saveStringForKey(
                                context,
                                "alternateEmailAdd",
                                member?.contactDetail?.emailAdd
                            )
                            PreferenceManager.saveStringForKey(
                                context,
                                "user_name",
                                member?.username
                            )
                            PreferenceManager.saveStringForKey(
                                context,
                                "user_display_name",
                                member?.firstname
                            )
                            loginFragmentInterface.onLoginSuccess(this@LoginFragmentPresenter.contact!!)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            // Passing a null ANError makes onMemberError forward ERROR_MSG
                            // unchanged.
                            onMemberError(null, AppConstants.ERROR_MSG)
                        }
                    }

                    override fun onMemberError(anError: ANError?, msg: String) {
                        // Here errorCode 0 shows the no-connection message and 401 the generic
                        // one; a null ANError shows msg unchanged.
                        when {
                            anError != null -> when {
                                anError.errorCode == 0 -> loginFragmentInterface.onError(
                                    AppConstants.CHECK_INTERNET
                                )
                                anError.errorCode == 401 -> loginFragmentInterface.onError(
                                    AppConstants.ERROR_MSG
                                )
                                anError.errorBody != null -> try {
                                    loginFragmentInterface.onError(
                                        JSONObject(anError.errorBody).getJSONArray("errors").getJSONObject(
                                            0
                                        ).getString("message")
                                    )
                                } catch (e: Exception) {
                                    loginFragmentInterface.onError(AppConstants.ERROR_MSG)
                                }
                                else -> loginFragmentInterface.onError(AppConstants.ERROR_MSG)
                            }
                            else -> loginFragmentInterface.onError(msg)
                        }
                    }

                    // Failures that aren't ANError skip the code mapping and show msg as given.
                    override fun onMemberError(anError: Throwable?, msg: String) {
                        loginFragmentInterface.onError(msg)
                    }
                }
            )
        }
        // Reassigned on every call, because the username passed to the constructor only applies to
        // the first fetch; the empty-string prefix turns mobile into a String.
        fetchMemberPresenter?.username = "" + contact.mobile
        fetchMemberPresenter?.doFetchMemberData()
    }

    fun cancelAll() {
        fetchMemberPresenter?.cancelAll()
        // clear() disposes the login subscription but, unlike dispose(), leaves the container
        // accepting subscriptions from later doLogin calls.
        disposable.clear()
    }
}
