package com.tuya.smart.theme.config.type

/**
 * A corner style and its radius in dp; ANGLE is a square corner.
 */
enum class CornerType(val radiusDp: Int) {
    ANGLE(0)
}
