/*
 * Keeps one private SharedPreferences file and a single shared editor, and exposes typed values as
 * SPCenter extension properties backed by file-level read/write delegates. The day helpers compare
 * the current clock with stored timestamps. currentDay counts days since installedTime.
 * nowIsSameDay resets the daily rewarded-card counter once 24 hours have passed. isNewDay reports
 * true once per 24-hour window.
 */
@file:JvmName("SPCenterKt")

package com.teldetra.one.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.jaltelio.videoeditor.common.CommonApplication

object SPCenter : HasSharedPreference {
  override var preference: SharedPreferences =
      CommonApplication.AppContext
          .getSharedPreferences("com.millionone.videoedit.sharePref", Context.MODE_PRIVATE)
  /**
   * The editor is created once and reused, so resetPref empties the whole file through clear plus
   * an asynchronous apply.
   */
  override var preferenceEditor: SharedPreferences.Editor = preference.edit()
  var gson = Gson()
  /**
   * 86,400,000 milliseconds.
   */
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
    // Zero means no install time is recorded, which counts as day 1; otherwise 36 hours after
    // install gives 1 + 1 = 2.
    return if (installed == 0L) {
      1
    } else {
      ((System.currentTimeMillis() - installed) / ONE_DAY).toInt() + 1
    }
  }

  fun nowIsSameDay(): Boolean {
    val now = System.currentTimeMillis()
    // Windows are 24 hours from the stored stamp, not calendar days; the -1 default makes the
    // first call reset the counter.
    val moreThanOneDay = now - sameDayTimeStamp >= ONE_DAY
    return if (moreThanOneDay) {
      sameDayShowRewardedCardCount = 0
      sameDayTimeStamp = now
      false
    } else true
  }

  fun isNewDay(): Boolean {
    val now = System.currentTimeMillis()
    // After returning true it stores now, so later calls return false until another 24 hours pass;
    // the 0 default makes the first call true.
    val moreThanOneDay = now - isNewDayTimeStamp >= ONE_DAY
    return if (moreThanOneDay) {
      isNewDayTimeStamp = now
      true
    } else false
  }
}

/**
 * The first argument is the key written to the file, so renaming one stops reading values saved
 * under the old name.
 */
private val lastShowAdTimeDelegate = LongSPReadWriteDelegate("lastShowAdTime", 0)
private val installedTimeDelegate = LongSPReadWriteDelegate("installedTime", 0)
private val minAdIntervalDelegate = IntSPReadWriteDelegate("min_ad_interval", 15)
private val maxAdIntervalDelegate = IntSPReadWriteDelegate("max_ad_interval", 200)

private val isVipDelegate = BooleanSPReadWriteDelegate("isVip", false)

// 同一天的时间戳
private val sameDayTimeStampDelegate = LongSPReadWriteDelegate("isSameDayTimeStamap", -1L)

// 同一天展示激励视频插屏次数
private val sameDayShowRewardedCardCountDelegate = IntSPReadWriteDelegate("sameDayShowRewardedCardCount", 0)
// 新的一天的时间戳
private val isNewDayTimeStampDelegate = LongSPReadWriteDelegate("isNewDayTimeStamp", 0)
private val continueShakeNewStyleDelegate = BooleanSPReadWriteDelegate("continueShakeNewStyle", false)
// 是否展示过 back_buy 弹窗
private val alreadyShowBackBuyDelegate = BooleanSPReadWriteDelegate("already_show_back_buy", false)

/**
 * Every SPCenter extension property shares one delegate instance with its stored key.
 */
var SPCenter.lastShowAdTime by lastShowAdTimeDelegate

var SPCenter.installedTime by installedTimeDelegate

var SPCenter.min_ad_interval by minAdIntervalDelegate

var SPCenter.max_ad_interval by maxAdIntervalDelegate

var SPCenter.isVip by isVipDelegate

var SPCenter.sameDayTimeStamp by sameDayTimeStampDelegate

var SPCenter.sameDayShowRewardedCardCount by sameDayShowRewardedCardCountDelegate

var SPCenter.isNewDayTimeStamp by isNewDayTimeStampDelegate

var SPCenter.continueShakeNewStyle by continueShakeNewStyleDelegate

var SPCenter.already_show_back_buy by alreadyShowBackBuyDelegate
