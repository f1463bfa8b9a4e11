package app.core

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

/**
 * Draws one vector icon; it keeps no state, so INSTANCE is reused on every call.
 */
object IconContent {
    @Composable
    fun Content() {
        @Suppress("DEPRECATION")
        Icon(Icons.Filled.ArrowBack, null)
    }
}
