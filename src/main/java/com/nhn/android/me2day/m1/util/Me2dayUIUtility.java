/*
 * Formats dates and relative publish times, turns link and mention markup in message text into
 * HTML anchors or colored spans, and opens screens, dialogs and one-second popup toasts, all
 * through static helpers. The date helpers go through the three-argument getDate, which the
 * two-argument overload and getDataStringToLongVal call with GMT. getPubdateText and
 * getAbsolutePubdateText then format the parsed date with a pattern held in a string resource and
 * replace AM/PM with localized strings. openUrl routes a link using getPostIdByUrl,
 * checkFullBrowserLoading and the static searchKeyword set through setSearchKeyword.
 * makeTimeString reuses one static builder, Formatter and argument array on every call.
 */
package com.nhn.android.me2day.m1.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.maps.NMapView;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.base.TimeSpan;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.customview.SpanIndexInfo;
import com.nhn.android.me2day.m1.talk.object.PersonObj;
import com.nhn.android.me2day.maps.MapViewActivity;
import com.nhn.android.me2day.maps.NMapViewActivity;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.util.FastHtml;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.listener.CalculateHeightListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Me2dayUIUtility {
	/**
	 * Zone-offset pattern written by getCurrentDateTime; getDate uses TIME_FORMAT_2 instead when
	 * the text ends in "Z".
	 */
	public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZZ";
	public static final String TIME_FORMAT_2 = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String TIME_FORMAT_3 = "yyyy-MM-dd HH:mm:ss";
	public static final String TIME_FORMAT_4 = "yyyy-MM-dd";
	public static final String TIME_FORMAT_5 = "yyyy_MM_dd_HH_mm_ss";

	static Logger logger = Logger.getLogger(Me2dayUIUtility.class);

	/**
	 * Only hours above 12 give the PM string, so 12 itself and 0 both give AM. The current
	 * application must be non-null.
	 */
	public static String getMeridiem(int hour){
		String meridiem = "";
		if (hour > 12){
			meridiem = Me2dayApplication.getCurrentApplication().getString(R.string.config_alarm_pm);
		} else {
			meridiem = Me2dayApplication.getCurrentApplication().getString(R.string.config_alarm_am);
		}
		return meridiem;
	}

	/**
	 * The literal pattern equals TIME_FORMAT_5, so the result is the current time with every field
	 * separated by underscores.
	 */
	public static String getDateSimple(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat df = SimpleDateFormatFactory.get("yyyy_MM_dd_HH_mm_ss");
		String st = df.format(date);
		return st;		
	}

	/**
	 * @param pubDateText 날짜 정보
	 * @param timeformat 
	 * @return Date
	 */
	public static Date getDate(String pubDateText, String timeformat) {
		// Text with no offset of its own is read as GMT.
		return getDate(pubDateText, timeformat, "GMT");
	}
	
	public static String getCurrentDateTime(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat df = SimpleDateFormatFactory.get(TIME_FORMAT);
		String st = df.format(date);
		logger.d("getCurrentDateTime() = %s", st);
		return st;
	}
	
	/**
	 * A parse failure returns 0, the same value as the epoch instant, so callers can't tell the
	 * two apart.
	 */
	public static long getDataStringToLongVal(String pubDateText, String timeformat){
		long longVal = 0;
		Date dateVal = getDate(pubDateText, timeformat, "GMT");
		
		if(dateVal != null) {
			longVal = dateVal.getTime();
		}
		
		return longVal;
	}
	
	/**
	 * getDate returns null on a ParseException. A null pubDateText throws NullPointerException
	 * from endsWith before the try can catch anything.
	 */
	public static Date getDate(String pubDateText, String timeformat, String timeZone) {
		Date date = null;

		try {
			SimpleDateFormat dateFormater = null;
			// TIME_FORMAT_2 has no zone field, and SimpleDateFormat.parse stops at the end of the
			// pattern. The trailing "Z" is therefore ignored, and the time is read in the timeZone
			// argument.
			if ( pubDateText.endsWith("Z") ) {
				dateFormater = SimpleDateFormatFactory.get(TIME_FORMAT_2, timeZone);
			} else {
				dateFormater = SimpleDateFormatFactory.get(timeformat, timeZone);
			}
			date = dateFormater.parse(pubDateText);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}
	/**
	 * Builds "start ~ end", with the start as a full date plus meridiem and time, and the end as
	 * meridiem and time only. A null argument skips its part, so passing only the end gives text
	 * that starts with " ~ ". If getDate returns null, format throws, and the catch returns
	 * whatever was appended so far.
	 */
	public static String getDateTextPostViewSchedule(String startD , String endD ){
		StringBuffer resultDate = new StringBuffer();
				
		try{
			SimpleDateFormat sdf = SimpleDateFormatFactory.get("yyyy.MM.dd aa hh:mm");
			SimpleDateFormat tsdf = SimpleDateFormatFactory.get("aa hh:mm");
			if(startD != null){
				Date startTime = Me2dayUIUtility.getDate(startD, Me2dayUIUtility.TIME_FORMAT);
				String sdfStr = sdf.format(startTime);
				resultDate.append(sdfStr);
				
			}
			if(endD != null){
				Date endTime = Me2dayUIUtility.getDate(endD, Me2dayUIUtility.TIME_FORMAT);
				resultDate.append(" ~ ");
				resultDate.append(tsdf.format(endTime));
			}
			
		}catch(Exception e){
			logger.e(e);
		}
		return resultDate.toString();
	}
	/**
	 * Parses compact yyyyMMddHHmm text and formats it again, both in GMT, so the digits don't
	 * shift. For example, twelve digits come back as yyyy.MM.dd HH:mm. On any failure the input is
	 * returned unchanged.
	 */
	public static String getDateTextAlarm(String date){
		String result = date;
		try{
			Date dateSt = Me2dayUIUtility.getDate(date, "yyyyMMddHHmm");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			result = formatter.format(dateSt);
		}catch(Exception e){
			logger.e(e);
		}
		return result;
	}
	/**
	 * timeformat is not read. The output always has the form yyyy-MM-ddTHH:mm:ss followed by the
	 * default zone's offset as +hhmm.
	 */
	public static String getDateText(Date date, String timeformat) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String ret = String.format("%tFT%tT%tz", cal, cal, cal);
		return ret;
	}

	/**
	 * @param pubDateText 날짜
	 * @param timeformat 
	 * @return String
	 */
	public static String getPubdateText(View view, String pubDateText,
			String timeformat, int afterhour) {
		// A null input gives null, and unparseable text gives an empty string. Otherwise the
		// TimeSpan size is compared, bounds included, against the minute, hour and day constants.
		// A size outside 0 to one day, including a negative one, falls through to the absolute
		// format.
		if (pubDateText == null) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		try {
			Date pubDate = getDate(pubDateText, timeformat);
			if (pubDate == null) {
				return buffer.toString();
			}

			Calendar current = Calendar.getInstance();

			TimeSpan timeSpan = new TimeSpan();
			timeSpan.set(pubDate.getTime(), current.getTimeInMillis());
			long spanSize = timeSpan.size();
			// The bounds are inclusive, so a size of exactly 60,000 ms still counts as "right
			// now".
			if (spanSize >= 0 && spanSize <= RIGHT_NOW_SPAN_SIZE) {
				buffer.append(view.getResources().getString(R.string.rightnow));
			} else if (spanSize >= 0 && spanSize <= HOUR_SPAN_SIZE) {
				// Between 1 minute and 1 hour: whole minutes, e.g. 150000 ms gives 2.
				buffer.append(spanSize / RIGHT_NOW_SPAN_SIZE);
				// The resource holds "&nbsp;", which the code replaces with a plain space because
				// the result is plain text, not HTML.
				buffer.append(view.getResources().getString(R.string.beforeminute).replace("&nbsp;", " "));
			} else if (spanSize >= 0 && spanSize <= DAY_SPAN_SIZE) {
				// Whole hours, rounded down. For example, 12,000,000 ms gives 3.
				buffer.append(spanSize / HOUR_SPAN_SIZE);
				buffer.append(view.getResources().getString(R.string.beforehour).replace("&nbsp;", " "));
			} else {
				// afterhour is a string resource id whose text is the date pattern to apply.
				SimpleDateFormat formatter = SimpleDateFormatFactory.get(view.getResources().getString(afterhour));
				String tmp1 = formatter.format(pubDate);
				String dateString = null;
				if(Me2dayApplication.getCurrentApplication() != null) {
					// The formatter writes uppercase AM/PM markers. They are replaced only while
					// an application instance exists, and the whole string is then lowercased,
					// localized parts included.
					String tmp2 = tmp1.replace("AM", Me2dayApplication.getCurrentApplication().getString(R.string.config_alarm_am));
					dateString = tmp2.replace("PM", Me2dayApplication.getCurrentApplication().getString(R.string.config_alarm_pm));
				} else {
					dateString = tmp1;
				}
				buffer.append(dateString.toLowerCase());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buffer.toString();
	}

	/**
	 * Always formats in absolute form with the afterhour pattern. Unlike getPubdateText, there is
	 * no try/catch here, so a bad resource id or pattern throws to the caller.
	 */
	public static String getAbsolutePubdateText(View view, String pubDateText,
			String timeformat, int afterhour) {
		if (pubDateText == null) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		Date pubDate = getDate(pubDateText, timeformat);
		if (pubDate == null) {
			return buffer.toString();
		}
		SimpleDateFormat formatter = SimpleDateFormatFactory.get(view.getResources().getString(afterhour));
		String tmp1 = formatter.format(pubDate);
		String dateString = null;
		if(Me2dayApplication.getCurrentApplication() != null) {
			String tmp2 = tmp1.replace("AM", Me2dayApplication.getCurrentApplication().getString(R.string.config_alarm_am));
			dateString = tmp2.replace("PM", Me2dayApplication.getCurrentApplication().getString(R.string.config_alarm_pm));
		} else {
			dateString = tmp1;
		}
		buffer.append(dateString.toLowerCase());

		return buffer.toString();
	}

	static final String ME2DAY_PREFIX = "http://me2day.net/";
	public static final String HTTP_PREFIX = "http://";
	public static final String HTTPS_PREFIX = "https://";
	static final String FTP_PREFIX = "ftp://";
	static final String ME2DAY_2011_CON_EVENT_ID = "meet2011";
	/**
	 * The buckets are 60,000 ms (one minute), 3,600,000 ms (one hour) and 86,400,000 ms (one day).
	 */
	private static final long RIGHT_NOW_SPAN_SIZE = 1 * 60 * 1000; // 1 minute-span
	public static final long HOUR_SPAN_SIZE = 60 * RIGHT_NOW_SPAN_SIZE; // 1-hour
	private static final long DAY_SPAN_SIZE = 24 * HOUR_SPAN_SIZE;

	/**
	 * Process-wide static. While it is non-null, openUrl sends every link not starting with "http"
	 * to the search screen. It changes only through setSearchKeyword.
	 */
	private static String searchKeyword = null;
	public static String getSearchKeyword() {
		return searchKeyword;
	}

	public static void setSearchKeyword(String searchKeyword) {
		Me2dayUIUtility.searchKeyword = searchKeyword;
	}

	
	/**
	 * Returns pairs of label and URL, one pair per URLSpan, in span order. The array is sized for
	 * two slots per span of any type, so non-URL spans leave null slots at the end. Label width is
	 * measured at 22dp text size against the screen width minus 150dp, minus a further 40 px
	 * margin.
	 */
	public static String[] getLinkHTMLElement(String html, Context context) {
		Spanned spannedHTML = FastHtml.fromHtml(html);
		SpannableString message = new SpannableString(spannedHTML.toString());
		String planeText = message.toString();

		Object[] spans = spannedHTML.getSpans(0, spannedHTML.length(), Object.class);
		int count = 0;
		int screenWidth, marginPx;
		float scale;
		scale = context.getResources().getDisplayMetrics().density;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenWidth = (int)(screenWidth - 150 * scale);
		Paint textPaint = new Paint();
		textPaint.setTextSize(22* scale);
		String[] htmlElement = new String[spans.length * 2];
		marginPx = 40;
		for (Object span : spans) {
			int start = spannedHTML.getSpanStart(span);
			int end = spannedHTML.getSpanEnd(span);
			if (span instanceof URLSpan) {
				URLSpan urlSpan = (URLSpan) span;
				String linkName = (String) planeText.subSequence(start, end);
				float[] widths = new float[linkName.length()];
				int len = textPaint.getTextWidths(linkName, widths);
				int textWidth = 0;
				int i;
				// Adds the truncated integer width of each character until the total exceeds the
				// limit. With a limit of 500 and characters 30 px wide, the 17th character brings
				// the total to 510, the loop breaks at i = 16, and 16 characters are kept plus
				// "...". If it never breaks, i equals the length and the label is kept whole.
				for(i = 0; i < len; i++)
				{
					textWidth += (int)widths[i];
					if(textWidth > screenWidth - marginPx)
					{
						break;
					}
				}
				if(linkName.length() > i)
				{
					linkName = linkName.substring(0, i);
					linkName += "...";
				}
				htmlElement[count++] = linkName;
				htmlElement[count++] = urlSpan.getURL();

			}
		}
		return htmlElement;
	}

	//다이렉트 메세지에서 들어오는 링크 색 처리
	public static SpannableString extractKeyword(SpannableString message, List<SpanIndexInfo> spanInfo, String html) {
		// Links the text inside each [ ] pair. Each link is a NoUnderlineURLSpan whose URL is the
		// whole html argument, and the range is also added to spanInfo, which this method mutates.
		// The spanInfo size is read once, so spans added during this call are not checked against
		// later pairs.
		int keywordStart = 0;
		int keywordEnd = 0;
		int spanInfoSize = spanInfo.size();
		do {
			boolean setLink = false;

			keywordStart = message.toString().indexOf("[", keywordStart);
			keywordEnd = message.toString().indexOf("]", keywordEnd);

			if(keywordStart == -1 || keywordEnd == -1) {
				break;
			} else {
				for(int i = 0; i < spanInfoSize; i++) {
					// A pair is treated as already linked when an existing span starts no later
					// than two characters after "[" and ends no earlier than one character before
					// "]".
					if(spanInfo.get(i).startIndex <= keywordStart +2 && spanInfo.get(i).endIndex >= keywordEnd -1) {
						setLink = true;
					}
				}
			} 
			//이미 링크가 설정된 구간이 아니면 링크를 설정한다.
			if((keywordStart < keywordEnd) && !setLink) {
				spanInfo.add(new SpanIndexInfo(keywordStart+1, keywordEnd, message.toString().substring(keywordStart + 1, keywordEnd), null));
				message.setSpan(new NoUnderlineURLSpan(html), keywordStart+1, keywordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
			}

			// The next "[" search starts after the last "]", and the next "]" search starts two
			// places past it. For "[ab] [cd]", the pairs found are 0 to 3 and then 5 to 8.
			keywordStart= keywordEnd +1;
			keywordEnd += 2;
		}while(keywordEnd < message.length() && keywordStart < message.length());
		return message;
	}

	/**
	 * Returns the text with bare URLs wrapped in anchors, plus the last URL wrapped, or "" when
	 * none was. The URL pattern is a scheme followed by runs of characters that are neither
	 * whitespace, '^' nor '.', joined by dots. The lookbehind skips a URL directly after href='.
	 */
	public static String[] checkUrlChatting(final String postText) {
		String[] returnArr = {"", ""};
		Pattern pattern = Pattern.compile("(?<!href=')(http|https|ftp)://[^\\s^\\.]+(\\.[^\\s^\\.]+)*");
		Matcher matcher = pattern.matcher(postText);
		StringBuffer sb = new StringBuffer();
		while(matcher.find()){
			// A match runs on through any "'>" or "</a>" that has no whitespace before it, as with
			// anchor text like a URL directly followed by "</a>". Such matches are left unchanged.
			// Their text is not lost, because the next appendReplacement or appendTail copies
			// everything from the last append position.
			if(!matcher.group().toString().contains("'>") && !matcher.group().toString().contains("</a>")){
				matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href='" + matcher.group() + "'>" + matcher.group() + "</a>"));
				returnArr[1] = matcher.group();
			}
		}
		matcher.appendTail(sb);
		returnArr[0] = sb.toString();
		return returnArr;
	}

	public static String checkUrl(final String postText) {
		logger.d("checkUrl(%s)", postText);

		// Removing spaces before "</a>" lets a URL used as anchor text run into "</a>", so the
		// guard below skips it. Without this step, a URL followed by spaces and then "</a>" would
		// match only up to the space and be wrapped again.
		String s = postText.replaceAll(" +</a>", "</a>");
		
		Pattern pattern = Pattern.compile("(?<!href=')(http|https|ftp)://[^\\s^\\.]+(\\.[^\\s^\\.]+)*");
		Matcher matcher = pattern.matcher(s);
		StringBuffer sb = new StringBuffer();
		while(matcher.find()){
			if(!matcher.group().toString().contains("'>") && !matcher.group().toString().contains("</a>")) {
				matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href='" + matcher.group() + "'>" + matcher.group() + "</a>"));
			}
		}
		matcher.appendTail(sb);

		logger.d("result = %s", sb.toString());
		return sb.toString();
	}

	/**
	 * Strips at most one trailing "/" and then one trailing "'", plus the ME2DAY_PREFIX. The rest
	 * must contain a character, a four-digit, two-digit, two-digit path followed by '#' or '/',
	 * and must split into 4 or 5 slash tokens. The result is the last path segment for the id
	 * form, the full URL when it has a '#', and null otherwise. A null url throws.
	 */
	static public String getPostIdByUrl(String url) {
		if ( url.endsWith("/") ) {
			url = url.substring(0, url.length() - 1);
		}
		if ( url.endsWith("'") ) {
			url = url.substring(0, url.length() - 1);
		}
		int start = 0;
		if ( url.startsWith(Me2dayUIUtility.ME2DAY_PREFIX) ) {
			start = Me2dayUIUtility.ME2DAY_PREFIX.length();
		}
		String data = url.substring(start);
		StringTokenizer token = new StringTokenizer(data, "/");
		int count = token.countTokens();
		logger.d("data(%s), count(%d)", data, count);
		Pattern pattern = Pattern.compile("[a-zA-Z0-9]/[0-9]{4}/[0-9]{2}/[0-9]{2}[#\\/]");
		Matcher matcher = pattern.matcher(data);
		// Because the trailing slash was already stripped, a bare name/yyyy/mm/dd with nothing
		// after the day fails the pattern and gives null.
		if ( matcher.find() && (count == 4 || count == 5) ) {
			if ( url.lastIndexOf("#") > 0 ) {
				// does not permalink
				// userid/2010/06/20#...
			} else {
				// permalink
				// userid/2010/06/20/213432
				url = url.substring(url.lastIndexOf("/") + 1);
			}

		} else {
			url = null;
		}
		return url;
	}
	
	/**
	 * True only for a non-empty param that begins with "my/chat".
	 */
	public static boolean isChatUrl(String param) {
		boolean result = false;
		if ( Utility.isNotNullOrEmpty(param) ) {
			logger.d("isChatUrl param=%s", param);
			result = param.startsWith("my/chat");
		}
		return result;
	}
	/**
	 * True for the exact event id, or for the id followed by "/" and anything after it.
	 */
	public static boolean isEventUrl(String param) {
		boolean result = false;
		if ( Utility.isNotNullOrEmpty(param) ) {
			boolean isEvent = Me2dayUIUtility.ME2DAY_2011_CON_EVENT_ID.equals(param);
			String eventExUrl = ME2DAY_2011_CON_EVENT_ID + "/";
			boolean isEventEx = param.startsWith(eventExUrl);
			
			if ( isEvent || isEventEx ) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * HTML 텍스트에서 필요없는 문자열을 삭제
	 * @param srcText
	 * @return 처리된 결과
	 */
	public static String getPlainText(final String srcText) {
		// Replaces each "label":http(s)://target with its label, one link per pass, and rescans
		// from the start after each replacement. pattern2 also consumes the single whitespace
		// character after the URL. When a link followed by whitespace exists, its replacement is
		// used, and that whitespace is removed along with the URL. A null srcText throws.
		String linkText = srcText.toString();
		
		Pattern pattern1 = Pattern.compile("\"([^\"]*)\":(http|https)://([\\S]*)");
		Pattern pattern2 = Pattern.compile("\"([^\"]*)\":(http|https)://([\\S]*)[\\s]");
		
		Matcher m = pattern1.matcher(linkText);
		
		while(m.find()){
			if(m.groupCount() > 1){
				Matcher m2 = pattern2.matcher(linkText);
				
				if(m2.find() && m2.groupCount() > 1)
				{
					linkText = m2.replaceFirst(Matcher.quoteReplacement(m2.group(1)));
					
				}else
				{
					linkText = m.replaceFirst(Matcher.quoteReplacement(m.group(1)));
				}
			}else{
				break;
			}
			
			m = pattern1.matcher(linkText);
		  
        }
		
		return linkText;
	}
	
	/**
	 * The single close button dismisses the dialog and, only when closeActivity is true, finishes
	 * the activity.
	 */
	public static void showAlert(final Activity activity, final String msg, final boolean closeActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg)
		.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				if ( closeActivity ) {
					activity.finish();
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returning true for the search key consumes it, so that key does nothing while the dialog is
	 * shown. Other keys get the default handling.
	 */
	public static void popupErrorDialog(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(R.string.app_name);
		dialog.setMessage(R.string.message_sended_file_error);
		dialog.setPositiveButton(R.string.confirm, null);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Same dialog, but confirming finishes the activity when finishAfterClick is true.
	 */
	public static void popupErrorDialog(final Activity context, final boolean finishAfterClick) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(R.string.app_name);
		dialog.setMessage(R.string.message_sended_file_error);
		dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if ( finishAfterClick ) {
					context.finish();
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}
	
	/**
	 * Fits the image inside the bounds using the smaller of the two scale ratios. This can enlarge
	 * small images. For example, 800x600 into 400x400 gives ratios 0.5 and 0.667, so the width
	 * becomes 400, the height 600*0.5 = 300, and the result is (0,0,400,300).
	 */
	public static Rect getRatioSize(int imageWidth, int imageHeight, int maxWidth, int maxHeight) {
		int newHeight, newWidth;
		float fRatioW = (float)maxWidth / (float)imageWidth; 
		float fRatioH = (float)maxHeight / (float)imageHeight; 
		
		if(fRatioW > fRatioH)
		{
			newHeight = maxHeight;
			newWidth = (int)(imageWidth * fRatioH);
		}else
		{
			newWidth = maxWidth;
			newHeight = (int)(imageHeight * fRatioW);
		}
		
		return new Rect(0 , 0 , newWidth, newHeight);
	}

	/**
	 * Groups digits in the default locale, so "1234567" becomes "1,234,567" where comma is the
	 * separator. Null, empty, non-numeric and out-of-int-range input all give "".
	 */
	public static String numberFormat(String num){
		String result = "";
		if(num != null){
			try{
				if(num.length() > 0){
					int number = Integer.parseInt(num);
					DecimalFormat df = new DecimalFormat("#,##0");
					
					result = df.format(number);
				}
			} catch(Exception e) 
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	
    /**
     * Shared by every makeTimeString call. The Formatter is bound to the default locale once, when
     * the class loads.
     */
    private static StringBuilder sFormatBuilder = new StringBuilder();
    private static Formatter sFormatter = new Formatter(sFormatBuilder,Locale.getDefault());
    private static final Object[] sTimeArgs = new Object[5];
    
    /**
     * Below one hour the result is total minutes and seconds, so 125,000 ms gives "2:05". From one
     * hour up it is hours, minutes and seconds, so 3,725,000 ms gives "1:02:05". The builder is
     * reset first because the Formatter appends to it, and toString returns a separate String.
     */
    public static String makeTimeString(Context context, int ms) {
        final int secs = ms / 1000 ;
        final String durationformat;
        durationformat = secs < 3600 ? "%2$d:%5$02d" : "%1$d:%3$02d:%5$02d";

        sFormatBuilder.setLength(0);
        
        final Object[] timeArgs = sTimeArgs;
        timeArgs[0] = secs / 3600;
        timeArgs[1] = secs / 60;
        timeArgs[2] = (secs / 60) % 60;
        timeArgs[3] = secs;
        timeArgs[4] = secs % 60;
        
        return sFormatter.format(durationformat, timeArgs).toString();
    }
    
	/**
	 * Finishes every tracked activity, then empties the shared list. A failure on one activity is
	 * logged, and the loop goes on with the rest.
	 */
	public static void activityClear() {
		for(Activity activity : BaseActivity.getActivities()) {
			logger.d("finish activity=%s", activity.getLocalClassName());
			try {
				activity.finish();
			} catch (Exception e) {
				logger.e(e);
			}
		}
		BaseActivity.getActivities().clear();
	}

	/**
	 * Walks the list from the end down and removes and finishes each activity whose local class
	 * name differs from the argument. Going backwards means a removal never shifts an index not
	 * yet visited. Every instance with the matching name is kept.
	 */
	public static void finishBackActivity(String currentActivityName) {
		try {
			if(BaseActivity.getActivities().size() > 0) {
				for(int i=BaseActivity.getActivities().size() - 1; i>=0; i--) {
					try {
						Activity activity = BaseActivity.getActivities().get(i);

						if(!activity.getLocalClassName().toString().equals(currentActivityName)) {
							BaseActivity.getActivities().remove(activity);
							activity.finish();
						}
					} catch(Exception e) {
						logger.e(e);
					}
				}
			}

		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Falls back to "0.0" only when the package lookup throws NameNotFoundException.
	 */
	public static String getProgramVersion(Context mContext) {
		String currentVersionString = "0.0";
		try {
			currentVersionString = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),  0).versionName; 
		} catch (PackageManager.NameNotFoundException e) {
			logger.e(e);
		}
		return currentVersionString;
	}
	
	/**
	 * Text containing '+' is returned as is. Otherwise 11 characters split 3-4-4, so abcdefghijk
	 * becomes abc-defg-hijk, and 10 characters split 3-3-4. Other lengths, and empty input giving
	 * "", pass through unchanged. The characters are not checked to be digits.
	 */
	public static String convPhoneNumberToStringNumber(String phoneNumber){
		if(TextUtils.isEmpty(phoneNumber)) 
			return "";

		StringBuffer sbPhone = new StringBuffer();

		Matcher match =Pattern.compile("[+]").matcher(phoneNumber);
		if(match.find()){
			sbPhone.append(phoneNumber);
		}else{
			if(phoneNumber.length() == 11){
				sbPhone.append(phoneNumber.substring(0, 3)).append("-"); 
				sbPhone.append(phoneNumber.subSequence(3, 7)).append("-");
				sbPhone.append(phoneNumber.subSequence(7, 11));
			}else if(phoneNumber.length() == 10){
				sbPhone.append(phoneNumber.substring(0, 3)).append("-"); 
				sbPhone.append(phoneNumber.subSequence(3, 6)).append("-");
				sbPhone.append(phoneNumber.subSequence(6, 10));
			}else{
				sbPhone.append(phoneNumber);
			}
		}

		return sbPhone.toString();
	}

	/**
	 * Reads the image data column of the first row through an activity-managed cursor, which the
	 * activity itself manages. Returns null for a null URI, a null cursor, no rows or a null
	 * value. getColumnIndexOrThrow throws if the column is absent.
	 */
	public static String getRealPathFromURI(Uri contentUri, Activity activity) {
		String filePath = null;
		if ( contentUri != null ) {
			String[] proj = { MediaStore.Images.ImageColumns.DATA };
			Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
			if ( cursor != null ) {
				int columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
				if ( cursor.moveToFirst() && !cursor.isNull(columnIndex) ) {
					logger.d(String.format("Me2dayLogin2 %d, %d",columnIndex,cursor.getColumnCount()));
					
					filePath = cursor.getString(columnIndex);
				}
			}
		}
		return filePath;
	}

	/**
	 * Marker text placed as a notification title so that recurseGroup can find the TextView that
	 * renders it.
	 */
	private static final String COLOR_SEARCH_RECURSE_TIP = "_RECURSE_TIP_";

	
	/**
	 * Returns the default text color of a TextView whose text equals the marker, or null. At the
	 * first child ViewGroup, the method recurses into it and stops scanning the remaining
	 * siblings, so its result replaces any color found earlier at this level.
	 */
	public static Integer recurseGroup(ViewGroup gp) {
		int count = gp.getChildCount();
		Integer resultColor = null;
		for (int i = 0; i < count; ++i) {
			if (gp.getChildAt(i) instanceof TextView) {
				TextView text = (TextView) gp.getChildAt(i);

				String szText = text.getText().toString();
				if (COLOR_SEARCH_RECURSE_TIP.equals(szText)) {
					resultColor = text.getTextColors().getDefaultColor();
					logger.d("DefaultColor: %s", resultColor);
				}
			} else if (gp.getChildAt(i) instanceof ViewGroup) {
				resultColor = recurseGroup((ViewGroup) gp.getChildAt(i));
				break;
			}
		}
		return resultColor;
	}

	/**
	 * Builds a notification whose title is the marker, inflates its content view against a
	 * throwaway LinearLayout, and searches the result to read the platform's title text color. Any
	 * exception is logged and gives null.
	 */
	public static Integer extractColor(Context context) {
		Integer resultColor = null;
		
		try {
			Notification ntf = new Notification();
			ntf.setLatestEventInfo(context, COLOR_SEARCH_RECURSE_TIP, " ", null);
			LinearLayout group = new LinearLayout(context);
			ViewGroup event = (ViewGroup) ntf.contentView.apply(context, group);
			resultColor = recurseGroup(event);
			group.removeAllViews();			
		} catch ( Exception e ) {
			logger.e(e);
		}
		
		return resultColor;
	}
	
	/**
	 * True means open in the system browser and false means the in-app browser, as openUrl uses
	 * the result. Before Froyo it is always true. The first listed host is tested first, so an
	 * .swf link on that host still gives false. A URL matching none of the tests stays true.
	 */
	static public boolean checkFullBrowserLoading(String url) {
		logger.d("checkFullBrowserLoading(), URL=%s", url);
		logger.d("checkFullBrowserLoading(), Build.VERSION.SDK_INT=%d", Build.VERSION.SDK_INT);
		boolean result = true;
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	if(url.contains("me2day.net")) {
        		result = false;
          	} else if(url.contains(".swf") || url.contains(".SWF")) {
          		result = true;
           	} else if(url.contains("naver.com") || url.contains("me2.do")) {
           		result = false;
           	}
        }
        return result;
	}
	
	static public SpannableStringBuilder changeLinkAddressToTitle(String message) {
		Pattern p = Pattern.compile("\"([^\"]*)\":(http|https|ftp)://([\\S]*)");
        Matcher m = p.matcher(message);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        boolean result = m.find();        
		int startSelection,endSelection;
		int count = 0;
        if(result){
        	while(result){
        		boolean	isExistHead = m.group(1).length() > 0;
        		if(!isExistHead) {
        			break;
        		}
        		try{
	        		// The matched link is quoted so it splits literally, and only at its first
	        		// occurrence; a failure falls into the catch, which appends the remaining
	        		// text.
	        		int splitLength = message.split(Pattern.quote(m.group(0)), 2).length;
	        		if(splitLength > 0){
	        			sb.append(message.split(Pattern.quote(m.group(0)), 2)[0]);
	        			message = message.split(Pattern.quote(m.group(0)), 2)[splitLength-1];
	        		}
	     			startSelection = sb.length();
	     			sb.append(m.group(1));
	   	            endSelection = sb.length();
	   	            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#e65802")), startSelection, endSelection, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		}catch(Exception e){
        			sb.append(message);
        			logger.e(e);
        		}
        		result = m.find();
        		count++;
        	}
        	
        	sb.append(message);
        	
        }else{
			sb.append(message);
        }

        return sb;
	}
	/**
	 * Edits and returns the builder passed in, which is the same object as sb. Each match of a
	 * non-space token containing two slashes is looked up in the map by its full text and replaced
	 * with the nickname in the highlight color. Its position is taken again from the current text,
	 * as the length before the first split on the token. Tokens with no nickname stay as they are.
	 */
	static public SpannableStringBuilder changeRecallIdToNickname(HashMap<String, String> mapdatalist, SpannableStringBuilder message) {
		Pattern p = Pattern.compile("([\\S]*)\\/([\\S]*)\\/([\\S]*)");
        Matcher m = p.matcher(message.toString());
        SpannableStringBuilder sb = message;
        boolean result = m.find();        
		int startSelection,endSelection;
        if(result){
        	while(result){
         		String[] splitStrings = sb.toString().split(m.group(0));
         		startSelection = 0;
         		int diffLength = 0;
         		try{
         			if(splitStrings.length > 0){
         				startSelection = splitStrings[0].length();
         			}
             		String nickname = mapdatalist.get(m.group(0));
             		if(nickname != null){
             			endSelection = startSelection + nickname.length();
             			sb.replace(startSelection, startSelection + m.group(0).length() - diffLength, nickname); 
             			sb.setSpan(new ForegroundColorSpan(Color.parseColor("#e65802")), startSelection, endSelection, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
             			diffLength = m.group(0).length() - nickname.length();
             		}
         		}catch(Exception e){
         			sb.append(message);
         			logger.e(e);
         		}
         		
        		result = m.find(); 
        	}
        }

        return sb;
	}

	static public boolean isHttpUrl(String url) {
		return !TextUtils.isEmpty(url) && url.contains("http://");
	}
	
	Dialog dialog;
	/**
	 * A Post supplies its own coordinates and author nickname. Any other object keeps the fixed
	 * default coordinates and goes whole as the "poi_obj" extra, so it must implement Parcelable
	 * or the cast throws. A valid location selects NMapViewActivity, and otherwise MapViewActivity
	 * is used. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
	 */
	public static void showMapViewActivity(Context context, BaseObj itemObj) {
		double lng = Double.valueOf(127.106023);
		double lat = Double.valueOf(37.358676);
		String dataType = "postView";
		String nickname = "";
		if ( itemObj instanceof Post ) {
			dataType = "postView";
			lng = Double.valueOf(((Post)itemObj).getLocation().getLongitude());
			lat = Double.valueOf(((Post)itemObj).getLocation().getLatitude());
		} else {
			dataType = "poiSpotView";
		}

		if(NMapView.isValidLocation(lng,lat)) {
			Intent intent = new Intent(context, NMapViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (dataType.equals("postView")) {
				nickname = ((Post)itemObj).getAuthor().getNickname();
				intent.putExtra("nickname", nickname);
				intent.putExtra("longitude", lng);
				intent.putExtra("latitude", lat);
			} else {
				intent.putExtra("poi_obj", (Parcelable)itemObj);				
			}
			intent.putExtra("orig_req", dataType);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, MapViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (dataType.equals("postView")) {
				nickname = ((Post)itemObj).getAuthor().getNickname();
				intent.putExtra("nickname", nickname);
				intent.putExtra("longitude", lng);
				intent.putExtra("latitude", lat);
			} else {
				intent.putExtra("poi_obj", (Parcelable)itemObj);				
			}
			intent.putExtra("orig_req", dataType);
			context.startActivity(intent);
		}
	}
	
	static public String changeLinkInCommentText(String commentMessage) {
		Pattern p = Pattern.compile("\"([^\"]*)\":(http|https)://([\\S]*)");
        Matcher m = p.matcher(commentMessage);
        int length = 0;
        StringBuffer sb = new StringBuffer();
        boolean result = m.find();
        int count = 0;
        String lastText = "";
        if(result){
        	while(result){
        		boolean	isExistHead = m.group(1).length() > 0;
        		if(!isExistHead) {
        			break;
        		}
        		length = commentMessage.split(Pattern.quote(m.group(0)), 2).length;
         		if(length > 0){
         			// Each link splits the remaining text once: the part before it is appended
         			// and the part after it becomes the remaining text, which is appended after
         			// the last link.
         			sb.append(commentMessage.split(Pattern.quote(m.group(0)), 2)[0]);
         			lastText = commentMessage.split(Pattern.quote(m.group(0)), 2)[length-1];
         			commentMessage = lastText;
         		}
     			sb.append(String.format("<a href='http://%s'>",m.group(3)));
   	            sb.append(m.group(1)).append("</a>");
        		result = m.find();
        		count++;
        	}
        	if(length > 0) {
       			sb.append(lastText);
        	}
        }else{
			sb.append(commentMessage);
        }
        logger.d("changeLinkInCommentText(%s)",sb.toString());
        return sb.toString();
	}
	
	/**
	 * Wraps each /token/ whose full text is a key in the map in an anchor labelled with the
	 * nickname; tokens with no entry are kept as they are. The group is greedy, so "/a/b/" is one
	 * token and not two. A "//" has an empty group and stops the loop.
	 */
	static public String changeRecallInCommentText(HashMap<String,String> mapdatalist,String commentMessage) {
		Pattern p = Pattern.compile("\\/([\\S]*)\\/");
        Matcher m = p.matcher(commentMessage);
        StringBuffer sb = new StringBuffer();
        boolean result = m.find();
        int count = 0;
        String lastText = "";
        if(result){
        	while(result){
        		boolean	isExistHead = m.group(1).length() > 0;
        		if(!isExistHead) {
        			break;
        		}
        		try{
	         		int splitLength = commentMessage.split(Pattern.quote(m.group(0)), 2).length;
	         		if(splitLength > 0){
	         			sb.append(commentMessage.split(Pattern.quote(m.group(0)), 2)[0]);
	         			lastText = commentMessage.split(Pattern.quote(m.group(0)), 2)[splitLength-1];
	         			commentMessage = commentMessage.split(Pattern.quote(m.group(0)), 2)[splitLength-1];
	         		}
	         		String nickname = mapdatalist.get(m.group(0));
	         		if(Utility.isNotNullOrEmpty(nickname)) {
	         			sb.append(String.format("<a href='http://me2day.net/%s'>",m.group(0)));
		     			sb.append(mapdatalist.get(m.group(0))).append("</a>");
	         		} else {
	         			sb.append(m.group(0));
	         		}
        		}catch(Exception e){
        			sb.append(commentMessage);
        			logger.e(e);
        		}
        		result = m.find(); 
        		count++;
        	}
   			sb.append(lastText);
        }else{
			sb.append(commentMessage);
        }
        logger.d("changeRecallInCommentText(%s)",sb.toString());
        return sb.toString();
	}
	
	/**
	 * * 시간뒤에 0을 붙여주는 메소드
	 * 
	 * @param cipher - 시, 분, 초 중에 몇 개의 숫자만큼 표현할 것인지.
	 * @param millis
	 * @return "00:00:00" 형식의 시간.
	 */
	static public String getTimeString(int cipher, long millis) {
		// cipher 3 gives HH:MM:SS, 2 gives MM:SS and 1 gives SS, while 0 or less gives "". The
		// higher units are simply dropped: 3,725,000 ms gives "01:02:05" with cipher 3 and "02:05"
		// with cipher 2. Hours don't wrap at 24.
		StringBuffer buf = new StringBuffer();

		int hours = (int) (millis / (1000 * 60 * 60));
		int minutes = (int) (millis % (1000 * 60 * 60) / (1000 * 60));
		int seconds = (int) (millis % (1000 * 60 * 60) % (1000 * 60) / 1000);

		if (cipher >= 3) {
			buf.append(String.format("%02d", hours)).append(":");
		}
		if (cipher >= 2) {
			buf.append(String.format("%02d", minutes)).append(":");
		}
		if (cipher >= 1) {
			buf.append(String.format("%02d", seconds));
		}
		return buf.toString();
	}
	
	/**
	 * Routing runs in a fixed order: APK download links go straight to the system viewer, text
	 * that doesn't start with "http" goes to search while a keyword is set, a single path segment
	 * after the prefix goes to that user's home, a recognised post id goes to its post, and
	 * anything else goes to a browser. Past the first test, url must be non-null.
	 */
	static public void openUrl(Context context, String url) {
		logger.d("Called openUrl(), url="+url);
		if(Utility.isNotNullOrEmpty(url)
				&& url.startsWith("http://me2day.net/apk_download?filename=")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
		} else {
		
			int start = 0;
			if ( url.startsWith(Me2dayUIUtility.ME2DAY_PREFIX) ) {
				start = Me2dayUIUtility.ME2DAY_PREFIX.length();
			}
			String data = url.substring(start);
			StringTokenizer token = new StringTokenizer(data, "/");
			int count = token.countTokens();
			String postId = getPostIdByUrl(url);
			logger.d("openUrl url(%s) count(%s) param(%s)", url, count, data);
			if ( !url.startsWith("http") && searchKeyword != null ) {
				goSearchResultView(context);
			} else if( count == 1 ) {
				// data is a me2day id
				RedirectUtility.goMe2dayHome(Me2dayApplication.getCurrentActivity(), data);
	
			} else if( Utility.isNotNullOrEmpty(postId) ) {
				logger.d("openUrl(), ---------- Match ----------");
				goPostViewToPostId(context,postId);
			} else {
				if (checkFullBrowserLoading(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setData(Uri.parse(url));
					// The in-app browser route casts the context to Activity, so this branch needs
					// an Activity context.
					RedirectUtility.MiniBrowserActivity((Activity)context, intent, 112);	
				}	
			}
		}
	}
	
	/**
	 * context is not read; the current activity is used instead.
	 */
	static public void goMe2dayHome(Context context, String userId) {
		RedirectUtility.goMe2dayHome(Me2dayApplication.getCurrentActivity(), userId);
	}
	
	static public void goSearchResultView(Context context) {
		logger.d("goSearchResultView");
		// Passes the shared searchKeyword, as last set by setSearchKeyword.
		RedirectUtility.goPeopleFragmentKeyword(Me2dayApplication.getCurrentActivity(), searchKeyword, false);
	}
	
	static public void goPostViewToPostId(Context context, String postId) {
		logger.d("goPostViewToPermalink permalink(%s)", postId);
		goPostViewById(context,postId, false);
	}

	/**
	 * "from_profile_list" is set to true only when isStreamAllList is false; otherwise the extra
	 * is absent.
	 */
	static public void goPostViewById(Context context, String postId, boolean isStreamAllList) {
		Intent intent = new Intent(context, PostViewActivity.class);
		intent.putExtra("post_id", postId);
		if ( !isStreamAllList ) {
			intent.putExtra("from_profile_list", true);
		}
		context.startActivity(intent);
	}
	
	public static PopupWindow showToast(final Activity context, String message) {
		return showToast(context, R.drawable.icon_people_keyword_re, message);
	}
	
	/**
	 * Shows the popup centered over the decor view and dismisses it 1000 ms later, posting through
	 * the application handler and then onto this activity's UI thread. A failure to show is
	 * logged, but the dismissal is still scheduled. The window is returned so the caller can
	 * dismiss it earlier.
	 */
	public static PopupWindow showToast(final Activity context, int iconId, String message) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.toast_postview_message, null);
		ImageView imgIcon = (ImageView) popupView.findViewById(R.id.imgIcon);
		imgIcon.setImageResource(iconId);
		TextView txtMessage = (TextView) popupView.findViewById(R.id.txtMessage);
		txtMessage.setText(message);
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setTouchable(true);

		try {
			popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER,0,0);
		} catch (Exception e) {
			logger.e(e);
		}

		Me2dayApplication.getCurrentApplication().getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(popupWindow != null) {
								popupWindow.dismiss();
							}
						}
					});
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}, 1000L);
		
		return popupWindow;
	}
	/**
	 * Scales height so the width fills the screen minus 26.66dp. For example, 1040 px available
	 * and a 520x300 image give a ratio of 2 and a height of 600. A computed height of exactly 0
	 * falls back to the original height.
	 */
	public static void calViewHeight(CalculateHeightListener listener, int width, int height){
		Point pt = ScreenUtility.getDisplaySize(Me2dayApplication.getGlobalContext());
		int screenWidth = pt.x - (int)ScreenUtility.getPixelFromDP(26.66f);
	
		float ratio = (float) screenWidth / (float) width;
		float imageHeight = height * ratio;
	
		if(imageHeight == 0f) {
			imageHeight = height;	
		}
	
		listener.calculateHeight((int)imageHeight);
	}

	public static void onSelectAuthor(Activity activity, String ownerId, String authorId, String authorNickname, String face, boolean isClickRecommentFriend) {
		logger.d("Called onSelectAuthor(), authorId=%s", authorId);
	
		PersonObj personObj = new PersonObj();
		// The nickname fills both the real-name field and the nickname field.
		personObj.setRealName(authorNickname);
		personObj.setNickname(authorNickname);
		personObj.setId(authorId);
		personObj.setFace(face);
	}
	
	/**
	 * URL span drawn without an underline. super.updateDrawState runs first and sets the link
	 * color and underline, and the underline is then switched off, so reversing the two calls
	 * would bring the underline back.
	 */
	static class NoUnderlineURLSpan extends URLSpan{

		public NoUnderlineURLSpan(Parcel src) {
			super(src);
		}
		public NoUnderlineURLSpan(String src){
			super(src);
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}
	
}
