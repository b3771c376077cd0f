/*
 * Asks the notice server how many new notices exist and reports the count to a caller-supplied
 * callback on the main thread. checkNewNoticeCount stores the callback and context, builds the
 * request URL and starts an HttpSender GET; on success the listener parses the response with
 * NewNoticeCountXMLHandler and posts the count through a Handler on the context's main looper.
 * Success and failure both end in release, which quits and drops the sender. The callback, context
 * and sender are fields shared with the asynchronous listener, so a second call before the first
 * completes replaces them.
 */
package com.nhn.android.navernotice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.nhn.android.me2day.base.BaseProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class NewNoticeCountHandler {
    
    private NaverNoticeManager.NewNoticeCountRequestHandler handler;
    private Context context;
    private HttpSender httpSender = null;

    
	private HttpSender.Listener httpListener = new HttpSender.Listener() {
		public void onSuccess(String requestUrl, InputStream is) {
			try {
				XMLReader xmlReader = XMLReaderFactory.createXMLReader();
				final NewNoticeCountXMLHandler hadnler = new NewNoticeCountXMLHandler();
				xmlReader.setContentHandler(hadnler);
				xmlReader.setErrorHandler(hadnler);
				xmlReader.parse(new InputSource(is));
				
				// With a null context the response is still parsed, but no count is delivered.
				if (context != null) {
				    // deliver the result on the main thread
				    Handler mainHandler = new Handler(context.getMainLooper());
				    mainHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            if(handler != null) {
                                handler.onNewNoticeCount(hadnler.getNewNoticeCount());
                            }
                        }
                    });
				}
			} catch (SAXException e) {
				// On a parse or read error the stack trace is printed and the callback is never
				// invoked.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	finally {
				// In finally, so the sender is released whether parsing succeeds or throws.
				release();
			}
			
		};

		public void onFailure(String requestUrl) {
			release();
		};
	};
	
	public void checkNewNoticeCount(NaverNoticeManager.NewNoticeCountRequestHandler handler, Context context) {
	    this.handler = handler;
	    this.context = context;
	    
	    httpSender = new HttpSender(httpListener, "NewNoriceCountThread");
        httpSender.requestSendByGetMethod(getNewNoticeCountUrl());
	}
	
    private String getNewNoticeCountUrl() {
        //AppVersionCode
        String AppVersionCode = "xxx";
        // "xxx" is sent as appVer when the context is null or the package lookup fails.
        try {
            if (context != null) {
                int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                AppVersionCode = String.valueOf(versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        // The stored last-read time is formatted below in the device's default time zone, as
        // readDate in yyyy-MM-dd form and readTime as 24-hour HH:mm.
        long dateMillis = NaverNoticeUtil.getNewNoticeCountUpdateTime(context);
        Date d = new Date(dateMillis);
        // Parameters are appended with "&", so the base URL is expected to already carry a query
        // string.
        String url = BaseProtocol.getNoticeServerCountUrl();
        StringBuilder stb = new StringBuilder(url);
        stb.append("&osVer=");
        stb.append(Build.VERSION.RELEASE);
        stb.append("&app=");
        stb.append(NaverNoticeManager.sAppCode);
        stb.append("&ver=");
        stb.append("3.0");
        stb.append("&appVer=");
        stb.append(AppVersionCode);

        String date = new SimpleDateFormat("yyyy-MM-dd").format(d);
        
        stb.append("&readDate=");
        stb.append(date);
        
        String time = new SimpleDateFormat("HH:mm").format(d);
        stb.append("&readTime=");
        stb.append(time);
        return stb.toString();
    }
    
    private void release() {
        if (httpSender != null) {
            httpSender.quit();
            httpSender = null;
        }
    }
}
