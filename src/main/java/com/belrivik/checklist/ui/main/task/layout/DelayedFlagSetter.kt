/*
 * A suspending action that waits 800 milliseconds and then sets the supplied Boolean state to
 * true.
 */
package com.belrivik.checklist.ui.main.task.layout

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal class DelayedFlagSetter(private val delayed: MutableState<Boolean>) :
    suspend () -> Unit {
    override suspend fun invoke() {
        delay(800L)
        delayed.value = true
    }
}
