package com.nhn.android.naver.cpagree;

/**
 * The answer of a login as LoginConnection2 reads it. login_global.data.LoginResult holds the same
 * answer under other names for the rest of the module.
 */
public class LoginResult {
	/**
	 * Fields stay null or false until LoginConnection2 fills them, so success is false by default.
	 */
	public String code;
	public boolean success;
	public String text;
	public String title;
	public String autoValue;
	public String token;
	public String tokenSecret;
	public boolean junior;
	public String birthday;
	public String redirectUrl;
	public String me2day;
	public String infoUrl;
	public String infoName;
	public String infoValueUrl;
	public String cookie;
}
