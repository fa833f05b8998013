// Stand-in: the phone's NFC link (IsoDep) to StandInCard, as a Robolectric shadow.
package com.valnovio.nfc.stubs;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

/**
 * Stand-in for the phone's NFC link (a project shadow listed in robolectric.properties): IsoDep
 * connects to the StandInCard in the field and passes each APDU to it.
 */
@Implements(IsoDep.class)
public class ShadowStandInIsoDep extends ShadowBasicTagTechnology {
	private StandInCard mCard;
	private int mPresence;

	@Implementation
	protected void connect() throws IOException {
		StandInCard card = StandInCard.inField();
		if (card == null) {
			throw new TagLostException("no card in the field");
		}
		mCard = card;
		mPresence = card.presence();
	}

	@Implementation
	protected boolean isConnected() {
		return mCard != null && mCard == StandInCard.inField() && mCard.presence() == mPresence;
	}

	@Implementation
	protected byte[] transceive(byte[] data) throws IOException {
		// Before connect() or after close() this throws TagLostException, where Android throws
		// IllegalStateException.
		if (!isConnected()) {
			throw new TagLostException("the card has left");
		}
		return mCard.process(data);
	}

	@Implementation
	protected void close() {
		mCard = null;
	}
}
