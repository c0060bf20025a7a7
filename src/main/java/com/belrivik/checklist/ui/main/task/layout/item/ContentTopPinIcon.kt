/*
 * Composable icon slot that draws the given drawable resource and labels it with the pin string
 * for accessibility services.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.belrivik.checklist.R

/**
 * The caller's resource id picks the image, while the content description is always the pin
 * string.
 */
internal class ContentTopPinIcon(private val topRightIcon: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            painter = painterResource(id = topRightIcon),
            contentDescription = stringResource(id = R.string.pin),
        )
    }
}
