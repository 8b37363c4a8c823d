/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex; any failure, null input included, is
 * rethrown as LeafException.
 */
package com.eltevan.cp.security;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.LeafException;

import java.security.MessageDigest;

public class SecurityUtil  implements IPublished{
	protected SecurityUtil(){
		
	}
	public static String doMD5(String input){
		try {
			MessageDigest message = MessageDigest.getInstance("MD5");
			message.update(input.getBytes("UTF8"));
			
			byte[] byteData = message.digest();
			//convert the byte to hex format (two lowercase hex digits per byte)
			StringBuffer hexString = new StringBuffer("");
	    	for (int i=0;i<byteData.length;i++) {
	    		// Setting the top bits forces eight hex digits, so substring(6) keeps the last
	    		// two: byte 10 gives ffffff0a, kept as 0a.
	    		hexString.append(Integer.toHexString((0xFF & byteData[i]) | 0xFFFFFF00).substring(6));
	    	}
	    	
	    	return hexString.toString();
		} catch (Exception e) {
			throw new LeafException("md5 Exception", e);
		}
	}
}
