package com.belrivik.checklist.ui.main

import android.content.Context
import com.belrivik.checklist.R

/**
 * One destination of the navigation bar or rail: its label and its drawable id.
 */
data class Items(
    val text: String,
    val icon: Int
)

/**
 * One item per MainLayoutNav destination that has a route, in the order selectedInNav maps them.
 */
fun Context.checkListMainItem(): List<Items> = listOf(
    Items(getString(R.string.tasks), R.drawable.checklist),
    Items(getString(R.string.history), R.drawable.history)
)
