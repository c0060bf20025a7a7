package com.belrivik.checklist.ui.reminder

/**
 * A parameterless callback whose invoke body is empty, so calling it does nothing.
 */
private object TimePreviewAction1 : () -> Unit {
    override fun invoke() {

    }
}
