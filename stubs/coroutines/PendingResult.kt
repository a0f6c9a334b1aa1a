// Stand-in for kotlinx.coroutines' Deferred: a value that can be awaited.
package coroutines

interface PendingResult {
    suspend fun await(): Any?
}
