package com.teldetra.one.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.jaltelio.videoeditor.common.CommonApplication

object SPCenter : HasSharedPreference {
  override var preference: SharedPreferences =
      CommonApplication.AppContext
          .getSharedPreferences("com.millionone.videoedit.sharePref", Context.MODE_PRIVATE)
  override var preferenceEditor: SharedPreferences.Editor = preference.edit()
  var gson = Gson()
  var ONE_DAY: Long = 1000L * 60 * 60 * 24

  fun setLastShowAdTime() {
    lastShowAdTime = System.currentTimeMillis()
  }

  fun resetPref() {
    preferenceEditor.clear()
    preferenceEditor.apply()
  }

  fun currentDay(): Int {
    val installed = installedTime
    // Zero installedTime means unset, giving day 1; otherwise elapsed whole days plus one, so 36
    // hours gives day 2.
    return if (installed == 0L) {
      1
    } else {
      ((System.currentTimeMillis() - installed) / ONE_DAY).toInt() + 1
    }
  }

  fun nowIsSameDay(): Boolean {
    val now = System.currentTimeMillis()
    // Measured as 24 hours from the stored stamp, not calendar days; on expiry the rewarded count
    // resets and the window restarts.
    val moreThanOneDay = now - sameDayTimeStamp >= ONE_DAY
    return if (moreThanOneDay) {
      sameDayShowRewardedCardCount = 0
      sameDayTimeStamp = now
      false
    } else true
  }

  fun isNewDay(): Boolean {
    val now = System.currentTimeMillis()
    val moreThanOneDay = now - isNewDayTimeStamp >= ONE_DAY
    return if (moreThanOneDay) {
      isNewDayTimeStamp = now
      true
    } else false
  }
}
