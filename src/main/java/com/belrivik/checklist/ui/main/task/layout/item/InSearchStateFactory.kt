/*
 * Each call creates a new observable Boolean state that starts at false, so callers never share
 * one flag.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * 搜索状态工厂函数，返回一个状态对象，用于控制是否在搜索界面。
 */
internal object InSearchStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
