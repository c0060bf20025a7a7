/*
 * Factory for the text overflow flag: each call returns a new Compose MutableState that starts as
 * false.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ContentTopOverflowStateInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
