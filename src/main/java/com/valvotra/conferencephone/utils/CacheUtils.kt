package com.valvotra.conferencephone.utils

/** Lists gathered from repeated searches, cleaned of repeats. */
object CacheUtils {

    /**
     * Keeps the first item for each value of the named field, in list order. Null when the items
     * have no such field.
     */
    fun <T : Any> removeDuplicates(fieldName: String, list: List<T>?): List<T>? {
        if (list == null) return null
        return try {
            val seen = HashSet<Any?>()
            list.filter { item ->
                val field = item.javaClass.getDeclaredField(fieldName).apply { isAccessible = true }
                seen.add(field.get(item))
            }
        } catch (e: NoSuchFieldException) {
            null
        }
    }
}
