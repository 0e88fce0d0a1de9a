/*
 * Source-only annotation holding int flag codes: 0 to 3 for normal, question, decision and task
 * flags, and 4 to 8 for the five keypad symbols. Only the inlined constants reach runtime.
 */
package com.valvotra.conferencephone.ui.minutes

@Retention(AnnotationRetention.SOURCE)
annotation class FlagAdd {
    companion object {
        const val FLAG_NORMAL = 0//普通
        const val FLAG_QUESTION = 1//疑问
        const val FLAG_DECISION = 2//决策
        const val FLAG_TASK = 3//任务

        const val FLAG_KEYPAD_1 = 4//键盘符号一
        const val FLAG_KEYPAD_2 = 5//键盘符号二
        const val FLAG_KEYPAD_3 = 6//键盘符号三
        const val FLAG_KEYPAD_4 = 7//键盘符号四
        const val FLAG_KEYPAD_5 = 8//键盘符号五
    }
}
