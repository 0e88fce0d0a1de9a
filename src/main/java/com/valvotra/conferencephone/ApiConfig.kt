/*
 * Builds each service base URL by appending a fixed path segment to one cloud root. The root is
 * read again from the system property on every access, so a change to the property takes effect on
 * the next read.
 */
package com.valvotra.conferencephone

/**
 * 云服务地址。一个设置决定全部地址：系统属性 conference.cloud（如 http://127.0.0.1:8080），
 * 未设置时为正式服务器。
 */
class ApiConfig private constructor() {

    /**
     * 升级服务地址
     */
    val pspBaseUrl: String
        get() = "$cloud/psp/"

    companion object {
        /**
         * Trailing slashes are trimmed, so a root ending in "/" still gives a single slash before
         * "api/".
         */
        private val cloud: String
            get() = System.getProperty("conference.cloud", "https://cloud.vendor.example").trimEnd('/')

        val instance = ApiConfig()

        /**
         * 业务接口地址
         */
        val apiBaseUrl: String
            get() = "$cloud/api/"

        /**
         * 应用管理服务地址（隐私协议版本）
         */
        fun getAppBaseUrl(): String = "$cloud/app/"
    }
}
