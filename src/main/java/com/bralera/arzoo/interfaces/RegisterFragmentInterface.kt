/*
 * Callback receiving the saved contact, or an error message on failure.
 */
package com.bralera.arzoo.interfaces

import com.bralera.arzoo.models.Contact

interface RegisterFragmentInterface {
    fun onContactSaved(contact: Contact)
    fun onError(error: String)
}
