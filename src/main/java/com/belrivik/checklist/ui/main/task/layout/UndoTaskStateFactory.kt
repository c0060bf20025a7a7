/*
 * Creates a new observable Compose Boolean state that starts at false, with a fresh instance on
 * every call.
 */
package com.belrivik.checklist.ui.main.task.layout

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object UndoTaskStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
