/*
 * A callback that does nothing and returns Unit when invoked.
 */
package com.belrivik.checklist.ui.material

private object NoOpWarningPreviewCallback2 : () -> Unit {
  override fun invoke() = Unit
}
