package com.belrivik.checklist.ui.reminder

/**
 * Takes a time value and discards it, so calling it has no effect.
 */
private object TimePreviewSelect : (Long) -> Unit {
    override fun invoke(time: Long) {

    }
}
