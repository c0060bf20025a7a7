package com.belrivik.checklist.ui.material

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Stand-ins for the hidden tables that Dialogs.kt indexes. Their real entries are not part of this
// source and are not reconstructed: each index shows only the plain placeholder "[n]".

val dialogsStringRes: List<String> = List(12) { "[$it]" }

val dialogsComposableFunction: List<@Composable () -> Unit> = List(8) { index -> { Text("[$index]") } }
