/*
 * Reads a private key file and a message file as UTF-8 text, then prints the message as returned
 * by GdRsa with its signature.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import Gd.Signature.GdRsa;

// 用法: java Sign.java 私钥文件 报文文件
public class Sign {
	public static void main(String[] args) throws Exception {
		// args[0] is the key file and args[1] the message file.
		String key = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		String msg = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
		System.out.println(GdRsa.getNewMsgWithSignature(msg, key));
	}
}
