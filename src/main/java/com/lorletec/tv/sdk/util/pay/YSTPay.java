/*
 * Launches the FragmentManageActivity payment screen with one order's details. pay passes its
 * arguments straight to createOrderBundle, which adds a timestamp, a zero-padded amount and fixed
 * request fields. It packs them into a Bundle and starts the activity from the SDK's current
 * activity. Control returns as soon as the activity is started, and the payment result is not
 * handled here.
 */
package com.lorletec.tv.sdk.util.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.chinatvpay.tvpaykit.fragment.FragmentManageActivity;
import com.lorletec.tv.sdk.core.manager.SDKManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 启动支付插件界面
 */
@SuppressLint("SimpleDateFormat")
public class YSTPay {

	/**
	 * 
	 * @param userid
	 *            用户id
	 * @param agencyNo
	 *            机构号
	 * @param ystMerchantNo
	 *            商户号
	 * @param ystSecret
	 *            密钥
	 * @param ystRsaPublicKey
	 *            rsa公钥
	 * @param ystFormId
	 *            FormId
	 * @param amount
	 *            金额
	 * @param productName
	 *            商品名称
	 * @param orderid
	 *            订单号
	 */
	public static void pay(String userid, String agencyNo,
							  String ystMerchantNo, String ystSecret, String ystRsaPublicKey,
							  String ystFormId, String amount, String productName,String orderid) {
		createOrderBundle(userid, agencyNo, ystMerchantNo, ystSecret,
				ystRsaPublicKey, ystFormId, amount, productName,orderid);
	}

	@SuppressLint("DefaultLocale") 
	private static void createOrderBundle(String userid, String agencyNo,
										  String ystMerchantNo, String ystSecret, String ystRsaPublicKey,
										  String ystFormId, String amount, String productName,String orderId) {
		Date date = new Date();
		// The pattern gives a 14-digit local timestamp: a four-digit year, then month, day, hour,
		// minute and second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String transdate = sdf.format(date);// 交易日期
		String mobileip = "192.168.1.1";// 固定的ip地址
		// amount must be a decimal integer string, or parseInt throws and no screen opens. It is
		// padded with leading zeros to twelve digits, so 150 becomes 000000000150.
		String money = String.format("%012d", Integer.parseInt(amount));// 订单金额
		String mernoname = "示例商户";// 商户名称
		String signtype = "SHA512";// 签名类型
		String signkeyindex = "00000";// 私钥索引
		String charest = "utf-8";// 编码
		String reqreserved = "";// 请求方运营商标识
		String returnurl = "chenggong"+"_ACTION";// 返回支付结果的action，支付完成后，根据此action启动支付结果接收界面。
		String reserved = "";// 备注信息,接口返回值中返回该值
		String urlll = "";// 支付类型

		String sign = "";

		// The SDK activity serves as both context and launcher, so it must be available when pay
		// is called.
		Intent intent = new Intent(SDKManager.getInstance()
				.getActivity(),
				FragmentManageActivity.class);
		Bundle b = new Bundle();
		b.putString("userid", userid);
		b.putString("orgcode", agencyNo);
		b.putString("merno", ystMerchantNo);
		b.putString("mernoname", mernoname);
		b.putString("orderinfo", productName);
		b.putString("urll", null);
		b.putString("money", money);
		b.putString("orderid", orderId);
		b.putString("transdate", transdate);
		// UTF-8 is always supported in Java, so the catch only logs; if it ever ran, backurl would
		// be left out of the Bundle.
		try {
			b.putString("backurl", URLEncoder.encode(
					"https://api.tvsdk.example/gameboxer-api/notify/ystPayment", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		b.putString("returnurl", returnurl);
		b.putString("reqreserved", reqreserved);
		b.putString("reserved", reserved);
		b.putString("signtype", signtype);
		b.putString("signkeyindex", signkeyindex);
		b.putString("charest", charest);
		b.putString("formid", ystFormId);
		b.putString("mobileip", mobileip);
		b.putString("miyaoone", ystSecret);
		b.putString("miyaotwo", ystRsaPublicKey);
		b.putString("urlll", urlll);
		b.putString("sign", sign);
		intent.putExtras(b);
		SDKManager.getInstance().getActivity().startActivity(intent);
	}

}
