/*
 * Callback receiving the current and required version numbers, or an error.
 */
package com.bralera.arzoo.interfaces

interface MainActivityInterface {
    fun onVersionFetched(version:Int, versionRequired:Int)
    fun onError(msg:String)
}
