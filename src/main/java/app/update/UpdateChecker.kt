/*
 * Checks a remote manifest for a newer build and assembles the app's service graph.
 * fetchUpdateInfo gets latest.json through the companion's download helper from the address given
 * by updatesUrl. It compares the manifest's versionCode with the installed build's code and
 * returns the file name and hash for the matching architecture, or null. load queues a LoaderTask
 * with this checker and the callback on a one-thread executor. create wires factories and
 * providers into a ServiceGraph; both create and fetchUpdateInfo need context set first.
 */
package app.update

import app.assembly.ContextStoreFactory
import app.common.LoaderCallback
import app.core.BoundFactory
import app.core.CompositeFactory
import app.core.ServerException
import app.factory.PairFactory
import app.init.Initializer
import app.init.NamedThreadFactory
import app.jobs.DerivedStoreFactory
import app.jobs.LoaderTask
import app.misc.PlainFactory
import app.net.UpdateInfo
import app.provider.Providers
import app.provider.ValueFactory
import app.work.BaseCompositeFactory
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

class UpdateChecker : Initializer {

    /**
     * Stays null after the no-argument constructor; fetchUpdateInfo then fails on its non-null
     * assertion and create throws IllegalStateException.
     */
    @JvmField
    var context: Context? = null

    // Режим 2 хранит контекст приложения, остальные — переданный контекст
    constructor(context: Context, mode: Int) {
        this.context = when (mode) {
            2 -> context.applicationContext
            else -> context
        }
    }

    constructor()

    companion object {

        /**
         * Where updates are served: the system property gde_zvenit.updates.url, by default the
         * update server.
         */
        @JvmStatic
        fun updatesUrl(): String = System.getProperty("gde_zvenit.updates.url", "https://updates.example/downloads/")

        /**
         * Скачивание файла
         */
        @JvmStatic
        @Throws(ServerException::class, IOException::class)
        fun download(url: String): ByteArray {
            // The cast needs an http or https address, since any other scheme fails it with
            // ClassCastException; the finally block disconnects whether reading succeeds or
            // throws.
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 20_000
                connection.readTimeout = 20_000
                connection.setRequestProperty("Cache-Control", "no-cache")

                // Reading responseCode sends the request; any status but 200, such as 304 or 404,
                // ends in ServerException before the body is read.
                val status = connection.responseCode
                if (status != HttpURLConnection.HTTP_OK) {
                    throw ServerException(
                        "Сервер обновлений ответил ошибкой $status."
                    )
                }

                return connection.inputStream.use { input ->
                    val output = ByteArrayOutputStream(
                        maxOf(8 * 1024, input.available())
                    )
                    val buffer = ByteArray(8 * 1024)
                    var read = input.read(buffer)
                    while (read >= 0) {
                        output.write(buffer, 0, read)
                        read = input.read(buffer)
                    }
                    output.toByteArray()
                }
            } finally {
                connection.disconnect()
            }
        }
    }

    override fun load(callback: LoaderCallback) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer")
        // Core size 0 with an unbounded deque means tasks wait in the queue and at most one worker
        // runs, ending after 15 idle seconds.
        val executor = ThreadPoolExecutor(
            0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque(), threadFactory
        )
        executor.allowCoreThreadTimeOut(true)
        executor.execute(LoaderTask(this, callback, executor, 12))
    }

    /**
     * Возвращает объект с информацией о доступном обновлении или null,
     * если обновление не нужно.
     */
    @Throws(ServerException::class, IOException::class, PackageManager.NameNotFoundException::class, JSONException::class)
    fun fetchUpdateInfo(): UpdateInfo? {
        // The base address is joined without a separator, so a value set through the system
        // property needs a trailing slash.
        val manifestUrl = updatesUrl() + "latest.json"

        // Скачиваем манифест
        val raw = download(manifestUrl)
        val json = JSONObject(String(raw, Charsets.UTF_8))

        // Текущий код сборки с учётом архитектуры
        val appContext = context!!
        val packageInfo = appContext.packageManager.getPackageInfo(
            appContext.packageName, 0
        )
        // longVersionCode exists from API 28; older releases only offer the int versionCode.
        val versionCode: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }

        // optInt gives 0 when the key is missing or not convertible, which never exceeds the
        // remainder below, so such a manifest yields null.
        val remoteVersionCode = json.optInt("versionCode")

        // Если удалённая версия не новее, ничего не делаем
        if (remoteVersionCode <= versionCode % 1000) {
            return null
        }

        // Архитектура сборки, закодированная в коде версии
        val arch = when (versionCode / 1000L) {
            2L -> "arm64-v8a"
            1L -> "armeabi-v7a"
            else -> "universal"
        }

        // Данные по файлу
        val files = json.optJSONObject("files") ?: return null
        // A manifest without files, or without an entry for this architecture, returns null rather
        // than throwing.
        val fileData = files.optJSONObject(arch) ?: return null
        val fileName = fileData.optString("name")
        val sha256 = fileData.optString("sha256")

        // Проверка имени и хэша
        val nameRegex = Pattern.compile("[A-Za-z0-9._-]+\\.apk")
        // The name must be letters, digits, dots, underscores or hyphens ending in .apk, which
        // keeps slashes out; the hash must be 64 characters, the hex length of a SHA-256 digest.
        if (!nameRegex.matcher(fileName).matches() || sha256.length != 64) {
            return null
        }

        // version is passed on as given; the decision above uses versionCode only.
        val version = json.optString("version")
        return UpdateInfo(version, fileName, sha256)
    }

    /**
     * Each provider is built from ones created before it, and several graph fields are written and
     * then read back, so moving a read above its write would pick up an unassigned field.
     */
    fun create(): ServiceGraph {
        val applicationContext = context
            ?: throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        val graph = ServiceGraph()
        graph.baseProvider = Providers.cached(BaseProvider.instance)
        val contextProvider = ValueFactory(0, applicationContext)
        graph.contextProvider = contextProvider
        val boundContext = BoundFactory(25, contextProvider)
        graph.derivedProvider = Providers.cached(PairFactory(25, contextProvider, boundContext))
        // Reads back the same object stored on graph above; contextFactory and the base and
        // derived providers are later read the same way after assignment.
        val contextProvider2 = graph.contextProvider
        graph.contextFactory = BoundFactory(28, contextProvider2)
        val secondaryProvider = Providers.cached(ValueFactory(2, contextProvider2))
        val contextFactory = graph.contextFactory
        // This one provider fills every store slot of both factories below, and
        // BaseCompositeFactory receives it twice.
        val storeProvider = Providers.cached(PairFactory(28, contextFactory, secondaryProvider))
        graph.storeProvider = storeProvider
        val plainFactory = PlainFactory(17)
        val contextProvider3 = graph.contextProvider
        val compositeProvider = CompositeFactory(contextProvider3, storeProvider, plainFactory, 18)
        val baseProvider = graph.baseProvider
        val derivedProvider = graph.derivedProvider
        val derivedStoreFactory = DerivedStoreFactory()
        derivedStoreFactory.baseProvider = baseProvider
        derivedStoreFactory.derivedProvider = derivedProvider
        derivedStoreFactory.compositeProvider = compositeProvider
        derivedStoreFactory.storeProvider = storeProvider
        derivedStoreFactory.secondStoreProvider = storeProvider
        val contextStoreFactory = ContextStoreFactory()
        contextStoreFactory.contextProvider = contextProvider3
        contextStoreFactory.derivedProvider = derivedProvider
        contextStoreFactory.storeProvider = storeProvider
        contextStoreFactory.compositeProvider = compositeProvider
        contextStoreFactory.baseProvider = baseProvider
        contextStoreFactory.secondStoreProvider = storeProvider
        contextStoreFactory.thirdStoreProvider = storeProvider
        val baseCompositeFactory = BaseCompositeFactory(baseProvider, storeProvider, compositeProvider, storeProvider)
        // mainProvider combines the two field-filled factories and BaseCompositeFactory, so it
        // rests on every provider built above.
        graph.mainProvider = Providers.cached(
            CompositeFactory(derivedStoreFactory, contextStoreFactory, baseCompositeFactory, 16)
        )
        return graph
    }

}
