/*
 * Shows the VIP purchase screen: a looping bundled video, a subscribe button, restore and policy
 * links, and a panel shown once the user is VIP. onCreate builds the BillingManager, reads the
 * Firebase Remote Config flags and sets up the views and the player. A purchase first queries
 * existing purchases. It skips billing when the product is already owned; otherwise it starts a
 * purchase. Success writes SPCenter.isVip and calls updateVipState. The back press can start a
 * one-time purchase prompt when the back_buy remote flag is on.
 */
package com.jaltelio.videoeditor.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.BillingClient
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.kaopiz.kprogresshud.KProgressHUD
import com.jaltelio.videoeditor.R
import com.jaltelio.videoeditor.model.AppConfigManager
import com.jaltelio.videoeditor.model.SkuBean
import com.jaltelio.videoeditor.view.ContinueView
import com.jaltelio.videoeditor.view.PurchaseView
import com.teldetra.one.iapBase.BillingManager
import com.teldetra.one.utils.SPCenter
import com.teldetra.one.utils.already_show_back_buy
import com.teldetra.one.utils.isVip

import io.reactivex.Observable

class GetVipActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key that onCreate reads into fromWhere, which every purchase call then
         * receives.
         */
        val FROM_WHERE = "fromWhere"
        fun launchActivity(context: Context, fromWhere: String) {
            val intent = Intent(context, GetVipActivity::class.java)
            intent.putExtra(FROM_WHERE, fromWhere)
            context.startActivity(intent)
        }
    }

    /**
     * Null until onCreate runs, which is why every use goes through a safe call.
     */
    var billingMananger: BillingManager? = null
    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
    private var player: ExoPlayer? = null
    /**
     * Only index 1 maps to a view in selectPurchaseItem.
     */
    private var currentSelectedPurchaseIndex = 1
    /**
     * onCreate overwrites this, and a missing extra gives an empty string rather than "unknown".
     */
    var fromWhere = "unknown"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_vip)

        // With no app config, the BillingManager gets an empty public key.
        billingMananger = BillingManager(this, AppConfigManager.appConfigBean?.iap_config?.publicKey ?: "")


        fromWhere = intent.getStringExtra(FROM_WHERE) ?: ""

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()



        val iv_close = findViewById<ImageView>(R.id.iv_close)
        // If show_close is false or missing, the alpha is 0; only the alpha changes, so the button
        // still takes clicks.
        iv_close.alpha = if (mFirebaseRemoteConfig?.getBoolean("show_close") == true) 1.0f else 0.0f
        selectPurchaseItem(1)
        configPlayer()
        findViewById<PurchaseView>(R.id.pv_item_1).setOnClickListener {
            // The type comes from secondItem.type in the app config and defaults to 0, which
            // purchaseItem treats as a subscription.
            purchaseItem("com.millionone.vit.yearly", AppConfigManager.appConfigBean?.iap_config?.secondItem?.type
                    ?: 0)
        }
        iv_close.setOnClickListener {
            onBackPressed()
        }

        findViewById<ContinueView>(R.id.cv_continue).setOnClickListener {
            // This button always buys as a subscription (type 0).
            purchaseItem("com.millionone.vit.yearly", 0)
        }

        findViewById<TextView>(R.id.tv_policy).setOnClickListener {
            val uri = Uri.parse("https://policy.example/privacy")
            val it = Intent(Intent.ACTION_VIEW, uri)
            // startActivity throws when no app can handle the VIEW intent; the catch ignores that
            // and the click does nothing.
            try {
                startActivity(it)
            } catch (e: Exception) {

            }
        }

        findViewById<TextView>(R.id.tv_restore).setOnClickListener {
            // The HUD can't be cancelled, so it blocks the screen until the query's success or
            // error callback dismisses it.
            val hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show()
            billingMananger?.queryPurchases()?.subscribe({
                val purchasesList = it.purchasesList
                val size = purchasesList.size
                try {
                    // Any purchase at all counts as VIP here, whatever its sku.
                    if (size > 0) {
                        //have products
                        SPCenter.isVip = true
                        // This avoids showing a toast from a screen that is already finishing.
                        if (!isFinishing) {
                            Toast.makeText(this, "Success", Toast.LENGTH_LONG).show()
                        }
                        updateVipState(true)
                    } else {
                        if (!isFinishing) {
                            Toast.makeText(this, "You have no products.", Toast.LENGTH_LONG).show()
                        }
                    }
                } catch (e: Exception) {

                }
                hud.dismiss()
            }, {
                hud.dismiss()
            })
        }
        // The first render uses the stored flag, before any billing query has run.
        updateVipState(SPCenter.isVip)
    }

    override fun onResume() {
        super.onResume()
        // Playback follows the foreground state: it resumes here and stops in onPause.
        player?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
    }

    /**
     * The item is unchecked first, so any index other than 1 leaves it unchecked and clears
     * nothing else.
     */
    private fun selectPurchaseItem(index: Int) {
        currentSelectedPurchaseIndex = index
        findViewById<PurchaseView>(R.id.pv_item_1).isChecked = false
        if (index == 1) {
            findViewById<PurchaseView>(R.id.pv_item_1).isChecked = true
            findViewById<ContinueView>(R.id.cv_continue).showBottomDes("")
        }
    }


    /**
     * Returns an empty string when the text is null or empty, or when it has no "%". With "then
     * %s/year" and a priceText of "$9.99", it returns "then $9.99/year". A format exception is
     * caught and also gives an empty string.
     */
    fun getContinueBottomText(skuBean: SkuBean?): String {
        try {
            if (skuBean?.continueBottomDes.isNullOrEmpty()) {
                return ""
            }
            if (skuBean?.continueBottomDes?.contains("%") == true) {
                return String.format(skuBean?.continueBottomDes ?: "%s", skuBean?.priceText)
            }
        } catch (e: Exception) {

        }
        return ""
    }


    fun purchaseItem(productId: String?, type: Int) {
        // Any type other than 0 is treated as an in-app product.
        val productType = if (type == 0) {
            //  sub
            BillingClient.SkuType.SUBS
        } else {
            // in apps
            BillingClient.SkuType.INAPP
        }
        // For a null productId, this returns before any billing call.
        if (productId == null) return
        val purchaseSingle = billingMananger?.queryPurchases()
                ?.flatMap {
                    // Each emission of queryPurchases is mapped to a new Observable. An owned
                    // product gives just(true) with no purchase; otherwise billing starts. Both
                    // branches for the sku type make the same purchase call.
                    if (it.purchasesList.isNotEmpty()) {
                        // have old products
                        var alreadyHave = false

                        for (purchases in it.purchasesList) {
                            if (purchases.sku == productId) {
                                alreadyHave = true
                            }
                        }

                        if (alreadyHave) {
                            // 该商品已购买
                            Observable.just(true)
                        } else {
                            if (productType == BillingClient.SkuType.SUBS) {
                                // sub
                                billingMananger?.purchase(productId, "", productType, fromWhere)
                            } else {
                                // in app
                                billingMananger?.purchase(productId, "", productType, fromWhere)
                            }
                        }
                    } else {
                        // No old products
                        billingMananger?.purchase(productId, "", productType, fromWhere)
                    }
                }
        // Only onNext marks the user VIP. Errors and completion are ignored. When billingMananger
        // is null, purchaseSingle is null and nothing runs.
        purchaseSingle?.subscribe({
            SPCenter.isVip = true
            updateVipState(true)
        }, {

        }, {

        })
    }

    /**
     * pv_item_1 is INVISIBLE in both states. Only the continue button and the rl_already_vip panel
     * swap visibility.
     */
    fun updateVipState(isVip: Boolean) {
        if (isVip) {
            findViewById<PurchaseView>(R.id.pv_item_1).visibility = View.INVISIBLE
            findViewById<ContinueView>(R.id.cv_continue).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.rl_already_vip).visibility = View.VISIBLE
        } else {
            findViewById<PurchaseView>(R.id.pv_item_1).visibility = View.INVISIBLE
            findViewById<ContinueView>(R.id.cv_continue).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_already_vip).visibility = View.INVISIBLE
        }
    }


    private fun configPlayer() {
        val context = this
        player = ExoPlayerFactory.newSimpleInstance(context)
        findViewById<PlayerView>(R.id.vv_vip_video).player = player
        // REPEAT_MODE_ALL makes the clip loop until the player is dropped.
        player?.repeatMode = Player.REPEAT_MODE_ALL
        player?.playWhenReady = true
        val rawResourceDataSource = RawResourceDataSource(context)
        // The raw data source is opened only so that its uri gets set; after open the uri is
        // non-null, which the !! below relies on.
        rawResourceDataSource.open(DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.vip)))
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoTest"))
        val uriMediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
        val videoSource = uriMediaSourceFactory.createMediaSource(rawResourceDataSource.uri!!)
        player?.prepare(videoSource)
    }


    /**
     * When back_buy is true and the user isn't VIP, the first back press starts a subscription
     * purchase instead of closing the screen. already_show_back_buy is set right after that async
     * call, whatever its outcome, so the next back press closes the screen.
     */
    override fun onBackPressed() {
        if (mFirebaseRemoteConfig?.getBoolean("back_buy") == true) {
            if (SPCenter.isVip) {
                super.onBackPressed()
            } else {
                if (!SPCenter.already_show_back_buy) {
                    purchaseItem("com.millionone.vit.yearly", 0)
                    SPCenter.already_show_back_buy = true
                } else {
                    super.onBackPressed()
                }
            }
        } else {
            super.onBackPressed()
        }
    }
}
