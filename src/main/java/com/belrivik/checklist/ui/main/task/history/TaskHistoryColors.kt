package com.belrivik.checklist.ui.main.task.history

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Colors used by the task history screen.
 *
 * @property containerColor the container (background) color.
 * @property contentColor the content color.
 * @property indicatorColor the indicator color.
 * @property selectedIconColor the icon color when selected.
 * @property disabledIconColor the icon color when disabled.
 */
@Immutable
internal data class TaskHistoryColors internal constructor(
    val containerColor: Color,
    val contentColor: Color,
    val indicatorColor: Color,
    val selectedIconColor: Color,
    val disabledIconColor: Color,
)
