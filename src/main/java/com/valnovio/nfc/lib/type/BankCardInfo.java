/*
 * Carries a bank card's number, bank details, cash balance and amount limits between components,
 * by Java serialization or as an Android Parcelable. writeToParcel and the Parcel constructor must
 * stay in lockstep: both handle the same twelve strings and ints, then two booleans as ints, in
 * one fixed order. CREATOR routes unparceling through that constructor.
 */
package com.valnovio.nfc.lib.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BankCardInfo implements IType, Serializable, Parcelable {

    public static final long serialVersionUID = -1706201591256525225L;

    public String mBankName;
    public String mBankId;
    public String mBankPhone;
    public String mBankLogoUrl;
    public String mCardType; //借记卡、信用卡
    public String mCardNum;  //用户银行卡号
    public String mCashBalance; // 现金余额
    public String mDcData;
    public String mAtc;
    public boolean mIsSupport = true;
    public boolean mIsGetedBankInfo = false; //判断是否获取过数据 true:是  false:没有

    /**
     * These defaults hold only for the no-arg constructor; the Parcel constructor overwrites both
     * with whatever was written.
     */
    public int mMinAmount = 100;
    public int mMaxAmount = 100000;
    
    public String mJsonStr;
    
    public BankCardInfo() {
    }

    public BankCardInfo(Parcel source) {

        // Reads must follow writeToParcel's order exactly, because a Parcel has no field names and
        // a skipped or swapped read shifts every later value.
        mCardNum = source.readString();
        mCashBalance = source.readString();
        mDcData = source.readString();
        mAtc = source.readString();
        mBankName = source.readString();
        mBankLogoUrl = source.readString();
        mBankPhone = source.readString();
        mCardType = source.readString();
        mBankId = source.readString();
        // The two ints sit between strings, so reading them as strings or out of place would also
        // misalign mJsonStr and both flags.
        mMinAmount = source.readInt();
        mMaxAmount = source.readInt();
        mJsonStr = source.readString();
        // Booleans travel as ints with 0 meaning true, matching writeToParcel: true writes 0 and
        // reads back true, while false writes 1 and reads back false.
        mIsSupport = source.readInt()==0?true:false;
        mIsGetedBankInfo = source.readInt()==0?true:false;
    
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCardNum);
        dest.writeString(mCashBalance);
        dest.writeString(mDcData);
        dest.writeString(mAtc);
        dest.writeString(mBankName);
        dest.writeString(mBankLogoUrl);
        dest.writeString(mBankPhone);
        dest.writeString(mCardType);
        dest.writeString(mBankId);
        dest.writeInt(mMinAmount);
        dest.writeInt(mMaxAmount);
        dest.writeString(mJsonStr);
        // Inverted encoding, 0 for true and 1 for false, which the Parcel constructor decodes the
        // same way.
        dest.writeInt(mIsSupport?0:1);
        dest.writeInt(mIsGetedBankInfo?0:1);
    }
    
    /**
     * Android uses this static field to rebuild instances and arrays when a BankCardInfo is read
     * from a Parcel.
     */
    public final static Parcelable.Creator<BankCardInfo> CREATOR = new Parcelable.Creator<BankCardInfo>() {

        @Override
        public BankCardInfo[] newArray(int size) {
            return new BankCardInfo[size];
        }

        @Override
        public BankCardInfo createFromParcel(Parcel source) {
            return new BankCardInfo(source);
        }
    };
}
