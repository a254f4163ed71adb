/*
 * Reports a null content type for every note index, so all rows share one type.
 */
package com.calnorel.owner.ui.summary

import com.calnorel.owner.data.api.CashNote

class CashNoteItemTypeFn(
    private val items: List<CashNote>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
