/*
 * Callback receiving the changed contact, or an error message on failure.
 */
package com.bralera.arzoo.interfaces

import com.bralera.arzoo.models.Contact

interface UpdateContactInterface {
    fun onContactchange(contact: Contact)
    fun onError(error: String)
}
