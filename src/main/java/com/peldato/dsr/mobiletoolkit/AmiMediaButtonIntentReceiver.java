/*
 * Turns headphone-unplug and media-button broadcasts into one app broadcast,
 * ACTION_MEDIA_RECEIVER, whose int extra is one of the MEDIA_ commands. Unplugging always sends
 * MEDIA_STOP. A button sends a command only on its key-down event, and if the incoming broadcast
 * is ordered it is aborted after any key-down, so lower-priority receivers do not get it.
 */
package com.peldato.dsr.mobiletoolkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

public class AmiMediaButtonIntentReceiver extends BroadcastReceiver {
	public static final String ACTION_MEDIA_RECEIVER =
		"com.peldato.AmiMediaButtonIntentReceiver.ACTION_MEDIA_RECEIVER";
	public static final String EXTRA_MEDIA_COMMAND =
		"com.peldato.AmiMediaButtonIntentReceiver.EXTRA_MEDIA_COMMAND";

	public static final int MEDIA_STOP = 0;
	public static final int MEDIA_NEXT = 2;
	public static final int MEDIA_PREVIOUS = 3;
	public static final int MEDIA_PLAY_PAUSE = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction(); 

		// イヤホンジャックから抜かれたとき
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
			// 停止コマンドを通知
			Intent i = new Intent(ACTION_MEDIA_RECEIVER);
			i.putExtra(EXTRA_MEDIA_COMMAND, MEDIA_STOP);
			context.sendBroadcast(i);
		}
		else if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {

			// イベントキーコード取得
			KeyEvent event =
				(KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event == null) {
				return;
			}

			int keycode = event.getKeyCode();
			int action = event.getAction();

			// Key-up events return here, so each press sends one command, and key-up broadcasts
			// are not aborted.
			if (action != KeyEvent.ACTION_DOWN) {
				return;
			}

			Intent i = new Intent(ACTION_MEDIA_RECEIVER);
			// Headset hook, play and play/pause all map to MEDIA_PLAY_PAUSE. Any other key code
			// sends nothing but still reaches the abort below.
			switch (keycode) {
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					// 再生・一時停止の切替
					i.putExtra(EXTRA_MEDIA_COMMAND, MEDIA_PLAY_PAUSE);
					context.sendBroadcast(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_STOP:
					// 停止
					i.putExtra(EXTRA_MEDIA_COMMAND, MEDIA_STOP);
					context.sendBroadcast(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					// 次へ
					i.putExtra(EXTRA_MEDIA_COMMAND, MEDIA_NEXT);
					context.sendBroadcast(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					// 前へ
					i.putExtra(EXTRA_MEDIA_COMMAND, MEDIA_PREVIOUS);
					context.sendBroadcast(i);
					break;
			}
			if (isOrderedBroadcast()) {
				abortBroadcast();
			}
		}
	}
}
