/*
 * Forwards named app events to Firebase Analytics, the Facebook app-event logger and Crashlytics
 * Answers. Most public methods fill a map of string attributes and hand it, with a fixed event
 * name, to logEvent. logEvent copies the map into a Bundle for the first two sinks and into a
 * CustomEvent for Answers, and it adds the app version name to all three. init must run first:
 * until then the three sink fields are null, so the safe calls skip every sink while the rest of
 * logEvent still runs.
 */
package com.jaltelio.videoeditor.utils

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

object EventLogger {
    /**
     * Each sink stays null until init runs, and calling init again reassigns all three.
     */
    private var answers: Answers? = null
    private var facebookLog: AppEventsLogger? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun init(context: Context){
        facebookLog = AppEventsLogger.newLogger(context)
        answers = Answers.getInstance()
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * Booleans are stored as the strings "true" and "false" because logEvent forwards only String
     * and Long values, and it would drop a Boolean.
     */
    fun guideClickCover(fingerMove: Boolean,displayText: Boolean){
        val data = HashMap<String, Any>()
        data.put("fingerMove",if(fingerMove) "true" else "false")
        data.put("text",if(displayText) "true" else "false")
        logEvent("guideClickCover",data)
    }

    fun clickCover(effectName: String){
        val data = HashMap<String, Any>()
        data.put("effectName",effectName)
        logEvent("clickCover",data)
    }

    fun clickRecord(effectName: String){
        val data = HashMap<String, Any>()
        data.put("effectName",effectName)
        logEvent("clickRecord",data)
    }

    fun startDownloadEffect(effectName: String){
        val data = HashMap<String, Any>()
        data.put("effectName",effectName)
        logEvent("startDownloadEffect",data)
    }

    fun downloadEffectSuccess(effectName: String){
        val data = HashMap<String, Any>()
        data.put("effectName",effectName)
        logEvent("downloadEffectSuccess",data)
    }

    fun downloadEffectFail(effectName: String){
        val data = HashMap<String, Any>()
        data.put("effectName",effectName)
        logEvent("downloadEffectFail",data)
    }

    fun enterRecording(effectName: String){
        val data = HashMap<String, Any>()
        data.put("effectName",effectName)
        logEvent("enterRecording",data)
    }

    fun startRecording(effectName: String){
        val data = HashMap<String, Any>()
        data.put("effectName",effectName)
        logEvent("startRecording",data)
    }

    fun endRecording(effectName: String){
        val data = HashMap<String, Any>()
        data.put("effectName",effectName)
        // The logged event name is endOfRecording, which differs from this method's name.
        logEvent("endOfRecording",data)
    }

    fun saveEffectVideo(effectName: String){
        val data = HashMap<String, Any>()
        data.put("effectName",effectName)
        logEvent("saveEffectVideo",data)
    }

    fun saveEffectVideoSuccess(effectName: String){
        val data = HashMap<String, Any>()
        data.put("effectName",effectName)
        logEvent("saveEffectVideoSuccess",data)
    }

    /**
     * With an empty map, the event carries only the Version attribute that logEvent adds.
     */
    fun firstLaunch(){
        val data = HashMap<String, Any>()
        logEvent("firstLaunch",data)
    }

    /**
     * A null product id or source is recorded as "unKnown", so both attributes are still sent.
     */
    fun subscriptionClick(productId: String?,fromWhere: String?){
        val data = HashMap<String, Any>()
        data.put("sku",productId ?: "unKnown")
        data.put("fromWhere",fromWhere ?: "unKnown")
        logEvent("subscriptionClick",data)
    }

    fun homeGiftImpression(){
        val data = HashMap<String, Any>()
        logEvent("homeGiftImpression",data)
    }

    fun homeGiftUnlock(){
        val data = HashMap<String, Any>()
        logEvent("homeGiftUnlock",data)
    }

    fun homeGiftTimeout(){
        val data = HashMap<String, Any>()
        logEvent("homeGiftTimeout",data)
    }

    fun subscriptionImpression(fromWhere: String){
        val data = HashMap<String, Any>()
        data.put("fromWhere",fromWhere)
        logEvent("subscriptionImpression",data)
    }

    /**
     * isLocal is appended to the event name rather than stored as an attribute. For example, cause
     * "timeout" with isLocal "Local" logs buildConfigFailedLocal.
     */
    fun buildConfigFailed(cause: String,isLocal: String){
        val data = HashMap<String, Any>()
        data.put("cause",cause)
        logEvent("buildConfigFailed$isLocal",data)
    }

    /**
     * Logs two events: this specific one, then the shared interstitial impression event with
     * eventParam LeaveRecordDone, so the shared event also counts this scene.
     */
    fun mopubIntAdLeaveRecordDoneImpression(){
        val data = HashMap<String, Any>()
        logEvent("mopubIntAdLeaveRecordDoneImpression",data)
        mopubIntAdImpression("LeaveRecordDone")
    }

    fun showRateUsDialog(fromWhere: String){
        val data = HashMap<String, Any>()
        data.put("fromWhere",fromWhere)
        logEvent("showRateUsDialog",data)
    }

    fun clickRateUsDialog(rateCount: String){
        val data = HashMap<String, Any>()
        data.put("star",rateCount)
        logEvent("clickRateUsDialog",data)
    }

    /**
     * The scene string is sent under eventParam. The event name mopuIntAdImpression is shared with
     * mopubIntAdLeaveRecordDoneImpression and mopubIntAdExitImpression, which both call this
     * method.
     */
    fun mopubIntAdImpression(scence: String){
        val data = HashMap<String, Any>()
        data.put("eventParam",scence)
        logEvent("mopuIntAdImpression",data)
    }

    fun mopubRewardAdImpression(scence: String){
        val data = HashMap<String, Any>()
        data.put("eventParam",scence)
        logEvent("mopubRewardAdImpression",data)
    }

    /**
     * Like mopubIntAdLeaveRecordDoneImpression, this emits its own event plus the shared
     * interstitial event, here with eventParam Exit.
     */
    fun mopubIntAdExitImpression(){
        val data = HashMap<String, Any>()
        logEvent("mopubIntAdExitImpression",data)
        mopubIntAdImpression("Exit")
    }

    fun nativeAdLoaded(){
        val data = HashMap<String, Any>()
        logEvent("nativeAdLoaded",data)
    }

    fun nativeAdImpression(){
        val data = HashMap<String, Any>()
        logEvent("nativeAdImpression",data)
    }

    fun alertContactUsClickContact(){
        val data = HashMap<String, Any>()
        logEvent("alertContactUsClickContact",data)
    }

    fun alertContactUsShow(){
        val data = HashMap<String, Any>()
        logEvent("alertContactUsShow",data)
    }

    fun alertContactUsClickCancel(){
        val data = HashMap<String, Any>()
        logEvent("alertContactUsClickCancel",data)
    }

    fun copyLink(){
        val data = HashMap<String, Any>()
        logEvent("copyLink",data)
    }

    /**
     * reason defaults to an empty string, and null also becomes empty. Because logEvent skips
     * empty strings, in both cases the event has no reason attribute at all.
     */
    fun iapPurchased(productId: String,reason: String? = "",fromWhere: String){
        val data = HashMap<String, Any>()
        data.put("sku",productId)
        data.put("reason",reason ?: "")
        data.put("fromWhere",fromWhere)
        logEvent("IapPurchased",data)
    }

    fun downloadFromShareLink(id: String){
        val data = HashMap<String, Any>()
        data.put("inviteUserId",id)
        logEvent("downloadFromShareLink",data)
    }

    fun generateOneLinkFailed(){
        val data = HashMap<String, Any>()
        logEvent("failedGenerateOneLink",data)
    }

    fun generateOneLinkSuccess(){
        val data = HashMap<String, Any>()
        logEvent("succeedGenerateOneLink",data)
    }

    fun vungleIntializeSuccess(){
        val data = HashMap<String, Any>()
        logEvent("vungleIntializeSuccess",data)
    }

    fun vungleIntializeFailed(){
        val data = HashMap<String, Any>()
        logEvent("vungleIntializeFailed",data)
    }

    fun successLocalizedPurchaseDescription(){
        val data = HashMap<String, Any>()
        logEvent("successLocalizedPurchaseDescription",data)
    }


    fun failedLocalizedPurchaseDescription(){
        val data = HashMap<String, Any>()
        logEvent("failedLocalizedPurchaseDescription",data)
    }

    /**
     * A null product id or source becomes "unKnown". cause is sent as given, so an empty cause is
     * dropped by logEvent.
     */
    fun failedPurchase(cause: String,fromWhere: String?,productId: String?){
        val data = HashMap<String, Any>()
        data.put("cause",cause)
        data.put("sku",productId ?: "unKnown")
        data.put("fromWhere",fromWhere ?: "unKnown")
        logEvent("failedPurchase",data)
    }

    /**
     * The existence flag is sent as "true" or "false" text beside the path, under the event name
     * DataSourceFailedCause.
     */
    fun uploadSetDataSourceFailedCause(isFileExists:Boolean,filePath:String){
        val data = HashMap<String, Any>()
        data.put("isFileExists",if(isFileExists) "true" else "false")
        data.put("filePath",filePath)
        logEvent("DataSourceFailedCause",data)
    }

    fun uploadCombineFailedCause(isFileExists:Boolean,filePath:String){
        val data = HashMap<String, Any>()
        data.put("isFileExists",if(isFileExists) "true" else "false")
        data.put("filePath",filePath)
        logEvent("CombineFailedCause",data)
    }

    fun muxerVideoStopFailed(){
        val data = HashMap<String, Any>()
        logEvent("MuxerVideoStopFailed",data)
    }

    fun enterCreateMagiEffect(effectName: String){
        val data = HashMap<String, Any>()
        data.put("effectName",effectName)
        logEvent("EnterCreateEffect",data)
    }

    fun createMagiEffectSuccess(){
        val data = HashMap<String, Any>()
        logEvent("createMagiEffectSuccess",data)
    }

    fun createMagiEffectFailed(){
        val data = HashMap<String, Any>()
        logEvent("createMagiEffectFailed",data)
    }

    fun shareMagiEffect(channel: String){
        val data = HashMap<String, Any>()
        data.put("channel",channel)
        logEvent("shareMagiEffect",data)
    }

    /**
     * Height comes first: width 1080 and height 1920 give the attribute "1920x1080".
     */
    fun uploadResolution(width:Int,height:Int){
        val data = HashMap<String,Any>()
        data.put("resolution","${height}x$width")
        logEvent("Resolution",data)
    }

    /**
     * Callers can log any event name here directly. The passed map is also written to, gaining a
     * Version entry after the sinks have been called.
     */
    fun logEvent(eventName:String, map:MutableMap<String, Any>){
        try {
            // One Bundle serves both Firebase and Facebook, while the CustomEvent carries the same
            // attributes for Answers.
            val mPramas = Bundle()
            //Answer
            val event = CustomEvent(eventName)
            for (key in map.keys) {
                val value = map[key]
                // Only non-empty String values and Long values are copied. Other types, such as
                // Int or Boolean, and empty strings are left out of all three sinks without any
                // error.
                if (value is String) {
                    if (!TextUtils.isEmpty(value)) {
                        mPramas.putString(key, value)
                        // For Answers, a value longer than 100 characters is cut to its first 99;
                        // for example, a 150-character path becomes 99 characters. The Bundle
                        // keeps the full string.
                        event.putCustomAttribute(key, if(value.length > 100) value.substring(0, 99) else value)
                    }
                } else if (value is Long) {
                    mPramas.putLong(key, value)
                    event.putCustomAttribute(key, value)
                }
            }

            // The version name is added after the loop, so it replaces any Version key that the
            // map carried.
            val version = AppUtils.getAppVersionName()

            mPramas.putString("Version", version)

            // Because of the safe calls, a sink that init has not yet created is skipped without
            // error.
            firebaseAnalytics?.logEvent(eventName, mPramas)
            facebookLog?.logEvent(eventName, mPramas)

            event.putCustomAttribute("Version",version)
            answers?.logCustom(event)
            // This write to the caller's map happens after logging, so it does not change this
            // event, but the entry stays if the caller reuses the map.
            map["Version"] = version
        }catch (e: Exception){
            Log.e("floggerFailed",e.localizedMessage)
        }
    }
}
