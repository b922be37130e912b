/*
 * Holds app-wide strings: the currency symbol, a server host that the arzoo.host system property
 * can override, the API base URL built from it, user-facing error texts and date patterns.
 */
package com.bralera.arzoo.helpers

class AppConstants {
    companion object {
        const val RUPEES = "₹"
        val HOST_NAME = System.getProperty("arzoo.host", "https://app.example")
        val BASE_URL = "$HOST_NAME/api/"
        val ERROR_MSG = "Oops! something went wrong. Please retry after sometime."
        val ERROR_MSG_UNAUTHORISED = "You are not authorised to perform this operation."
        val CHECK_INTERNET = "Check internet connection"
        var DDMMMYYYY = "dd-MMM-yyyy"
        var DDMMYYYY = "dd-MM-yyyy"
        /**
         * The quoted T and Z are literal characters, not offset fields.
         */
        var TIME_STAMP = "yyyy-MM-dd\'T\'HH:mm:ss'Z'"
    }
}
