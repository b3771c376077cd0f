/*
 * Fetches the notice XML over HTTP through HttpSender and parses it with a SAX reader that drives
 * a NaverNoticeXmlHandler bound to the manager, then posts onPostExecute to the main looper. The
 * sender is quit after both success and failure. A parse or IO error skips onPostExecute.
 */
package com.nhn.android.navernotice;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class NaverNoticeRequestHandler {
	private Context context;
	private NaverNoticeManager manager;
	private HttpSender httpSender = null;
	
	public void requestNaverNotice(String url, Context context, NaverNoticeManager manager) {
		this.context = context;
		this.manager = manager;
		
		httpSender = new HttpSender(httpListener, "NaverNoticeRequestThread");
		httpSender.requestSendByGetMethod(url);
	}
	
	private void release() {
		if (httpSender != null) {
			httpSender.quit();
			httpSender = null;
		}
	}
	
	private HttpSender.Listener httpListener = new HttpSender.Listener() {
		@Override
		public void onSuccess(String requestUrl, InputStream is) {
			try {
				XMLReader xmlReader = XMLReaderFactory.createXMLReader();
				// 외부 엔티티는 처리하지 않는다 (지원하지 않는 파서는 무시)
				try {
					// External entities are turned off. A reader that rejects these features keeps
					// its defaults.
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
				}
				NaverNoticeXmlHandler hadnler = new NaverNoticeXmlHandler(manager);
				xmlReader.setContentHandler(hadnler);
				xmlReader.setErrorHandler(hadnler);
				xmlReader.parse(new InputSource(is));

				if (context != null) {
					// Posted to the main looper because onPostExecute shows dialogs and starts
					// activities.
					Handler mainHandler = new Handler(context.getMainLooper());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							manager.onPostExecute();
						}
					});
				}
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				release();
			}
		}
		
		@Override
		public void onFailure(String requestUrl) {
			release();
		}
	};

}
