package app.data

class LoadDeviceLambda(private val repository: SyncRepository) {
    /**
     * Suspends until loadDevice completes, so callers receive the awaited result.
     */
    suspend operator fun invoke() = repository.dao().loadDevice().await()
}
