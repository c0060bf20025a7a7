package com.belrivik.checklist.ui.reminder

/**
 * A no-op callback: invoking it has no effect at all.
 */
private object DatePreviewAction1 : () -> Unit {
    override fun invoke() {

    }
}
