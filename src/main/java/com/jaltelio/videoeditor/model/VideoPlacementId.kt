/*
 * Serializable data holder for a type, a pid and an integer limitTime.
 */
package com.jaltelio.videoeditor.model

import java.io.Serializable

data class VideoPlacementId(var type: String, var pid: String, var limitTime: Int) : Serializable {}
