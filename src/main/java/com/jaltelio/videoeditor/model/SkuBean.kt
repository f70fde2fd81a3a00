/*
 * Display data for one purchasable product. updateSkuBean refreshes its price fields from
 * SkuDetails.
 */
package com.jaltelio.videoeditor.model

import com.android.billingclient.api.SkuDetails

data class SkuBean(
    var productId: String?,
    var price: Float?,
    var priceText: String?,
    var tag: Int?,
    var disCount: Int?,
    var title: String?,
    var description: String?,
    var continueBottomDes: String?,
    var type: Int?,
    var unit: Int = 1,
    var istrial: Boolean = false,
    var currencyCode: String? = "USD"
){
    fun updateSkuBean(skuDetails: SkuDetails) {
            // Uppercase letters are stripped, so "US$4.99" becomes "$4.99".
            priceText = skuDetails.price.replace("[A-Z]".toRegex(), "")
            // Micros become units, e.g. 4990000 becomes 4.99.
            price = skuDetails.priceAmountMicros.toFloat() / 1000000
            currencyCode = skuDetails.priceCurrencyCode
    }
}
