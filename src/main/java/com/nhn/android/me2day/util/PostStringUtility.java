/*
 * Turns post text into clickable, styled spans for TextViews and routes taps on the resulting
 * links. Bare addresses are wrapped into anchors by checkUrl. The HTML is then parsed, and each
 * span is copied onto a plain SpannableString while its range is recorded in a SpanIndexInfo list.
 * Bracketed keywords can get their own spans, and the text and list go to a LinkTouchDelegate on
 * the view. Link targets pass through getPostIdByUrl, isChatUrl and checkFullBrowserLoading to
 * pick a profile, post view, chat room, external browser or mini browser. A static searchKeyword
 * decides whether openUrl routes a link or opens search results.
 */
package com.nhn.android.me2day.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.LinkTouchDelegate;
import com.nhn.android.me2day.customview.SpanIndexInfo;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.profile.FriendStoryActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostStringUtility {
    private static Logger       logger           = Logger.getLogger(PostStringUtility.class);

    public static final String  HTTP_PREFIX      = "http://";
    public static final String  HTTPS_PREFIX     = "https://";
    static final String         FTP_PREFIX       = "ftp://";
    static final String         ME2DAY_PREFIX    = "http://me2day.net/";

    /**
     * Set by setSearchKeyword and read by openUrl and goSearchResultView; being static, one value
     * is shared by every caller until it is changed again.
     */
    private static String       searchKeyword    = null;

    private static final String COLOR_SEARCH_RECURSE_TIP = "_RECURSE_TIP_";


    /**
     * HTML형태의 Link에서 링크 텍스트와 링크를 추출함.
     * 
     * @param html
     * @return link text와 link에 대한 배열을 반환함   [text1][link1][text2][link2]...
     */
    public static String[] getLinkHTMLElement(String html, Context context)
    {
        Spanned spannedHTML = FastHtml.fromHtml(html);
        SpannableString message = new SpannableString(spannedHTML.toString());
        String planeText = message.toString();
        
        Object[] obj = spannedHTML.getSpans(0, spannedHTML.length(), Object.class);

        int count = 0;

        float scale = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Usable width is the screen width less 150 density-independent pixels; e.g. density 2 and
        // 720 px wide leaves 720 - 300 = 420 px.
        screenWidth = (int) (screenWidth - (scale * 150.0f));
        Paint textPaint = new Paint();
        // Text size is 22 scaled by density (44 px at density 2), and the width measurements below
        // use it.
        textPaint.setTextSize((1.1f * 20) * scale);
        
        // Two slots per span of any type, but only URL spans fill slots, so when other spans are
        // present the trailing entries stay null.
        String[] htmlElement = new String[obj.length * 2];

        for (Object span : obj)
        {
            int start = spannedHTML.getSpanStart(span);
            int end = spannedHTML.getSpanEnd(span);
            if (span instanceof URLSpan)
            {
                URLSpan urlSpan = (URLSpan) span;

                String linkName = (String)planeText.subSequence(start, end);

                float[] widths = new float[linkName.length()];
                
                int len = textPaint.getTextWidths(linkName, widths);

                int i = 0;
                int textWidth = 0;

                // Sums whole-pixel character widths; i stops at the first character whose width
                // pushes the total past the budget, or equals len when the whole text fits.
                for (i = 0; i < len; i++)
                {
                    textWidth += (int) widths[i];
                    if(textWidth > screenWidth)
                    {
                        break;
                    }
                }

                // When the loop stopped early, keep the characters before the overflowing one and
                // mark the cut; e.g. overflow at index 10 keeps 10 characters plus an ellipsis.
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
    
    /**
     * Returns null for null or empty input. Otherwise it escapes angle brackets so raw tags in the
     * text show literally, turns the quoted-link syntax into anchors, and parses them with keyword
     * extraction on.
     */
    public static SpannableString getMe2dayLinkSpanWithMe2text(String me2text, List<SpanIndexInfo> spanInfo, boolean alwaysNoUnderline) {
    	if(Utility.isNullOrEmpty(me2text)) {
    		return null;
    	} else {
	    	// The replaceAll below turns a quoted label, a colon, HTTP_PREFIX and a non-space run
	    	// into an anchor with the label as its text and the run after the prefix as its href;
	    	// one following space is consumed with it.
	    	String html = me2text;
	    	//html 태그 방지 처리
	    	html = html.replace("<", "&lt;").replace(">", "&gt;");
			
			//<a href='link'>text</a> 형태 링크 처리
			html = html.replaceAll("\"([^\"]+)\":" + HTTP_PREFIX + "(\\S+)(?: |$)", "<a href='$2'>$1</a>");
			
			return getMe2dayLinkSpan(html, spanInfo, alwaysNoUnderline, true);
    	}
    }

    /**
     * Parses html with the platform parser and copies its plain text into a fresh SpannableString.
     * Each parsed span is re-applied with its original range and flags, with URL spans swapped for
     * the local span types. Every span adds one SpanIndexInfo, and URL spans carry their address
     * in it.
     */
    public static SpannableString getMe2dayLinkSpan(String html, List<SpanIndexInfo> spanInfo, boolean alwaysNoUnderline, boolean isTransExtractKeyword) {

        //Me2text에 대한 SpannableString과 Link 영역 추출
        Spanned spannedHTML = Html.fromHtml(html);
        SpannableString message = new SpannableString(spannedHTML.toString());
        Object[] objectArray = spannedHTML.getSpans(0, spannedHTML.length(), Object.class);

        Object span = null;

        // A null list is replaced by a local one so the loop still works, but the caller then
        // cannot read the collected ranges.
        if(spanInfo == null) {
            logger.d("getMe2dayLinkSpan(), spanInfo is null");
            spanInfo = new ArrayList<SpanIndexInfo>();
        }
        
        for(Object o : objectArray) {
            logger.d("Span Class: %s", o.getClass());
            
            int start = spannedHTML.getSpanStart(o);
            int end = spannedHTML.getSpanEnd(o);
            int spanFlag = spannedHTML.getSpanFlags(o);

            if(o instanceof URLSpan) {
                URLSpan urlSpan = (URLSpan) o;

                if (alwaysNoUnderline) {
                    span = new NoUnderlineURLSpan(urlSpan.getURL());
                } else {
                    // Only without alwaysNoUnderline do addresses starting with ME2DAY_PREFIX get
                    // GoMe2dayPageSpan, whose click routes inside the app. Other links keep the
                    // platform URL click without an underline.
                    if(urlSpan.getURL().startsWith(ME2DAY_PREFIX)) {
                        span = new GoMe2dayPageSpan(urlSpan, urlSpan.getURL());
                    } else {
                        span = new NoUnderlineURLSpan(urlSpan.getURL());
                    }
                }

                spanInfo.add(new SpanIndexInfo(start, end, null, urlSpan.getURL()));
            } else {
                span = o;
                spanInfo.add(new SpanIndexInfo(start, end, null, null));
            }
            
            message.setSpan(span, start, end, spanFlag);
            
            // Where the visible link text is itself an address starting with an http, https or ftp
            // prefix, it is drawn black and underlined over the link span.
            if(message.subSequence(start, end).toString().startsWith(HTTP_PREFIX)
                    || message.subSequence(start, end).toString().startsWith(HTTPS_PREFIX)
                    || message.subSequence(start, end).toString().startsWith(FTP_PREFIX))
            {
                message.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                message.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /** [ ]로 감싼 키워드 추출 */
        if(isTransExtractKeyword) {
            // Runs after the link ranges are recorded so it can skip brackets that fall inside a
            // link.
            message = extractKeyword(message, spanInfo, html);
        }
        return message;
    }
    
    /**
     * Scans for bracket pairs and makes the enclosed text a link span whose URL is the whole html
     * string, recording its range and text in spanInfo. Only spans present on entry are checked
     * for overlap, since spanInfoSize is read before the loop.
     */
    public static SpannableString extractKeyword(SpannableString message, List<SpanIndexInfo> spanInfo, String html) {
    	SpannableString result;
    	
        int keywordStart = 0;
        int keywordEnd = 0;
        boolean setLink = false;
        int spanInfoSize = spanInfo.size();
        do {
        	setLink = false;
            // Each search resumes from its own position: the next [ at or after keywordStart and
            // the next ] at or after keywordEnd.
            keywordStart = message.toString().indexOf("[", keywordStart);
            keywordEnd = message.toString().indexOf("]", keywordEnd);

            if (keywordStart == -1 || keywordEnd == -1)
            {
                break;
            }
            else
            {
                // A ] found before the [ gets no span, and the search moves past it.
                if (keywordStart < keywordEnd)
                {
                	for(int i=0; i<spanInfoSize; i++)
                	{
                		// Treats the pair as already linked when an existing span starts no later
                		// than two characters past the [ and ends no earlier than one before the
                		// ].
                		if(spanInfo.get(i).startIndex <= keywordStart + 2 && spanInfo.get(i).endIndex >= keywordEnd - 1)
                		{
                			setLink = true;
                		}
                	}
                	if(setLink != true) {
                		// The span covers only the inner text; e.g. in "a [b] c" the brackets at 2
                		// and 4 give a span from 3 to 4 over b.
                		spanInfo.add(new SpanIndexInfo(keywordStart + 1, keywordEnd,
                                message.toString().substring(keywordStart + 1, keywordEnd), null));
                		message.setSpan(new NoUnderlineURLSpan(html), keywordStart + 1, keywordEnd,
                				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                	}
                }
                // The next search starts after this ]; in the example, 5 and 6 against length 7
                // keep the loop going, and the next search for [ returns -1 and stops it.
                keywordStart = keywordEnd + 1;
                keywordEnd = keywordEnd + 2;
            }
        } while (keywordEnd < message.length() && keywordStart < message.length());
        
        result = message;
        return result;
    }

    /**
     * Keeps URLSpan's click handling and colors but draws without an underline; the Parcel
     * constructor rebuilds the span from a parcel.
     */
    static class NoUnderlineURLSpan extends URLSpan {
        public NoUnderlineURLSpan(String url) {
            super(url);
        }

        public NoUnderlineURLSpan(Parcel src) {
            super(src);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Parses text in the quoted-link syntax, shows it, and attaches a LinkTouchDelegate built from
     * the same span list and message, so touch handling sees the ranges just recorded. Focus is
     * turned off on the view.
     */
    public static void setMe2dayLinkHtmlWithMe2text(TextView textview, String html) {

        if(html == null) {
            return;
        }
        ArrayList<SpanIndexInfo> spanInfo = new ArrayList<SpanIndexInfo>();
        SpannableString message = getMe2dayLinkSpanWithMe2text(html, spanInfo, false);

        textview.setText(message);

        Rect bounds = new Rect();
        LinkTouchDelegate delegate = new LinkTouchDelegate(bounds, textview, spanInfo, message);
        textview.setTouchDelegate(delegate);
        textview.setFocusable(false);
    }

    /**
     * Link span for addresses under ME2DAY_PREFIX, drawn without underline. Its click routes the
     * address to an in-app screen and keeps the wrapped URLSpan as a fallback for platform URL
     * handling.
     */
    static class GoMe2dayPageSpan extends ClickableSpan {
        private String url;
        private URLSpan urlSpan;

        public GoMe2dayPageSpan(URLSpan urlSpan, String url) {
            this.url = url;
            this.urlSpan = urlSpan;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            logger.d("onClick url(%s)", url);

            int startVal = 0;
            if(url.startsWith(ME2DAY_PREFIX)) {
                startVal = ME2DAY_PREFIX.length();
            }
            String data = url.substring(startVal);
            StringTokenizer token = new StringTokenizer(data, "/");
            // Counts the slash-separated segments of the path after the prefix; a single segment
            // is read as a user id.
            int count = token.countTokens();

            final String postID = getPostIdByUrl(url);

            logger.d("onClick url(%s) count(%s) param(%s)", url, count, data);

            // One segment opens FriendStoryActivity with that segment as user_id; a trailing slash
            // still counts as one token, so it stays in the extra.
            if(count == 1) {
                Intent intent = new Intent(view.getContext(), FriendStoryActivity.class);
                intent.putExtra("user_id", data);
                view.getContext().startActivity(intent);

            } else if (Utility.isNotNullOrEmpty(postID)) {
                logger.d("onClick(), ---------- Match ----------");
                goPostViewToPostId(view.getContext(), postID);

            } else {
                // Remaining links: full-browser ones go to the original URLSpan click, chat paths
                // open a talk room, and anything else opens the mini browser on the current
                // activity.
                if (PostStringUtility.checkFullBrowserLoading(url)) {
                    urlSpan.onClick(view);

                } else if (PostStringUtility.isChatUrl(data)) {
                    PostStringUtility.gotoTalkRoom(view.getContext(), data);

                } else {
                    RedirectUtility.gotoMiniBrowser(Me2dayApplication.getCurrentActivity(), url);
                }
            }
        }
    }

    /**
     * Returns a post id from a post address, or null. A trailing slash and then a trailing quote
     * are trimmed and the prefix is dropped. The rest must contain an alphanumeric, a slash, four
     * digits, two digits, two digits and then # or /, in 4 or 5 segments. E.g. prefix plus
     * u/NNNN/NN/NN/p has 5 segments and yields p.
     */
    public static String getPostIdByUrl(String url) {
        String postID = url;
        if(postID.endsWith("/")) {
            postID = postID.substring(0, postID.length() - 1);
        }
        if(postID.endsWith("\'")) {
            postID = postID.substring(0, postID.length() - 1);
        }

        int startValData = 0;
        if(postID.startsWith(ME2DAY_PREFIX)) {
            startValData = ME2DAY_PREFIX.length();
        }
        String data = postID.substring(startValData);
        StringTokenizer token = new StringTokenizer(data, "/");
        int count = token.countTokens();

        logger.d("data(%s), count(%d)", data, count);

        String regularExpressionDate = "[a-zA-Z0-9]/[0-9]{4}/[0-9]{2}/[0-9]{2}[#\\/]";

        Pattern pattern = Pattern.compile(regularExpressionDate);
        Matcher matcher = pattern.matcher(data);

        if(matcher.find() && (count == 4 || count == 5)) {
            // With no # after the first character, the id is the last path segment; otherwise the
            // trimmed address is returned whole.
            if(postID.lastIndexOf("#") <= 0) {
                postID = postID.substring(postID.lastIndexOf("/") + 1);
            }
        } else {
            postID = null;
        }
        return postID;
    }

    /**
     * True only for a non-empty path starting with my/chat; callers pass the path with
     * ME2DAY_PREFIX removed.
     */
    public static boolean isChatUrl(String data) {
        boolean result = false;
        if(Utility.isNotNullOrEmpty(data)) {
            logger.d("isChatUrl param=%s", data);
            result = data.startsWith("my/chat");

        }
        return result;
    }

    public static void gotoTalkRoom(Context context, String si) {
        try {
            if(Utility.isNotNullOrEmpty(si)) {
                // The room id is everything after the last slash, e.g. my/chat/42 gives 42; with
                // no slash, lastIndexOf is -1 and the whole string is used. Any exception is
                // logged, not thrown.
                int startIdx = si.lastIndexOf('/');
                String roomId = si.substring(startIdx + 1, si.length());
                logger.d("roomId=%s", roomId);
                RedirectUtility.enterTalkRoom(roomId);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Routes a tapped address. Addresses with the APK download prefix open with ACTION_VIEW.
     * Otherwise, when the address starts with http or no search keyword is set, it goes to a
     * profile home (one segment), a post view, the external browser, a chat room or the mini
     * browser, checked in that order. Anything else opens search results.
     */
    public static void openUrl(Context context, String url) {
        logger.d("Called openUrl(), url=" + url);
        Activity currentActivity = Me2dayApplication.getCurrentActivity();

        if (Utility.isNotNullOrEmpty(url) && url.startsWith("http://me2day.net/apk_download?filename=")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            // Starts from the current activity when there is one, else from the given context.
            if(currentActivity != null) {
                currentActivity.startActivity(intent);

            } else {
                context.startActivity(intent);
            }
            return;
        }

        // When url is null, count stays -1 and data null, and the call reaches only the search
        // branch.
        int count = -1;
        String data = null;
        String postID = null;
        if(url != null) {
            int startVal = 0;
            if(url.startsWith(ME2DAY_PREFIX)) {
                startVal = ME2DAY_PREFIX.length();
            }

            data = url.substring(startVal);
            StringTokenizer token = new StringTokenizer(data, "/");
            count = token.countTokens();

            postID = getPostIdByUrl(url);
        }

        if(url != null && (url.startsWith("http") || searchKeyword == null)) {
            if(count == 1) {
                RedirectUtility.goMe2dayHome(currentActivity, data);

            } else if (Utility.isNotNullOrEmpty(postID)) {
                logger.d("openUrl(), ---------- Match ----------");
                // Inside a post view a new post view is started directly, without the
                // from_profile_list extra that goPostViewToPostId adds.
                if(currentActivity instanceof PostViewActivity) {
                    Intent intent = new Intent(currentActivity, PostViewActivity.class);
                    intent.putExtra("post_id", postID);
                    currentActivity.startActivity(intent);

                } else {
                    goPostViewToPostId(context, postID);
                }

            } else if(checkFullBrowserLoading(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // As in the download branch above, the context is used when no activity is current.
                if(currentActivity != null) {
                    currentActivity.startActivity(intent);
                } else {
                    context.startActivity(intent);
                }

            } else if(isChatUrl(data)) {
                gotoTalkRoom(context, data);

            } else {
                RedirectUtility.gotoMiniBrowser(Me2dayApplication.getCurrentActivity(), url);

            }
        } else {
            logger.d("go searchresult");
            goSearchResultView(context);
        }
    }

    /**
     * True means the address should open in the full external browser. Below FROYO every address
     * does. From FROYO on, addresses containing the site host, or non-SWF addresses containing one
     * of two listed hosts, return false, so callers handle them in the app.
     */
    public static boolean checkFullBrowserLoading(String url) {
        boolean result = true;
        logger.d("checkFullBrowserLoading(), URL=%s", url);
        logger.d("checkFullBrowserLoading(), Build.VERSION.SDK_INT=%d", Build.VERSION.SDK_INT);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            if(url.contains("me2day.net")) {
                result = false;
            } else if(!url.contains(".swf") && !url.contains(".SWF")
                    && (url.contains("naver.com") || url.contains("me2.do"))) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Opens results for the static searchKeyword, and does nothing when no activity is current.
     */
    public static void goSearchResultView(Context context) {
        if(Me2dayApplication.getCurrentActivity() != null) {
            RedirectUtility.goPeopleFragmentKeyword(Me2dayApplication.getCurrentActivity(), searchKeyword, false);
        }
    }

    public static void goPostViewToPostId(final Context context, final String postId) {
        logger.d("goPostViewToPermalink permalink(%s)", postId);
        goPostViewById(context, postId, false);
    }

    public static void goPostView(final Context context, ArrayList<BaseObj> postObjs) {
    }

    /**
     * from_profile_list is set to true only when isStreamAllList is false, and goPostViewToPostId
     * always passes false.
     */
    public static void goPostViewById(Context context, String postId, boolean isStreamAllList) {

        Intent intent = new Intent(context, PostViewActivity.class);
        intent.putExtra("post_id", postId);

        if(!isStreamAllList) {
            intent.putExtra("from_profile_list", true);
        }
        context.startActivity(intent);
    }

    public static void setMe2dayLinkHTML(TextView textview, String html, boolean isTransExtractKeyword) {
        setMe2dayLinkHTML(textview, html, isTransExtractKeyword, null);
    }

    /**
     * Returns without change for null html or a null view. Bare addresses are wrapped into anchors
     * first. Spans are then built with the link color set, the band-name prefix is colored when
     * given, and the text and touch delegate are installed.
     */
    public static void setMe2dayLinkHTML(TextView textview, String html, boolean isTransExtractKeyword, String bandName) {

        if(html == null) {
            return;
        }
        String fixUrlString = checkUrl(html);

        ArrayList<SpanIndexInfo> spanInfo = new ArrayList<SpanIndexInfo>();

        if (textview != null) {
            textview.setLinkTextColor(Color.parseColor("#e65802"));
        } else {
            return;
        }

        SpannableString message = getMe2dayLinkSpan(fixUrlString, spanInfo, false, isTransExtractKeyword);

        //#6350ac 밴드 글씨색
        if (bandName != null) {
            setBandSpan(message, fixUrlString, bandName);
        }

        setMe2dayLinkHTML(textview, spanInfo, message);
    }

    //밴드의 북마크 글씨 색 설정
    public static void setBandSpan(SpannableString message, String html, String bandName) {
        // Colors the first bandName length plus two characters from index 0; e.g. a 4-character
        // name colors 6, so the message must be at least that long or setSpan throws.
        int bandNameLen = bandName.length() + 2;
        int color = Color.parseColor("#6350ac");

        message.setSpan(new ForegroundColorSpan(color), 0, bandNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setMe2dayLinkHTML(TextView textview, ArrayList<SpanIndexInfo> spanInfo, SpannableString message) {
        textview.setText(message);

        Rect bounds = new Rect();
        LinkTouchDelegate delegate = new LinkTouchDelegate(bounds, textview, spanInfo, message);
        textview.setTouchDelegate(delegate);
        textview.setFocusable(false);
    }

    /**
     * Wraps addresses like checkUrl but skips its space cleanup. Slot 0 holds the rewritten text,
     * and slot 1 the last address wrapped, or an empty string if none.
     */
    public static String[] checkUrlChatting(String postText) {
        String[] returnArr = {"", ""};

        // Matches a scheme and then runs of characters other than whitespace, ^ and dot, joined by
        // single dots; the lookbehind skips addresses directly after href='.
        String linkText = "(?<!href=\')(http|https|ftp)://[^\\s^\\.]+(\\.[^\\s^\\.]+)*";

        Pattern pattern = Pattern.compile(linkText);
        Matcher matcher = pattern.matcher(postText);

        StringBuffer sb = new StringBuffer();

        while(matcher.find()) {
            if(!matcher.group().toString().contains("'>") && !matcher.group().toString().contains("</a>")) {
                matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href='" + matcher.group() + "'>" + matcher.group() + "</a>"));
                returnArr[1] = matcher.group();
            }
        }
        matcher.appendTail(sb);

        returnArr[0] = sb.toString();
        return returnArr;
    }

    public static String checkUrl(String postText) {
        // Drops spaces just before a closing anchor tag so they do not end up inside the link
        // text.
        postText = postText.replaceAll(" +<\\/a>", "</a>");

        String linkText = "(?<!href=\')(http|https|ftp)://[^\\s^\\.]+(\\.[^\\s^\\.]+)*";

        Pattern pattern = Pattern.compile(linkText);
        Matcher matcher = pattern.matcher(postText);

        StringBuffer sb = new StringBuffer();

        while(matcher.find()) {
            if(!matcher.group().toString().contains("'>") && !matcher.group().toString().contains("</a>")) {
                matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href='" + matcher.group() + "'>" + matcher.group() + "</a>"));
            }
        }
        matcher.appendTail(sb);

        return sb.toString();
    }

    public static void popupErrorDialog(Context context) {
    }

    public static void popupErrorDialog(final Activity context, final boolean finishAfterClick) {
    }

    /**
     * Replaces each quoted-label link (a quoted label, a colon and an http or https address) with
     * the label alone. After every replacement it rescans the updated string until none remain.
     * pattern2, which needs a following whitespace character, is tried before pattern1.
     */
    public static String getPlainText(String srcText) {
        
        String linkText = srcText.toString();
        
        Pattern pattern1 = Pattern.compile("\"([^\"]*)\":(http|https)://([\\S]*)");
        Pattern pattern2 = Pattern.compile("\"([^\"]*)\":(http|https)://([\\S]*)[\\s]");
        
        Matcher  matcher = pattern1.matcher(linkText);
        while(matcher.find() && matcher.groupCount() > 1) {
                    
            Matcher  m2 = pattern2.matcher(linkText);
            if (m2.find() && m2.groupCount() > 1) {
                linkText = m2.replaceFirst(Matcher.quoteReplacement(m2.group(1)));
            } else  {
                linkText = matcher.replaceFirst(Matcher.quoteReplacement(matcher.group(1)));
            }
            matcher = pattern1.matcher(linkText);
          
        }
        
        return linkText;
    }

    public static String getSearchKeyword() {
        return searchKeyword;
    }

    public static void setSearchKeyword(String searchkeyword) {
        searchKeyword = searchkeyword;
    }

    /**
     * Fits the image inside the max bounds and keeps its aspect ratio by using the smaller ratio.
     * 800x600 into 400x400 gives ratios 0.5 and 0.67, so width 400 and height 300. Sizes are
     * truncated to int.
     */
    public static Rect getRatioSize(int imageWidth, int imageHeight, int maxWidth, int maxHeight) {
    	
    	float fRatioW = (float)maxWidth/(float)imageWidth;
    	float fRatioH = (float)maxHeight/(float)imageHeight;
    	
    	int newWidth;
    	int newHeight;
    	if(fRatioW>fRatioH) {
    		newHeight = maxHeight;
    		newWidth = (int) (imageWidth*fRatioH);
    	} else {
    		newWidth = maxWidth;
    		newHeight = (int) (imageHeight*fRatioW);
    	}
    	
    	return new Rect(0, 0, newWidth, newHeight);
    }

    /**
     * Adds thousands separators: 1234567 gives 1,234,567. Null, empty, non-numeric or
     * out-of-int-range input returns an empty string, with the exception printed.
     */
    public static String numberFormat(String num)
    {
        String result = "";
        try {
            if(num != null)
            {
                if(num.length()>0)
                {
                    int number = Integer.parseInt(num);
                    java.text.DecimalFormat df = new java.text.DecimalFormat("#,##0");
                    
                    result = df.format(number);
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        
        return result;
        
    }
    
    /**
     * Formatter state reused by makeTimeString and shared by all callers; the builder is cleared
     * at the start of each call.
     */
    private static StringBuilder sFormatBuilder = new StringBuilder();
    private static Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
    private static final Object[] TIME_ARGS = new Object[5];
    
    /**
     * The argument is divided by 1000, so it is taken in thousandths of a second. Under an hour it
     * prints total minutes and seconds: 125000 gives 2:05. Otherwise it prints hours, minutes and
     * seconds: 3725000 gives 3725 s, so 1:02:05.
     */
    public static String makeTimeString(Context context, int secs) {
        int secondTime = secs / 1000;
        
        String durationformat = secondTime < 3600 ? "%2$d:%5$02d" : "%1$d:%3$02d:%5$02d";

        sFormatBuilder.setLength(0);
        

        final Object[] timeArgs = TIME_ARGS;
        timeArgs[0] = secondTime / 3600;
        timeArgs[1] = secondTime / 60;
        timeArgs[2] = (secondTime / 60) % 60;
        timeArgs[3] = secondTime;
        timeArgs[4] = secondTime % 60;

        return sFormatter.format(durationformat, timeArgs).toString();
    }
}
