/*
 * Tests the card data parsing. It reads a transaction log record against the card's data object
 * list and rejects a length that runs past the record. It parses nested templates with two-byte
 * tags, long-form lengths and padding. It also checks that each flag of the application
 * interchange profile comes from its own bit.
 */
package com.valnovio.nfc.lib.smartcard;

import static com.valnovio.nfc.lib.smartcard.utils.StringEncode.hexDecode;
import static com.valnovio.nfc.lib.smartcard.utils.StringEncode.hexEncode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valnovio.nfc.lib.smartcard.exception.TLVParserException;
import com.valnovio.nfc.lib.smartcard.type.AipEntry;
import com.valnovio.nfc.lib.smartcard.type.TLVElement;

import org.junit.Test;

import java.util.Vector;

public class TransactionLogMessageTest {

	/** The card's log format (a DOL) read in order over one log record; an unknown tag still takes its bytes. */
	@Test
	public void readsARecordByItsFormatList() throws Exception {
		// Ten tag-length pairs ask for 3+3+6+6+2+1+2+4+1+2 = 30 bytes, exactly the record's
		// length.
		Vector<TLVElement> format = TLVElement.parseDOL(hexDecode("9A039F21039F02069F03069F1A02DF60015F2A029F4E049C019F3602"));
		// The single byte 77 belongs to DF60, which has no getter. If it were not consumed, the
		// currency code would read 7701 and every later field would shift.
		byte[] record = hexDecode("261212" + "101500" + "000000000100" + "000000000000" + "0156" + "77" + "0156"
				+ "53484f50" + "60" + "0012");
		TransactionLogMessage log = TransactionLogMessage.getvalue(format, record);
		assertEquals("261212", log.getTransactionDate());
		assertEquals("101500", log.getTransactionTime());
		assertEquals("000000000100", log.getAmount());
		assertEquals("000000000000", log.getAmountOther());
		assertEquals("0156", log.getTerminalCountryCode());
		assertEquals("0156", log.getTransactionCurrencyCode());
		assertEquals("53484f50", log.getMerchantName());
		assertEquals("60", log.getTransactionType());
		assertEquals("0012", log.getTransactionCounter());
	}

	@Test
	public void aLengthBeyondTheRecordIsRefused() throws Exception {
		try {
			// The list asks for 6 bytes for 9F02, but the record has only 3.
			TransactionLogMessage.getvalue(TLVElement.parseDOL(hexDecode("9F0206")), hexDecode("000001"));
			fail();
		} catch (TLVParserException expected) {
		}
	}

	/** Templates list their inner elements; two-byte tags, long lengths and padding are read. */
	@Test
	public void parsesNestedTemplatesAndLongLengths() throws Exception {
		StringBuilder longValue = new StringBuilder();
		for (int i = 0; i < 130; i++) {
			longValue.append("ab");
		}
		// 770A wraps 10 bytes: 8202 7C00 (4), 9F3602 0012 (5) and one 00 padding byte, which
		// yields no element. For 9F46 the length byte 81 means one more byte holds the length, and
		// 82 is 130.
		Vector<TLVElement> elements = TLVElement.parseTLV(hexDecode("770A" + "8202" + "7C00" + "9F3602" + "0012" + "00"
				+ "9F4681" + "82" + longValue));
		assertEquals("77", elements.get(0).getTag());
		assertEquals("82", elements.get(1).getTag());
		assertEquals("7c00", hexEncode(elements.get(1).getValue()));
		// Tags come back in upper case, while hexEncode writes values in lower case.
		assertEquals("9F36", elements.get(2).getTag());
		assertEquals("9F46", elements.get(3).getTag());
		assertEquals(130, elements.get(3).getLength());
		try {
			// 5A claims 0A, which is 10 bytes, but only 4 bytes follow.
			TLVElement.parseTLV(hexDecode("5A0A62220212"));
			fail();
		} catch (TLVParserException expected) {
		}
	}

	/** AIP byte 1, bit 8 down to bit 1: RFU, SDA, DDA, cardholder verification, risk management, issuer auth, RFU, CDA. */
	@Test
	public void aipFlagsComeFromTheirOwnBits() {
		AipEntry aip = new AipEntry(hexDecode("3900"));
		// 0x39 is 0011 1001, read from bit 8 down to bit 1. The second byte, 00, is not checked.
		assertEquals("0 0 1 1 1 0 0 1", aip.mRFU + " " + aip.mSDA + " " + aip.mDDA + " " + aip.mCardholderAuth + " "
				+ aip.mTerminalManage + " " + aip.mCardAuth + " " + aip.mRFU2 + " " + aip.mCDA);
	}
}
