/*
 * Decodes one card transaction log record into an object whose fields hold the hex text of each
 * value. getvalue walks a list of format elements in order, cuts the next slice of that element's
 * length from the record bytes, hex-encodes it, and passes tag and text to setvalue, which stores
 * it in the field whose tag matches. Fields and setters are public, so callers may also fill or
 * change an instance directly.
 */
package com.valnovio.nfc.lib.smartcard;

import com.valnovio.nfc.lib.smartcard.exception.TLVParserException;
import com.valnovio.nfc.lib.smartcard.type.TLVElement;
import com.valnovio.nfc.lib.smartcard.utils.StringEncode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Holds one card transaction log record; every field is the lower-case hex text of the raw
 * value bytes, as produced by StringEncode.hexEncode.
 */
public class TransactionLogMessage {
	public String mTransactionDate;             // 交易日期
	
	public String mTransactionTime;           // 交易时间
	
	public String mAmount;                    // 交易金额
	
	public String mAmountOther;               // 其他金额
	
	public String mTerminalCountryCode;       //  终端国家代码 
	
	public String mTransactionCurrencyCode;   // 交易货币代码

	public String mMerchantName;               // 商户名

	public String mTransactionType;            // 交易类型

	public String mTransactionCounter;         // 交易计数器（ATC）
	
	public void setTransactionDate(String transactionDate) {
		mTransactionDate = transactionDate;
	}

	public String getTransactionDate() {
		return mTransactionDate;
	}

	public void setTransactionTime(String transactionTime) {
		mTransactionTime = transactionTime;
	}

	public String getTransactionTime() {
		return mTransactionTime;
	}

	public void setAmount(String amount) {
		mAmount = amount;
	}

	public String getAmount() {
		return mAmount;
	}
	
	public void setAmountOther(String amount) {
		mAmountOther = amount;
	}

	public String getAmountOther() {
		return mAmountOther;
	}

	public void setTerminalCountryCode(String terminalCountryCode) {
		mTerminalCountryCode = terminalCountryCode;
	}

	public String getTerminalCountryCode() {
		return mTerminalCountryCode;
	}

	public void setTransactionCurrencyCode(String transactionCurrencyCode) {
		mTransactionCurrencyCode = transactionCurrencyCode;
	}

	public String getTransactionCurrencyCode() {
		return mTransactionCurrencyCode;
	}

	public void setMerchantName(String merchantName) {
		mMerchantName = merchantName;
	}

	public String getMerchantName() {
		return mMerchantName;
	}

	public void setTransactionType(String transactionType) {
		mTransactionType = transactionType;
	}

	public String getTransactionType() {
		return mTransactionType;
	}

	public void setTransactionCounter(String transactionCounter) {
		mTransactionCounter = transactionCounter;
	}

	public String getTransactionCounter() {
		return mTransactionCounter;
	}

	/**
	 * Picks the field by exact, case-sensitive comparison of the tag text, so "9f21" would match
	 * nothing. A tag not listed here is dropped without error, and a tag seen twice keeps the
	 * later value. A null tag throws NullPointerException at the first equals.
	 */
	private static void setvalue(TransactionLogMessage aTransactionLog, String aFlag,String aStr){
		if(aFlag.equals("9A")){
			aTransactionLog.setTransactionDate(aStr);
		}else if(aFlag.equals("9F21")){
			aTransactionLog.setTransactionTime(aStr);
		}else if(aFlag.equals("9F02")){
			aTransactionLog.setAmount(aStr);
		}else if(aFlag.equals("9F03")){
			aTransactionLog.setAmountOther(aStr);
		}else if(aFlag.equals("9F1A")){
			aTransactionLog.setTerminalCountryCode(aStr);
		}else if(aFlag.equals("5F2A")){
			aTransactionLog.setTransactionCurrencyCode(aStr);
		}else if(aFlag.equals("9F4E")){
			aTransactionLog.setMerchantName(aStr);
		}else if(aFlag.equals("9C")){
			aTransactionLog.setTransactionType(aStr);
		}else if(aFlag.equals("9F36")){
			aTransactionLog.setTransactionCounter(aStr);
		}
	}
	
	/**
	 * 传入TLV对象和需要特殊处理的数据
	 * 数据按照elementAt的顺序及各元素长度依次读出
	 * @param tlvParser 日志格式中的TLV元素
	 * @param dataBytes 日志记录数据
	 * @return 解析后的交易日志
	 * @throws TLVParserException
	 */
	public static TransactionLogMessage getvalue(Vector<TLVElement> tlvParser,byte[] dataBytes) throws TLVParserException{
		TransactionLogMessage aTransactionLog = new TransactionLogMessage();
		ByteArrayInputStream bin = new ByteArrayInputStream(dataBytes);
		// Elements are consumed in vector order with no gaps. For a format of 9A with length 3
		// then 9F02 with length 6, bytes 0 to 2 go to the date and bytes 3 to 8 to the amount.
		// Bytes past the summed lengths are ignored, and an empty format yields an object with
		// every field null.
		for(int i  = 0;i<tlvParser.size();i++){
			TLVElement tempElement = tlvParser.elementAt(i);
			long elementLength = tempElement.getLength();
			// Rejects negative lengths and any length larger than what is left of the record,
			// which also keeps the int cast below from overflowing.
			if (elementLength < 0 || elementLength > bin.available()) {
				throw new TLVParserException("TLV Value Parse Fail");
			}
			// The length was checked against available(), so one read fills the whole array from
			// this in-memory stream.
			byte[] tempvalue = new byte[(int)elementLength];
			try {
				bin.read(tempvalue);
			} catch (IOException e) {
				e.printStackTrace();
				// Any read failure is reported as the same parse exception, so callers see only
				// one error type.
				throw new TLVParserException("TLV Value Parse Fail");
			}
			
			setvalue(aTransactionLog,tempElement.getTag(),StringEncode.hexEncode(tempvalue));
		}
		return aTransactionLog;
	}
}
