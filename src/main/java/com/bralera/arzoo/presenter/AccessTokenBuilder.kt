/*
 * Exchanges the stored refresh token for a new token pair at the OAuth endpoint and keeps both
 * tokens in preferences. It logs the user out when the refresh cannot succeed. Both refresh entry
 * points read "refresh_token", post a refresh_token grant and pass the JSON response to
 * saveTokens. They differ only in whether the outcome is returned or reported to an
 * AccessTokenListener. Every request here uses executeForJSONObject, which blocks the calling
 * thread, so callers must stay off the main thread.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import android.util.Log
import com.androidnetworking.error.ANError
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.helpers.AppUtils
import com.bralera.arzoo.helpers.PreferenceManager
import com.rx2androidnetworking.Rx2AndroidNetworking
import org.json.JSONObject

class AccessTokenBuilder {

    companion object {

        /**
         * Same refresh flow as getRefreshToken, but reports success or the failure through the
         * listener instead of returning a token. A missing or empty stored refresh token logs out
         * without any request.
         */
        fun doRefreshToken(context: Context, accessTokenListener: AccessTokenListener) {
            val refresh_token = PreferenceManager.getStringForKey(context, "refresh_token", null)
            // An empty string counts as missing, and clearTokens leaves exactly that, so a cleared
            // session goes straight to logout; no listener callback fires on this path.
            if (refresh_token == null || refresh_token.isEmpty()) {
                AppUtils.logout(context)
                return
            }
            val response = Rx2AndroidNetworking.post(AppConstants.HOST_NAME + "/oauth/access_token")
                .addBodyParameter("grant_type", "refresh_token")
                .addBodyParameter("refresh_token", refresh_token)
                .build().executeForJSONObject()
            if (response.isSuccess) {
                val jsonObject = response.result as JSONObject
                saveTokens(context, jsonObject)
                accessTokenListener.onSuccess()
            } else {
                val anError: Throwable? = response.error
                if (anError is ANError) {
                    // Only 401 or 500 end the session; any other ANError code keeps the tokens so
                    // a later attempt can retry. Unlike getRefreshToken, the tokens are not
                    // cleared here before logout.
                    if (anError.errorCode == 401 || anError.errorCode == 500) {
                        AppUtils.logout(context)
                    }
                } else {
                    AppUtils.logout(context)
                }
                accessTokenListener.onError(response.error)
            }
        }

        var TAG: String = "SimpleUserAuth"
            private set

        /**
         * Synchronous variant: it returns the refresh token just saved on success, or null after
         * any failure. It clears both tokens and logs out on 401, 500 or a non-ANError failure.
         */
        fun getRefreshToken(context: Context): String? {

            Log.d(TAG, "getRefreshToken")
            val refresh_token = PreferenceManager.getStringForKey(context, "refresh_token", null)
            Log.d(TAG, "getRefreshToken ${refresh_token != null}")
            if (refresh_token == null || refresh_token.isEmpty()) {
                AppUtils.logout(context)
                return null
            }
            val response = Rx2AndroidNetworking.post(AppConstants.HOST_NAME + "/oauth/access_token")
                .addBodyParameter("grant_type", "refresh_token")
                .addBodyParameter("refresh_token", refresh_token)
                .build().executeForJSONObject()
            if (response.isSuccess) {
                Log.d(TAG, "response.isSuccess()")
                val jsonObject = response.result as JSONObject
                saveTokens(context, jsonObject)
                // Reads the stored value back, so the result is the new refresh_token from the
                // response rather than the access token.
                return PreferenceManager.getStringForKey(context, "refresh_token", null)
            } else {
                Log.d(TAG, "response.isError() ${response.error}")
                val anError: Throwable? = response.error
                if (anError is ANError) {
                    if (anError.errorCode == 401 || anError.errorCode == 500) {
                        clearTokens(context)
                        AppUtils.logout(context)
                    }
                } else {
                    clearTokens(context)
                    AppUtils.logout(context)
                }
                return null
            }
        }

        interface AccessTokenListener {
            fun onSuccess()
            fun onError(e: Throwable)
        }

        fun getMasterToken(): String? {
            val jsonObject = JSONObject()
            jsonObject.put("username", "appmaster")
            jsonObject.put("password", "password")
            val response = Rx2AndroidNetworking.post(AppConstants.BASE_URL + "login")
                .addJSONObjectBody(jsonObject)
                .build().executeForJSONObject()
            if (response.isSuccess) {
                val res: JSONObject = response.result as JSONObject
                Log.d(TAG, "getMasterToken() response received")
                return res.optString("access_token")
            } else {
                Log.d(TAG, "getMasterToken() error : " + response.error.toString())
                return null
            }
        }

        /**
         * The access token is stored with a "Bearer " prefix, so the saved value already carries
         * the authorization scheme, while the refresh token is stored as returned. optString does
         * not throw when a key is absent.
         */
        fun saveTokens(context: Context, jsonObject: JSONObject) {
            PreferenceManager.saveStringForKey(
                context,
                "access_token",
                "Bearer " + jsonObject.optString("access_token")
            )
            PreferenceManager.saveStringForKey(context, "refresh_token", jsonObject.optString("refresh_token"))
        }

        /**
         * Writes empty strings rather than removing the keys; the isEmpty checks in both refresh
         * methods treat that as no token.
         */
        fun clearTokens(context: Context) {
            PreferenceManager.saveStringForKey(context, "access_token", "")
            PreferenceManager.saveStringForKey(context, "refresh_token", "")
        }
    }


}
