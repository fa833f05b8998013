/*
 * Holds tag strings in upper-case hex as public static constants, usable without an instance.
 */
package com.valnovio.nfc.lib.smartcard.type;

/**
 * TransactionLogMessage.setvalue matches 9F36, 9C, 9F02, 9F03, 5F2A, 9F1A and 9A with its own
 * string literals, not through these constants. Editing a value here therefore leaves that parsing
 * unchanged.
 */
public class DCEntry {
    /** 应用密文 **/
    public static final String TAG_AC = "9F26";
    /** 密文信息数据 **/
    public static final String TAG_CID = "9F27";
    /** 应用交易计数器 */
    public static final String TAG_ATC = "9F36";
    /** 发卡行应用数据 **/
    public static final String TAG_IAD = "9F10";
    /** 交易类型 **/
    public static final String TAG_TRAN_TYPE = "9C";
    /** 授权金额 **/
    public static final String TAG_TRAN_AMOUNT = "9F02";
    /** 不可预知数 **/
    public static final String TAG_UN = "9F37";
    /** 授权金额其他 **/
    public static final String TAG_AMOUNT_OTHER = "9F03";
    /** 交易货币 **/
    public static final String TAG_TRAN_CODE = "5F2A";
    /** 终端国家代码 **/
    public static final String TAG_TERMIN_COUNTRY_CODE = "9F1A";
    /** 应用交互特征AIP **/
    public static final String TAG_TRAN_AIP = "82";
    /** 终端验证结果 **/
    public static final String TAG_TVR = "95";
    /** 交易日期 **/
    public static final String TAG_TRAN_DATE = "9A";
    /** 终端性能 **/
    public static final String TAG_TERMINAL_CAP = "9F33";

}
