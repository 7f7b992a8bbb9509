/*
 * Draws the connection QR code. The TV's IPv4 address and appkey go into a "connect" record, zxing
 * encodes it into a 400 by 400 matrix, and each cell becomes one black or white pixel. The
 * constructor builds the code at once, so SDKManager's config must be loaded before the view is
 * created.
 */
package com.lorletec.tv.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The QR code the phone app scans to reach this TV: a "connect" record with the TV's IP address
 * and the game's appkey.
 */
public class QrView extends ImageView {

	private static final int SIZE = 400;

	public QrView(Context context) {
		super(context);
		updateQr();
	}

	public void updateQr() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("ip", getIp());
		data.put("appkey", SDKManager.get().getContacts().getConfigInfo().dwb_appkey);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(PostDataHandleUtil.createData("connect", data),
					BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Pixels are row-major, so cell (x, y) lands at y * 400 + x.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			// On an encode failure the view keeps its previous image.
			DWBLOG.e("qr encode error:" + e.getMessage());
		}
	}

	@SuppressWarnings("deprecation")
	private String getIp() {
		WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// Wi-Fi reports 0 when it has no address, and that case falls through to the interface
		// scan.
		int ip = info == null ? 0 : info.getIpAddress();
		if (ip != 0) {
			// The first octet sits in the lowest byte, so the shifts read bytes 0 to 3 in address
			// order.
			return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
		}
		try {
			// Takes the first non-loopback IPv4 address of any interface, in the order the system
			// lists them; the method returns "" when there is none or the listing fails.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			DWBLOG.e("getIp error:" + e.getMessage());
		}
		return "";
	}
}
