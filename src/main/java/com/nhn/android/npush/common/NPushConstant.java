/*
 * Holds NPush constants and resolves two settings: the package type, chosen once at class load
 * from this class's package name, and the client type, read on first request from an assets
 * properties file and cached in a static field. After the first getClientType call the cached
 * value is returned whatever Context is passed. Each enum's toString yields its lowercase string,
 * which is what property values are compared against and what NPushIntent builds its action names
 * from.
 */
package com.nhn.android.npush.common;

import android.content.Context;

import java.io.IOException;
import java.util.Properties;

public class NPushConstant {
    /* application constant */
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "5.1.0";
    public static final String TAG = "NPush";
    /**
     * Computed during class initialization, so it is fixed for the life of the process.
     */
    public static final PackageType PACKAGE_TYPE = getPackageType();
    protected static final String FILE_PROPERTIES = "npush.properties";
    protected static final String KEY_TYPE = "client.type";
    
    
    //=========================================================================================
    // ClientType
    //=========================================================================================
    public enum ClientType {
        REAL("real"),
        REAL_DEBUG("real_debug"),
        BETA("beta"),
        ALPHA("alpha");
        
        private String mName;
        
        ClientType(String name) {
            mName = name;
        }
        
        @Override
        public String toString() {
            return mName;
        }
    }
    
    //=========================================================================================
    // PackageType
    //=========================================================================================
    public enum PackageType {
        NHN("com.nhn.android.npush"),
        JAPAN("jp.naver.android.npush"),
        HANGAME("kr.hangame.android.npush");
        
        private String mName;
        
        PackageType(String name) {
            mName = name;
        }
        
        @Override
        public String toString() {
            return mName;
        }
    }
    
    /**
     * Null until the first getClientType call; afterwards it holds the value returned by every
     * later call.
     */
    protected static ClientType CLIENT_TYPE = null;
    
    //=========================================================================================
    // getClientType
    //=========================================================================================
    public static ClientType getClientType(Context context) {
        if (CLIENT_TYPE != null) {
            return CLIENT_TYPE;
        }
        
        // Get Clienttype from assets properties file
        CLIENT_TYPE = ClientType.REAL;
        try {
            Properties properties = new Properties();
            properties.load(context.getAssets().open(FILE_PROPERTIES));
            // A file without client.type yields the REAL value.
            String type = properties.getProperty(KEY_TYPE, ClientType.REAL.toString()).toLowerCase();
            
            // The value was lowercased, so "ALPHA" or "Alpha" select ALPHA; any value not matching
            // alpha, beta or real_debug falls to REAL.
            if (ClientType.ALPHA.toString().equals(type))
                CLIENT_TYPE = ClientType.ALPHA;
            else if (ClientType.BETA.toString().equals(type))
                CLIENT_TYPE = ClientType.BETA;
            else if (ClientType.REAL_DEBUG.toString().equals(type))
                CLIENT_TYPE = ClientType.REAL_DEBUG;
            else
                CLIENT_TYPE = ClientType.REAL;
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return CLIENT_TYPE;
    }
    
    static PackageType getPackageType() {
        // Package.toString prefixes the name with "package ", which the contains checks ignore;
        // for this class in com.nhn.android.npush.common, the text contains "com.nhn" and NHN is
        // chosen.
        String packageName = NPushConstant.class.getPackage().toString();
        

        if (packageName != null) {
            if (packageName.contains("com.nhn")) {
                return PackageType.NHN;
            } else if (packageName.contains("jp.naver")) {
                return PackageType.JAPAN;
            } else if (packageName.contains("kr.hangame")) {
                return PackageType.HANGAME;
            }
        }
        // Reached only when none of the three prefixes appears; NPushIntent calls toString on
        // PACKAGE_TYPE, so it relies on one of them matching.
        return null;
    }
}
