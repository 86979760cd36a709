/*
 * Checks GdRsa against one RSA key pair made per class. Signing gets the private key as Base64 of
 * its encoded form, and verifying uses the public key with SHA1withRSA over UTF-8 bytes. The tests
 * cover the signed message layout, re-signing, Base64 encoding and bad keys.
 */
package Gd.Signature;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class GdRsaTest {

	private static final KeyPair PAIR = newPair();

	/**
	 * A static field initializer cannot throw checked exceptions, so failures are rethrown
	 * unchecked.
	 */
	private static KeyPair newPair() {
		try {
			return KeyPairGenerator.getInstance("RSA").generateKeyPair();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String privateKey() {
		return Base64.getEncoder().encodeToString(PAIR.getPrivate().getEncoded());
	}

	//用公钥验签
	private static boolean verifies(String msg, String base64Signature) throws Exception {
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(PAIR.getPublic());
		verifier.update(msg.getBytes(StandardCharsets.UTF_8));
		return verifier.verify(Base64.getDecoder().decode(base64Signature));
	}

	@Test
	public void signsMessageWithHexSignatureAfterHead() throws Exception {
		String msg = "<Msg><Head><Id>1</Id></Head><Body>报文签名</Body></Msg>";
		String signed = GdRsa.getNewMsgWithSignature(msg, privateKey());
		String prefix = "<Msg><Head><DigitalSign>";
		String suffix = "</DigitalSign><Id>1</Id></Head><Body>报文签名</Body></Msg>";
		assertTrue(signed.startsWith(prefix) && signed.endsWith(suffix));
		// Each two-digit hex pair becomes one char, rebuilding the Base64 signature text, which is
		// ASCII.
		String hex = signed.substring(prefix.length(), signed.length() - suffix.length());
		assertTrue(hex.matches("([0-9a-f]{2})+"));
		StringBuilder base64 = new StringBuilder();
		for (int i = 0; i < hex.length(); i += 2) {
			base64.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		assertTrue(verifies(msg, base64.toString()));
		// Signing an already signed message must return it unchanged.
		assertEquals(signed, GdRsa.getNewMsgWithSignature(signed, privateKey()));
	}

	@Test
	public void signatureVerifiesWithPublicKey() throws Exception {
		String msg = "签名 text";
		assertTrue(verifies(msg, GdRsa.getSignature(msg, privateKey())));
	}

	@Test
	public void encodesBase64() {
		// 'M','a','n' encode to TWFu, and the lone 0xff byte becomes /w padded with ==.
		assertEquals("TWFu/w==", GdRsa.encodeBase64(new byte[] { 'M', 'a', 'n', (byte) 0xff }));
	}

	@Test(expected = Exception.class)
	public void emptyKeyThrows() throws Exception {
		GdRsa.getNewMsgWithSignature("<Head></Head>", "");
	}

	@Test(expected = RuntimeException.class)
	public void malformedKeyThrows() {
		// A short Base64 string that is not a valid key must surface as an unchecked exception.
		GdRsa.getSignature("<Head></Head>", "AAAA");
	}

}
