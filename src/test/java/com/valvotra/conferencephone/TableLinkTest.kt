package com.valvotra.conferencephone

import com.valvotra.conferencetv.socket.SocketClientManager
import com.valvotra.stub.table.ConferenceTable
import org.junit.After
import org.junit.Before
import java.net.DatagramSocket

/**
 * Base of tests that run the link to the conference table: the link manager is one per process, so
 * each test gets a discovery port of its own, and [table] and the link are stopped after it.
 */
abstract class TableLinkTest : AppTest() {

    protected val table = ConferenceTable()

    @Before
    fun freshDiscoveryPort() {
        SocketClientManager.getInstance(App.instance).stopUdpConnection()
        System.setProperty("conference.tv.udp.port", DatagramSocket(0).use { it.localPort }.toString())
    }

    @After
    fun stopLink() {
        table.stop()
        SocketClientManager.getInstance(App.instance).stopUdpConnection()
    }
}
