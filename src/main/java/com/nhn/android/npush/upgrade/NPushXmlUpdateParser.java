/*
 * Reads an update descriptor from an XML stream with a pull parser and keeps the trimmed text of
 * the CHECKSUM, LIBRARY and INTERVAL elements. parse must run before the getters, which otherwise
 * return null or 0. It returns false on XML or I/O errors, saving the message for getErrorMessage;
 * a bad or missing interval still returns true.
 */
package com.nhn.android.npush.upgrade;

import com.nhn.android.npush.common.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NPushXmlUpdateParser {
	private final InputStream mInputStream;
	private String mLatestChecksum;
	private String mLibraryUrl;
	private String mErrorMessage;
	private int mUpgradeInterval;

	private static final String TAG_CHECKSUM = "CHECKSUM";
	private static final String TAG_LIBRARY = "LIBRARY";
	private static final String TAG_INTERVAL = "INTERVAL";
	
	public NPushXmlUpdateParser(InputStream inputStream)
	{
		mInputStream = inputStream;
	}
	
	public boolean parse()
	{
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			
			xmlPullParser.setInput(mInputStream, "UTF-8");
			
			int eventType = xmlPullParser.getEventType();
			String currentTag = "";
			
			String strVersion = "";
			String strLibrary = "";
			String strInterval = "";
			
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Remembers the open element so the next TEXT event is credited to it;
						// names must match the tag constants exactly, case included.
						currentTag = xmlPullParser.getName();
						
						break;
					case XmlPullParser.TEXT:
						// If an element appears more than once, the text of the last one wins.
						if (currentTag.equals(TAG_CHECKSUM)){
							strVersion = xmlPullParser.getText().trim();
							
						} else if (currentTag.equals(TAG_LIBRARY)){
							strLibrary = xmlPullParser.getText().trim();
							
						} else if (currentTag.equals(TAG_INTERVAL)){
							strInterval = xmlPullParser.getText().trim();
						}
						
						break;
					case XmlPullParser.END_TAG:
						// Cleared on every end tag so whitespace between elements is not taken as
						// the value of the element just closed.
						currentTag = "";
						
						break;
				}
				eventType = xmlPullParser.next();
			}
			
			Logger.d("NPush", "NPushXmlUpdateParser parse complete : version="+strVersion+
					", library path="+strLibrary+", upgrade interval="+strInterval);

			mLatestChecksum = strVersion ;
			mLibraryUrl = strLibrary ;
			// Checksum and URL are stored before this call, so they survive a bad interval. Text "
			// 24 " trims to "24" and gives 24, while an absent INTERVAL leaves "" and throws
			// NumberFormatException.
			mUpgradeInterval = Integer.parseInt(strInterval);
			
			return true;
			
		} catch (XmlPullParserException xmlE) {
			xmlE.printStackTrace();
			// These errors arise before any field is assigned, so checksum and URL stay null on
			// this path.
			mErrorMessage = xmlE.getLocalizedMessage();
			
		} catch (IOException ioE) {
			ioE.printStackTrace();
			mErrorMessage = ioE.getLocalizedMessage();
		}catch (NumberFormatException numE) {
			numE.printStackTrace();
			// a missing or malformed interval falls back to the default and still counts as parsed
			mUpgradeInterval = NPushUpgradeManager.DEFAULT_UPGRADE_INTERVAL_IN_HOUR;
			return true;
		}
		
		return false;
	}
	
	public String getLibraryUrl(){
		return mLibraryUrl;
	}
	
	public String getMd5Checksum(){
		return mLatestChecksum;
	}
	
	public String getErrorMessage(){
		return mErrorMessage;
	}
	
	public int getUpgradeInterval(){
		return mUpgradeInterval;
	}
}
