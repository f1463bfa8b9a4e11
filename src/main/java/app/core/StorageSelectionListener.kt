package app.core

import common.StorageInfo

/** A screen that shows the video storage; the media selection dialog tells it the chosen one. */
interface StorageSelectionListener {
    fun onStorageSelected(storage: StorageInfo)
}
