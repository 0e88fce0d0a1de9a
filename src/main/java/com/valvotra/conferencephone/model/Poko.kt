package com.valvotra.conferencephone.model

/**
 * 标记纯数据类（equals、hashCode、toString 由数据类生成）
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class Poko
