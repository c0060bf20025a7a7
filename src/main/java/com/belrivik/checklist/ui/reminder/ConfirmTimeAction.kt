/*
 * Reports to the confirm callback how many milliseconds the chosen calendar time lies after now,
 * so times earlier than now give negative values.
 */
package com.belrivik.checklist.ui.reminder

import java.util.Calendar

private class ConfirmTimeAction(
    private val onConfirmClick: (Long) -> Unit,
    private val cal: Calendar,
    private val now: Calendar,
) : () -> Unit {
    override fun invoke() {
        // For example, cal one minute ahead of now passes 60000, and cal one minute behind passes
        // -60000.
        onConfirmClick(cal.timeInMillis - now.timeInMillis)
    }
}
