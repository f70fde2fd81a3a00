/*
 * Checks, through the events kept by the Answers singleton, how EventLogger names its events and
 * shapes their attributes. It also checks how logEvent filters, trims and version-stamps a map,
 * and that nothing is sent while EventLogger's answers field is null.
 */
package com.jaltelio.videoeditor.utils

import com.crashlytics.android.answers.Answers
import com.jaltelio.videoeditor.AppTestRunner
import com.jaltelio.videoeditor.lastEvent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class EventLoggerTest {
    /**
     * Read afresh on each use. Events logged earlier stay in the list, so the tests compare sizes
     * before and after a call rather than absolute counts.
     */
    private val events get() = Answers.getInstance().loggedEvents

    @Test
    fun eventMethodsShapeTheirData() {
        EventLogger.uploadResolution(1920, 1080)
        // The second argument comes first in the string: 1920, 1080 gives 1080x1920.
        assertEquals("1080x1920", lastEvent("Resolution")["resolution"])
        EventLogger.subscriptionClick(null, "home")
        // A null sku is sent as unKnown, and Version 1.0 joins the attributes.
        assertEquals(mapOf("sku" to "unKnown", "fromWhere" to "home", "Version" to "1.0"), lastEvent("subscriptionClick"))
        EventLogger.iapPurchased("sku", null, "home")
        // A null reason leaves the key out instead of sending an empty value.
        assertFalse(lastEvent("IapPurchased").containsKey("reason"))
        EventLogger.buildConfigFailed("io", "Local")
        // The second argument is appended to the event name: buildConfigFailed plus Local gives
        // buildConfigFailedLocal.
        assertEquals("io", lastEvent("buildConfigFailedLocal")["cause"])
        val before = events.size
        EventLogger.mopubIntAdExitImpression()
        // One call logs two events, in this order. The second one carries eventParam Exit.
        assertEquals(listOf("mopubIntAdExitImpression", "mopuIntAdImpression"), events.drop(before).map { it.customEventName })
        assertEquals("Exit", lastEvent("mopuIntAdImpression")["eventParam"])
    }

    @Test
    fun logEventSendsOnlyNonEmptyStringsAndLongsWithVersion() {
        val map = mutableMapOf<String, Any>("s" to "x", "empty" to "", "int" to 3, "bool" to true, "long" to 7L,
            "cut" to "a".repeat(150), "whole" to "b".repeat(100))
        // Trace: s stays, and the empty string is dropped. Int 3 and the Boolean are dropped, and
        // Long 7 stays. The 150-character string is cut to 99, and the 100-character one is kept
        // whole.
        EventLogger.logEvent("test", map)
        val sent = lastEvent("test")
        assertEquals(setOf("s", "long", "cut", "whole", "Version"), sent.keys)
        assertEquals(7L, sent["long"])
        assertEquals(99, (sent["cut"] as String).length)
        assertEquals(100, (sent["whole"] as String).length)
        assertEquals("1.0", sent["Version"])
        // The caller's map also gains Version, so logEvent writes into the map it is given.
        assertEquals("1.0", map["Version"])
    }

    @Test
    fun nothingIsSentBeforeInit() {
        // Clears the static answers field by reflection, so copyLink is dropped until init sets
        // the field again.
        val field = EventLogger::class.java.getDeclaredField("answers").apply { isAccessible = true }
        field.set(null, null)
        val before = events.size
        EventLogger.copyLink()
        assertEquals(before, events.size)
        EventLogger.init(RuntimeEnvironment.getApplication())
        EventLogger.copyLink()
        assertEquals(before + 1, events.size)
    }
}
