package com.bralera.arzoo.interfaces

import com.bralera.arzoo.models.Item

/**
 * Delivers selected items with their type and tag array; tag entries may be null.
 */
interface SelectedListDataInterface {
    fun onSelectedData(itemList:List<Item>, itemType:String, tag:Array<String?>)
    fun onError(error:String)
}
