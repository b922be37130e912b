/*
 * Callbacks for a web request: one success and two error overloads, each with an id.
 */
package com.bralera.arzoo.presenter

import com.androidnetworking.error.ANError

interface WebServiceListener {

	fun onSuccess(id:Int, resString:String?)

	fun onError(id:Int, e: ANError?, msg:String)

	fun onError(id:Int, e: Throwable?, msg:String)

	companion object {
		val TAG = "ArzooWeb"
	}
}
