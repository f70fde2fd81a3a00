/*
 * Tests each ad wrapper without real ads. The wrapper's private state and its SDK objects'
 * listeners are read by reflection through rd. SDK callbacks are then called directly, and the
 * paused main looper is advanced with idle, so that retry posts fire. rec turns wrapper callbacks
 * into strings in ev, so whole callback sequences can be compared. The checks cover the stored
 * show time, the tryLoadTime count and the current placement.
 */
package com.jaltelio.videoeditor.ads

import android.app.Activity
import android.os.Looper
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxRewardedAdListener
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.InterstitialAd
import com.jaltelio.videoeditor.AppTestRunner
import com.mopub.mobileads.MoPubErrorCode.NETWORK_TIMEOUT
import com.mopub.mobileads.MoPubErrorCode.NO_FILL
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubInterstitial
import com.teldetra.one.utils.SPCenter
import com.teldetra.one.utils.lastShowAdTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class AdsTest {
    private lateinit var act: Activity
    /**
     * Holds callbacks in arrival order as "start:source", "done:source", "closed" or "loaded".
     */
    private val ev = mutableListOf<String>()
    private val rec = object : IVideoAdListener {
        override fun onCompleted(source: String?) { ev += "done:$source" }
        override fun onStart(source: String?) { ev += "start:$source" }
        override fun onClosed(reason: String?) { ev += "closed" }
        override fun onAdLoaded() { ev += "loaded" }
    }

    /**
     * Counts showAd and loadVideo calls and always reports ready, so the test sees how many calls
     * the base class lets through.
     */
    private class Normal(l: IVideoAdListener) : NormalVideoSource("n1", 2, l) {
        var shows = 0; var loads = 0
        override fun showAd() = true.also { shows++ }
        override fun loadVideo() { loads++ }
        override fun destory() {}
        override fun isReady() = true
        override fun onResume() {}
        override fun onPause() {}
    }

    @Before fun setUp() {
        act = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts every test from cleared preferences, so shownTimeSaved shows that the test's own
        // show stored a time.
        SPCenter.resetPref()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.rd(n: String) = generateSequence<Class<*>>(javaClass) { it.superclass }
        .firstNotNullOf { c -> c.declaredFields.find { it.name == n } }.apply { isAccessible = true }.get(this) as T
    private fun Any.tries() = rd<Int>("tryLoadTime")
    private fun Any.cur() = rd<String>("currentPlacementId")
    /**
     * Advances the main looper's clock by ms, running every delayed post that falls due within it.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun shownTimeSaved() = assertTrue(SPCenter.lastShowAdTime > 0)

    @Test fun admobInterstitialReportsReloadsAndCapsRetries() {
        val ad = AdmobInterstitialAd("ca-app-pub-3940256099942544/1033173712", 0, rec)
        ad.loadAd(act)
        val sdk = ad.rd<InterstitialAd>("mInterstitialAd")
        assertTrue(sdk.isLoading)
        // A show before any load has completed fails and adds one try (1 to 2).
        assertFalse(ad.show("r")); assertEquals(2, ad.tries())
        val l = sdk.adListener
        // Opened then closed gives start, done and closed, stores the show time and starts a
        // reload, which adds a try (3); a successful load resets the count to 0.
        l.onAdOpened(); l.onAdClosed()
        assertEquals(listOf("start:AdmobInterstitialAd", "done:AdmobInterstitialAd", "closed"), ev)
        shownTimeSaved(); assertEquals(3, ad.tries())
        l.onAdLoaded(); assertEquals(0, ad.tries())
        // Each failure followed by 3 s brings one more try, with counts 1, 2, 3 and 4. The fifth
        // failure gives 0, so no retry is posted after four tries.
        assertEquals(listOf(1, 2, 3, 4, 0), (1..5).map { l.onAdFailedToLoad(2); idle(3000); ad.tries() })
    }

    @Test fun admobVideoReportsRewardOncePerShowingAndCapsRetries() {
        val ad = AdmobVideo(listOf("v1", "v2"), listOf(1, 1), rec)
        ad.loadAd(act)
        assertFalse(ad.show("r")); assertEquals(2, ad.tries())
        // Within one showing, rewarded and completed together report done once. The second
        // showing, opened without onRewardedVideoStarted, is expected to add only done.
        ad.onRewardedVideoAdOpened(); ad.onRewardedVideoStarted(); ad.onRewarded(null); ad.onRewardedVideoCompleted()
        ad.onRewardedVideoAdClosed(); ad.onRewardedVideoAdOpened(); ad.onRewardedVideoCompleted(); ad.onRewarded(null)
        assertEquals(listOf("start:AdmobVideo", "done:AdmobVideo", "closed", "done:AdmobVideo"), ev)
        shownTimeSaved(); assertEquals(1, ad.tries())
        // Code 3 is the no-fill code in the mapping test below. Each failure with 5 s raises the
        // count from 2 up to 6, then it falls to 0, and the placement ends on v1.
        for (n in listOf(2, 3, 4, 5, 6, 0)) { ad.onRewardedVideoAdFailedToLoad(3); idle(5000); assertEquals(n, ad.tries()) }
        assertEquals("v1", ad.cur())
    }

    @Test fun appLovinInterstitialRetriesNoFillFourLoadsThenStops() {
        val ad = AppLovinInterstitialAd("al-i", rec)
        ad.loadAd(act); assertEquals(1, ad.tries())
        // With no callbacks from the test, the count rises every 3 s to 4, then drops to 0 and
        // stays there.
        for (n in listOf(2, 3, 4, 0, 0)) { idle(3000); assertEquals(n, ad.tries()) }
        // The MAX listener is taken from the SDK object's own private listener field and called
        // directly.
        val l = ad.rd<Any>("interstitialAd").rd<MaxAdListener>("listener")
        l.onAdDisplayed(null); l.onAdHidden(null)
        assertEquals(listOf("start:AppLovinInterstitialAd", "done:AppLovinInterstitialAd", "closed"), ev)
        // Hiding the ad starts a new load (count 1), and a refused show adds one more try.
        shownTimeSaved(); assertEquals(1, ad.tries())
        assertFalse(ad.show("r")); assertEquals(2, ad.tries())
    }

    @Test fun appLovinRewardedReportsRewardOnceAndCapsRetries() {
        val ad = AppLovinRewardedVideoAd(listOf("alr1", "alr2"), listOf(1, 1), rec)
        ad.loadAd(act); assertEquals(1, ad.tries())
        // Rewarded loads run to six tries, against four for the interstitial, then stop at 0.
        for (n in listOf(2, 3, 4, 5, 6, 0, 0)) { idle(5000); assertEquals(n, ad.tries()) }
        assertEquals("alr1", ad.cur())
        val l = ad.rd<Any>("rewardedVideoAd").rd<MaxRewardedAdListener>("listener")
        l.onRewardedVideoStarted(null); l.onUserRewarded(null, null); l.onUserRewarded(null, null); l.onAdHidden(null)
        l.onRewardedVideoStarted(null); l.onUserRewarded(null, null)
        // Only the prefixes are compared; a second reward within the same showing adds nothing,
        // and these callbacks are not expected to report start.
        assertEquals(listOf("done", "closed", "done"), ev.map { it.substringBefore(':') })
        shownTimeSaved(); assertEquals(1, ad.tries())
        assertFalse(ad.show("r")); assertEquals(2, ad.tries())
    }

    @Test fun facebookInterstitialReportsAndRetriesAllButNoRetryCodes() {
        val ad = FacebookInterstitialAd("fb-i", rec)
        ad.loadAd(act); assertEquals(1, ad.tries())
        // Retries here come every 3.5 s idle, up to four tries.
        for (n in listOf(2, 3, 4, 0, 0)) { idle(3500); assertEquals(n, ad.tries()) }
        val sdk = ad.rd<com.facebook.ads.InterstitialAd>("interstitialAd")
        // The SDK keeps its listeners in a static map keyed by its internal API object, so the
        // listener is looked up there.
        val map = Class.forName("com.facebook.ads.internal.dynamicloading.DynamicLoaderFallback")
            .getDeclaredField("sApiProxyToAdListenersMap").apply { isAccessible = true }.get(null) as Map<*, *>
        val l = map[sdk.rd<Any>("mInterstitialAdApi")] as InterstitialAdListener
        l.onInterstitialDisplayed(sdk); l.onLoggingImpression(sdk); l.onInterstitialDismissed(sdk)
        assertEquals(listOf("start:FacebookInterstitialAd", "done:FacebookInterstitialAd", "closed"), ev)
        shownTimeSaved(); assertEquals(1, ad.tries())
        // Twenty seconds after the dismissal's reload, the count is expected back at 0.
        idle(20000); assertEquals(0, ad.tries())
        // Codes 1001, 1002 and 7002 post no retry, while SERVER_ERROR does, which brings the count
        // to 1.
        for (c in listOf(1001, 1002, 7002)) { l.onError(sdk, AdError(c, "")); idle(3000); assertEquals(0, ad.tries()) }
        l.onError(sdk, AdError.SERVER_ERROR); idle(3000); assertEquals(1, ad.tries())
        assertFalse(ad.show("r")); assertEquals(2, ad.tries())
    }

    @Test fun facebookRewardedRetriesSamePlacementOnOtherErrorsAndReports() {
        val ad = FacebookRewardedVideo(listOf("f1", "f2"), listOf(1, 1), rec)
        ad.loadAd(act)
        // Without callbacks, the count climbs to 6 every 5.5 s on placement f1, then stays at 0.
        for (n in listOf(2, 3, 4, 5, 6, 0, 0)) { idle(5500); assertEquals(n, ad.tries()) }
        assertEquals("f1", ad.cur())
        ad.onLoggingImpression(null); ad.onRewardedVideoCompleted(); ad.onRewardedVideoClosed()
        assertEquals(listOf("start:FacebookRewardedVideo", "done:FacebookRewardedVideo", "closed"), ev)
        // Closing starts a reload, which shows as a count of 1 after 5 s.
        shownTimeSaved(); idle(5000); assertEquals(1, ad.tries())
        assertFalse(ad.show("r")); assertEquals(2, ad.tries())
    }

    @Test fun facebookRewardedMovesToNextPlacementOnNoFillOrTooFrequent() {
        val ad = FacebookRewardedVideo(listOf("f1", "f2", "f3"), listOf(1, 1, 1), rec)
        ad.loadAd(act)
        // NO_FILL and LOAD_TOO_FREQUENTLY each move the current placement one step along the list.
        ad.onError(null, AdError.NO_FILL); idle(5000)
        assertEquals("f2", ad.cur())
        ad.onError(null, AdError.LOAD_TOO_FREQUENTLY); idle(5000)
        assertEquals("f3", ad.cur())
    }

    @Test fun mopubInterstitialReportsAndRetriesAllButNoFill() {
        val ad = MopubInterstitialAd("mp-i", rec)
        ad.loadAd(act)
        val sdk = ad.rd<MoPubInterstitial>("interstitialAd")
        val l = sdk.interstitialAdListener!!
        l.onInterstitialShown(sdk); l.onInterstitialDismissed(sdk)
        // Shown and dismissed give start and closed, but no done, for this interstitial.
        assertEquals(listOf("start:MopubInterstitialAd", "closed"), ev)
        // The dismissal's reload adds a second try on top of the first load.
        shownTimeSaved(); assertEquals(2, ad.tries())
        assertFalse(ad.show("r")); assertEquals(3, ad.tries())
        // NO_FILL posts no retry (still 3 after 10 s). NETWORK_TIMEOUT retries to 4, then resets
        // to 0.
        l.onInterstitialFailed(sdk, NO_FILL); idle(10000); assertEquals(3, ad.tries())
        for (n in listOf(4, 0)) { l.onInterstitialFailed(sdk, NETWORK_TIMEOUT); idle(3000); assertEquals(n, ad.tries()) }
        // A direct loadAd starts counting again from 1.
        ad.loadAd(act); assertEquals(1, ad.tries())
    }

    @Test fun mopubRewardedReportsAndWalksPlacementsOnNoFillUpToTheLast() {
        val ad = MopubRewardedVideoAd(listOf("m1", "m2"), listOf(1, 1), rec)
        ad.loadAd(act)
        // A completion whose id set holds the current placement reports done even with a failed
        // reward, and a close for another id is ignored.
        ad.onRewardedVideoLoadSuccess("m1"); ad.onRewardedVideoCompleted(setOf("m1"), MoPubReward.failure())
        ad.onRewardedVideoClosed("other"); ad.onRewardedVideoClosed("m1")
        assertEquals(listOf("loaded", "done:MopubRewardedVideoAd", "closed"), ev)
        shownTimeSaved(); assertFalse(ad.show("r"))
        // NETWORK_TIMEOUT keeps the same placement; NO_FILL moves to the next one, except on the
        // last, where it stays.
        ad.onRewardedVideoLoadFailure("m1", NETWORK_TIMEOUT); idle(5000); assertEquals("m1", ad.cur())
        ad.onRewardedVideoLoadFailure("m1", NO_FILL); idle(5000); assertEquals("m2", ad.cur())
        ad.onRewardedVideoLoadFailure("m2", NO_FILL); idle(5000); assertEquals("m2", ad.cur())
        // On the last placement, timeouts raise the count up to 6, and the seventh gives 0.
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 0), (1..7).map { ad.onRewardedVideoLoadFailure("m2", NETWORK_TIMEOUT); idle(5000); ad.tries() })
    }

    @Test fun normalVideoSourceCapsShowsAndLoads() {
        val ad = Normal(rec)
        // Six loadAd calls reach loadVideo only four times; clearTryTime lets one more through.
        repeat(6) { ad.loadAd(act) }
        assertEquals(4, ad.loads)
        ad.clearTryTime(); ad.loadAd(act); assertEquals(5, ad.loads)
        // Two shows succeed and the third is refused. loadVideo ends at 6, and reason() holds "b",
        // the last accepted reason.
        assertTrue(ad.show("a")); assertTrue(ad.show("b")); assertFalse(ad.show("c"))
        assertEquals(2, ad.shows); assertEquals(6, ad.loads); assertEquals("b", ad.reason())
    }

    @Test fun errorCodesGetReadableNames() {
        val a = AdmobInterstitialAd("x", 0, rec)
        // Codes 0 and 1 share one name, and 9 falls to UNKNOWN.
        assertEquals(listOf("ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL", "UNKNOWN"),
            listOf(0, 1, 2, 3, 9).map(a::getErrorCodeString))
        val m = mapOf(204 to "NO_FILL", -23 to "FULLSCREEN_AD_ALREADY_SHOWING", -5601 to "NO_ACTIVITY", -5201 to "INVALID_INTERNAL_STATE",
            -800 to "INVALID_INTERNAL_STATE", -5501 to "FORMAT_TYPE_NOT_SUPPORTED", -5001 to "MEDIATION_ADAPTER_LOAD_FAILED",
            -5101 to "MEDIATION_ADAPTER_TIMEOUT", -5102 to "MEDIATION_ADAPTER_IMMEDIATE_TIMEOUT", -5103 to "MEDIATION_ADAPTER_DISABLED",
            -5002 to "MEDIATION_ADAPTER_AD_NOT_READY", -5104 to "MEDIATION_ADAPTER_WRONG_TYPE", -1 to "UNSPECIFIED_ERROR", 7 to "UNKOWN_ERROR")
        // Each AppLovin code has to give the listed name; -5201 and -800 share one, and 7 falls to
        // the default.
        assertEquals(m, m.mapValues { AppLovinInterstitialAd("x", rec).getErrorCodeReason(it.key) })
    }
}
