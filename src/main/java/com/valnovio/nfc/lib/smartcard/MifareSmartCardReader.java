package com.valnovio.nfc.lib.smartcard;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

/**
 * NFC读卡器：前台分发贴卡事件，通过IsoDep与卡片交换APDU
 */
public class MifareSmartCardReader {
	private static MifareSmartCardReader mInstance;
	private IsoDep mIsoDep;

	public static synchronized MifareSmartCardReader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MifareSmartCardReader();
		}
		return mInstance;
	}

	/**
	 * 界面在前台时接收IsoDep卡片的贴卡事件（ACTION_TECH_DISCOVERED）
	 */
	public void resume(Activity activity) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
		if (adapter == null) {
			return;
		}
		Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
		adapter.enableForegroundDispatch(activity, pendingIntent,
				new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) },
				new String[][] { { IsoDep.class.getName() } });
	}

	public void pause(Activity activity) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
		if (adapter != null) {
			adapter.disableForegroundDispatch(activity);
		}
	}

	/**
	 * 连接贴上的卡片
	 */
	public void prepareSend(Tag tag) throws IOException {
		IsoDep isoDep = IsoDep.get(tag);
		if (isoDep == null) {
			throw new IOException("不支持的卡片");
		}
		mIsoDep = isoDep;
		mIsoDep.connect();
	}

	public boolean isConnect() {
		return mIsoDep != null && mIsoDep.isConnected();
	}

	/**
	 * 发送一条APDU，返回卡片的应答（含状态字）
	 */
	public byte[] transceive(byte[] apdu) throws IOException {
		if (mIsoDep == null) {
			throw new IOException("卡片未连接");
		}
		return mIsoDep.transceive(apdu);
	}
}
