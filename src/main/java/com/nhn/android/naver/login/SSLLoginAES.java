/*
 * AES encryption and decryption of strings under a key derived from the device, with the
 * ciphertext carried as hex text. Each key is a device identifier cut or space-padded to keySize
 * characters. When a Context is given, the identifier is a UUID built from telephony ids;
 * otherwise it is the build fingerprint. decrypt first tries the context key and, if that yields
 * the "error" sentinel, retries with the fingerprint key. keySize is one static value shared by
 * every caller.
 */
package com.nhn.android.naver.login;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SSLLoginAES {

	// key length in bytes
	private static int keySize = 24;
	
    public SSLLoginAES() {
    	// Maps 192 bits to a 24-byte key length through setKeySize.
    	setKeySize(192);
    }

    /**
     * Builds the fallback key text from Build.FINGERPRINT, keeping exactly keySize characters.
     */
    private static String fingerprintKey() {
    	
        String uuidKey = Build.FINGERPRINT;       
        int cur = uuidKey.length();
        StringBuilder sb = new StringBuilder();
        
        // pad with spaces up to keySize
        for(int i=0; i < keySize; i++)
        {
        	// Copies characters while the source has them and pads the rest with spaces; for
        	// example, a 10-character fingerprint at keySize 24 gives those 10 characters plus 14
        	// spaces.
        	if(cur > i)
        	{
        		sb.append(uuidKey.substring(i, i+1));
        	}
        	else
        	{
        		sb.append(" ");
        	}
        }
        
        uuidKey = sb.toString();
        
        return uuidKey;    	
    }
    
    private static String deviceIdentifier(Context ctx) {
        String myDeviceID = null;
        
        // With no Context the identifier is the fingerprint, so contextKey then builds the same
        // key as fingerprintKey.
        if(ctx == null) {
        	myDeviceID = Build.FINGERPRINT;
        }else{
	        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	        final String tmDevice, tmSerial;
	         
	        // Prepending "" turns a null id into the text "null", so the hashCode calls below
	        // never meet null.
	        tmDevice = "" + tm.getDeviceId();
	        tmSerial = "" + tm.getSimSerialNumber();
	        	
	        // The most significant half is the device id's hash, and the least significant half
	        // mixes the shifted device hash with the SIM serial hash.
	        UUID deviceUuid = new UUID(tmDevice.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	     	                
	        if(deviceUuid != null)
	        {
	        	myDeviceID = deviceUuid.toString();
	        }else{
	        	myDeviceID = Build.FINGERPRINT;
	        }
        }

        return myDeviceID;

    }

    /**
     * Writes each byte as two lowercase hex digits; null or empty input returns null.
     */
    private static String toHex(byte[] buf) {
        if (buf == null || buf.length == 0)
            return null;
        StringBuffer result = new StringBuffer(2*buf.length);
        for (int i=0; i<buf.length; i++) {
        		// Masking with 0xff removes the sign, and the leading "0" plus last-two-characters
        		// cut pads single digits: byte -1 becomes "0ff" and then "ff", while 5 becomes
        		// "05".
        		String tempHex = "0"+ Integer.toHexString(buf[i]&0xff);                     
                result.append(tempHex.substring(tempHex.length()-2));
        }
                
        return result.toString();
    }
    
    private void setKeySize(int size)
    {
    	// Converts bits to bytes; any size other than 128, 192 or 256 falls back to 24 bytes.
    	switch(size)
    	{
    	case 128:
    		keySize = 16;
    		break;
    	case 192:
    		keySize = 24;
    		break;
    	case 256:
    		keySize = 32;
    		break;
    	default:
    		keySize = 24;
    		break;
    	}
    }
    
    /**
     * Reads two hex digits per byte, so "0aff" gives {10, -1}; an odd trailing digit is ignored
     * because the length is halved, and non-hex text throws NumberFormatException.
     */
    private static byte[] fromHex(String hex) {
        if (hex == null || hex.length() == 0)
            return null;
        byte[] ba = new byte[hex.length() / 2];
        for (int i=0; i<ba.length; i++) {
            ba[i] = (byte)Integer.parseInt(hex.substring(2*i, 2*i+2), 16);
        }
        return ba;
    }
    
    private static String contextKey(Context ctx) {
    	
        String uuidKey = deviceIdentifier(ctx);       
        
        // The UUID text is 36 characters, so at keySize 24 only its first 24 characters become the
        // key.
        int cur = uuidKey.length();
        StringBuilder sb = new StringBuilder();
        
        // pad with spaces up to keySize
        for(int i=0; i < keySize; i++)
        {
        	if(cur > i)
        	{
        		sb.append(uuidKey.substring(i, i+1));
        	}
        	else
        	{
        		sb.append(" ");
        	}
        }
        
        uuidKey = sb.toString();
        
        return uuidKey;    	
    }

    /**
     * Any exception, such as bad hex, a wrong key or bad padding, leaves the "error" sentinel,
     * which triggers a second try with the fingerprint key; if that also fails, the result is
     * "error".
     */
    public static String decrypt(String datas, Context ctx) {  
    	
        String seed = contextKey(ctx);
    	String rawText = "error";
    	    	
    	try {
    		SecretKeySpec encryptySKey = new SecretKeySpec(seed.getBytes(), "AES");
            Cipher cd = Cipher.getInstance("AES");
            cd.init(Cipher.DECRYPT_MODE, encryptySKey);
            // fromHex returns null for null or empty input, so doFinal throws and the sentinel
            // stays.
            byte[] opDt = cd.doFinal(fromHex(datas));          
            rawText = new String(opDt);
        }catch(Exception e){}
    	
    	// A plaintext that is literally "error" also takes the fallback path.
    	if(rawText != null && rawText.equals("error"))
    	{
    		rawText = decryptWithFingerPrint(datas);
    	}  
    	
        return rawText;
    }
    
    public static String decryptWithFingerPrint(String datas) {  
    	
        String seed = fingerprintKey();
    	String rawText = "error";
    	
    	try {
    		SecretKeySpec encryptySKey = new SecretKeySpec(seed.getBytes(), "AES");
            Cipher cd = Cipher.getInstance("AES");
            cd.init(Cipher.DECRYPT_MODE, encryptySKey);
            byte[] opDt = cd.doFinal(fromHex(datas));           	
            rawText = new String(opDt);
        }catch(Exception e){}
        
        return rawText;
    }

    /**
     * Always uses the context key, so text encrypted here decrypts on its first attempt on the
     * same device; any failure, including null input, returns "error" instead of hex.
     */
    public static String encrypt(String infoStr, Context ctx) {    	
    	
        String seed = contextKey(ctx);
        byte[] opDt = null;
        
    	try {
			SecretKeySpec encryptySKey = new SecretKeySpec(seed.getBytes(), "AES");
	        Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.ENCRYPT_MODE, encryptySKey);
	        // getBytes and the later new String both use the platform default charset, so the two
	        // must match across devices for the text to round-trip.
	        opDt = cipher.doFinal(infoStr.getBytes());			
		} catch (Exception e) {
			return "error";
		}    	
        
        return toHex(opDt);
    }  
   
}
