/*
 * Runs one client connection on its own thread for as long as connection.running holds. Each round
 * opens the channel if it is missing, sends at most one pending command once the connection is
 * ready, then polls the selector briefly and hands any received bytes to parseInput. The loop
 * shares state with SocketClient through its fields (channel, pendingCommand, writeBuffer, ready,
 * connected) and uses the connection object as a monitor, so a notify on it cuts the idle waits
 * short. Read and write failures go through closeSocket, and whenever channel is null at the top
 * of a round, openConnection is called again.
 */
package com.peldazo.eshowmedia.net;

import android.os.SystemClock;

import com.peldazo.eshowmedia.discovery.MessageSender;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.util.Iterator;
import java.util.Set;

/** SelectorLoop Class.
 * SelectorLoop thread listens for incoming data<br>
 * and sends the pending commands of the socket client
 *
 */
class SelectorLoop implements Runnable
{
    /** The connection.
     *
     */
    final SocketClient connection;

    /** Default constructor.
     * SelectorLoop(client);
     * @param client the socket client served by this loop.
     */
    SelectorLoop(SocketClient client)
    {
        connection = client;
    }

    /** run.
     * Loop
     * <ol>
     * <li>Open connection if needed
     * <li>Dispatch any pending command
     * <li>Check for incoming data
     * </ol>
     */
    @Override public void run()
    {
        long startTime = SystemClock.elapsedRealtime(), loopTime = 0;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

        int rc = 0;
        while(connection.running)
        {
            if(connection.channel == null)
            {
                connection.openConnection();
            }

            // Checked again after openConnection, so that a stop requested meanwhile ends the loop
            // instead of entering a wait.
            if(connection.running == false)
            {
                break;
            }

            if(connection.channel == null)
            {
                try
                {
                    synchronized(connection)
                    {
                        // With no channel, the open is retried about every 2 seconds, or sooner
                        // when something notifies the connection.
                        connection.wait(2000);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                continue;
            }

            if(connection.pendingCommand != 0 && connection.ready)
            {
                // The command is built into writeBuffer and pendingCommand is cleared before the
                // write, so a failed write drops the command rather than retrying it. Only one
                // command goes out per round.
                connection.buildCommand(connection.writeBuffer, connection.pendingCommand);
                connection.lastCommand = connection.pendingCommand;
                connection.pendingCommand = 0;

                loopTime = SystemClock.elapsedRealtime();
                try
                {
                    rc = connection.channel.write(connection.writeBuffer);
                    if(rc < 0)
                    {
                        connection.closeSocket();
                    }
                    else
                    {
                        // After command 19 is written, and only if the connection has a positive
                        // port, MessageSender is given two follow-up messages, the first of which
                        // carries that port.
                        if(connection.lastCommand == 19 && connection.port > 0)
                        {
                            MessageSender.getInstance().sendMessage(4097, connection.port, null);
                            MessageSender.getInstance().sendMessage(8194, null);
                        }
                    }
                }
                catch(Exception ee)
                {
                    connection.closeSocket();
                }
            }

            if(connection.channel == null)
            {
                continue;
            }

            try
            {
                // Waits at most 20 ms for readiness; with nothing ready, the loop then waits
                // another 40 ms on the connection, so an idle round takes roughly 60 ms plus the
                // command step.
                int readyChannels = connection.selector.select(20);

                if(readyChannels <= 0)
                {
                    try
                    {
                        synchronized(connection)
                        {
                            connection.wait(40);
                        }
                    }
                    catch(InterruptedException e)
                    {
                        // interrupted while idle, start the next round
                    }
                    continue;
                }
                Set<SelectionKey> keys = connection.selector.selectedKeys();
                Iterator<SelectionKey> keyIterator = keys.iterator();

                while(keyIterator.hasNext())
                {
                    SelectionKey key = keyIterator.next();
                    // Taken out of the selected set, or select() would not count it again and its
                    // next data would never be read.
                    keyIterator.remove();

                    if(!key.isValid())
                    {
                        continue;
                    }

                    if(key.isReadable())
                    {
                        try
                        {
                            loopTime = SystemClock.elapsedRealtime();
                            // writeBuffer is shared for input: it is cleared before reading, which
                            // discards any unwritten command bytes left in it, then flipped so
                            // parseInput sees the bytes from position 0 up to the amount read.
                            connection.writeBuffer.clear();
                            rc = connection.channel.read(connection.writeBuffer);
                            // A return of 0 is handled the same way as end of stream (-1): both
                            // close the socket.
                            if(rc < 1)
                            {
                                connection.closeSocket();
                            }
                            else
                            {
                                connection.writeBuffer.flip();
                                connection.parseInput(connection.writeBuffer);
                            }
                        }
                        catch(Exception e)
                        {
                            connection.closeSocket();
                        }
                    }
                    else if(key.isWritable())
                    {
                        // Writable keys push the rest of writeBuffer only while the connection is
                        // not yet connected; once connected, they are ignored.
                        if(connection.connected == false)
                        {
                            try
                            {
                                rc = connection.channel.write(connection.writeBuffer);
                                if(rc < 0)
                                {
                                    connection.closeSocket();
                                }
                            }
                            catch(Exception e)
                            {
                                connection.closeSocket();
                            }
                        }
                    }
                    else
                    {
                        key.isValid();
                    }

                    if(connection.channel == null)
                    {
                        // The channel was closed while handling this key, so the remaining keys
                        // are skipped and the next round opens the connection again.
                        break;
                    }
                }
            }
            catch(IOException ex)
            {
                // selector failed, retry in the next round
            }
            catch(CancelledKeyException cex)
            {
                cex.printStackTrace();
            }
        }
    }
}
