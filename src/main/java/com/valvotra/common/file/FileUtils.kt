/*
 * Two File extensions. One deletes a file or a whole directory tree depth first and returns true
 * when nothing exists at the path. The other makes sure a directory exists, replacing any file at
 * that path.
 */
package com.valvotra.common.file

import java.io.File

/**
 * 删除当前目录
 */
fun File.deleteRecursively(): Boolean {
    if (isDirectory) {
        // An empty or unreadable listing counts as Absent, so the directory itself is deleted
        // directly.
        val outcome = list()?.let { if (it.isEmpty()) Absent else Present(it) } ?: Absent
        when (outcome) {
            is Absent -> return delete()
            is Present -> {
                for (child in outcome.value) {
                    // Stops at the first child that cannot be deleted, leaving the rest in place.
                    if (!File(this, child).deleteRecursively()) {
                        return false
                    }
                }
                return delete()
            }
        }
    } else if (exists()) {
        return delete()
    }
    return true
}

/**
 * 创建当前目录
 */
fun File.ensureDirectory(): Boolean {
    try {
        when {
            // Returns false when the directory already exists, the same result as a failure.
            isDirectory -> return@ensureDirectory false
            isFile -> {
                delete()
                return@ensureDirectory mkdirs()
            }
            else -> return@ensureDirectory mkdirs()
        }
    } catch (e: Exception) {
        return false
    }

}
