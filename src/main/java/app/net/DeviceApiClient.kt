package app.net

import android.content.Context

import app.util.Urls

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import messaging.DeviceStore

import org.json.JSONObject

class DeviceApiClient(context: Context) {
    @JvmField
    val storage = DeviceStore(context, 1)

    @Throws(InterruptedException::class)
    fun sendWithRetry(method: String, path: String, body: JSONObject?): Boolean {
        // Without a stored pairing there are no credentials, so nothing is sent.
        val saved = storage.pairing() ?: return false

        repeat(3) { attempt ->
            val response = runCatching {
                request(saved.apiUrl, method, path, body, "Device " + saved.deviceId + ":" + saved.secret)
            }.getOrNull()

            // Any other code ends retrying: 2xx gives true, 3xx and other 4xx give false.
            when {
                // Network failure or 5xx waits 1.5 s, 3 s, then 4.5 s; the sleep also runs after
                // the final attempt.
                response == null || response.code >= 500 -> Thread.sleep((attempt + 1) * 1_500L)
                response.code == 401 -> {
                    // Credentials were rejected: forget the stored pairing
                    storage.prefs.edit().clear().commit()
                    return false
                }
                else -> return response.code in 200..299
            }
        }

        return false
    }

    fun sendFcmToken(fcmToken: String): Boolean {
        val success = sendWithRetry("PATCH", "/api/device-tokens", JSONObject().put("fcmToken", fcmToken))
        if (success) {
            // The flag is written only after a 2xx response.
            storage.prefs.edit().putBoolean("tokenSent", true).commit()
        }
        return success
    }

    fun ackCommand(commandId: String, event: String?, detail: String): Boolean {
        // A null event leaves the key out, since JSONObject.put with null removes it.
        val body = JSONObject()
            .put("commandId", commandId)
            .put("event", event)
            .put("detail", detail)
        return sendWithRetry("POST", "/api/device-acks", body)
    }

    companion object {
        @JvmField
        val executor: ExecutorService = Executors.newSingleThreadExecutor()

        @JvmStatic
        @Throws(IOException::class)
        fun request(
            apiUrl: String,
            method: String,
            path: String,
            body: JSONObject?,
            authorization: String?,
        ): ApiResponse {
            val url = URL(Urls.buildUrl(apiUrl, path))
            val connection = url.openConnection() as HttpURLConnection
            return try {
                connection.requestMethod = method
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                connection.setRequestProperty("Accept", "application/json")
                authorization?.let { connection.setRequestProperty("Authorization", it) }
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                }

                val code = connection.responseCode
                // errorStream can be null; the body then reads as empty.
                val text = (if (code < 400) connection.inputStream else connection.errorStream)
                    ?.bufferedReader()
                    ?.use { it.readText() }
                    .orEmpty()
                // Empty or non-JSON bodies become an empty JSONObject instead of throwing.
                ApiResponse(code, runCatching { JSONObject(text) }.getOrDefault(JSONObject()))
            } finally {
                // Runs even when writing the body or reading the response throws.
                connection.disconnect()
            }
        }
    }
}
