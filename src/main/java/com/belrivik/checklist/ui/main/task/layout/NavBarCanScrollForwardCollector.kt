package com.belrivik.checklist.ui.main.task.layout

import kotlinx.coroutines.flow.FlowCollector

internal class NavBarCanScrollForwardCollector(
    private val updateNavConnector: (startTag: NavConnectData, endTag: NavConnectData) -> Unit,
) : FlowCollector<Boolean> {
    /**
     * Mirrors NavBarCanScrollCollector: the end tag always keeps canScrollForward true.
     */
    override suspend fun emit(value: Boolean) {
        updateNavConnector(
            NavConnectData(canScrollForward = value),
            NavConnectData(canScrollForward = true)
        )
    }
}
