/*
 * Renders the task screen's top app bar, whose title shows today's date and year, with a menu
 * button whose open state is kept here and handed to a caller-supplied composable. Screen height
 * chooses between a small TopAppBar and a collapsing MediumTopAppBar. For the medium bar, the
 * title layout and an extra animated weekday line follow how far the bar has collapsed, read as
 * heightOffset against heightOffsetLimit. Every date string comes from topBarContent, which
 * formats today's date and formats it again at each following midnight. The return value tells the
 * caller which bar variant was drawn.
 */
package com.belrivik.checklist.ui.main.task.layout

import android.os.Build
import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MediumTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrivik.checklist.R
import com.belrivik.checklist.ui.material.TextTooltipBox
import kotlinx.coroutines.delay
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

/**
 * Top bar of the task layout showing the current date and a menu button.
 *
 * @param onMenuClick composable that gets whether the menu is shown and a callback to change that state
 * @return true if the medium top bar is used, false if the small top bar for low screens is used
 */
@Composable
fun TaskLayoutTopBar(
    scrollBehavior: TopAppBarScrollBehavior,
    topBarState: TopAppBarState,
    onMenuClick: @Composable  (isVisible:Boolean,onVisibleChange:(Boolean) -> Unit) -> Unit,
    view: View,
    modifier: Modifier = Modifier,
): Boolean {
    // The menu button sets this flag to true and onMenuClick can reset it through its callback, so
    // both share one remembered state.
    val isMenuVisible = remember { mutableStateOf(false)}
    // Runs on every recomposition before the bar is emitted, and the lambda is its only way to
    // change the flag.
    onMenuClick(isMenuVisible.value) {isVisible -> isMenuVisible.value = isVisible }
    val configuration = LocalConfiguration.current
    val isLowScreen = configuration.run {
        // Screens at or below this height in dp use the small bar and the low-screen title texts.
        screenHeightDp <= 547.2 }
    // For example, 900x400 dp counts as wide and low, while 700x400 dp is low only.
    val isWideLowScreen = configuration.screenWidthDp > 800 && isLowScreen
    // Wide means the width is more than 1.2 times the height; 800x600 gives 800 > 720, so it is
    // wide.
    val isWideScreen = configuration.screenWidthDp > configuration.screenHeightDp * 1.2

    val cutoutPadding = WindowInsets.displayCutout.asPaddingValues()
    val layoutDirection = LocalLayoutDirection.current
    val leftCutout = cutoutPadding.calculateLeftPadding(layoutDirection)
    // Only above UPSIDE_DOWN_CAKE and on wide screens is the left cutout added as start padding. A
    // 24 dp cutout gives 19 dp, and 8 dp or less is kept unchanged.
    val cutoutModifier =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isWideScreen) modifier.padding(
            start = leftCutout - if (leftCutout > 8.dp) 5.dp else 0.dp,
            0.dp, 0.dp, 0.dp
        ) else modifier
    // These resource strings are DateTimeFormatter patterns, not display text.
    val dayOfWeek = stringResource(id = R.string.time_format)
    // Formats the year with four digits.
    val year = "yyyy"
    val day = stringResource(id = R.string.top_bar_date)
    // heightOffset drops from 0 toward the negative heightOffsetLimit as the bar collapses. With a
    // limit of -200, an offset of -100 (above -140) gives the large layout, and -150 gives the
    // compact one.
    val title: @Composable () -> Unit = {

        if (topBarState.heightOffset > topBarState.heightOffsetLimit * 0.7 || isLowScreen) {
            Row(
                modifier = cutoutModifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // "EEEE" is the full weekday name, so wide low screens show it before the day
                // pattern.
                val dateText = if (isLowScreen) {
                    if (isWideLowScreen)
                        topBarContent("EEEE" + ", " + day)
                    else topBarContent(dayOfWeek)
                } else topBarContent(day)
                Text(text = dateText,
                    modifier = modifier.height(30.dp),
                    fontSize = 24.sp,
                    overflow = TextOverflow.Visible,
                    maxLines = 1
                )
                Spacer(modifier.width(10.dp))
                Text(
                    text = topBarContent(year),
                    modifier = modifier.height(28.dp),
                    fontSize = 15.sp,
                    overflow = TextOverflow.Visible,
                    maxLines = 1
                )
            }
        } else {
            // Compact title, used once the medium bar is more than 70 % collapsed.
            Row(
                modifier = cutoutModifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom,
                ) {
                Text(text = topBarContent(dayOfWeek),
                    modifier = modifier.padding(bottom = 1.dp),
                    overflow = TextOverflow.Visible,
                    maxLines = 1
                )
                Text(text = topBarContent(year),
                    fontSize = 15.sp,
                    overflow = TextOverflow.Visible,
                    maxLines = 1
                )
            }

        }
    }
    // Opening only flips the shared flag; what appears is up to onMenuClick.
    val menuButton : @Composable () -> Unit = {
        TextTooltipBox(text = R.string.more_options, topRightExtraPadding = true) {
            // The click sound is played through the View passed in by the caller.
            IconButton(onClick = {
                isMenuVisible.value = true
                view.playSoundEffect(SoundEffectConstants.CLICK) },
            ){
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = "more"
                ) }
        }
    }
    // Low screens start on secondaryContainer, so the small bar keeps one color when scrolled,
    // while the medium bar moves from primaryContainer to secondaryContainer.
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor =if (isLowScreen)MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.primaryContainer ,
        scrolledContainerColor = MaterialTheme.colorScheme.secondaryContainer,
        titleContentColor = MaterialTheme.colorScheme.primary,
    )
    // The small bar always has a shadow, and the medium bar gets one only when fully collapsed,
    // that is when the offset equals the limit.
    if (isLowScreen) TopAppBar(modifier = modifier.shadow(1.dp,ambientColor = MaterialTheme.colorScheme.primaryContainer),
        title = title, actions = {menuButton()}, colors = colors, scrollBehavior = scrollBehavior)
    else MediumTopAppBar(modifier = if (topBarState.heightOffset != topBarState.heightOffsetLimit) modifier else
        modifier.shadow(1.dp,ambientColor = MaterialTheme.colorScheme.primaryContainer),
        title = title, actions = { menuButton() }, colors = colors, scrollBehavior = scrollBehavior)
    if (!isLowScreen){
        // Visible down to 58 % collapse: with a limit of -200, -110 ≥ -116 shows it, while -120
        // hides it with the exit animation.
        val smallTitleVisible = topBarState.heightOffset >= topBarState.heightOffsetLimit * 0.58
        // At full collapse the overlay is removed from composition at once, without running
        // AnimatedVisibility's exit.
        if ( topBarState.heightOffset != topBarState.heightOffsetLimit ){
            AnimatedVisibility(visible = smallTitleVisible,
                enter = expandHorizontally(expandFrom = Alignment.CenterHorizontally)
                        + fadeIn( initialAlpha = 0.3f),
                exit = slideOutHorizontally() + fadeOut()
            ) {
                // Emitted after the bar with 4 dp plus a 10 dp spacer at the start and 22 dp at
                // the top, plus the same cutout padding as the title.
                Row(modifier.padding(start = 4.dp,top = 22.dp).then(cutoutModifier), verticalAlignment = Alignment.Bottom){
                    Spacer(modifier = modifier.width(10.dp))
                    Text(
                        modifier = Modifier,
                        text = topBarContent("EEEE"),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 22.sp,
                        overflow = TextOverflow.Visible,
                        maxLines = 1
                    )
                }
            }
        }
    }
    // True exactly when the MediumTopAppBar branch was taken.
    return !isLowScreen
}


/**
 * Returns today's date formatted with the pattern in the default locale, and triggers
 * recomposition when the day changes.
 */
@Composable
private fun topBarContent(pattern: String): String {
    val format = DateTimeFormatter.ofPattern(pattern, Locale.getDefault())
    // Remembered without keys, so the first formatted string stays until the midnight loop
    // replaces it.
    val shownDate = remember {
        mutableStateOf(LocalDate.now().format(format))
    }
    // The Unit key starts the loop once and cancels it when this call leaves composition.
    LaunchedEffect(Unit) {
        while (true) {
            // wait until the next midnight, then refresh the shown date
            val tomorrow = Calendar.getInstance().apply {
                // Adding a day rolls over month and year, and zeroing the time fields gives the
                // next local midnight.
                add(Calendar.DAY_OF_YEAR, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // At 23:59:30 this is about 30000 ms.
            val delayMillis = tomorrow.timeInMillis - System.currentTimeMillis()
            delay(delayMillis)
            // Writing the state recomposes readers with the new day's text, and the loop then
            // waits for the next midnight.
            shownDate.value = LocalDate.now()
                .format(format)
        }
    }
    return shownDate.value
}
