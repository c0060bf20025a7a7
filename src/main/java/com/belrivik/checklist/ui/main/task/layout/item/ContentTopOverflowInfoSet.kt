/*
 * Callback that switches the shared overflow-info state to true; it never sets it back to false.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import androidx.compose.runtime.MutableState

internal class ContentTopOverflowInfoSet(private val overflowInfo: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        overflowInfo.value = true
    }
}
