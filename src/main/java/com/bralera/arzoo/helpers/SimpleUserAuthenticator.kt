/*
 * Builds a retry request for OkHttp when a server demands authentication. authenticate asks
 * refreshToken for a token and copies the failed request with that value as its Authorization
 * header. The value is always read back from the access_token preference, so whatever refreshToken
 * stores there is what gets sent.
 */
package com.bralera.arzoo.helpers

import android.content.Context
import android.util.Log

import com.bralera.arzoo.presenter.AccessTokenBuilder

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class SimpleUserAuthenticator(private val context: Context):Authenticator {
    val TAG = "SimpleUserAuth"
    override fun authenticate(route: Route, response: Response): Request? {
        Log.d(TAG, "authenticate")

        val token = refreshToken()
        return response.request().newBuilder()
                .header("Authorization", token)
                .build()
    }

    private fun refreshToken():String{
        if(PreferenceManager.getStringForKey(context,"access_token","").isNullOrEmpty()
            && (PreferenceManager.getStringForKey(context,"refresh_token","").isNullOrEmpty())){
            val token = AccessTokenBuilder.getMasterToken()
            if(token!=null){
                PreferenceManager.saveStringForKey(context,"access_token", "Bearer $token")
                return PreferenceManager.getStringForKey(context,"access_token", "")
            }
        }
        // Reached when a token is already stored or no master token came back; the access_token
        // read below changes only if this call stores a new one.
        AccessTokenBuilder.getRefreshToken(context)
        Log.d(TAG, "refreshToken")
        return PreferenceManager.getStringForKey(context,"access_token", "")
    }
}
