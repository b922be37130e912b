package com.bralera.arzoo.interfaces

import com.bralera.arzoo.models.Item

/**
 * Delivers selected items with their type and the tag array they were looked up with.
 */
interface SelectedListDataInterface {
    fun onSelectedData(itemList:List<Item>, itemType:String, tag:Array<String>)
    fun onError(error:String)
}
