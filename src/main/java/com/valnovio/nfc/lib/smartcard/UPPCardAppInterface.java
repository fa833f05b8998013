package com.valnovio.nfc.lib.smartcard;

import android.content.Context;

import com.valnovio.nfc.lib.smartcard.exception.SmartCardException;
import com.valnovio.nfc.lib.smartcard.exception.SmartCardStatusWordException;
import com.valnovio.nfc.lib.smartcard.exception.TLVParserException;
import com.valnovio.nfc.lib.smartcard.type.DCEntry;
import com.valnovio.nfc.lib.smartcard.type.PBOCContext;
import com.valnovio.nfc.lib.smartcard.type.TLVElement;
import com.valnovio.nfc.lib.smartcard.utils.StringEncode;
import com.valnovio.nfc.lib.utils.Security;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * PBOC（借贷记应用、电子现金）的终端一侧：选择应用、读记录、取数据、生成应用密文和执行发卡行脚本
 */
public class UPPCardAppInterface {
	/** 支付系统环境 2PAY.SYS.DDF01 */
	private static final String PPSE = "325041592E5359532E4444463031";
	/** DC数据（55域）中的标签 */
	private static final String[] DC_TAGS = { DCEntry.TAG_AC, DCEntry.TAG_CID, DCEntry.TAG_IAD, DCEntry.TAG_UN,
			DCEntry.TAG_ATC, DCEntry.TAG_TVR, DCEntry.TAG_TRAN_DATE, DCEntry.TAG_TRAN_TYPE, DCEntry.TAG_TRAN_AMOUNT,
			DCEntry.TAG_TRAN_CODE, DCEntry.TAG_TRAN_AIP, DCEntry.TAG_TERMIN_COUNTRY_CODE, DCEntry.TAG_AMOUNT_OTHER,
			DCEntry.TAG_TERMINAL_CAP };

	private static UPPCardAppInterface mInstance;
	private final MifareSmartCardReader mReader;
	/** 本次交易的数据：终端数据和卡片应答（标签 -> 十六进制值） */
	private final HashMap<String, String> mTransData = new HashMap<String, String>();
	private int mScriptState;
	private String mScriptId = "00000000";

	private UPPCardAppInterface(Context context) {
		mReader = MifareSmartCardReader.getInstance(context);
	}

	public static synchronized UPPCardAppInterface getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UPPCardAppInterface(context);
		}
		return mInstance;
	}

	/** IsoDep不能单独给卡片上下电，上电、下电都结束本次交易，下一笔交易重新选择应用 */
	public void powerUp() {
		mTransData.clear();
	}

	public void powerDown() {
		mTransData.clear();
	}

	/**
	 * 选择PPSE，再选择其中的PBOC应用，记下应用的PDOL
	 */
	public boolean selectPBOCApplicaticon() throws IOException, TLVParserException {
		try {
			String aid = find(TLVElement.parseTLV(send(apdu("00A40400", PPSE))), "4F");
			if (aid == null) {
				return false;
			}
			String pdol = find(TLVElement.parseTLV(send(apdu("00A40400", aid))), "9F38");
			PBOCContext.setPBOCTagValue("9F38", pdol == null ? "" : pdol);
			return true;
		} catch (SmartCardStatusWordException e) {
			return false;
		}
	}

	/** 卡号（5A），去掉补位的F */
	public String getBankCardNum() throws IOException, SmartCardException, TLVParserException {
		initTransaction(null);
		String pan = PBOCContext.getPBOCTagValue("5A");
		if (pan == null) {
			throw new SmartCardException("未读到卡号");
		}
		return pan.toUpperCase().replace("F", "");
	}

	/** 电子现金余额（9F79），单位分 */
	public String getCashBalance() throws IOException, SmartCardException, TLVParserException {
		return String.valueOf(Long.parseLong(getData("9F79")));
	}

	/** 应用交易计数器（9F36） */
	public String getIcCardAtc() throws IOException, SmartCardException, TLVParserException {
		return getData("9F36");
	}

	/**
	 * 发起一笔交易并生成ARQC，返回DC数据。amount为n12金额，null时是查询用的零金额交易
	 */
	public String getDCData(String amount) throws IOException, SmartCardException, TLVParserException {
		initTransaction(amount);
		return generateAC("80", PBOCContext.getPBOCTagValue("8C"));
	}

	public void initScriptState() {
		mScriptState = 0;
		mScriptId = "00000000";
	}

	/** 0表示还没有脚本命令送到卡片 */
	public int getScriptState() {
		return mScriptState;
	}

	/**
	 * 执行发卡行脚本（模板71/72）中的每条命令（86），任一命令失败即抛出异常
	 */
	public void runScript(String script) throws IOException, SmartCardException, TLVParserException {
		for (TLVElement element : TLVElement.parseTLV(StringEncode.hexDecode(script))) {
			if (element.getTag().equals("9F18")) {
				mScriptId = StringEncode.hexEncode(element.getValue());
			} else if (element.getTag().equals("86")) {
				mScriptState++;
				send(StringEncode.hexEncode(element.getValue()));
			}
		}
	}

	/**
	 * 脚本执行后的第二次生成应用密文（TC），返回DC数据和脚本结果（DF31）
	 */
	public String getScriptResultDCData() throws SmartCardException {
		try {
			return generateAC("40", PBOCContext.getPBOCTagValue("8D")) + ("DF3105" + "20" + mScriptId).toUpperCase();
		} catch (IOException e) {
			throw new SmartCardException(e.getMessage());
		} catch (TLVParserException e) {
			throw new SmartCardException(e.getMessage());
		}
	}

	/** 最近一次圈存请求的DC数据，卡片离开后也可取 */
	public String getLastDCData() throws SmartCardException {
		String dcData = PBOCContext.getLastDCData();
		if (dcData == null) {
			throw new SmartCardException("没有圈存请求的DC数据");
		}
		return dcData;
	}

	/**
	 * 选择应用、取处理选项（GPO）并读取AFL指出的全部记录
	 */
	private void initTransaction(String amount) throws IOException, SmartCardException, TLVParserException {
		mTransData.clear();
		String now = StringEncode.getCurrentDateAndTime();
		mTransData.put(DCEntry.TAG_TRAN_AMOUNT, amount == null ? "000000000000" : amount);
		mTransData.put(DCEntry.TAG_AMOUNT_OTHER, "000000000000");
		mTransData.put(DCEntry.TAG_TERMIN_COUNTRY_CODE, "0156");
		mTransData.put(DCEntry.TAG_TRAN_CODE, "0156");
		mTransData.put(DCEntry.TAG_TVR, "0000000000");
		mTransData.put(DCEntry.TAG_TRAN_TYPE, "00");
		mTransData.put(DCEntry.TAG_TRAN_DATE, now.substring(2, 8));
		mTransData.put("9F21", now.substring(8));
		mTransData.put(DCEntry.TAG_UN, StringEncode.hexEncode(Security.generateSessionKey(4)));
		mTransData.put(DCEntry.TAG_TERMINAL_CAP, "E0E1C8");
		mTransData.put("9F66", "46000000");
		mTransData.put("8A", "3030");
		if (!selectPBOCApplicaticon()) {
			throw new SmartCardException("选择PBOC应用失败");
		}
		String pdolData = dolData(PBOCContext.getPBOCTagValue("9F38"));
		Vector<TLVElement> gpo = TLVElement.parseTLV(send(apdu("80A80000",
				"83" + String.format("%02X", pdolData.length() / 2) + pdolData)));
		String afl = find(gpo, "94");
		mTransData.put(DCEntry.TAG_TRAN_AIP, find(gpo, "82"));
		for (int i = 0; i + 8 <= afl.length(); i += 8) {
			int sfi = Integer.parseInt(afl.substring(i, i + 2), 16) >> 3;
			int last = Integer.parseInt(afl.substring(i + 4, i + 6), 16);
			for (int record = Integer.parseInt(afl.substring(i + 2, i + 4), 16); record <= last; record++) {
				byte[] data = send(String.format("00B2%02X%02X00", record, (sfi << 3) | 4));
				for (TLVElement element : TLVElement.parseTLV(data)) {
					PBOCContext.setPBOCTagValue(element.getTag(), StringEncode.hexEncode(element.getValue()));
				}
			}
		}
	}

	/**
	 * 生成应用密文：p1为80（ARQC）或40（TC），按卡片的CDOL组织数据，返回DCEntry各标签组成的DC数据
	 */
	private String generateAC(String p1, String cdol) throws IOException, SmartCardException, TLVParserException {
		for (TLVElement element : TLVElement.parseTLV(send(apdu("80AE" + p1 + "00", dolData(cdol))))) {
			mTransData.put(element.getTag(), StringEncode.hexEncode(element.getValue()));
		}
		StringBuilder dcData = new StringBuilder();
		for (String tag : DC_TAGS) {
			String value = mTransData.get(tag);
			if (value != null) {
				dcData.append(tag).append(String.format("%02X", value.length() / 2)).append(value);
			}
		}
		return dcData.toString().toUpperCase();
	}

	private String getData(String tag) throws IOException, SmartCardException, TLVParserException {
		String value = find(TLVElement.parseTLV(send("80CA" + tag + "00")), tag);
		if (value == null) {
			throw new SmartCardException("未取到数据" + tag);
		}
		return value;
	}

	/** 按DOL取本次交易的数据，左对齐，不足补0 */
	private String dolData(String dol) throws TLVParserException {
		StringBuilder data = new StringBuilder();
		if (dol != null) {
			for (TLVElement element : TLVElement.parseDOL(StringEncode.hexDecode(dol))) {
				int n = (int) element.getLength() * 2;
				String value = mTransData.get(element.getTag());
				char[] padded = new char[n];
				Arrays.fill(padded, '0');
				if (value != null) {
					value.getChars(0, Math.min(n, value.length()), padded, 0);
				}
				data.append(padded);
			}
		}
		return data.toString();
	}

	private static String find(Vector<TLVElement> elements, String tag) {
		for (TLVElement element : elements) {
			if (element.getTag().equals(tag)) {
				return StringEncode.hexEncode(element.getValue());
			}
		}
		return null;
	}

	private static String apdu(String header, String data) {
		return header + String.format("%02X", data.length() / 2) + data + "00";
	}

	/** 发送APDU，状态字不是9000时抛出异常，返回去掉状态字的数据 */
	private byte[] send(String apdu) throws IOException, SmartCardStatusWordException {
		byte[] response = mReader.transceive(StringEncode.hexDecode(apdu));
		int n = response.length;
		if (n < 2 || response[n - 2] != (byte) 0x90 || response[n - 1] != 0x00) {
			throw new SmartCardStatusWordException("状态字错误：" + StringEncode.hexEncode(response));
		}
		return Arrays.copyOf(response, n - 2);
	}
}
