/*
 * Checks the shared utilities under Robolectric: SPCenter's stored settings and day windows, the
 * preference delegates that persist values and report changes, and the Set<String> type check. It
 * also covers Security's purchase check and BillingManager. The billing tests first set
 * BillingClient's static test hooks (known products, held purchases, how a purchase flow ends).
 * Then they read what BillingManager's Observables have emitted by the time test() returns.
 */
package com.teldetra.one

import android.content.Context
import android.content.SharedPreferences
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.jaltelio.videoeditor.AppTestRunner
import com.jaltelio.videoeditor.FreshAppTest
import com.jaltelio.videoeditor.SKU
import com.jaltelio.videoeditor.lastEvent
import com.teldetra.one.iapBase.BillingManager
import com.teldetra.one.iapBase.Security
import com.teldetra.one.utils.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import kotlin.reflect.typeOf

@RunWith(AppTestRunner::class)
class SharedUtilitiesTest : FreshAppTest() {
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private val hour = 60 * 60 * 1000L

    /**
     * Each call builds a new BillingManager on an activity taken through its lifecycle. With this
     * key string, the tests expect held purchases to be dropped and flow purchases to fail as
     * invalidSignature.
     */
    private fun manager() = BillingManager(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), "YOUR_GOOGLE_PLAY_PUBLIC_KEY")

    /**
     * Purchase JSON carrying the given productId and token t, with a fixed signature string.
     */
    private fun purchase(sku: String = SKU) = Purchase("{\"productId\":\"$sku\",\"purchaseToken\":\"t\"}", "c2lnbmF0dXJl")

    /**
     * Gives only the items emitted while test() subscribes, so an Observable that emits later
     * shows up as an empty list.
     */
    private fun <T> io.reactivex.Observable<T>.values() = test().values()

    @Test
    fun spCenterKeepsValuesAndClearsThem() {
        // Defaults before anything is written: 15 and 200.
        assertEquals(15, SPCenter.min_ad_interval)
        assertEquals(200, SPCenter.max_ad_interval)
        SPCenter.setLastShowAdTime()
        SPCenter.isVip = true
        SPCenter.already_show_back_buy = true
        SPCenter.min_ad_interval = 30
        // setLastShowAdTime stores the current time, so it must read back within 5 seconds.
        assertTrue(System.currentTimeMillis() - SPCenter.lastShowAdTime < 5000)
        // Each setter writes under a key equal to its property name, as the three reads below
        // show.
        val stored = SPCenter.preference
        assertTrue(stored.getBoolean("isVip", false))
        assertTrue(stored.getBoolean("already_show_back_buy", false))
        assertEquals(30, stored.getInt("min_ad_interval", 0))
        // resetPref brings back defaults: false, 0 and 15.
        SPCenter.resetPref()
        assertFalse(SPCenter.isVip)
        assertEquals(0L, SPCenter.lastShowAdTime)
        assertEquals(15, SPCenter.min_ad_interval)
    }

    @Test
    fun spCenterCountsDaysIn24HourWindows() {
        // A fresh install counts as day 1.
        assertEquals(1, SPCenter.currentDay())
        SPCenter.installedTime = System.currentTimeMillis() - 36 * hour
        // Installed 36 hours ago: one full 24-hour window has passed, so day 2.
        assertEquals(2, SPCenter.currentDay())

        SPCenter.sameDayShowRewardedCardCount = 4
        // The first call finds no current day, answers false and sets the count from 4 to 0. The
        // next call falls in the same day and answers true.
        assertFalse(SPCenter.nowIsSameDay())
        assertEquals(0, SPCenter.sameDayShowRewardedCardCount)
        assertTrue(SPCenter.nowIsSameDay())
        SPCenter.sameDayTimeStamp = System.currentTimeMillis() - 25 * hour
        // A timestamp 25 hours old is outside the 24-hour window.
        assertFalse(SPCenter.nowIsSameDay())

        assertTrue(SPCenter.isNewDay())
        // isNewDay answers true once and then false in the same window. A stamp 23 hours old still
        // falls inside it.
        assertFalse(SPCenter.isNewDay())
        SPCenter.isNewDayTimeStamp = System.currentTimeMillis() - 23 * hour
        assertFalse(SPCenter.isNewDay())
    }

    /**
     * Delegate host over the preference file delegates (mode 0). Each delegate records its old and
     * new value into writes whenever its callback runs. The String delegate's callback takes two
     * arguments, while the others take three.
     */
    class Prefs(context: Context, val writes: MutableList<String>) : HasSharedPreference {
        override var preference: SharedPreferences = context.getSharedPreferences("delegates", 0)
        override var preferenceEditor: SharedPreferences.Editor = preference.edit()
        var count by IntSPReadWriteDelegate("count", 5, onWriteValue = { _, old, new -> writes += "count $old>$new" })
        var time by LongSPReadWriteDelegate("time", 1L, onWriteValue = { _, old, new -> writes += "time $old>$new" })
        var name by StringSPReadWriteDelegate("name", "a", onWriteValue = { old, new -> writes += "name $old>$new" })
        var flag by BooleanSPReadWriteDelegate("flag", false, onWriteValue = { _, old, new -> writes += "flag $old>$new" })
    }

    @Test
    fun delegatesWriteOnlyOnChangeAndReadBack() {
        val writes = mutableListOf<String>()
        val context = RuntimeEnvironment.getApplication()
        val prefs = Prefs(context, writes)
        val reads = mutableListOf<Int>()
        // A read-only delegate on the same count key with default 0. It passes each value read to
        // its callback.
        val readCount = IntSPReadDelegate("count", 0) { _, value -> reads += value }
        prefs.count = 5; prefs.time = 1L; prefs.name = "a"; prefs.flag = false
        // Writing values equal to the defaults fires no callback.
        assertEquals(emptyList<String>(), writes)
        prefs.count = 6; prefs.time = 2L; prefs.name = "b"; prefs.flag = true
        prefs.count = 6
        // Writing 6 a second time adds nothing, so only real changes are reported.
        assertEquals(listOf("count 5>6", "time 1>2", "name a>b", "flag false>true"), writes)
        val again = Prefs(context, writes)
        // A fresh Prefs on the same file reads the values back, so each write reached the stored
        // preferences.
        assertEquals(listOf(6, 2L, "b", true), listOf(again.count, again.time, again.name, again.flag))
        assertEquals(6, readCount.getValue(again, Prefs::count))
        // Calling getValue directly runs the read callback once, with the stored 6 rather than the
        // default 0.
        assertEquals(listOf(6), reads)
    }

    @Test
    fun isStringSetOnlyForSetOfString() {
        assertTrue(typeOf<Set<String>>().isStringSet())
        assertFalse(typeOf<Set<Int>>().isStringSet())
        assertFalse(typeOf<List<String>>().isStringSet())
        // Only a Set whose argument is exactly String passes. A star projection, another element
        // type or another collection does not.
        assertFalse(typeOf<Set<*>>().isStringSet())
    }

    @Test
    fun securityRefusesEmptyPartsAndUnusableKeys() {
        assertFalse(Security.verifyPurchase("", "data", "sig"))
        assertFalse(Security.verifyPurchase("key", "", "sig"))
        assertFalse(Security.verifyPurchase("key", "data", ""))
        // An empty part gives false, but a key that cannot be used throws IOException instead of
        // returning false.
        assertThrows(IOException::class.java) { Security.verifyPurchase("YOUR_GOOGLE_PLAY_PUBLIC_KEY", "data", "sig") }
        assertThrows(IOException::class.java) { Security.verifyPurchase("AAAA", "data", "sig") }
    }

    @Test
    fun billingQueriesDropUnverifiedPurchases() {
        BillingClient.testPurchases["inapp"] = mutableListOf(purchase())
        BillingClient.testPurchases["subs"] = mutableListOf(purchase("sub"))
        val manager = manager()
        // Both sku types hold one purchase, yet none survives verification, so the single emitted
        // result is empty. Querying also leaves the service connected.
        assertEquals(0, manager.queryPurchases().values().single().purchasesList.size)
        assertTrue(manager.isServiceConnected)
        BillingClient.testSkuDetails = mutableListOf(SkuDetails("{\"productId\":\"$SKU\"}"), SkuDetails("{\"productId\":\"x\"}"))
        // Only details whose sku was asked for come back; x is left out.
        assertEquals(listOf(SKU), manager.querySkuDetailsAsync("subs", listOf(SKU)).values().single().map { it.sku })
        manager.destroy()
        assertFalse(manager.isServiceConnected)
    }

    @Test
    fun billingPurchaseOutcomes() {
        val manager = manager()
        // With no known product, the call emits nothing and leaves currentPurchaseId empty.
        assertEquals(emptyList<Boolean>(), manager.purchase(SKU, "", "subs", "here").values())
        assertEquals("", manager.currentPurchaseId)

        BillingClient.testSkuDetails = mutableListOf(SkuDetails("{\"productId\":\"$SKU\"}"))
        BillingClient.testFlowResult = BillingResult(BillingResponseCode.OK)
        BillingClient.testFlowPurchases = mutableListOf(purchase())
        assertEquals(emptyList<Boolean>(), manager.purchase(SKU, "", "subs", "here").values())
        // The flow reports OK with a purchase, but the signature check fails. Nothing is emitted,
        // and failedPurchase names the cause, sku and source. Version is removed before comparing.
        assertEquals(mapOf("cause" to "invalidSignature", "sku" to SKU, "fromWhere" to "here"), lastEvent("failedPurchase") - "Version")

        BillingClient.testFlowResult = BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE)
        assertEquals(emptyList<Boolean>(), manager.purchase(SKU, "", "subs", "there").values())
        // For a failed response code, the cause is the code's constant name.
        assertEquals(mapOf("cause" to "SERVICE_UNAVAILABLE", "sku" to SKU, "fromWhere" to "there"), lastEvent("failedPurchase") - "Version")

        BillingClient.testFlowResult = BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED)
        manager.currentPurchaseId = SKU
        // While currentPurchaseId already holds a sku, ITEM_ALREADY_OWNED emits nothing.
        assertEquals(emptyList<Boolean>(), manager.purchase(SKU, "", "subs", "busy").values())
        manager.currentPurchaseId = ""
        // With currentPurchaseId cleared, ITEM_ALREADY_OWNED counts as success: it emits true and
        // leaves currentPurchaseId empty.
        assertEquals(listOf(true), manager.purchase(SKU, "", "subs", "owned").values())
        assertEquals("", manager.currentPurchaseId)
    }

    @Test
    fun billingResponseCodeNames() {
        val manager = manager()
        assertEquals("OK", manager.getRespondCodeString(BillingResponseCode.OK))
        assertEquals("SERVICE_TIMEOUT", manager.getRespondCodeString(BillingResponseCode.SERVICE_TIMEOUT))
        assertEquals("ITEM_NOT_OWNED", manager.getRespondCodeString(BillingResponseCode.ITEM_NOT_OWNED))
        // Codes without a name give UNKNOW, spelled as the code returns it.
        assertEquals("UNKNOW", manager.getRespondCodeString(42))
    }
}
