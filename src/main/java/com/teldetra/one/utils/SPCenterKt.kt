@file:JvmName("SPCenterKt")

package com.teldetra.one.utils

/**
 * Each delegate binds a stored preference key to its default; changing a key string leaves values
 * saved under the old key unread.
 */
private val lastShowAdTimeDelegate = LongSPReadWriteDelegate("lastShowAdTime", 0)
private val installedTimeDelegate = LongSPReadWriteDelegate("installedTime", 0)
/**
 * Defaults 15 and 200 apply only until a value is written under these keys.
 */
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
 * Extension properties cannot hold state, so each forwards to one shared delegate created at file
 * level.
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
