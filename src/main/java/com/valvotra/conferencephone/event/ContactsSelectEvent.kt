package com.valvotra.conferencephone.event

import com.valvotra.conferencephone.model.mine.ContactsData

/**
 * 通讯录选人结果：hostPeople 为 true 时是预约人（单选），否则为参会人
 */
data class ContactsSelectEvent(val hostPeople: Boolean, val list: List<ContactsData>)
