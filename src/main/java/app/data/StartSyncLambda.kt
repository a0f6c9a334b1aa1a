package app.data

class StartSyncLambda(private val repository: SyncRepository) {
    /**
     * Returns whatever dao().sync() returns; nothing is awaited here.
     */
    suspend operator fun invoke() = repository.dao().sync()
}
