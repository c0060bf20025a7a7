package com.belrivik.checklist.ui.main.task.layout

import kotlinx.coroutines.flow.FlowCollector

internal class NavBarCanScrollCollector(
    private val updateNavConnector: (startTag: NavConnectData, endTag: NavConnectData) -> Unit,
) : FlowCollector<Boolean> {
    /**
     * Only the start tag varies; the end tag always reports canScroll as true.
     */
    override suspend fun emit(value: Boolean) {
        updateNavConnector(
            NavConnectData(canScroll = value),
            NavConnectData(canScroll = true)
        )
    }
}
