/*
 * Serializable in-app-purchase config section with two optional products and a publicKey.
 */
package com.jaltelio.videoeditor.model

import java.io.Serializable

data class IapConfig(
    var firstItem: SkuBean? = null,
    var secondItem: SkuBean? = null,
    var publicKey:String
) : Serializable
