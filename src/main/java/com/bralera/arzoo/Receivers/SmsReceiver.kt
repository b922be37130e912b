/*
 * Handles SMS Retriever broadcasts. On a successful retrieval it takes the message text, picks out
 * the first run of four consecutive digits and hands it to the listener set through bindListener.
 * Broadcasts with other actions or status codes are ignored. If no listener has been bound, the
 * code is dropped.
 */
package com.bralera.arzoo.Receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.bralera.arzoo.interfaces.SmsListener
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import java.util.regex.Pattern

class SmsReceiver: BroadcastReceiver() {

    /**
     * Stays null until bindListener is called, so messageReceived is only reached after binding.
     */
    private var mListener: SmsListener? = null


    override fun onReceive(context: Context?, intent: Intent?) {

        if(SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action){
            val extras = intent.extras
            // The status extra decides whether the message text is present at all.
            val status = extras.get(SmsRetriever.EXTRA_STATUS) as Status

            when(status.statusCode){
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    var message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    // Extract one-time code from the message
                    extractOTP(message)
                }
            }
        }
    }

    private fun extractOTP(message: String) {
        // This matches the first four digits in a row anywhere in the text. For example, "code
        // 123456" yields "1234".
        val regexPattern = Pattern.compile("\\d\\d\\d\\d")
        val regexMatcher = regexPattern.matcher(message)
        if(regexMatcher.find()){
            val code = regexMatcher.group(0)

            if(code.length==4)
            mListener?.messageReceived(code)

        }
    }

    fun bindListener(listener: SmsListener){
        mListener = listener
    }
}
