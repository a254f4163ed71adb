package com.calnorel.owner.ui.summary

import com.calnorel.owner.data.api.CashNote

// Click handler for a note row: opens that note.
internal class CashNoteOpenAction(
    private val onOpen: (CashNote) -> Unit,
    private val note: CashNote,
) : () -> Unit {
    /**
     * Opens the note captured at construction, not whatever sits at that index later.
     */
    override fun invoke() = onOpen(note)
}
