package com.valnovio.nfc.lib.smartcard.type;

import com.valnovio.nfc.lib.smartcard.exception.TLVParserException;
import com.valnovio.nfc.lib.smartcard.utils.StringEncode;

import java.util.Arrays;
import java.util.Vector;

/**
 * 一个TLV元素：标签（大写十六进制文本）、长度和值
 */
public class TLVElement {
	private String mTag;
	private long mLength;
	private byte[] mValue;

	public TLVElement(String tag, long length, byte[] value) {
		mTag = tag;
		mLength = length;
		mValue = value;
	}

	public String getTag() {
		return mTag;
	}

	public long getLength() {
		return mLength;
	}

	public byte[] getValue() {
		return mValue;
	}

	/**
	 * 解析TLV数据，复合标签（模板）内的元素紧随其后依次列出
	 */
	public static Vector<TLVElement> parseTLV(byte[] data) throws TLVParserException {
		Vector<TLVElement> list = new Vector<TLVElement>();
		parse(data, list, false);
		return list;
	}

	/**
	 * 解析数据对象列表（DOL）：只有标签和长度
	 */
	public static Vector<TLVElement> parseDOL(byte[] data) throws TLVParserException {
		Vector<TLVElement> list = new Vector<TLVElement>();
		parse(data, list, true);
		return list;
	}

	private static void parse(byte[] data, Vector<TLVElement> list, boolean isDol) throws TLVParserException {
		int i = 0;
		while (i < data.length) {
			// TLV之间的填充字节
			if (!isDol && (data[i] == 0x00 || data[i] == (byte) 0xFF)) {
				i++;
				continue;
			}
			int start = i;
			if ((data[i++] & 0x1F) == 0x1F) {
				while (i < data.length && (data[i++] & 0x80) != 0) {
				}
			}
			if (i >= data.length) {
				throw new TLVParserException("TLV Tag Parse Fail", StringEncode.hexEncode(data));
			}
			String tag = StringEncode.hexEncode(Arrays.copyOfRange(data, start, i)).toUpperCase();
			int length = data[i++] & 0xFF;
			if (length > 0x80) {
				int n = length & 0x7F;
				length = 0;
				for (int k = 0; k < n; k++) {
					if (i >= data.length) {
						throw new TLVParserException("TLV Length Parse Fail", tag);
					}
					length = (length << 8) | (data[i++] & 0xFF);
				}
			}
			if (isDol) {
				list.add(new TLVElement(tag, length, null));
				continue;
			}
			if (length < 0 || length > data.length - i) {
				throw new TLVParserException("TLV Value Parse Fail", tag);
			}
			byte[] value = Arrays.copyOfRange(data, i, i + length);
			i += length;
			list.add(new TLVElement(tag, length, value));
			if ((data[start] & 0x20) != 0) {
				parse(value, list, false);
			}
		}
	}
}
