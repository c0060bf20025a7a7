package com.belrivik.checklist.ui.reminder

/**
 * Accepts a day count and ignores it, so invoking it changes nothing.
 */
private object DatePreviewSelect : (Int) -> Unit {
    override fun invoke(days: Int) {

    }
}
