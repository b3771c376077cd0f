/*
 * Turns an XML login response from an HTTP call into public result fields that callers read after
 * the request. setResponseData reads the response body and hands it to parseResultXml, which walks
 * the direct children of the first result element. A list child goes to parseListNode, which
 * passes each entry to parseInfoNode to fill the info name and URL fields. isLoginSuccess and
 * isInternalErrorOccured then classify mResultCode.
 */
package com.nhn.android.login_global.data;

import com.nhn.android.naver.login.LoginDefine;
import com.nhn.android.naver.login.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LoginResult {

    /**
     * Result code strings. mResultCode is compared with these, and isLoginSuccess ignores case.
     */
    public static final class LoginResultType {
        public static final String SUCCESS = "Success";
        public static final String TOKEN_EXPIRE = "TokenExpire";
        public static final String TOKEN_DELETE = "TokenDelete";
        public static final String TIME_STAMP_EXPIRE = "TimeStampExpire";
        public static final String LOGIN_FAULT = "LoginFault";
        public static final String OAUTH_FAULT = "OauthFault";
        public static final String SYSTEM_FAULT = "SystemFault";
        public static final String BAD_REQUEST = "BadRequest";
        public static final String LOGIN_WARNING = "LoginWarning";
        public static final String NONCE_CONFILICT = "NonceConflict";
        public static final String REQUIRE_INFO = "RequireInfo";
        public static final String DEFAULT_FAIL = "default Fail";
        public static final String UNKNOWN_FAIL = "UnknownFail";
        public static final String CONNECTION_FAIL = "ConnectionFail";
        public static final String CONNECTION_TIMEOUT = "ConnectionTimeout";
        public static final String XML_PARSING_FAIL = "XMLParsingFail";
    }

    /**
     * Prefix that parseInfoNode adds to r_info_value and r_info_sub_value to build full URLs.
     */
    private final String baseUrl = LoginDefine.NID_BASE;
    private final String loginBaseUrl = LoginDefine.NID_BASE;

    public String mTimestampGap;
    public boolean mIsJunior;
    public boolean mIsAdult;
    public boolean mIsRealname;

    /**
     * Stays BAD_REQUEST unless the response holds a code element, so a reply without one is not
     * treated as success.
     */
    public String mResultCode = LoginResultType.BAD_REQUEST;
    public String mResultText;
    public String mResultTitle;
    public String mResultId;
    public String mResultToken;
    public String mResultTokenSecret;

    public String mRedirectUrl;
    public String mInAppViewUrl;
    public String mMe2DayID;

    public String mBirthday;
    public String mAutoValue;

    public String mInfoName;
    public String mInfoURL;

    public String mSubInfoName;
    public String mSubInfoURL;

    public String mRsaEvalue;
    public String mRsaNvalue;
    public String mRsaKeyName;

    public String mCookieValue;
    public int mStatusCode;

    /**
     * Parsing, I/O and number-format errors are thrown to the caller. Each matched element sets
     * one field, so if a tag appears twice, the later value wins.
     */
    private void parseResultXml(final InputStream is) throws SAXException, IOException, Exception {

        NodeList nodeList = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // These three features turn off loading of external entities and external DTDs. A parser
        // that does not support one only logs it, and parsing goes on.
        disableFeature(dbf, "http://xml.org/sax/features/external-general-entities");
        disableFeature(dbf, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(is);
        Element element = doc.getDocumentElement();

        // Only the first result element anywhere in the document is used, and only its direct
        // children are read.
        nodeList = element.getElementsByTagName("result");
        nodeList = nodeList.item(0).getChildNodes();
        int j = nodeList.getLength();

        for(int i=0; i<j; i++){

            Node childNode = nodeList.item(i);
            Node textNode =  childNode.getFirstChild();
            String key = "";

            if(childNode.getNodeType() == Node.ELEMENT_NODE){

                key = childNode.getNodeName();
                String value = "";
                // An empty element has no first child, so its value stays "".
                if(textNode != null) {
                    value = textNode.getNodeValue();
                }

                // String.matches checks the whole string, so for these plain names it works like
                // equals.
                if(key.matches("code")){
                    mResultCode = value;
                } else if(key.matches("id")){
                    mResultId = value;
                } else if(key.matches("text")){
                    mResultText = value;
                } else if(key.matches("title")){
                    mResultTitle = value;
                } else if(key.matches("token")){
                    mResultToken = value;
                } else if(key.matches("token_secret")){
                    mResultTokenSecret = value;
                } else if(key.matches("auto")){
                    mAutoValue = value;
                } else if(key.matches("birthday")){
                    mBirthday = value;
                } else if(key.matches("redirect_url")){
                    mRedirectUrl = value;
                } else if(key.matches("inapp_view")){
                    // Adds appclose=on as an extra query parameter when a query string is already
                    // present, or starts a new one. For example, "/view?x=1" becomes
                    // "/view?x=1&appclose=on" and "/view" becomes "/view?appclose=on".
                    if(value.contains("?")){
                        mInAppViewUrl = value + "&appclose=on";
                    } else {
                        mInAppViewUrl = value + "?appclose=on";
                    }
                } else if(key.matches("junior")){
                    // Only "yes" in any case gives true. Any other value, including "", gives
                    // false.
                    mIsJunior = value.equalsIgnoreCase("yes");
                } else if(key.matches("adult")){
                    mIsAdult = value.equalsIgnoreCase("yes");
                } else if(key.matches("realname")){
                    mIsRealname = value.equalsIgnoreCase("yes");
                } else if(key.matches("me2day")){
                    mMe2DayID = value;
                } else if(key.matches("timestamp")){
                    // Stores the device clock minus the server clock, in seconds. For example,
                    // 1000 here and 990 from the server give "10". A value that is not a number
                    // throws NumberFormatException.
                    mTimestampGap = Long.toString((System.currentTimeMillis() / 1000) - Long.parseLong(value));
                } else if(key.matches("rsa-evalue")){
                    mRsaEvalue = value;
                } else if(key.matches("rsa-nvalue")){
                    mRsaNvalue = value;
                } else if(key.matches("rsa-keyname")){
                    mRsaKeyName = value;
                } else if(key.matches("list")){
                    parseListNode(childNode);
                }
            }
        }

    }

    private static void disableFeature(final DocumentBuilderFactory dbf, final String feature) {
        try {
            dbf.setFeature(feature, false);
        } catch (ParserConfigurationException e) {
            Logger.d("LoginResult", "feature not supported : " + feature);
        }
    }

    /**
     * Elements named map, in any case, are unwrapped and each of their element children is parsed.
     * Any other element child of list is parsed directly. Text nodes are skipped at both levels.
     */
    private void parseListNode(final Node node) {
        NodeList nodes = node.getChildNodes();
        int count = nodes.getLength();

        for (int idx = 0; idx < count; ++idx) {
            Node n = nodes.item(idx);
            Node t = n.getFirstChild();
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (n.getNodeName().equalsIgnoreCase("map")) {
                    NodeList nl = n.getChildNodes();
                    int c = nl.getLength();
                    for (int i = 0; i < c; ++i) {
                        Node child = nl.item(i);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            parseInfoNode(child);
                        }
                    }
                } else {
                    parseInfoNode(n);
                }
            }
        }
    }

    /**
     * The type and sub_type entries are recognised but store nothing. r_info_value and r_info_url
     * both write mInfoURL, so whichever comes later in the document wins. Names that are not
     * listed here are ignored.
     */
    private void parseInfoNode(final Node infoNode) {
        String nodeName = infoNode.getNodeName();
        Node firstChild = infoNode.getFirstChild();
        if (nodeName.matches("r_info_type")) {
        } else if (nodeName.matches("r_info_name")) {
            mInfoName = firstChild.getNodeValue();
        } else if (nodeName.matches("r_info_value")) {
            mInfoURL = baseUrl + firstChild.getNodeValue();
        } else if (nodeName.matches("r_info_url")) {
            mInfoURL = firstChild.getNodeValue();
        }else if(nodeName.matches("r_info_sub_type")){

        } else if (nodeName.matches("r_info_sub_name")) {
            mSubInfoName = firstChild.getNodeValue();
        } else if (nodeName.matches("r_info_sub_value")) {
            mSubInfoURL = baseUrl + firstChild.getNodeValue();
        }
    }

    /**
     * True only when mResultCode is one of the four internal failure codes. A null code gives
     * false.
     */
    public boolean isInternalErrorOccured(){
        return ( mResultCode != null ) && ( mResultCode.equals(LoginResultType.UNKNOWN_FAIL)
                || mResultCode.equals(LoginResultType.CONNECTION_FAIL)
                || mResultCode.equals(LoginResultType.CONNECTION_TIMEOUT)
                || mResultCode.equals(LoginResultType.XML_PARSING_FAIL) );
    }

    /**
     * Both Success and LoginWarning count as a successful login, with case ignored.
     */
    public boolean isLoginSuccess(){
        Logger.d("LoginResult","result code:"+mResultCode);
        return mResultCode.equalsIgnoreCase(LoginResultType.SUCCESS) || mResultCode.equalsIgnoreCase(LoginResultType.LOGIN_WARNING);
    }

    public boolean isLogoutSuccess(){
        return true;
    }

    /**
     * A null response leaves every field unchanged. The cookie and status code are stored even
     * when the body stream is null. If parsing throws, they are not stored, because parsing runs
     * first.
     */
    public void setResponseData(final HttpResponse response, final String setCookies) throws SAXException, IOException, Exception{

        if(response != null){
            InputStream responseStream = response.getEntity().getContent();
            if(responseStream == null){
                Logger.e("LoginResult", "error : response InputStream is null !!");
            } else {
                parseResultXml(responseStream);
            }
            mCookieValue = setCookies;
            mStatusCode = response.getStatusLine().getStatusCode();
        }

    }

}
