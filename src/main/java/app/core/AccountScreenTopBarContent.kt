package app.core

import androidx.compose.runtime.Composable

class AccountScreenTopBarContent(val onBack: () -> Unit) {
    @Composable
    fun content() {
        renderTopBar(onBack)
    }
}
