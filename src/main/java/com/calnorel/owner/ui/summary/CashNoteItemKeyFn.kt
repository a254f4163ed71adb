/*
 * Builds each lazy-list item key from the row index and its note.
 */
package com.calnorel.owner.ui.summary

import com.calnorel.owner.data.api.CashNote

class CashNoteItemKeyFn(
    private val key: (Int, CashNote) -> Any,
    private val items: List<CashNote>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
