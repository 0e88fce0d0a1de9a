/*
 * Keeps one shared non-blocking TCP link to a receiver host and exchanges length-prefixed frames
 * over it. connectTo records the target and starts a SelectorLoop worker thread given this
 * instance. openConnection connects, writes the handshake frame and publishes the channel, while
 * closeSocket and stop tear the link down. sendCmd, sendKeepAlive and sendHostInfo queue one
 * command byte at a time in pendingCommand and wake the selector and any thread waiting on this
 * object. buildHandshake and buildCommand lay out outgoing frames in writeBuffer, and parseInput
 * reassembles received frames in readBuffer and turns each command into a MessageSender message.
 */
package com.peldazo.eshowmedia.net;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;
import android.util.Log;

import com.peldazo.eshowmedia.config.SenderConst;
import com.peldazo.eshowmedia.discovery.MessageSender;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class SocketClient {
  /**
   * getInstance creates this lazily with no lock.
   */
  private static SocketClient g_sharedInstance;
  private long connectTimeout = 10000L;
  /**
   * Command byte waiting to be sent, 0 meaning none; sendCmd sets it, and closeSocket, stop,
   * connectTo and sendKeepAlive clear it.
   */
  byte pendingCommand = 0;
  /**
   * Consulted when a command 119 frame arrives to choose the message to post; parseInput resets it
   * to 0 after every frame.
   */
  byte lastCommand = 0;
  Selector selector = null;
  SocketChannel channel = null;
  /**
   * Holds one outgoing buffer at a time; the builders leave it flipped so that position to limit
   * is exactly what gets written.
   */
  ByteBuffer writeBuffer = ByteBuffer.allocate(256);
  /**
   * Accumulates received bytes until a whole frame is present; its position is the number of bytes
   * buffered.
   */
  private ByteBuffer readBuffer = ByteBuffer.allocate(256);
  /**
   * Set by connectTo and cleared by stop; openConnection's polling loop and failure path check it.
   */
  boolean running = false;
  /**
   * Set only when a 153 frame is parsed, cleared by closeSocket and stop.
   */
  boolean ready = false;
  boolean connected = false;
  private String ipAddress;
  private Thread worker = null;
  private InetSocketAddress socketAddress;
  /**
   * width and height are stored by sendHostInfo and written into the command 19 frame.
   */
  private int width;
  private int height;
  /**
   * Reset to 0 on each openConnection and otherwise only appears in its error log.
   */
  int port = 0;

  private SocketClient() {
    this.readBuffer.clear();
  }

  public static SocketClient getInstance() {
    if (g_sharedInstance == null) {
      g_sharedInstance = new SocketClient();
    }
    return g_sharedInstance;
  }

   /**
    * Posts message 0 and closes the channel and selector, ignoring errors, then resets the command
    * bytes, flags and both buffers; the reset runs even when no channel is open, and the method
    * always returns true.
    */
   final boolean closeSocket() {
    if (this.channel != null) {
      MessageSender.getInstance().sendMessage(0, null);
      try {
        if (this.channel != null) {
          this.channel.socket().shutdownInput();
          this.channel.close();
        }
      } catch (Exception e) {}
      this.channel = null;
      try {
        if (this.selector != null) {
          // selectNow before close lets the selector drop the key cancelled when the channel
          // closed.
          this.selector.selectNow();
          this.selector.close();
        }
      } catch (Exception e) {
        String msg = "closeSocketChannel " + e.getMessage();
      }
      this.selector = null;
    }
    this.pendingCommand = 0;
    this.lastCommand = 0;
    this.connected = false;
    this.ready = false;
    this.writeBuffer.clear();
    this.readBuffer.clear();
    return true;
  }

  /**
   * Cuts the Bluetooth adapter name to at most 20 characters, then one character at a time until
   * its default-charset bytes fit in 20; e.g. 20 characters of 3 bytes each (60 bytes) shrink to 6
   * characters (18 bytes). The loop never cuts below 5 characters, and a missing adapter or name
   * gives an empty string.
   */
  private String getAdapterName() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    String deviceName = (adapter == null) ? null : adapter.getName();
    if (deviceName == null) {
      return "";
    }
    int i;
    if ((deviceName != null) && (deviceName.length() >= 20)) {
      i = 20;
    } else {
      i = deviceName.length();
    }
    while (i > 4) {
      deviceName = deviceName.substring(0, i);
      if (deviceName.getBytes().length <= 20) {
        break;
      }
      i--;
    }
    return deviceName;
  }

   /**
    * Registers a non-blocking channel for read and connect (9 is OP_READ 1 plus OP_CONNECT 8) and
    * polls in 40 ms selects at most 300 times, about 12 seconds, or until stop clears running. On
    * the first connectable key it finishes the connect and writes the handshake; only a successful
    * write publishes the channel and sets connected.
    */
   final boolean openConnection() {
    this.port = 0;
    try {
      if (this.selector == null) {
        this.selector = Selector.open();
      }
    } catch (IOException e) {
      return false;
    }
    boolean success = false;
    SocketChannel socketChannel = null;
    try {
      socketChannel = SocketChannel.open();
      socketChannel.configureBlocking(false);
      socketChannel.socket().setReuseAddress(true);
      socketChannel.register(this.selector, 9);
      socketChannel.connect(this.socketAddress);
      int i = 0;
      for (;;) {
        if ((!this.running) || (success) || (!socketChannel.isOpen())) {
          break;
        }
        if (i >= 300) {
          break;
        }
        i++;
        if (this.selector.select(40L) > 0) {
          Iterator<SelectionKey> iterator = this.selector.selectedKeys().iterator();
          while (iterator.hasNext()) {
            SelectionKey key = iterator.next();
            if ((key.isValid()) && (key.isConnectable()))
            {
              SocketChannel keyChannel = (SocketChannel)key.channel();
              // A key may be connectable with the connect already complete; otherwise
              // finishConnect must return true before anything is written.
              if ((!keyChannel.isConnectionPending()) || (keyChannel.finishConnect())) {
                buildHandshake(this.writeBuffer);
                try {
                  keyChannel.write(this.writeBuffer);
                } catch (Exception e) {
                  Log.e("IPTAG", this.ipAddress + " " + this.port + " " + e.getMessage());
                  keyChannel.close();
                  keyChannel = null;
                }
                if (keyChannel != null) {
                  keyChannel.configureBlocking(false);
                  this.connected = true;
                  this.channel = socketChannel;
                  success = true;
                }
              }
              // only the first connectable key is handled per select
              break;
            }
          }
        }
      }
    } catch (Exception e) {
      success = false;
      String msg = "start: " + e.getMessage();
    }
    // On failure the channel and selector are closed and cleared so the next attempt opens fresh
    // ones; while still running, message 0 is posted, and false is returned either way.
    if (!success) {
      try {
        if ((socketChannel != null) && (socketChannel.isOpen())) {
          socketChannel.close();
        }
        this.selector.selectNow();
        this.selector.close();
        this.selector = null;
      } catch (Exception ignored) {}
      if (this.running)
      {
        MessageSender.getInstance().sendMessage(0, null);
      } else {
        return false;
      }
    }
    return success;
  }

  public boolean isReady() {
    return this.ready;
  }

  /**
   * Does nothing unless running. It clears the flags, wakes the worker from both its wait on this
   * object and its select, closes the channel, and joins the worker before closing the selector,
   * so the caller blocks until the worker has exited.
   */
  public void stop() {
    String msg = "tcp is stop ......" + this.running;
    if (!this.running) {
      return;
    }
    this.pendingCommand = 0;
    this.running = false;
    this.ready = false;
    this.connected = false;
    synchronized (this) {
      notify();
    }
    try {
      if (this.selector != null) {
        this.selector.wakeup();
      }
      if (this.channel != null) {
        this.channel.close();
      }
    } catch (Exception e) {
    }
    this.channel = null;
    try {
      if (this.worker != null) {
        this.worker.join();
      }
      this.worker = null;
    } catch (InterruptedException e) {
      this.worker = null;
    }
    this.worker = null;
    this.channel = null;
    if (this.selector != null) {
      try {
        this.selector.selectNow();
        this.selector.close();
      } catch (IOException e) {
      }
      this.selector = null;
    }
  }

  /**
   * Starts at most one worker; stop sets worker back to null so a later connectTo can start
   * another.
   */
  public void startWorker() {
    if (this.worker == null) {
      this.worker = new Thread(new SelectorLoop(this));
      this.worker.start();
    }
  }

  /**
   * Everything from the first underscore on is dropped from the host, e.g. "recv_1" becomes
   * "recv". A worker aimed at another host or port is stopped and the address replaced; with no
   * worker the address is simply set; with the same target the worker is only woken. Then running
   * is set, a worker started if needed and true returned.
   */
  public boolean connectTo(String host, int targetPort) {
    if (host.contains("_")) {
      host = host.substring(0, host.indexOf("_"));
    }
    // The port comparison is reached only when ipAddress is set and matches, and ipAddress and
    // socketAddress are always assigned together, so socketAddress is non-null there.
    if ((this.worker != null) && ((this.ipAddress == null) || (!host.equalsIgnoreCase(this.ipAddress)) || (targetPort != this.socketAddress.getPort())))
    {
      stop();
      this.socketAddress = new InetSocketAddress(host, targetPort);
      this.ipAddress = host;
    } else if (this.worker == null) {
      this.socketAddress = new InetSocketAddress(host, targetPort);
      this.ipAddress = host;
    } else {
      synchronized (this) {
        notify();
      }
    }
    this.pendingCommand = 0;
    this.running = true;
    startWorker();
    synchronized (this) {
      notify();
    }
    return true;
  }

   /**
    * A frame is a 4-byte big-endian payload length followed by the payload, whose first byte is
    * the command. Input is copied into readBuffer as room allows, each complete frame is
    * dispatched and removed, and the outer loop repeats until input is drained.
    */
   final void parseInput(ByteBuffer input) {
    do {
    while (input.hasRemaining() && this.readBuffer.hasRemaining()) {
      this.readBuffer.put(input.get());
    }
    // More than 4 bytes must be buffered so that both the length and the command byte are present.
    while (this.readBuffer.position() > 4)
    {
      int i = this.readBuffer.position();
      int len = (this.readBuffer.get(0) & 0xFF) << 24 | (this.readBuffer.get(1) & 0xFF) << 16 | (this.readBuffer.get(2) & 0xFF) << 8 | (this.readBuffer.get(3) & 0xFF);
      // A length outside 1..252 (capacity 256 minus the 4 header bytes) cannot fit, so all
      // buffered bytes are discarded and the rest of input is left unread.
      if (len < 1 || len > this.readBuffer.capacity() - 4) {
        this.readBuffer.clear();
        return;
      }
      // j is the whole frame size; e.g. length 56 gives a 60-byte frame. Since len is at most 252,
      // a full buffer always holds a complete frame, so copying cannot stall.
      int j = len + 4;
      if (j > i) {
        break;
      }
      int command = this.readBuffer.get(4) & 0xFF;
      if (command == 25)
      {
        MessageSender.getInstance().sendMessage(25, 25, 500L);
      }
      else if (command == 153) {
        // 153 is the same command byte that buildHandshake sends.
        this.ready = true;
        MessageSender.getInstance().sendMessage(102, 20L);
        // Bytes 8..11 form a big-endian int that is passed on as the port, and bytes 12..15 form
        // the device's kind.
        int streamPort = this.readBuffer.get(11) & 0xFF | (this.readBuffer.get(10) & 0xFF) << 8 | (this.readBuffer.get(9) & 0xFF) << 16 | (this.readBuffer.get(8) & 0xFF) << 24;
        boolean fecFlag = false;
        // Byte 16 is read only when more than 16 bytes are buffered; 0xFE there matches what
        // buildHandshake writes when FEC is enabled.
        if (i > 16){
          if ((this.readBuffer.get(16) & 0xFF) == 0xFE){
            fecFlag = true;
          }
        }
        String msg = "fec_flag = " + fecFlag + (fecFlag ? " fec on" : " fec off")
                + ", port=" + streamPort;
        int serverType = this.readBuffer.get(15) & 0xFF | (this.readBuffer.get(14) & 0xFF) << 8 | (this.readBuffer.get(13) & 0xFF) << 16 | (this.readBuffer.get(12) & 0xFF) << 24;
        int fec = 0;
        // FEC is reported as 1 only when this build enables it and the reply flagged it.
        if (SenderConst.ENABLE_FEC && fecFlag){
          fec = 1;
        }
        MessageSender.getInstance().sendMessage(4097, streamPort, fec, serverType, 0L);
        MessageSender.getInstance().sendMessage( 8194, 300L);
      }
      // 20 23
      else if ((command == 20) || (command == 23))
      {
        String msg =  "send share cancel cmd 0x........" + Integer.toHexString(command & 0xFF);
        MessageSender.getInstance().sendMessage(25, 0L);
      }
      else if (command == 119) {
        // Only lastCommand values 24 and 20 produce a message; any other value leaves the frame
        // without effect.
        if (this.lastCommand == 24) {
          MessageSender.getInstance().sendMessage(24, null);
        } else if (this.lastCommand == 20) {
          MessageSender.getInstance().sendMessage(8198, null);
        }
      }
      else if (command == 102) {
        MessageSender.getInstance().sendMessage(102, 20L);
      }
      else if (command == 49) {
        MessageSender.getInstance().sendMessage(0, null);
      }
      else if (command == 21) {
        MessageSender.getInstance().sendMessage(21, null);
      }
      else if (command == 22) {
        MessageSender.getInstance().sendMessage(22, null);
      }
      else if (command == 85) {
        String msg = "handlecmd input code...... 0x" + Integer.toHexString(command & 0xFF);
        MessageSender.getInstance().sendMessage(85, null);
      }
      else if (command == 32)
      {
        String msg = "handlecmd msg encoderreset...... 0x" + Integer.toHexString(command & 0xFF);
        // Resolution, frame rate and GOP are single bytes at offsets 5, 9 and 13; only the
        // resolution is posted with message 32.
        int resolution = this.readBuffer.get(5) & 0xFF;
        int n_frame_rate = this.readBuffer.get(9) & 0xFF;
        int n_gop = this.readBuffer.get(13) & 0xFF;
        String strresolution = "resolution";
        if(resolution == 5)
        {
          strresolution = "1080p";
        }
        else if(resolution == 6)
        {
          strresolution = "720P";
        }
        else if(resolution == 7)
        {
          strresolution = "480P";
        }
        else {
          strresolution = "unkown_" + resolution;
        }
        String strre = "frame_rate=" + n_frame_rate + " group of picture=" + n_gop + " resolution=" + strresolution;
        MessageSender.getInstance().sendMessage(32, resolution, 0L);
      }

      this.lastCommand = 0;
      // move the remaining bytes of the next packet to the front
      int m = 0;
      // Shifts bytes j..i-1 to the front; e.g. with 70 bytes buffered and a 60-byte frame, 10
      // bytes move to 0..9 and position becomes 10.
      while (m + j < i) {
        ByteBuffer buf = this.readBuffer; buf.put(m, buf.get(m + j));

        m++;
      }
      this.readBuffer.position(m);
    }
    } while (input.hasRemaining());
  }

  /**
   * While a channel exists it waits, holding this object's lock, up to 8 rounds of 20 ms (about
   * 160 ms) for an earlier pendingCommand to clear, waking the worker each round; afterwards the
   * new byte replaces whatever is still pending. Only the low 8 bits of cmd are kept.
   */
  public void sendCmd(int cmd) {
    String msg = "sendCmd 0x" + Integer.toHexString(cmd);
    synchronized (this) {
      if (this.channel != null) {
        int i = 0;
        while ((i < 8) && (this.pendingCommand != 0)) {
          notify();
          if (this.selector != null) {
            this.selector.wakeup();
          }
          try {
            Thread.sleep(20L);
          } catch (Exception e) {
          }
          i++;
        }
      }
      this.pendingCommand = ((byte)(cmd & 0xFF));
      notify();
      if (this.selector != null) {
        this.selector.wakeup();
      }
    }
  }

  /**
   * Queues command 20 while running. With no channel it only wakes the selector; with a command
   * still pending it wakes the selector, waits 60 ms and drops that byte, so sendCmd then skips
   * its wait.
   */
  public void sendKeepAlive() {
    if (!this.running) {
      return;
    }
    if (this.channel == null) {
      try {
        if (this.selector != null) {
          this.selector.wakeup();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return;
    }
    if (this.pendingCommand != 0) {
      try {
        if (this.selector != null) {
          this.selector.wakeup();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        Thread.sleep(60L);
      } catch (Exception e) {
      }
      this.pendingCommand = 0;
    }
    sendCmd(20);
  }

  /**
   * Builds a 60-byte frame: length 0x38 (56) big-endian, command 0x99 (153), 0x38, 22 zeros, the
   * FEC byte at offset 28 (0xFE when enabled), then 31 zeros. The payload counts 1+1+22+1+3+12+16
   * = 56 bytes, matching the length.
   */
  public void buildHandshake(ByteBuffer writeBuffer) {
    writeBuffer.clear();
    writeBuffer.put((byte) 0x00);
    writeBuffer.put((byte) 0x00);
    writeBuffer.put((byte) 0x00);
    writeBuffer.put((byte) 0x38);
    writeBuffer.put((byte) 0x99);
    writeBuffer.put((byte) 0x38);

    //22
    for (int j = 0; j < 22; j++) {
      writeBuffer.put((byte) 0);
    }
    //is enable fec
    if(SenderConst.ENABLE_FEC){
      writeBuffer.put((byte)0xFE);
    }
    else {
      writeBuffer.put((byte)0x00);
    }

    for (int j = 0; j < 3; j++) {
      writeBuffer.put((byte) 0);
    }
    for (int j = 0; j < 12; j++) {
      writeBuffer.put((byte) 0);
    }
    for (int j = 0; j < 16; j++) {
      writeBuffer.put((byte) 0);
    }
    writeBuffer.flip();
  }

  /**
   * Every command ends with a 21-byte frame: length 0x11 (17), the command byte and 16 zeros.
   * Command 19 first gets a 77-byte frame of length 0x49 (73): 0x30, width and height as
   * little-endian ints unlike the big-endian length, 0x07 and three zeros, then "android-" and the
   * adapter name padded to offset 47, the verification code, and zeros to offset 77.
   */
  public void buildCommand(ByteBuffer writeBuffer, byte cmd) {
    String msg = "buildCmd 0x" + Integer.toHexString(cmd);
    writeBuffer.clear();
    if (cmd == 19) {
      writeBuffer.put((byte) 0);
      writeBuffer.put((byte) 0);
      writeBuffer.put((byte) 0);
      writeBuffer.put((byte) 0x49);
      writeBuffer.put((byte) 0x30);

      writeBuffer.put((byte)(width & 0xFF));
      writeBuffer.put((byte)((width >> 8) & 0xFF));
      writeBuffer.put((byte)((width >> 16) & 0xFF));
      writeBuffer.put((byte)((width >> 24) & 0xFF));

      writeBuffer.put((byte)(height & 0xFF));
      writeBuffer.put((byte)((height >> 8) & 0xFF));
      writeBuffer.put((byte)((height >> 16) & 0xFF));
      writeBuffer.put((byte)((height >> 24) & 0xFF));

      writeBuffer.put((byte) 0x07);
      writeBuffer.put((byte) 0);
      writeBuffer.put((byte) 0);
      writeBuffer.put((byte) 0);
      // The text starts at offset 17, so "android-" (8 bytes) and a name of at most 20 bytes end
      // by offset 45, before the padding to 47.
      writeBuffer.put(("android-" + getAdapterName()).getBytes());
      int j = writeBuffer.position();
      for (int k = j; k < 47; k++) {
        writeBuffer.put((byte) 0);
      }
      //verificationcode
      if(!TextUtils.isEmpty(SenderConst.VERIFICATIONCODE)){
        writeBuffer.put(SenderConst.VERIFICATIONCODE.getBytes());
      }
      j = writeBuffer.position();
      for (int k = j; k < 77; k++) {
        writeBuffer.put((byte) 0);
      }
    }
    for (int k = 0; k < 3; k++) {
      writeBuffer.put((byte) 0);
    }
    writeBuffer.put((byte) 0x11);
    writeBuffer.put(cmd);
    for (int l = 0; l < 16; l++) {
      writeBuffer.put((byte) 0);
    }
    writeBuffer.flip();
  }

  /**
   * Waits for a pending command the same way sendCmd does, then stores width and height under the
   * lock; nothing is sent here, and the values go out the next time buildCommand builds command
   * 19.
   */
  public void sendHostInfo(int code, int width, int height) {
    synchronized (this) {
      if (this.channel != null) {
        int i = 0;
        while ((i < 8) && (this.pendingCommand != 0)) {
          notify();
          if (this.selector != null) {
            this.selector.wakeup();
          }
          try {
            Thread.sleep(20L);
          } catch (Exception e) {
          }
          i++;
        }
      }
      this.width = width;
      this.height = height;
    }
    String msg =  "send host info width ....." + width + ">>>>>>>height ......" + height;
  }
}
