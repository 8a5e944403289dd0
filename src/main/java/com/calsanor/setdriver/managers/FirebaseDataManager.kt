package com.calsanor.setdriver.managers

import com.calsanor.setdriver.App
import com.calsanor.setdriver.R

/**
 * Texts the remote-config service would give. That service is not rebuilt: they are string
 * resources.
 */
object FirebaseDataManager {
    /** '&' marks a line break. */
    fun getStartHint(): String = App.APP.getString(R.string.start_hint)

    fun getPickup(): String = App.APP.getString(R.string.pickup_hint)
}
