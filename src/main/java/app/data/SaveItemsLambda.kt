package app.data

class SaveItemsLambda(
    private val repository: SyncRepository,
    private val items: List<*>,
    private val mapper: ItemMapper,
) {
    /**
     * Items and mapper are fixed at construction, so every call saves the same list.
     */
    suspend operator fun invoke() = repository.dao().save(items, mapper).await()
}
