/*
 * Lists tag strings for card record data items, one constant per item, as hex text. Unlike
 * DCEntry, every field is an instance final rather than static, so code must create a RecordEntry
 * to read them. Each object has its own fields pointing at the same interned literal strings. The
 * class stores nothing else and declares no methods.
 */
package com.valnovio.nfc.lib.smartcard.type;

/**
 * Values are upper-case hex except TAG_FIRST_NAME, which is lower-case. String.equals is
 * case-sensitive, so any comparison against these values must use the same case as the text being
 * matched. The fields are final and set from constant strings, so they cannot be reassigned after
 * construction.
 */
public class RecordEntry {
    /** 应用主账号 */
    public final String TAG_PAN = "5A";
    /** 应用主账号序列号 */
    public final String TAG_ICNUMBER = "5F34";
    /** IC卡过期日期 */
    public final String TAG_EXPIREDATE = "5F24";
    /** 第二磁道等效数据 */
    public final String TAG_TRACK2 = "57";
    /** 卡风险管理数据对象列表2 */
    public final String TAG_CDOL2 = "8D";
    /** 交易货币代码 */
    public final String TAG_COIN_CODE = "9F42";
    /** 交易货币指数 */
    public final String TAG_COIN_EXPONENT = "9F44";
    /** 发卡行自定义数据 */
    public final String TAG_SELF_DATA = "9F05";
    /** IC卡启用日期 */
    public final String TAG_CREATE_DATE = "9F25";
    /** 应用标识符 */
    public final String TAG_AID = "4F";
    /** 应用标签 */
    public final String TAG_APP_TAG = "50"; 
    /** 应用首选名称 */
    public final String TAG_FIRST_NAME = "9f12"; 
    /**  应用交易计数器 */
    public final String TAG_ATC = "9F36";
    /**  应用用途控制 */
    public final String TAG_AUC = "9F07";
    /**  应用版本号 */
    public final String TAG_APP_VERSION = "9F08";
    /**  卡风险管理数据对象列表1 */
    public final String TAG_CDOL1 = "8C";
    /**  持卡人姓名扩展 */
    public final String TAG_EXTENT_NAME = "9F0B";
    /**  持卡人姓名 */
    public final String TAG_NAME = "5F20";
    /**  应用优先指示符 */
    public final String TAG_87 = "87";
    /**  持卡人证件号 */
    public final String TAG_IDENTITY_NUMBER = "9F61";
    /**  持卡人证件类型 */
    public final String TAG_IDENTITY_TYPE = "9F62";
    /**  持卡人验证方法列表 */
    public final String TAG_CVM = "8E";
    /**  认证中心公钥索引 */
    public final String TAG_CA = "8F";
    /**  数据认证码 */
    public final String TAG_9F45 = "9F45";
    /**  目录自定义模板 */
    public final String TAG_FCI = "73";
    /**  缺省DDOL */
    public final String TAG_DDOL = "9F49";
    /**  IC卡公钥指数 */
    public final String TAG_9F47 = "9F47";
    /**  IC卡公钥余项 */
    public final String TAG_9F48 = "9F48";
    /**  IC卡公钥证书 */
    public final String TAG_9F46 = "9F46";
    /**  持卡人国家和地区代码 */
    public final String TAG_5F28 = "5F28";
    /**  连续脱机交易下限 */
    public final String TAG_9F14 = "9F14";
    /**  服务代码 */
    public final String TAG_5F30 = "5F30";
    /**  签名的静态应用数据 */
    public final String TAG_93 = "93";
    /**  静态数据认证标签清单 */
    public final String TAG_9F4A = "9F4A";
    /**  第一磁道等效数据 */
    public final String TAG_TRACK1 = "9F1F";
    /**  交易证书数据对象列表 */
    public final String TAG_97 = "97";
    /**  连续脱机交易上限 */
    public final String TAG_9F23 = "9F23";
    /**  产品标识信息 */
    public final String TAG_9F63 = "9F63";
    
    


}
