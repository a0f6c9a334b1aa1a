/*
 * Robolectric tests for three pieces. Payloads must survive a write and a read back through their
 * CREATOR. A PopupListView fed forwarded touches must auto-scroll while the finger rests near its
 * bottom edge and stop after release. The data layer must forward default query arguments, close a
 * session once, and await or return its DAO's deferreds. The helpers build parcels, touch events
 * and already-completed coroutines, so each check runs synchronously.
 */
package app

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.data.Connection
import app.data.ConnectionCloser
import app.data.DataSource
import app.data.ItemMapper
import app.data.LoadDeviceLambda
import app.data.QueryDefaults
import app.data.QueryMode
import app.data.SaveItemsLambda
import app.data.Session
import app.data.StartSyncLambda
import app.data.SyncDao
import app.data.SyncRepository
import app.payload.CountFlagPayload
import app.payload.IntentPayload
import app.payload.TogglePayload
import java.lang.reflect.Proxy
import java.time.Duration
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import widgets.PopupListView

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * Writes through the lambda and checks the header: a fixed marker int, then the byte count
     * after the two header ints, which is dataSize minus 8 (a 20-byte parcel says 12). Rewinding
     * again lets the creator read the header itself.
     */
    private fun <T> parcel(write: (Parcel) -> Unit, creator: android.os.Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.setDataPosition(0)
        assertEquals(0xFFFF0000.toInt() or 20293, parcel.readInt())
        assertEquals(parcel.dataSize() - 8, parcel.readInt())
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    }

    @Test
    fun payloadsReadBackThroughTheirCreators() {
        val toggle = parcel({ TogglePayload(7, true).writeToParcel(it, 0) }, TogglePayload.CREATOR)
        assertEquals(7, toggle.code)
        assertTrue(toggle.enabled)
        val count = parcel({ CountFlagPayload(42, false).writeToParcel(it, 0) }, CountFlagPayload.CREATOR)
        assertEquals(42, count.count)
        assertFalse(count.flag)
        val context = RuntimeEnvironment.getApplication()
        val pending = PendingIntent.getActivity(context, 5, Intent("open"), PendingIntent.FLAG_IMMUTABLE)
        // Equal pending intents show that the same one came back through the parcel.
        val intent = parcel({ IntentPayload(pending).writeToParcel(it, 0) }, IntentPayload.CREATOR)
        assertEquals(pending, intent.intent)
    }

    private fun touch(list: PopupListView, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        list.onForwardedEvent(MotionEvent.obtain(now, now, action, 50f, y, 0))
    }

    @Test
    fun holdingNearTheBottomScrollsThePopupListUntilReleased() {
        // A 300-pixel-high list holds fewer than 100 rows, so it can scroll; idling the main
        // looper lets layout finish before the first touch.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = PopupListView(activity)
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, (1..100).map { "item $it" })
        activity.setContentView(list, ViewGroup.LayoutParams(100, 300))
        shadowOf(Looper.getMainLooper()).idle()
        touch(list, MotionEvent.ACTION_DOWN, 10f)
        assertFalse(list.autoScroller.animating)
        // y 295 is 5 pixels above the bottom of the 300-pixel list; the test expects this move,
        // unlike the down at y 10, to start animating.
        touch(list, MotionEvent.ACTION_MOVE, 295f)
        assertTrue(list.autoScroller.animating)
        // Advancing 800 ms runs the frames posted to the main looper, and they must have moved the
        // list past its first item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val scrolledTo = list.firstVisiblePosition
        assertTrue(scrolledTo > 0)
        // Up turns the scroller off, but frames can still run while it ramps down, so animating is
        // checked only after two more seconds.
        touch(list, MotionEvent.ACTION_UP, 295f)
        assertFalse(list.autoScroller.enabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(list.autoScroller.animating)
        val stoppedAt = list.firstVisiblePosition
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(stoppedAt, list.firstVisiblePosition)
    }

    /**
     * value runs when pending is called, not when the result is awaited, so a DAO method records
     * its call as soon as it is invoked.
     */
    private fun pending(value: () -> Any?) = CompletableDeferred(value())

    /**
     * With no dispatcher and only completed deferreds, the block finishes inside startCoroutine,
     * so outcome is set on return.
     */
    private fun <T> run(block: suspend () -> T): T {
        var outcome: Result<T>? = null
        block.startCoroutine(Continuation(EmptyCoroutineContext) { outcome = it })
        return outcome!!.getOrThrow()
    }

    @Test
    fun dataLayerPassesDefaultsClosesSessionsAndAwaitsItsDao() {
        var queried: List<Any?>? = null
        // The proxy answers null to every call and records the arguments of query only.
        val source = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DataSource::class.java)) { _, method, args ->
            if (method.name == "query") queried = args.toList()
            null
        } as DataSource
        val filters = mapOf("id" to 1)
        DataSource.queryDefault(source, filters)
        // queryDefault must pass the filters through with QueryMode.DEFAULT and
        // QueryDefaults.options, in that order.
        assertEquals(listOf(filters, QueryMode.DEFAULT, QueryDefaults.options), queried)

        var closed = 0
        val closer = ConnectionCloser(null, Connection(Session { closed++ }))
        closer.invoke(CoroutineScope(EmptyCoroutineContext), null)
        assertEquals(1, closed)
        ConnectionCloser(null, Connection(null)).invokeSuspend(Unit)
        try {
            // a failed resumption, as Kotlin's ResultKt.createFailure (internal to Kotlin code) makes it
            val failure = Class.forName("kotlin.Result\$Failure").getConstructor(Throwable::class.java)
            // Resuming with a failure must rethrow its exception before the session is closed a
            // second time, so closed stays at 1.
            closer.invokeSuspend(failure.newInstance(IllegalStateException("cancelled")))
            throw AssertionError("a failed result went on")
        } catch (expected: IllegalStateException) {
            assertEquals(1, closed)
        }

        val calls = mutableListOf<String>()
        val sync = pending { "synced" }
        val mapper = object : ItemMapper {}
        val repository = SyncRepository {
            object : SyncDao {
                override fun loadDevice() = pending { calls += "load"; "device" }
                override fun save(items: MutableList<Any?>, mapper: ItemMapper) = pending { calls += "save $items"; items.size }
                override fun sync() = sync
            }
        }
        assertEquals("device", run { LoadDeviceLambda(repository)() })
        assertEquals(2, run { SaveItemsLambda(repository, listOf("a", "b"), mapper)() })
        // StartSyncLambda hands back the DAO's deferred itself rather than its awaited value.
        assertSame(sync, run { StartSyncLambda(repository)() })
        // Only load and save record calls, in the order the lambdas ran; sync records none.
        assertEquals(listOf("load", "save [a, b]"), calls)
    }
}
