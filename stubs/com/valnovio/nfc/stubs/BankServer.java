// Stand-in (not the real service): the bank backend at NfcClientApi.BASE_URL, for runs and tests.
package com.valnovio.nfc.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valnovio.nfc.lib.smartcard.utils.StringEncode;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the bank backend at NfcClientApi.BASE_URL, on 127.0.0.1 (sign-in and billing are
 * not rebuilt: a plain stand-in). It undoes the app's encoding: DES of PACKET with the app's DES
 * key, and 3DES fields under the session key that the RSA exchange of pub_key.do and user/login.do
 * carries. Any other path from a session it does not know gets code 210. It answers from its own
 * small ledger: per card a bank account with PIN and balance, bank name, type, phone and limits,
 * and the card's electronic cash balance as last reported by card_info.do and moved by its own
 * loads; orders; a load takes the amount off the account and answers with the issuer script that
 * puts it on the card (PUT DATA 9F79), a reversal puts it back. A test may queue failures per
 * path (fail()); the app never does.
 */
public class BankServer implements HttpHandler {
	private static BankServer sInstance;

	private final String mDesKey;
	private final String mPrefix;
	private final KeyPair mKeyPair;
	private final SecureRandom mRandom = new SecureRandom();
	private final Set<String> mKeySessions = new HashSet<String>();
	private final Map<String, String[]> mSessions = new HashMap<String, String[]>(); // u_id -> s_id, session key
	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	private final Map<String, Order> mOrders = new HashMap<String, Order>();
	private final Map<String, LinkedList<String>> mFailures = new HashMap<String, LinkedList<String>>();
	/** Each request as "path code", code being the reply's code (data.code where there is one). */
	public final List<String> mLog = new ArrayList<String>();
	/** The addi_cause of each recharge_fail_log.do. */
	public final List<String> mFailLogs = new ArrayList<String>();
	private int mCounter;
	private String mFailure;

	public static class Account {
		public final String mPin, mBankName, mCardType, mPhone;
		public long mBalance, mCardBalance;
		public int mMinAmount, mMaxAmount;

		public Account(String pin, long balance, String bankName, String cardType, String phone, int minAmount,
				int maxAmount) {
			mPin = pin;
			mBalance = balance;
			mBankName = bankName;
			mCardType = cardType;
			mPhone = phone;
			mMinAmount = minAmount;
			mMaxAmount = maxAmount;
		}
	}

	private static class Order {
		long mAmount;
		String mPan;
		boolean mLoaded, mReversed;
	}

	/** Starts the server once, at the host and port of the system property nfc.base_url. */
	public static synchronized BankServer start(String desKey) throws Exception {
		if (sInstance == null) {
			URI uri = new URI(System.getProperty("nfc.base_url"));
			sInstance = new BankServer(desKey, uri.getPath());
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
			server.createContext(uri.getPath(), sInstance);
			server.start();
		}
		sInstance.reset();
		return sInstance;
	}

	private BankServer(String desKey, String prefix) throws Exception {
		mDesKey = desKey;
		mPrefix = prefix;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		mKeyPair = generator.generateKeyPair();
	}

	public synchronized void reset() {
		mKeySessions.clear();
		mSessions.clear();
		mAccounts.clear();
		mOrders.clear();
		mFailures.clear();
		mLog.clear();
		mFailLogs.clear();
	}

	public synchronized void addAccount(String pan, Account account) {
		mAccounts.put(pan, account);
	}

	public synchronized Account account(String pan) {
		return mAccounts.get(pan);
	}

	/**
	 * Test hook: the next requests to path from a known session fail, one mode each: "drop" handles the request, then
	 * closes the connection without a reply; a three-digit code is the reply's code; a two-character
	 * code declines as the UnionPay response code.
	 */
	public synchronized void fail(String path, String... modes) {
		mFailures.put(path, new LinkedList<String>(Arrays.asList(modes)));
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(mPrefix.length());
		mFailure = null;
		JSONObject reply;
		try {
			String packet = form(read(exchange.getRequestBody())).get("PACKET");
			reply = answer(path, packet == null ? new JSONObject() : new JSONObject(des(packet)),
					exchange.getRequestHeaders());
		} catch (Exception e) {
			reply = reply("205", null); // 参数解密失败
		}
		JSONObject data = reply.optJSONObject("data");
		mLog.add(path + " " + (data != null && data.has("code") ? data.optString("code") : reply.optString("code")));
		if ("drop".equals(mFailure)) {
			exchange.close();
			return;
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject answer(String path, JSONObject packet, Headers headers) throws Exception {
		JSONObject data = new JSONObject();
		if (path.equals("pub_key.do")) {
			String keySessionId = random(8);
			mKeySessions.add(keySessionId);
			RSAPublicKey key = (RSAPublicKey) mKeyPair.getPublic();
			return reply("200", data.put("keySessionId", keySessionId).put("mod", key.getModulus().toString(16))
					.put("pubexp", key.getPublicExponent().toString(16)));
		}
		if (path.equals("user/login.do")) {
			if (!mKeySessions.remove(packet.getString("keySessionId"))) {
				return reply("201", null);
			}
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, mKeyPair.getPrivate());
			String sessionKey = StringEncode.hexEncode(rsa.doFinal(StringEncode.hexDecode(packet.getString("key"))));
			field(sessionKey, packet, "phone");
			field(sessionKey, packet, "password");
			String userId = "U" + (++mCounter);
			String sessionId = random(16);
			mSessions.put(userId, new String[] { sessionId, sessionKey });
			return reply("200", data.put("u_id", userId).put("s_id", sessionId));
		}
		String[] session = mSessions.get(headers.getFirst("u_id"));
		if (session == null || !session[0].equals(headers.getFirst("s_id"))) {
			return reply("210", null);
		}
		LinkedList<String> failures = mFailures.get(path);
		String failure = mFailure = failures == null ? null : failures.poll();
		if (failure != null && failure.length() == 3) {
			return reply(failure, null);
		}
		String key = session[1];
		if (path.equals("bank20/card_info.do")) {
			Account account = mAccounts.get(packet.getString("card_no"));
			field(key, packet, "atc");
			if (account == null) {
				return reply("215", null);
			}
			account.mCardBalance = Long.parseLong(packet.getString("balance"));
			return reply("200", data.put("bank_name", account.mBankName).put("bank_id", "B" + account.mBankName.hashCode())
					.put("bank_phone", account.mPhone).put("card_type", account.mCardType).put("image_path", "")
					.put("is_quncun", true).put("min_amount", account.mMinAmount).put("max_amount", account.mMaxAmount));
		}
		if (path.equals("bank20/initBill.do")) {
			Order order = new Order();
			order.mAmount = Long.parseLong(field(key, packet, "amount"));
			field(key, packet, "biz_name");
			String orderId = "NO" + (++mCounter);
			mOrders.put(orderId, order);
			return reply("200", data.put("orderID", orderId));
		}
		if (path.equals("bank20/recharge_fail_log.do")) {
			mFailLogs.add(packet.optString("addi_cause"));
			return reply("200", null);
		}
		String code = "00";
		Order order = mOrders.get(packet.optString("orderID"));
		if (path.equals("bank20/get_balance.do") || path.equals("bank20/recharge.do")) {
			String pan = field(key, packet, "back_card_no").toUpperCase().replace("F", "");
			Account account = mAccounts.get(pan);
			boolean load = path.equals("bank20/recharge.do");
			long amount = load ? Long.parseLong(field(key, packet, "amount")) : 0;
			if (account == null) {
				code = "14";
			} else if (!account.mPin.equals(field(key, packet, "pin"))) {
				code = "55";
			} else if (load && (order == null || order.mLoaded || order.mAmount != amount)) {
				code = "12";
			} else if (account.mBalance < amount) {
				code = "51";
			} else if (failure != null && failure.length() == 2) {
				code = failure;
			} else if (!load) {
				data.put("balance", String.valueOf(account.mBalance)).put("bank_name", account.mBankName);
			} else {
				field(key, packet, "jd_app_data");
				account.mBalance -= amount;
				account.mCardBalance += amount;
				order.mPan = pan;
				order.mLoaded = true;
				String command = "80da9f7906" + String.format("%012d", account.mCardBalance);
				String script = StandInCard.tlv("72", StandInCard.tlv("9f18", random(4)) + StandInCard.tlv("86", command));
				data.put("script", script).put("ri_id", "RI" + (++mCounter));
			}
		} else if (path.equals("bank20/reversal.do")) {
			field(key, packet, "jd_app_data");
			if (order == null) {
				code = "12";
			} else if (order.mLoaded && !order.mReversed) {
				Account account = mAccounts.get(order.mPan);
				account.mBalance += order.mAmount;
				account.mCardBalance -= order.mAmount;
				order.mReversed = true;
			}
		} else if (path.equals("bank20/script_result.do")) {
			field(key, packet, "jd_app_data");
			code = order != null && order.mLoaded ? "00" : "12";
		} else {
			return reply("204", null);
		}
		return reply("200", data.put("code", code));
	}

	private static JSONObject reply(String code, JSONObject data) {
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("code", code);
		reply.put("msg", "");
		if (data != null) {
			reply.put("data", data);
		}
		return new JSONObject(reply);
	}

	/** A field encrypted under the session key: two-key 3DES, hex. */
	private static String field(String sessionKey, JSONObject packet, String name) throws Exception {
		byte[] key = Arrays.copyOf(StringEncode.hexDecode(sessionKey), 24);
		System.arraycopy(key, 0, key, 16, 8);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
		return new String(cipher.doFinal(StringEncode.hexDecode(packet.getString(name))), "UTF-8");
	}

	/** PACKET: DES under the app's DES key, hex. */
	private String des(String hex) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(mDesKey.getBytes("UTF-8"), 8), "DES"));
		return new String(cipher.doFinal(StringEncode.hexDecode(hex)), "UTF-8");
	}

	private String random(int n) {
		byte[] bytes = new byte[n];
		mRandom.nextBytes(bytes);
		return StringEncode.hexEncode(bytes);
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
