/*
 * Composable icon slot that draws the drawable resource passed in and labels it with the reminder
 * string for accessibility services.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.belrivik.checklist.R

/**
 * timerIcon is a drawable resource id, which painterResource resolves when the icon composes.
 */
internal class ContentBottomReminderIcon(private val timerIcon: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            painter = painterResource(id = timerIcon),
            contentDescription = stringResource(id = R.string.reminder),
        )
    }
}
