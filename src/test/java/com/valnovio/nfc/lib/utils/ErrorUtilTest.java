/*
 * Checks the lookup order of queryErrorMessage: a path-scoped message comes first, then the
 * plain-code message, then the matching default.
 */
package com.valnovio.nfc.lib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorUtilTest {

	@Test
	public void pathScopedMessageFirstThenPlainCodeThenDefault() {
		ErrorUtil errors = ErrorUtil.getInstance();
		assertEquals("信用卡归属银行不匹配", errors.queryErrorMessage("230", "fup/add.do"));
		// Code 230 has no entry scoped to this path, so it falls back to the plain-code message.
		assertEquals("请检查发卡行是否有误", errors.queryErrorMessage("230", "bank20/initBill.do"));
		assertEquals("请检查发卡行是否有误", errors.queryErrorMessage("230"));
		assertEquals(ErrorUtil.SEVER_ERROR_DEFAULT_MSG, errors.queryErrorMessage("500"));
		assertEquals(ErrorUtil.NETWORK_ERROR_DEFAULT_MSG, errors.queryErrorMessage(ErrorUtil.NETWORK_ERROR_CODE));
		assertEquals(ErrorUtil.SEVER_ERROR_DEFAULT_MSG, errors.queryErrorMessage("999"));
		// An unknown code gets the server default even when a path is given.
		assertEquals(ErrorUtil.SEVER_ERROR_DEFAULT_MSG, errors.queryErrorMessage("999", "fup/add.do"));
	}
}
