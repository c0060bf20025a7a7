/*
 * Supplies a fresh observable flag starting at false each time it is invoked.
 */
package com.belrivik.checklist.ui.material

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ClearFocusStateInit : () -> MutableState<Boolean> {
  override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
