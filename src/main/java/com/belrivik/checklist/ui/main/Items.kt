package com.belrivik.checklist.ui.main

/**
 * Private, so only code in this file can create or read it.
 */
private data class Items(
    val text: String,
    val icon: Int
)
