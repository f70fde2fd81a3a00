/*
 * Serializable root of the app config, with optional video-ad and purchase sections.
 */
package com.jaltelio.videoeditor.model

import java.io.Serializable

data class AppConfigBean(var video_ad_config: VideoAdConfig? = null, var iap_config: IapConfig? = null):Serializable
