/*
 * Dispatches session control messages by msg.what. Each case notifies the listeners registered in
 * SenderConst, drives the stream through MessageSender or RecorderFacade, or persists the video
 * dimension through MediaParameter. Two fields carry state between messages: pinRequested links a
 * PIN request to the next player task, and lastTickTime throttles the outgoing tick. Several cases
 * return at once unless MessageSender reports an active session.
 */
package com.peldazo.eshowmedia.media;

import android.os.Handler;
import android.os.Message;

import com.peldazo.eshowmedia.R;
import com.peldazo.eshowmedia.config.MediaParameter;
import com.peldazo.eshowmedia.config.SenderConst;
import com.peldazo.eshowmedia.discovery.MessageSender;
import com.peldazo.eshowmedia.listener.AudioListener;
import com.peldazo.eshowmedia.listener.IConnection;
import com.peldazo.eshowmedia.listener.IMirroring;
import com.peldazo.eshowmedia.net.SocketClient;
import com.peldazo.eshowmedia.service.MediaService;

public class MediaHandler extends Handler {
	private boolean pinRequested = false;
	public long lastTickTime = 0;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
 
		switch (msg.what) {
		// arg1 is passed on as the destination port, arg2 == 1 enables FEC, and obj must be an
		// Integer or the cast throws.
		case SenderConst.MEDIA_CMD_INNER_HOSTPORT:
			{
				String str = "get current port=" + msg.arg1 + ", is_fec_on=" + msg.arg2 + ", server type= " + ((Integer)msg.obj).intValue();
			}
			
			RecorderFacade.getInstance().setDestPort(msg.arg1);
			RecorderFacade.getInstance().setFecEnabled(msg.arg2 == 1);
			RecorderFacade.getInstance().setServerType(((Integer)msg.obj).intValue());

			break;

		case SenderConst.BJ_MSG_CONNECTION_OVERFLOW:
			if (!MessageSender.getInstance().isActive())
				break;
			// An arg1 equal to the overflow code gives listeners the conn_overflow string, and any
			// other arg1 kicks them off with empty text; the stream is stopped either way.
			if (msg.arg1 == SenderConst.BJ_MSG_CONNECTION_OVERFLOW) {
				for (IConnection connection : SenderConst.getConnections()) {
					connection.onKickOff(MediaService.getAppContext().getResources().getString(R.string.conn_overflow));
				}
			} else {
				for (IConnection connection : SenderConst.getConnections()) {
					connection.onKickOff("");
				}
				String str = "receiver share cancel about ....." + msg.arg1;
			}
			MessageSender.getInstance().stopStream();
			break;

		case SenderConst.MEDIA_TASK_DISPLAY_PAUSED:
			MessageSender.getInstance().stopStream();
			for (IConnection connection : SenderConst.getConnections()) {
				connection.onBoundary();
			} 
			break;

		case SenderConst.MEDIA_CMD_BJ01_DISCONNECTION:

			// The stream is stopped here only when no IConnection listener is registered;
			// otherwise this case only passes the broken-connection text to each listener.
			if(SenderConst.getConnections().size() <= 0) MessageSender.getInstance().stopStream();

			for (IConnection connection : SenderConst.getConnections()) {
				connection.onDisconnection(MediaService.getAppContext().getResources().getString(R.string.connection_is_broken));
			}
			break;
			
		case SenderConst.MEDIA_TASK_DISPLAY_TEARDOWN:
			MessageSender.getInstance().stopStream();
			for (AudioListener audio : SenderConst.getAudios()) {
				audio.onMediaStop();
			}
 
			break;

		case SenderConst.BJ_MSG_TICK:
			// Each pass schedules another tick 200 ms later, but a tick command goes out only when
			// 1000 ms have passed since lastTickTime. Starting from 0, the first pass sends, the
			// passes at 200 to 800 ms send nothing, and the pass at 1000 ms sends again. Once
			// SocketClient is not ready, nothing is rescheduled, so the cycle ends until a new
			// BJ_MSG_TICK arrives.
			long interval = 200;
			if (SocketClient.getInstance().isReady()) {
				if ((System.currentTimeMillis() - lastTickTime) >= 1000) {
					lastTickTime = System.currentTimeMillis();
					MessageSender.getInstance().sendCommand(SenderConst.BJ_MSG_TICK);		// tick once per second
				}
				MessageSender.getInstance().sendCommandDelayed(SenderConst.BJ_MSG_TICK, interval);
			}
			break;

		case SenderConst.BJ_MSG_REQ_PIN_CODE:
			// Set before the listeners run, so the next player task is consumed by the check in
			// MEDIA_TASK_PLAYER.
			pinRequested = true;
			for (IMirroring mirroring : SenderConst.getMirrorings()) {
				mirroring.onPinCodeRequest();
			}
			break;

		case SenderConst.MEDIA_TASK_PLAYER:
			String str = "1 receiver media task player ....." + pinRequested;
			// The sequence REQ_PIN_CODE, PLAYER, PLAYER starts streaming only on the second
			// PLAYER, and onMirroringSucess fires then.
			if (pinRequested) {
				pinRequested = false;
				break;
			}
			RecorderFacade.getInstance().startStreaming();
			for (IMirroring mirroring : SenderConst.getMirrorings()) {
				mirroring.onMirroringSucess();
			}

			break;

		case SenderConst.BJ_MSG_ASTART_SHARE:
			for (AudioListener audio : SenderConst.getAudios()) {
				audio.onStartAudio();
			}
			// The code is sent back after the audio listeners run; the stop case sends nothing
			// back.
			MessageSender.getInstance().sendCommand(SenderConst.BJ_MSG_ASTART_SHARE);
			break;
			
		case SenderConst.BJ_MSG_ASTOP_SHARE:
			for (AudioListener audio : SenderConst.getAudios()) {
				audio.onStopAudio();
			}
			break;


		case SenderConst.MEDIA_TASK_BJ01_STOPVIDEOED:
			if (!MessageSender.getInstance().isActive())
				break;

			MessageSender.getInstance().restartStream();
			break;

		case SenderConst.BJ_MSG_ENCODER_RESET:
			if (!MessageSender.getInstance().isActive())
				break;

			int dimens = 0;
			int resolution = msg.arg1;
			// MIRRORINGCODE (5) selects dimension 1 and MIRRORINGING (6) selects 0. Any other arg1
			// reuses the stored value, so the check below fails and nothing happens.
			switch (resolution) {
				case SenderConst.MIRRORINGCODE:
					dimens = 1;
					break;
				case SenderConst.MIRRORINGING:
					dimens = 0;
					break;

				default:dimens = MediaParameter.getInstance().getDimensVideo();
			}

			// With 1 stored, arg1 6 saves 0 and restarts the stream, while arg1 5 changes nothing.
			if(MediaParameter.getInstance().getDimensVideo() != dimens){
				MediaParameter.getInstance().setDimensVideo(dimens);
				MessageSender.getInstance().restartStream();
			}
			break;

		case SenderConst.BJ_MSG_FULL_SCREEN :
			if (!MessageSender.getInstance().isActive())
				break;

			MessageSender.getInstance().restartStream();
			break;

		default:
			break;
		}
	}
}
