/*
 * Loads the app config lazily and caches it. A JSON string saved in the "config" preferences file
 * under the "config" key is used first. If there is none, the bundled config.json asset is read
 * instead, and Gson parses the text either way.
 */
package com.jaltelio.videoeditor.model

import android.content.Context
import com.google.gson.Gson
import com.jaltelio.videoeditor.common.CommonApplication
import java.io.ByteArrayOutputStream

object AppConfigManager {

    var appConfigBean: AppConfigBean? = null
        get() {
            // The config is built only on first access. Later reads return the cached bean until
            // it is set back to null.
            if (field == null){
                field = buildConfig()
            }
            return field
        }

    private var configKey = "config"

    /**
     * This runs when the object is first touched, so CommonApplication.AppContext must already be
     * assigned by then.
     */
    private val configSp = CommonApplication.AppContext.getSharedPreferences(configKey, Context.MODE_PRIVATE)

    fun buildConfig(): AppConfigBean {
        var remoteConfig = configSp.getString(configKey, null)
        if (remoteConfig == null){
            CommonApplication.AppContext.assets.open("config.json").use { inputStream ->
                val baos = ByteArrayOutputStream()
                val buffer = ByteArray(1024*4)
                var len = inputStream.read(buffer)
                // read returns -1 at end of stream. Each chunk is copied into baos until then.
                while (len != -1){
                    baos.write(buffer, 0, len)
                    len = inputStream.read(buffer)
                }
                remoteConfig = baos.toString("UTF-8")
            }
        }
        return Gson().fromJson<AppConfigBean>(remoteConfig, AppConfigBean::class.java)
    }
}
