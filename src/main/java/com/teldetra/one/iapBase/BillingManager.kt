/*
 * Wraps the Play Billing client in RxJava streams for looking up products, restoring owned
 * purchases and running a purchase. Every public operation first goes through
 * startServiceConnection, which reuses an established connection or opens one, and then chains the
 * billing call with flatMap. Most failures complete the stream without emitting rather than
 * signalling an error, so an empty stream means failure. A purchase stores its sku in
 * currentPurchaseId and a subject in publishSubject. The result arrives later in
 * onPurchasesUpdated, which verifies, acknowledges and completes that subject, so only one pending
 * purchase is tracked at a time.
 */
package com.teldetra.one.iapBase

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.jaltelio.videoeditor.utils.EventLogger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.subjects.ReplaySubject
import java.io.IOException

/**
 * Registered as the billing client's purchase listener; the activity is used both to build the
 * client and to launch the billing screen.
 */
class BillingManager(private var activity: Activity, private val publicKey : String) : PurchasesUpdatedListener {
  companion object {
    val TAG = BillingManager::class.java.simpleName
  }

  /**
   * Built once in init; destroy ends its connection.
   */
  internal lateinit var billingClient: BillingClient

  /**
   * Set true only after a successful setup and false on disconnect or destroy; while true,
   * startServiceConnection skips startConnection entirely.
   */
  var isServiceConnected = false

  /**
   * Subject of the purchase currently in the billing screen; a ReplaySubject keeps the result for
   * subscribers that attach after it is emitted.
   */
  internal var publishSubject: ReplaySubject<Boolean>? = null
  /**
   * Sku of the pending purchase, empty when none; it blocks a repeat purchase of the same sku and
   * selects which updated purchases are handled, and it is cleared on most failure paths.
   */
  internal var currentPurchaseId = ""
  /**
   * Label supplied by the caller of purchase and forwarded to EventLogger with each outcome.
   */
  internal var fromWhere = "unKnown"

  init {
    billingClient = BillingClient.newBuilder(activity)
        .enablePendingPurchases()
        .setListener(this)
        .build()
  }

  /**
   * On an OK response, emits the details list once and completes; on any other code, or when the
   * connection fails, it completes with nothing, and on an error response it also clears
   * currentPurchaseId so that sku can be retried.
   */
  fun querySkuDetailsAsync(itemType: String, skuList: List<String>): Observable<List<SkuDetails>> {
    return startServiceConnection().flatMap { connectionSuccess ->
      if (connectionSuccess) {
        Observable.create(ObservableOnSubscribe<List<SkuDetails>> { emitter ->
          val params = SkuDetailsParams.newBuilder()
          params.setSkusList(skuList).setType(itemType)
          billingClient.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(billingResult: BillingResult,
                                              skuDetailsList: List<SkuDetails>) {
              when {
                billingResult.responseCode == BillingClient.BillingResponseCode.OK -> {
                  emitter.onNext(skuDetailsList)
                  emitter.onComplete()
                }
                else -> {
                  currentPurchaseId = ""
                  emitter.onComplete()
                }
              }
            }
          })
        })
      } else {
        // An Observable that completes with no items, typed to fit the flatMap.
        Completable.complete().toObservable()
      }
    }
  }

  /**
   * Restores owned in-app purchases, plus subscriptions when the device supports them, as one
   * result.
   */
  fun queryPurchases(): Observable<Purchase.PurchasesResult> {
    return startServiceConnection().flatMap { connectionSuccess ->
      if (connectionSuccess) {
        Observable.create(ObservableOnSubscribe<Purchase.PurchasesResult> { emitter ->
          val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
          if (areSubscriptionSupported()) {
            val subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)

            // Subscription purchases are added only when their query returned OK; otherwise the
            // in-app purchases are emitted alone.
            if (subscriptionResult.responseCode == BillingClient.BillingResponseCode.OK) {
              val purchaseList = purchasesResult.purchasesList
              purchaseList.addAll(subscriptionResult.purchasesList)
            }
          }

          // Purchases whose signature fails verification are dropped before being acknowledged or
          // emitted.
          purchasesResult.purchasesList.removeAll {
            !verifyValidSignature(it.originalJson, it.signature)
          }

          purchasesResult.purchasesList.forEach {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken)
                .setDeveloperPayload(it.developerPayload).build()

            // Unacknowledged purchases are acknowledged here; the response is ignored and emission
            // does not wait for it.
            if (!it.isAcknowledged)
              billingClient?.acknowledgePurchase(acknowledgePurchaseParams,
                object : AcknowledgePurchaseResponseListener {
                  override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                  }
                })

          }

          emitter.onNext(purchasesResult)
          emitter.onComplete()
        })
      } else {
        currentPurchaseId = ""
        Completable.complete().toObservable()
      }
    }
  }

  /**
   * Connects, looks up the one sku, opens the billing screen with the first details entry and
   * returns the subject that onPurchasesUpdated fills, emitting true once on success and
   * completing empty on cancel, failure or a repeat request. oldSku and the proration mode take
   * effect when an existing subscription is being replaced.
   */
  fun purchase(skuId: String, oldSku: String, skuType: String,
               fromWhere: String): Observable<Boolean> {
    // A purchase of this sku is already in progress
    if (currentPurchaseId == skuId) {
      return Completable.complete().toObservable()
    }
    this.fromWhere = fromWhere
    currentPurchaseId = skuId

    return startServiceConnection().flatMap { connectionSuccess ->
      when {
        // The connection is already up here, so the nested startServiceConnection inside the
        // lookup returns just(true).
        connectionSuccess -> querySkuDetailsAsync(skuType,
            mutableListOf<String>().apply {
              add(skuId)
            })
        else -> Completable.complete().toObservable()
      }
    }.flatMap { skuDetailsList ->
      when {
        // When the lookup emits nothing this flatMap never runs and the stream just completes;
        // this branch only covers an OK response with an empty list.
        skuDetailsList.isNotEmpty() -> {
          val processSubject: ReplaySubject<Boolean> = ReplaySubject.create<Boolean>()
          val flowParams = BillingFlowParams.newBuilder()
              .setSkuDetails(skuDetailsList[0])
              .setOldSku(oldSku)
              .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
              .build()
          // Assigned before launchBillingFlow so the listener callback can find it.
          publishSubject = processSubject
          billingClient.launchBillingFlow(activity, flowParams)
          processSubject
        }
        else -> {
          currentPurchaseId = ""
          Completable.complete().toObservable()
        }
      }
    }
  }

  internal fun areSubscriptionSupported(): Boolean {
    val result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
    return result.responseCode == BillingClient.BillingResponseCode.OK
  }

  /**
   * Emits true on successful setup and false on disconnect; on a failed setup it completes with
   * nothing. A disconnect after setup only resets the flag, because the emitter has already
   * completed.
   */
  fun startServiceConnection(): Observable<Boolean> {
    if (isServiceConnected) {
      return Observable.just(true)
    }
    return Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
      billingClient.startConnection(object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
          isServiceConnected = false
          emitter.onNext(false)
          emitter.onComplete()
        }

        override fun onBillingSetupFinished(billingResult: BillingResult?) {
          if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            isServiceConnected = true
            emitter.onNext(true)
            emitter.onComplete()
          } else {
            currentPurchaseId = ""
            emitter.onComplete()
          }
        }
      })
    })
  }

  /**
   * Only purchases whose sku equals currentPurchaseId are handled: with currentPurchaseId "pro"
   * and purchases for "pro" and "ads", only "pro" is verified and acknowledged.
   */
  override fun onPurchasesUpdated(billingResult: BillingResult?,
                                  purchases: MutableList<Purchase>?) {
    when {
      billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK -> if (purchases != null) {

        purchases.filter {
          currentPurchaseId == it.sku
        }.forEach {
          val purchaseData = it.originalJson
          val signature = it.signature
          if (verifyValidSignature(purchaseData, signature)) {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken)
                .setDeveloperPayload(it.developerPayload).build()
            if (!it.isAcknowledged) {
              billingClient?.acknowledgePurchase(acknowledgePurchaseParams,
                object : AcknowledgePurchaseResponseListener {
                  override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                    when {
                      // ITEM_ALREADY_OWNED from the acknowledgement also counts as success.
                      billingResult.responseCode == BillingClient.BillingResponseCode.OK ||
                          billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        publishSubject?.onNext(true)
                        publishSubject?.onComplete()
                        EventLogger.iapPurchased(it.sku,
                            getRespondCodeString(billingResult.responseCode), fromWhere)
                        EventLogger.logEvent("fb_mobile_purchase", mutableMapOf())
                      }
                      else -> {
                        publishSubject?.onComplete()
                      }
                    }
                  }
                })
            } else {
              // Already acknowledged, so success is reported without acknowledging again.
              publishSubject?.onNext(true)
              publishSubject?.onComplete()
            }

          } else {
            EventLogger.failedPurchase("invalidSignature", fromWhere, currentPurchaseId)
            publishSubject?.onComplete()
          }
        }
      }
      // Reported as success without a signature check, since no purchase data is examined.
      billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
        publishSubject?.onNext(true)
        publishSubject?.onComplete()
      }
      else -> {
        // A null result completes the subject without logging.
        if (billingResult != null) {
          EventLogger.failedPurchase(getRespondCodeString(billingResult.responseCode),
              fromWhere, currentPurchaseId)
        }
        publishSubject?.onComplete()
      }
    }
    // Runs before any acknowledgement callback, so those callbacks see an empty currentPurchaseId
    // and read publishSubject and fromWhere at their later time.
    currentPurchaseId = ""
  }

  /**
   * Checks the signature with the key given at construction; an IOException counts as invalid,
   * while other exceptions propagate.
   */
  private fun verifyValidSignature(signedData: String, signature: String): Boolean {
    return try {
      Security.verifyPurchase(publicKey, signedData, signature)
    } catch (e: IOException) {
      false
    }
  }

  /**
   * Resetting the flag makes the next operation call startConnection again.
   */
  fun destroy() {
    isServiceConnected = false
    billingClient.endConnection()
  }

  /**
   * Gives response codes readable names for logging; any unlisted code gets the fallback string.
   */
  fun getRespondCodeString(responseCode: Int): String {
    return when (responseCode) {
      BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
      BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
      BillingClient.BillingResponseCode.OK -> "OK"
      BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
      BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
      BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
      BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
      BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
      BillingClient.BillingResponseCode.ERROR -> "ERROR"
      BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
      BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
      BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
      else -> "UNKNOW"
    }
  }

}
