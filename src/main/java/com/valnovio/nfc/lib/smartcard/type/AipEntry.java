package com.valnovio.nfc.lib.smartcard.type;

import com.valnovio.nfc.lib.smartcard.utils.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AipEntry {
    /**
     * AIP数据的字节长度
     */
    private static final int AIP_LENGTH = 2;
    /**
     * AIP原始字节
     */
    public byte[] aipBytes = new byte[AIP_LENGTH];
    /**
     * AIP第一个字节
     */
    private byte mAipByte;

    /**
     * byte0 保留
     */
    public int mRFU;
    /**
     * byte0 SDA
     */
    public int mSDA;
    /**
     * byte0 DDA
     */
    public int mDDA;
    /**
     * byte0 持卡人验证
     */
    public int mCardholderAuth;
    /**
     * byte0 终端风险管理
     */
    public int mTerminalManage;
    /**
     * byte0 发卡行验证
     */
    public int mCardAuth;
    /**
     * byte0 保留
     */
    public int mRFU2;
    /**
     * byte0 CDA
     */
    public int mCDA;

    /**
     * 解析AIP数据
     * 
     * @param data AIP字节
     */
    public AipEntry(byte[] data) {
        // Copies the raw bytes first; input longer than two bytes makes this throw before any
        // parsing.
        System.arraycopy(data, 0, this.aipBytes, 0, data.length);
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(in);
        try {
            // With the two-byte AIP this runs once, reading only the first byte; the second byte
            // is left unread.
            while (dis.available() >= AIP_LENGTH) {
                // 读取一个字节
                mAipByte = dis.readByte();
                // 拆分为各个位
                byte[] booleanArray = ByteUtils.getBooleanArray(mAipByte);
                // Flag fields are assigned by array index, from bit 8 (index 0) down to bit 1
                // (index 7).
                this.mRFU = booleanArray[0];
                this.mSDA = booleanArray[1];
                this.mDDA = booleanArray[2];
                this.mCardholderAuth = booleanArray[3];
                this.mTerminalManage = booleanArray[4];
                this.mCardAuth = booleanArray[5];
                this.mRFU2 = booleanArray[6];
                this.mCDA = booleanArray[7];
            }
        } catch (IOException e) {

            // A read failure is only printed, leaving flags at their defaults of zero.
            e.printStackTrace();
        }

    }
}
