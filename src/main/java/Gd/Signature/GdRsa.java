/*
 * Signs an XML message by removing any DigitalSign element inside Head and computing a SHA1withRSA
 * signature over the remaining text's UTF-8 bytes, using a Base64-encoded PKCS#8 private key. The
 * Base64 signature then goes through HexStringConverter.stringToHex and is inserted as the first
 * child of Head. The public String getSignature drives the private byte version, with decodeBase64
 * and encodeBase64 wrapping the library Base64.
 */
package Gd.Signature;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ws.security.util.Base64;

/**
 * Rsa的报文签名
 * 
 */
public class GdRsa{
	
	public static String getNewMsgWithSignature(String oldMsg, String key) throws Exception {
		if(oldMsg==null||key==null||"".equals(oldMsg)||"".equals(key)){
			throw new Exception("消息源、秘钥不能为空.");
		}
		//排除签字字段
		String regEx = "(<Head>[\\s\\S]*)(<DigitalSign>[\\s\\S]*</DigitalSign>)([\\s\\S]*</Head>)";
		Pattern pattern = Pattern.compile(regEx); 
        Matcher matcher = pattern.matcher(oldMsg); 
        if(matcher.find()){
        	// Joining groups 1 and 3 keeps everything except the DigitalSign element, so an old
        	// signature is never part of the signed text; quoteReplacement stops "$" or "\" in the
        	// message acting as group references.
        	oldMsg = matcher.replaceFirst(Matcher.quoteReplacement(matcher.group(1)+matcher.group(3)));
        }
        
        //签字
        String signature = GdRsa.getSignature(oldMsg, key);
        //处理签名+ hex转换
        signature = HexStringConverter.stringToHex(signature);
        
        // The signature is inserted only after signing, so a verifier must remove this element the
        // same way before checking.
        String newMsg = oldMsg.replaceFirst("<Head>","<Head><DigitalSign>"+signature+"</DigitalSign>");//使用replaceFirst替换第一个
		
		return newMsg;
	}
	
	public static String getSignature(String msg, String key) {
		return encodeBase64(getSignature(getUtf8Bytes(msg), key));
	}
	
	
	//按UTF-8取字节
	private static byte[] getUtf8Bytes(String msg){
		try {
			// The Java platform guarantees UTF-8 support, so the catch below is not expected to
			// run.
			return msg.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	
	
	/**
	 * 用私钥对信息生成数字签名
	 * 
	 * @param summary
	 *            待签名数据
	 * @param privateKey
	 *            私钥
	 * 
	 * @return 签名,失败时抛出异常
	 * 
	 */
	private static byte[] getSignature(byte[] summary, String privateKey) {
		try {
			// 解密由base64编码的私钥
			byte[] keyBytes = decodeBase64(privateKey);

			// 构造PKCS8EncodedKeySpec对象
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

			// RSA 密钥工厂
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// 取私钥匙对象
			PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
			// 用私钥对信息生成数字签名
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(privateK);
			signature.update(summary);
			return signature.sign();

		} catch (Exception e) {
			e.printStackTrace();
			// Key decoding, key parsing and signing failures all surface here as one unchecked
			// exception that keeps the cause.
			throw new RuntimeException("签名失败", e);
		}
	}
	
	
	
	/**
	 * BASE64解码
	 * 
	 * @param key
	 *            需要解码的字符串
	 * @return 字节数组
	 * @throws Exception
	 */
	private static byte[] decodeBase64(String key) throws Exception {

		return Base64.decode(key);

	}
	
	
	/**
	 * BASE64编码
	 * 
	 * @param byteArray
	 *            要编码的数据
	 * @return 编码后的字符串
	 */
	public static String encodeBase64(byte[] byteArray) {

		return Base64.encode(byteArray);

	}
	
	

}
