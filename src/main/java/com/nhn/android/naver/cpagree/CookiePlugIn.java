/*
 * Keeps one encrypted login cookie string and an expire string in the default SharedPreferences,
 * and answers login-state questions from them. onInit must run first, because it is the only place
 * prefs is assigned and every read or write goes through it. onSetCookie and syncCookieWithPref
 * store the cookie, while onRemoveCookie and a manual onFinish clear both entries. The query
 * methods decrypt the stored value, look for non-empty NID_SES and NID_AUT values, and compare the
 * stored expire time with now.
 */
package com.nhn.android.naver.cpagree;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginAccountManager.LoginType;
import com.nhn.android.naver.login.SSLLoginAES;

import java.util.Date;

/**
 * Stores the login cookie and its expire date in SharedPreferences.
 */
public class CookiePlugIn implements ILoginCookiePlugIn {
	public int status = 0;
	final String           cookieSuffix = ";path=/;domain=.naver.com";
	SharedPreferences prefs = null;
	Context context = null;
	
	public CookiePlugIn(Context context)
	{
		this.context = context;
	}

	/**
	 * Returns null when nothing is stored; otherwise it decrypts with SSLLoginAES, since
	 * saveCookie always stores the encrypted form.
	 */
	private String getLoginCookie(Context context)
	{
		final String value = prefs.getString("keyLoginCookie", "");
		if(TextUtils.isEmpty(value))
		{
			return null;
		}
		return SSLLoginAES.decrypt(value, context);
	}

	// cookie format는 일정하다고 가정. 앞에는 name=value가 오는데 value에 ;을 포함하지 않는다고 가정. 
	public String findCookieValue(String cookieString, String searchKey)
	{
		if(cookieString == null || cookieString.length() <= 0)
		{
			return null;
		}
		
		// Segments split on ';' plus any following whitespace. For "NID_SES=abc; NID_AUT=", a
		// search for NID_AUT returns "" because split drops the trailing empty piece. Only the
		// text between the first and second '=' is returned, and null means the key is absent.
		String[] split = cookieString.split(";\\s*");
		for(int i=0;i<split.length;i++)
		{
			String[] intPart = split[i].split("=");
			if(searchKey.equals(intPart[0]))
			{
				//뒤에 =기호가 안붙어서 length가 1인 경우도 있음.
				return intPart.length >= 2 ? intPart[1] : "";
			}
		}
	
		return null;
	}

	/**
	 * A non-empty cookie is encrypted and stored only when context is non-null. An empty or null
	 * cookie removes the key, which is how the clearing paths call it with a null context. commit
	 * writes synchronously.
	 */
	void saveCookie(Context context, String cookie)
	{
		final SharedPreferences.Editor e = prefs.edit();
		if(!TextUtils.isEmpty(cookie))
		{
			if(context != null)
			{
				e.putString("keyLoginCookie", SSLLoginAES.encrypt(cookie, context));
			}
			else
			{
				Log.e("WidgetLoginCookiePlugIn", "writeCookie() context is null error");
			}
		}
		else
		{
			e.remove("keyLoginCookie");
		}
		e.commit();
	}

	public boolean hasLoginCookie()
	{
		return isLoginCookieValid(getLoginCookie(context));
	}

	public boolean isLoginCookieValid(String cookie)
	{
		// Both values must be present and non-empty, so a cookie holding only NID_SES counts as no
		// login.
		String sesValue = findCookieValue(cookie, "NID_SES");
		String autValue = findCookieValue(cookie, "NID_AUT");

		return (sesValue != null) && (autValue != null) && (sesValue.length()!=0) && (autValue.length()!=0);
	}

	protected boolean syncManager(CookieSyncManager manager)
	{
		return false;
	}

	protected boolean checkCookieAge(String cookie, int ageThres)
	{
		return true;
	}

	String getStoredExpire()
	{
		final String expire = prefs.getString("expire", ""); 
		return expire;
	}
	
	public boolean isNotExpired(String expire)
	{
		Date expireDate = CookieUtil.parseExpireDate(expire);
		
		// Only a current time strictly after the parsed date returns false, so the exact expire
		// instant still counts as not expired.
		if(expire == null || new Date().after(expireDate) == false)
		{
			return true;
		}
		
		return false;
	}

	void saveExpire(String expire)
	{
		final SharedPreferences.Editor e = prefs.edit();
		e.putString("expire", expire);
		e.commit();
	}

	@Override
	public String getCookie() {
		StringBuilder str = new StringBuilder();

		String cookie = getLoginCookie(context);

		if(cookie == null || cookie.length() <= 0)
		{
			return str.toString();
		}
		
		// Keeps only segments starting with NID or nid, each followed by ';', so "NID_SES=a;
		// path=/; nid_x=b" yields "NID_SES=a;nid_x=b;".
		String[] split = cookie.split(";\\s*");
		for(int i=0;i<split.length;i++)
		{
			if(split[i].startsWith("NID")
			||	split[i].startsWith("nid"))
			{
				str.append(split[i]);
				str.append(";"); 
			}
		}
		
		return str.toString();
	}

	@Override
	public String getCookieExpire() {
		return getStoredExpire();
	}

	@Override
	public boolean isCookieExpired() {
		if(hasLoginCookie())
		{
			String expire = getCookieExpire();    
			if(expire != null && expire.length() > 0)
			{
				return !isNotExpired(expire);
			}
			else
			{
				//expire에 시간 정보가 없으면 만료되었는지 모르기에 항상 만료 된것으로 함.
				return true;
			}
		}
		else
		{
			//가지고 있는 쿠키가 없기에 항상 만료 된것으로 함.
			return true;
		}
	}

	@Override
	public boolean isValidCookie() {
		// Unlike isCookieExpired, a missing expire string here means valid, so a stored cookie
		// without an expire time is reported both expired and valid.
		if(hasLoginCookie())
		{
			String expire = getCookieExpire();    
			if(expire == null || expire.length() == 0)
			{
				return true;
			}
			else
			{
				if(expire != null)
				{
					return isNotExpired(expire);
				}
				else
				{
					
				}
			}
		}
		else
		{
		}
		
		return false;
	}

	@Override
	public void onFinish(LoginType type) {
		if(type == LoginType.ManualLogin)
		{
			saveExpire("");
			
			saveCookie(null, "");
		}
	}

	@Override
	public void onInit(Context context, CookieSyncManager manager, LoginType type) {
		prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
		
		syncManager(manager);
	}

	@Override
	public void onRemoveCookie(String domain, String pathFromRoot, LoginType type) {
		saveExpire("");
	
		saveCookie(null, "");
	}

	@Override
	public void onSetCookie(Context context, String domain, String cookie, LoginType type) {
		// In this class checkCookieAge always returns true, so the cookie is saved; a false result
		// would clear the stored cookie instead.
		boolean secondLoggedIn = checkCookieAge(cookie, 1000);
		if(secondLoggedIn == true)
		{
			saveCookie(context, cookie);
		}
		else
		{
			saveCookie(context, null);
		}
	}

	@Override
	public boolean syncCookieWithPref(Context context) {
		boolean loggedInCookieValid = false;
		
		final String loginCookie = getLoginCookie(context);
		
		if(!TextUtils.isEmpty(loginCookie) && isLoginCookieValid(loginCookie))
		{
			// Re-stores the decrypted cookie through onSetCookie, which encrypts it again, and
			// returns true only for a cookie holding both login values.
			onSetCookie(context, "", loginCookie, LoginType.AutoLogin);
			
			loggedInCookieValid = true;
		}
		
		return loggedInCookieValid;
	}
}
