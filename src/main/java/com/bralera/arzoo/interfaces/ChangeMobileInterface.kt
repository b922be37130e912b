/*
 * Callback receiving the contact after an OTP is sent, or an error.
 */
package com.bralera.arzoo.interfaces

import com.bralera.arzoo.models.Contact

interface ChangeMobileInterface {
    fun onSentOtp(contact: Contact)
    fun onError(error:String)
}
