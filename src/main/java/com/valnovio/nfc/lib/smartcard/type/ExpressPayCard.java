package com.valnovio.nfc.lib.smartcard.type;

/**
 * QPboc快速支付的内容，用来存储终端操作闪付各个步骤之后的数据查询。
 */
public class ExpressPayCard {
	
	/**
	 * AID
	 */
	public String mCardApplicationInfoData;
	/**
	 * 交易日期
	 */
	public String mTranDate;
	/**
	 * 金额
	 */
	public String mTranMoney;
	/**
	 * 其他金额
	 */
	public String mOtherMoney;
	/**
	 * 国家代码
	 */
	public String mCountryCode;
	/**
	 * 交易货币代码
	 */
	public String mTranCurrencyCode;
	/**
	 * 终端验证结果
	 */
	public String mVerificationResult;
	/**
	 * 交易类型
	 */
	public String mTranType;
	/**
	 * 终端性能
	 */
	public String mTerminalPerformance;
	/**
	 * 卡应用信息数据
	 */
	public String mApplicationInfoData;
	/**
	 * 应用交互特征AIP
	 */
	public String mAip;
	/**
	 * 交易计数器
	 */
	public String mTranAtc;
	/**
	 * 应用密文
	 */
	public String mApplitaionCryptoGram;
	/**
	 * 未知数据
	 */
	public String mUnknownData;
	/**
	 * 发卡行认证数据
	 */
	public String mBankAuthData;	
	
	/**
	 * 执行发卡行指令模板1
	 */
	public String mBankScript1;
	/**
	 * 执行发卡行指令模板2
	 */
	public String mBankScript2;
	

}
