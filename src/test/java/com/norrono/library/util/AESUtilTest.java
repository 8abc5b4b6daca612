/*
 * Checks that AESUtil output round-trips and holds no '+', '/' or whitespace, so it fits a form
 * field unescaped.
 */
package com.norrono.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {

	@Test
	public void roundTripIsFormSafe() throws Exception {
		String text = "[{\"token\":\"t1\",\"key\":\"钥匙\"}]";
		String enc = AESUtil.encrypt(text);
		assertFalse(enc.matches(".*[+/\\s].*"));
		assertEquals(text, AESUtil.decrypt(enc));
	}

	@Test(expected = Exception.class)
	public void wrongCipherTextFails() throws Exception {
		// Dropping two leading characters must make decryption throw.
		AESUtil.decrypt(AESUtil.encrypt("x").substring(2));
	}
}
