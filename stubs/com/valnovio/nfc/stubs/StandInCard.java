// Stand-in (a device, not rebuilt): the PBOC bank IC card and the phone's NFC field.
package com.valnovio.nfc.stubs;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.valnovio.nfc.lib.smartcard.utils.StringEncode;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Stand-in for the PBOC bank IC card and the phone's NFC field (a device: a plain stand-in, not
 * rebuilt). It holds card number, track 2, expiry, sequence number, electronic cash balance and ATC
 * and answers, from that state, the APDUs that UPPCardAppInterface sends: SELECT, GET PROCESSING
 * OPTIONS, READ RECORD, GET DATA, GENERATE AC and the issuer script's PUT DATA of the balance, which
 * is the only command that changes the balance. The app reaches it through IsoDep
 * (ShadowStandInIsoDep). A test can take it away, or make it leave or refuse at a given command.
 */
public class StandInCard {
	private static final String PPSE = "325041592e5359532e4444463031";
	private static final String AID = "a000000333010101";
	private static final String PDOL = "9f66049f02069f03069f1a0295055f2a029a039c019f3704";
	private static final String CDOL1 = "9f02069f03069f1a0295055f2a029a039c019f3704";
	private static final String CDOL2 = "8a029f37049505";
	private static volatile StandInCard sInField;

	private final String mPan, mTrack2, mExpiry, mSeq;
	private long mBalance;
	private int mAtc;
	private int mPresence;
	private boolean mSelected, mGpoDone, mArqcDone, mTcDone;
	private int mLeaveAfterIns = -1, mRefuseIns = -1;

	public StandInCard(String pan, String track2, String expiry, String seq, long balance, int atc) {
		mPan = pan.length() % 2 == 0 ? pan : pan + "f";
		mTrack2 = track2;
		mExpiry = expiry;
		mSeq = seq;
		mBalance = balance;
		mAtc = atc;
	}

	static StandInCard inField() {
		return sInField;
	}

	/** The card is laid on the phone; returns the Tag that the phone's NFC service hands the app. */
	public synchronized Tag tap() {
		sInField = this;
		mPresence++;
		mSelected = false;
		return Tag.createMockTag(StringEncode.hexDecode(mPan.substring(0, 8)), new int[] { TagTechnology.ISO_DEP },
				new Bundle[] { new Bundle() }, mPresence);
	}

	public synchronized void takeAway() {
		if (sInField == this) {
			sInField = null;
		}
	}

	/** Test hook: after answering the next command with this INS the card leaves the field. */
	public synchronized void leaveAfter(int ins) {
		mLeaveAfterIns = ins;
	}

	/** Test hook: the next command with this INS is refused (6985) and does nothing. */
	public synchronized void refuse(int ins) {
		mRefuseIns = ins;
	}

	public synchronized long balance() {
		return mBalance;
	}

	synchronized int presence() {
		return mPresence;
	}

	synchronized byte[] process(byte[] apdu) throws IOException {
		if (sInField != this) {
			throw new TagLostException("the card has left");
		}
		int ins = apdu[1] & 0xFF;
		String response;
		if (ins == mRefuseIns) {
			mRefuseIns = -1;
			response = "6985";
		} else {
			byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)) : new byte[0];
			response = answer(ins, StringEncode.hexEncode(Arrays.copyOfRange(apdu, 2, 4)), StringEncode.hexEncode(data));
		}
		if (ins == mLeaveAfterIns) {
			mLeaveAfterIns = -1;
			sInField = null;
		}
		return StringEncode.hexDecode(response);
	}

	private String answer(int ins, String p1p2, String data) {
		switch (ins) {
		case 0xA4: // SELECT
			mSelected = data.equals(AID);
			mGpoDone = mArqcDone = mTcDone = false;
			if (data.equals(PPSE)) {
				return tlv("6f", tlv("84", PPSE) + tlv("a5", tlv("bf0c", tlv("61", tlv("4f", AID) + tlv("87", "01"))))) + "9000";
			}
			return mSelected ? tlv("6f", tlv("84", AID) + tlv("a5", tlv("50", "50424f43") + tlv("9f38", PDOL))) + "9000" : "6a82";
		case 0xA8: // GET PROCESSING OPTIONS
			if (!mSelected || mGpoDone) {
				return "6985";
			}
			if (!data.startsWith("83") || data.length() != 4 + dolLength(PDOL) * 2) {
				return "6700";
			}
			mGpoDone = true;
			mAtc++;
			return tlv("77", tlv("82", "7c00") + tlv("94", "08010100")) + "9000";
		case 0xB2: // READ RECORD
			if (!mGpoDone) {
				return "6985";
			}
			if (!p1p2.equals("010c")) {
				return "6a83";
			}
			return tlv("70", tlv("57", mTrack2) + tlv("5a", mPan) + tlv("5f24", mExpiry) + tlv("5f34", mSeq)
					+ tlv("8c", CDOL1) + tlv("8d", CDOL2)) + "9000";
		case 0xCA: // GET DATA
			if (!mSelected) {
				return "6985";
			}
			if (p1p2.equals("9f79")) {
				return tlv("9f79", String.format("%012d", mBalance)) + "9000";
			}
			return p1p2.equals("9f36") ? tlv("9f36", String.format("%04x", mAtc)) + "9000" : "6a88";
		case 0xAE: // GENERATE AC: 80 ARQC, then 40 TC
			boolean arqc = p1p2.startsWith("80");
			if (!mGpoDone || (arqc ? mArqcDone : !mArqcDone || mTcDone)) {
				return "6985";
			}
			if (data.length() != dolLength(arqc ? CDOL1 : CDOL2) * 2) {
				return "6700";
			}
			mArqcDone = true;
			mTcDone = !arqc;
			String atc = String.format("%04x", mAtc);
			return tlv("77", tlv("9f27", arqc ? "80" : "40") + tlv("9f36", atc) + tlv("9f26", cryptogram(atc + data))
					+ tlv("9f10", "07010103a00000")) + "9000";
		case 0xDA: // PUT DATA of the electronic cash balance, from the issuer script of an online load
			if (!mArqcDone || !p1p2.equals("9f79") || data.length() != 12) {
				return "6985";
			}
			mBalance = Long.parseLong(data);
			return "9000";
		default:
			return "6d00";
		}
	}

	/**
	 * This is a SHA-256 digest of card number and data, cut to 8 bytes. A real EMV card computes
	 * its cryptogram as a MAC under card keys.
	 */
	private String cryptogram(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((mPan + data).getBytes("UTF-8"));
			return StringEncode.hexEncode(Arrays.copyOf(digest, 8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int dolLength(String dol) {
		int n = 0;
		for (int i = 0; i < dol.length(); ) {
			i += (Integer.parseInt(dol.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
			n += Integer.parseInt(dol.substring(i, i + 2), 16);
			i += 2;
		}
		return n;
	}

	static String tlv(String tag, String value) {
		return tag + String.format("%02x", value.length() / 2) + value;
	}
}
