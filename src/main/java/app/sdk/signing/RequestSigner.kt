/*
 * Builds a request signature from a timestamp plus the stored service key and secret, and shortens
 * the app version to at most three parts.
 */
package app.sdk.signing

import app.config.AppConfig
import app.config.model.StoreType
import app.util.crypto.CryptoUtility
import android.util.Base64
import java.util.Locale

object RequestSigner {

    /**
     * Hashes "timestamp#key#secret" with the utility's MD5 method, then Base64-encodes
     * "timestamp#hash", so the secret enters the result only through the hash.
     */
    fun sign(timestamp: Long): String {
        val apiScript = "%d#%s#%s"
        val serviceInfo = AppConfig.configStore.getServiceInfo(StoreType.MOOT)

        val apiKey = serviceInfo.key
        val apiSecret = serviceInfo.secret

        var rect = String.format(Locale.US,
                apiScript,
                timestamp,
                apiKey,
                apiSecret
        )

        val crypto = CryptoUtility.getInstance()
        val hash = crypto.getMD5EncryptString(rect)
        rect = String.format(Locale.US, "%d#%s", timestamp, hash)
        rect = Base64.encodeToString(rect.toByteArray(), Base64.DEFAULT)
        // Base64.DEFAULT wraps its output with line breaks; removing them keeps the signature on
        // one line.
        return rect.replace("\n", "")
    }

    fun shortAppVersion(): String? {
        val version: String? = AppConfig.configStore.getAppVersion()
        version?.let {
            val split = version.split("\\.".toRegex())
            if (split.size > 3) {
                return split[0] + "." + split[1] + "." + split[2]
            }
        }
        return version
    }

}
