/*
 * Serializable video-ad config section holding placement ID lists for standard and rewarded video.
 */
package com.jaltelio.videoeditor.model

import java.io.Serializable

data class VideoAdConfig(var appLovinMediaVideoPlacementIds:MutableList<VideoPlacementId>, var appLovinMediaRewardedVideoPlacementId:MutableList<VideoPlacementId>):
    Serializable
