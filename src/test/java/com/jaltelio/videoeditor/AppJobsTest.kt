/*
 * Exercises the app's screens and models under Robolectric, each test starting from cleared
 * preferences and reset BillingClient test answers through FreshAppTest. Work that finishes on
 * background threads is awaited with waitFor, which idles the main looper between polls. Started
 * activities are read from the shadow's queue of started intents. Purchase tests steer
 * BillingClient through testSkuDetails and testFlowResult, then read the outcome from
 * SPCenter.isVip, the visible panels and the Answers event log. Other tests check
 * AppConfigManager, SkuBean and the ButterKnife bindings directly.
 */
package com.jaltelio.videoeditor

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.blankj.utilcode.util.Utils
import com.crashlytics.android.answers.Answers
import com.jaltelio.videoeditor.common.CommonApplication
import com.jaltelio.videoeditor.helper.ToolbarHelper
import com.jaltelio.videoeditor.model.AppConfigManager
import com.jaltelio.videoeditor.model.SkuBean
import com.jaltelio.videoeditor.model.VideoType
import com.jaltelio.videoeditor.ui.activity.*
import com.jaltelio.videoeditor.view.ContinueView
import com.jaltelio.videoeditor.view.PurchaseView
import com.teldetra.one.utils.SPCenter
import com.teldetra.one.utils.already_show_back_buy
import com.teldetra.one.utils.isVip
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Product id the tests use for the first purchase item; the config test checks that the shipped
 * config's firstItem carries it.
 */
const val SKU = "com.millionone.vit.yearly"

/** Runs the main looper until [next] gives a value, as background work completes. */
fun <T> waitFor(next: () -> T?): T? {
    // 150 rounds with 20 ms sleeps, so a wait gives up after roughly 3 s plus looper time and
    // returns null, which tests expecting no start rely on.
    for (i in 0 until 150) {
        // Idles first, so callbacks posted by finished background work run before next() is
        // checked.
        ShadowLooper.idleMainLooper()
        // A non-null value ends the wait at once; null keeps polling.
        next()?.let { return it }
        Thread.sleep(20)
    }
    return null
}

/**
 * Returns the attributes of the most recent Answers event with this custom name; last throws
 * NoSuchElementException when none was logged.
 */
fun lastEvent(name: String) = Answers.getInstance().loggedEvents.last { it.customEventName == name }.customAttributes

/** Clears what the app keeps between tests: its preferences and the billing stand-in's answers. */
abstract class FreshAppTest {
    @Before
    fun reset() {
        // Runs before every test, so a VIP flag, a back-offer flag or a purchase answer set by one
        // test cannot leak into the next.
        SPCenter.resetPref()
        BillingClient.testReset()
    }

    /**
     * Clears the billing answers again once each test ends, not only before the next one.
     */
    @After
    fun resetBilling() = BillingClient.testReset()
}

/**
 * AppTestRunner creates the manifest's content providers before the application starts, which the
 * SDKs tested here need.
 */
@RunWith(AppTestRunner::class)
class AppJobsTest : FreshAppTest() {

    /**
     * setup() drives the activity through create, start, postCreate, resume and visible, so the
     * returned activity is resumed and laid out.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the splash as the launcher does and returns what it opens once remote config is done. */
    private fun splashNext(): Intent? {
        val splash = start(SplashActivity::class.java)
        // nextStartedActivity stays null until the splash has started something, so this waits for
        // it and yields null after about 3 s.
        return waitFor { shadowOf(splash).nextStartedActivity }
    }

    private fun vipScreen(): ActivityController<GetVipActivity> {
        // Runs the splash first, so the VIP screen starts after the remote config work that the
        // splash waits for.
        splashNext()
        // The "test" source is what later appears as fromWhere in the failedPurchase event.
        return Robolectric.buildActivity(GetVipActivity::class.java,
            Intent().putExtra(GetVipActivity.FROM_WHERE, "test")).setup()
    }

    @Test
    fun applicationStartsEverySdk() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is CommonApplication)
        assertSame(app, Utils.getApp())
        assertEquals(app.packageName, CommonApplication.AppContext.packageName)
        // Counting events before and after shows that firstLaunch logs exactly one Answers event.
        val before = Answers.getInstance().loggedEvents.size
        com.jaltelio.videoeditor.utils.EventLogger.firstLaunch()
        assertEquals(before + 1, Answers.getInstance().loggedEvents.size)
    }

    @Test
    fun splashOpensMainWhenFetchCompletes() {
        assertEquals(MainActivity::class.java.name, splashNext()?.component?.className)
    }

    @Test
    fun splashLeftDuringFetchOpensMainOnReturn() {
        // The splash is stopped while its fetch is still running; the next line expects that
        // nothing is started while it is in the background.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().start().resume().pause().stop()
        assertNull(waitFor { shadowOf(splash.get()).nextStartedActivity })
        // Bringing the same splash back to the foreground must then open MainActivity.
        splash.restart().start().resume()
        assertEquals(MainActivity::class.java.name, waitFor { shadowOf(splash.get()).nextStartedActivity }?.component?.className)
    }

    @Test
    fun mainScreenToolbarAndButtonsOpenTheirScreens() {
        val main = start(MainActivity::class.java)
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(main.getString(R.string.app_name), toolbar.findViewById<TextView>(R.id.toolbar_title).text)
        val menu = toolbar.findViewById<TextView>(R.id.toolbar_menu_title)
        // "VIP" is the expected English text of R.string.vip, which MainActivity puts in the menu
        // title.
        assertEquals("VIP", menu.text)
        menu.performClick()
        // nextStartedActivity removes the intent it returns, so each later call sees only the
        // following start.
        val vip = shadowOf(main).nextStartedActivity
        assertEquals(GetVipActivity::class.java.name, vip.component?.className)
        assertEquals("main", vip.getStringExtra(GetVipActivity.FROM_WHERE))
        main.findViewById<View>(R.id.btn_album).performClick()
        assertEquals(VideoAlbumActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        main.findViewById<View>(R.id.btn_camera).performClick()
        assertEquals(VideoCameraActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun toolbarHelperSetsTitleColourIconAndHidesBackArrow() {
        val main = start(MainActivity::class.java)
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        val helper = ToolbarHelper(toolbar, main.supportActionBar)
        // Home-as-up is switched on first, so the last assertion shows that hideBackArrow clears
        // it.
        main.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        helper.setTitle("Edit")
        helper.setBlackTitl()
        helper.setNavigationDrawable(R.drawable.close)
        var clicked = false
        helper.setMenuTitle("Done") { clicked = true }
        // Checked before hideBackArrow; only the home-as-up flag is tested afterwards.
        assertNotNull(helper.toolbar.navigationIcon)
        helper.hideBackArrow()
        val title = toolbar.findViewById<TextView>(R.id.toolbar_title)
        assertEquals("Edit", title.text)
        assertEquals(Color.BLACK, title.currentTextColor)
        toolbar.findViewById<TextView>(R.id.toolbar_menu_title).performClick()
        assertTrue(clicked)
        // The masked value is 0 only when DISPLAY_HOME_AS_UP is off.
        assertEquals(0, main.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
    }

    @Test
    fun vipScreenShowsCloseItemVideoAndState() {
        val controller = vipScreen()
        val vip = controller.get()
        // For a non-VIP user: the close icon is fully opaque, the first item is checked, Continue
        // is shown and the already-VIP panel is INVISIBLE rather than GONE.
        assertEquals(1.0f, vip.findViewById<ImageView>(R.id.iv_close).alpha)
        assertTrue(vip.findViewById<PurchaseView>(R.id.pv_item_1).isChecked)
        assertEquals(View.VISIBLE, vip.findViewById<ContinueView>(R.id.cv_continue).visibility)
        assertEquals(View.INVISIBLE, vip.findViewById<View>(R.id.rl_already_vip).visibility)
        // The player is expected to follow the lifecycle: playing while resumed, stopped on pause
        // and playing again after resume.
        val player = vip.findViewById<PlayerView>(R.id.vv_vip_video).player!!
        assertTrue(player.playWhenReady)
        controller.pause()
        assertFalse(player.playWhenReady)
        controller.resume()
        assertTrue(player.playWhenReady)
        // With isVip set, a fresh VIP screen swaps the panels: the already-VIP panel shows and
        // Continue becomes INVISIBLE.
        SPCenter.isVip = true
        val vipUser = vipScreen().get()
        assertEquals(View.VISIBLE, vipUser.findViewById<View>(R.id.rl_already_vip).visibility)
        assertEquals(View.INVISIBLE, vipUser.findViewById<View>(R.id.cv_continue).visibility)
    }

    @Test
    fun continueBuysTheYearlyItemOnlyWhenTheStoreSaysSo() {
        val vip = vipScreen().get()
        // With no SkuDetails from the store, Continue must not grant VIP.
        vip.findViewById<View>(R.id.cv_continue).performClick()
        assertFalse(SPCenter.isVip)
        // Once the store returns details for SKU, the purchase flow runs; with the reset flow
        // answer it fails and is logged with cause USER_CANCELED.
        BillingClient.testSkuDetails = mutableListOf(SkuDetails("{\"productId\":\"$SKU\"}"))
        vip.findViewById<View>(R.id.cv_continue).performClick()
        assertFalse(SPCenter.isVip)
        // Version is removed before comparing, so the check does not depend on the app's version.
        assertEquals(mapOf("cause" to "USER_CANCELED", "sku" to SKU, "fromWhere" to "test"), lastEvent("failedPurchase") - "Version")
        // ITEM_ALREADY_OWNED counts as owning the item: clicking the first item, not Continue,
        // grants VIP and shows the already-VIP panel.
        BillingClient.testFlowResult = BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        vip.findViewById<View>(R.id.pv_item_1).performClick()
        assertTrue(SPCenter.isVip)
        assertEquals(View.VISIBLE, vip.findViewById<View>(R.id.rl_already_vip).visibility)
    }

    @Test
    fun backPressOffersThePurchaseOnce() {
        val vip = vipScreen().get()
        // The first back press shows the purchase offer and records already_show_back_buy instead
        // of closing; the second press finishes the screen.
        vip.onBackPressed()
        assertFalse(vip.isFinishing)
        assertTrue(SPCenter.already_show_back_buy)
        vip.onBackPressed()
        assertTrue(vip.isFinishing)
    }

    @Test
    fun restoreWithNoPurchasesSaysSo() {
        val vip = vipScreen().get()
        vip.findViewById<View>(R.id.tv_restore).performClick()
        // Lets the restore result and its toast reach the main thread before the toast text is
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals("You have no products.", ShadowToast.getTextOfLatestToast())
        assertFalse(SPCenter.isVip)
    }

    @Test
    fun policyOpensTheBrowser() {
        val vip = vipScreen().get()
        vip.findViewById<View>(R.id.tv_policy).performClick()
        // Only the action and the data are checked, not which app would handle them.
        val intent = shadowOf(vip).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://policy.example/privacy", intent.dataString)
    }

    @Test
    fun continueBottomTextFormatsOnlyAPattern() {
        val vip = vipScreen().get()
        // The eighth argument is continueBottomDes, the pattern; the other fields play no part
        // here.
        val bean = SkuBean(SKU, 4.99f, "$4.99", 0, 0, "", "", "Then %s a year", 0)
        // The pattern's %s takes priceText: "Then %s a year" with "$4.99" gives "Then $4.99 a
        // year".
        assertEquals("Then $4.99 a year", vip.getContinueBottomText(bean))
        // Text without a placeholder, empty text, a null bean and a placeholder that cannot take a
        // string ("%d") all give "".
        assertEquals("", vip.getContinueBottomText(bean.copy(continueBottomDes = "Plain")))
        assertEquals("", vip.getContinueBottomText(bean.copy(continueBottomDes = "")))
        assertEquals("", vip.getContinueBottomText(null))
        assertEquals("", vip.getContinueBottomText(bean.copy(continueBottomDes = "%d")))
    }

    @Test
    fun appConfigComesFromSavedJsonElseTheAsset() {
        // Setting null makes the next read load the config again; with nothing saved it comes from
        // the shipped asset.
        AppConfigManager.appConfigBean = null
        val shipped = AppConfigManager.appConfigBean!!
        assertEquals(SKU, shipped.iap_config!!.firstItem!!.productId)
        assertEquals("YOUR_GOOGLE_PLAY_PUBLIC_KEY", shipped.iap_config!!.publicKey)
        val ids = shipped.video_ad_config!!.appLovinMediaVideoPlacementIds
        // The first placement entry is an AppLovin interstitial with limitTime 3.
        assertEquals(VideoType.APPLOVIN_INTERSTITIAL.value, ids[0].type)
        assertEquals(3, ids[0].limitTime)
        // The object keeps the preferences of the first app this test JVM started.
        val saved = AppConfigManager::class.java.getDeclaredField("configSp").apply { isAccessible = true }
            .get(AppConfigManager) as SharedPreferences
        // commit writes synchronously, so the reload below sees this JSON under the "config" key.
        saved.edit().putString("config", "{\"iap_config\":{\"publicKey\":\"saved\"}}").commit()
        AppConfigManager.appConfigBean = null
        // The saved JSON wins over the asset, and sections it lacks stay null instead of coming
        // from the asset.
        assertEquals("saved", AppConfigManager.appConfigBean!!.iap_config!!.publicKey)
        assertNull(AppConfigManager.appConfigBean!!.video_ad_config)
        // Clears both the saved JSON and the cached bean, so later tests load the asset again.
        saved.edit().clear().commit()
        AppConfigManager.appConfigBean = null
    }

    @Test
    fun skuBeanTakesTheStorePrice() {
        val bean = SkuBean(SKU, null, null, null, null, null, null, null, null)
        // priceText drops the "US" before the store price ("US$4.99" gives "$4.99"). price is
        // 4990000 micros / 1,000,000 = 4.99. The currency code is taken as given.
        bean.updateSkuBean(SkuDetails("{\"productId\":\"$SKU\",\"price\":\"US$4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\"}"))
        assertEquals("$4.99", bean.priceText)
        assertEquals(4.99f, bean.price!!, 0.0001f)
        assertEquals("EUR", bean.currencyCode)
    }

    @Test
    fun albumAndCameraBindTheirViews() {
        val album = Robolectric.buildActivity(VideoAlbumActivity::class.java).setup()
        assertNotNull(album.get().mRecyclerView)
        // A second binding on the bound activity nulls mRecyclerView when unbound, and a repeated
        // unbind on it throws IllegalStateException.
        val albumBinding = VideoAlbumActivity_ViewBinding(album.get())
        albumBinding.unbind()
        assertNull(album.get().mRecyclerView)
        assertThrows(IllegalStateException::class.java) { albumBinding.unbind() }
        val camera = Robolectric.buildActivity(VideoCameraActivity::class.java).setup()
        assertNotNull(camera.get().mJCameraView)
        // destroy runs onDestroy, whose unbind leaves mJCameraView null.
        camera.destroy()
        assertNull(camera.get().mJCameraView)
        // A fresh binding after destroy can still be unbound once, and throws on the second call.
        val cameraBinding = VideoCameraActivity_ViewBinding(camera.get())
        cameraBinding.unbind()
        assertThrows(IllegalStateException::class.java) { cameraBinding.unbind() }
    }
}
