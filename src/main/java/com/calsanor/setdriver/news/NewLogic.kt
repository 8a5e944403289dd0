package com.calsanor.setdriver.news

import com.calsanor.setdriver.managers.SettingManager

/** The ids of the news the user has already seen, kept in the settings. */
object NewLogic {
    private const val KEY = "news_seen"

    fun hasId(id: Int): Boolean = ids().contains(id.toString())

    private fun ids(): List<String> = SettingManager.get(KEY, "").split(",")
}
