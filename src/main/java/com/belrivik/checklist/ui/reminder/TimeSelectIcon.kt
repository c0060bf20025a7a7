/*
 * Shows an icon whose drawable and content description both depend on isTimeInput, tinted with the
 * theme's secondary color.
 */
package com.belrivik.checklist.ui.reminder

import android.content.Context
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import com.belrivik.checklist.R

/**
 * Returns the drawable and its label as a pair. True gives the schedule icon with the pick text,
 * and false gives the keyboard icon with the input text.
 */
private fun icon(
    context: Context,
    isTimeInput: MutableState<Boolean>
): Pair<Int, String> = if (isTimeInput.value) {
    R.drawable.schedule to context.getString(R.string.pick)
} else {
    R.drawable.keyboard to context.getString(R.string.input)
}

@Composable
internal fun TimeSelectIcon(
    context: Context,
    isTimeInput: MutableState<Boolean>
) {
    // Because isTimeInput.value is read during composition, changing the flag recomposes this
    // icon.
    val (id, description) = icon(context, isTimeInput)
    Icon(
        painter = painterResource(id),
        contentDescription = description,
        tint = MaterialTheme.colorScheme.secondary
    )
}
