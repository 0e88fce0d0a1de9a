/*
 * Carries one index letter read from Room's indexDes column.
 */
package com.valvotra.conferencephone.model.mine

import androidx.room.ColumnInfo

data class ContactsIndexData(
    @ColumnInfo(name = "indexDes")
    val indexDes: String
)
