/*
 * Callback receiving the logged-in contact on success, or an error message.
 */
package com.bralera.arzoo.interfaces

import com.bralera.arzoo.models.Contact

interface LoginFragmentInterface {
    fun onLoginSuccess(contact:Contact)
    fun onError(error: String)
}
