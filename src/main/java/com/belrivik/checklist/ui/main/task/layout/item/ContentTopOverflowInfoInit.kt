/*
 * Factory for the initial overflow-info flag: each call creates a new Compose MutableState holding
 * false.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ContentTopOverflowInfoInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
