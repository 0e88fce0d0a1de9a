/*
 * Holds companion values with private setters for LINE notification code: a request code, an
 * authorization address, a path template and a push type.
 */
package com.tuya.smart.message.utils

class MessageContants {

    companion object {
        var LINE_MANAGER_ACTIVITY_REQUEST_CODE = 0x100
            private set
        var LINE_NOTIFY_URL = "https://notify-bot.line.me/oauth/authorize?response_type=code&scope=notify"
            private set
        /**
         * Format template with two %s placeholders, filled in order ahead of the fixed lineNotify
         * path.
         */
        var NATIVE_URL = "%s://%s/path/lineNotify"
            private set
        var LINE_PUSH_TYPE = 6
            private set
    }

}
