/*
 * Fetches XML over HTTP and feeds it to SAX handlers supplied in a DataWorkerParam. A caller sets
 * the param and options, then post hands the worker to the application. doWork builds the URL,
 * optionally adding locale, akey and asig query pairs. It sends the request made by
 * createHttpMehtod, unwraps gzip, and routes a 200 response to onSuccess with the data handler and
 * any other status to onError with the error handler. Failed attempts are retried up to retrycount
 * times, after which networkError is set, and endWork then copies the data handler's count and
 * list into this worker for callers to read.
 */
package com.nhn.android.me2day.m1.base;

import android.content.res.Resources;
import android.util.Log;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseException;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BaseXmlDataWorker extends Worker {

    public static Logger logger = Logger.getLogger(BaseXmlDataWorker.class);

    /**
     * Both handler getters return null until a param is set, so they can be called safely before
     * post.
     */
    public BaseXmlDataHandler<?> getDataXmlHandler() {
        return dataWorkerParam == null ? null : dataWorkerParam.getDataXmlHandler();
    }

    public BaseXmlDataHandler<?> getErrorXmlHandler() {
        return dataWorkerParam == null ? null : dataWorkerParam.getErrorXmlHandler();
    }

    private DataWorkerParam dataWorkerParam;
    /**
     * This is the total number of attempts doWork makes, not the number of extra retries. The
     * default of 1 means a single try, and zero or less means the loop never runs.
     */
    public int retrycount = 1;
    /**
     * Filled in by endWork from the data handler, and zero until then.
     */
    private int countOfAdd;
    private java.util.List<?> dataList;

    public void setDataWorkerParam(DataWorkerParam dataWorkerParam) {
        this.dataWorkerParam = dataWorkerParam;
    }

    public DataWorkerParam getDataWorkerParam() {
        return dataWorkerParam;
    }

    public int getCountOfAdd() {
        return countOfAdd;
    }

    public java.util.List<?> getDataList() {
        return dataList;
    }

    /**
     * In milliseconds, applied to both the connect timeout and the socket read timeout of each
     * attempt's client.
     */
    private int timeout = DEFAULT_TIMEOUT;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeOut() {
        return timeout;
    }

    /**
     * When true, doWork appends akey and asig pairs to the URL; it is off by default.
     */
    private boolean useAsigParam = false;

    public boolean isUseAsigParam() {
        return useAsigParam;
    }

    public void setUseAsigParam(boolean useAsigParam) {
        this.useAsigParam = useAsigParam;
    }

    /**
     * The locale pair is appended by default, but only when a current application exists.
     */
    private boolean useLocaleParam = true;

    public boolean isUseLocaleParam() {
        return useLocaleParam;
    }

    public void setUseLocaleParam(boolean useLocaleParam) {
        this.useLocaleParam = useLocaleParam;
    }

    /**
     * Hook for subclasses to pick the request type; the base class sends a GET for the fully built
     * URL.
     */
    protected HttpRequestBase createHttpMehtod(String url) {
        return new HttpGet(url);
    }

    /**
     * Hook called after the request is stored and before it is executed, so subclasses can add
     * headers or client settings. It is empty here.
     */
    protected void settingHttpClient(AbstractHttpMessage methodPost, DefaultHttpClient httpClient) {

    }

    /**
     * Stores the param and registers this worker with the application. It always returns null, so
     * results arrive through the handlers and the getters after work ends.
     */
    public Object post(DataWorkerParam dataWorkerParam) {
        this.setDataWorkerParam(dataWorkerParam);

        Me2dayApplication application = Me2dayApplication.getCurrentApplication();
        application.addWorker(this);

        return null;
    }

    public void setRetryCount(int iRetrycount) {
        this.retrycount = iRetrycount;
    }

    /**
     * Holds the request of the attempt in progress so abort can reach it. The finally block in
     * doWork clears it after every attempt.
     */
    private HttpRequestBase httpRequestBase;

    public HttpRequestBase getHttpRequestBase() {
        return httpRequestBase;
    }

    public void setHttpRequestBase(HttpRequestBase httpRequestBase) {
        this.httpRequestBase = httpRequestBase;
    }

    /**
     * Copies the data handler's count and list into this worker before the base endWork runs, so
     * getCountOfAdd and getDataList reflect the last parse. With no param or data handler, both
     * keep their earlier values.
     */
    @Override
    public void endWork() {
        if (dataWorkerParam != null) {
            BaseXmlDataHandler<?> baseXmlDataHandler = dataWorkerParam.getDataXmlHandler();
            if (baseXmlDataHandler != null) {
                countOfAdd = baseXmlDataHandler.getCountOfAdd();
                dataList = baseXmlDataHandler.getDataList();
                logger.d("endWork countOfAdd(%s)", countOfAdd);
            }
        }

        super.endWork();
    }

    /**
     * 30 * 1000 ms, which is thirty seconds.
     */
    static final int DEFAULT_TIMEOUT = 30 * 1000;
    static final int DEFAULT_RETRY_COUNT = 1;

    /**
     * Adds the param=value pair only when the URL does not already contain the substring 'param='.
     * If the URL has no '?', one is added first, and the pair always goes in with a leading '&'. A
     * URL already holding 'locale=en' is returned unchanged.
     */
    private String checkAndAppendParam(String url, String param, String value) {

        String pValue = new StringBuilder(param).append("=").toString();
        if (url.indexOf(pValue) < 0) {
            if (url.indexOf("?") < 0) {
                url = new StringBuilder(url).append("?").toString();
            }
            url = new StringBuilder(url).append(String.format("&%s%s", pValue, value)).toString();
        }

        return url;
    }

    /**
     * Each pass of the loop counts as one attempt. Any exception ends the pass, including one
     * thrown by onSuccess or onError while parsing, and the next attempt starts with a fresh
     * client.
     */
    @Override
    protected void doWork() {
        // Cleared on every run so a failure from an earlier run does not linger.
        this.networkError = false;
        int iRetryCount = 0;
        while (iRetryCount < retrycount) {
            try {
                iRetryCount++;
                // A missing param or URL throws into the catch below. It is therefore retried like
                // a network failure and ends in onNetworkError on the last attempt.
                if (dataWorkerParam == null) {

                    throw new BaseException("dataWorkerParam == null");
                }

                String url = dataWorkerParam.getDataUrl();
                if (url == null) {

                    throw new BaseException("url == null");
                }

                if (isUseLocaleParam()) {
                    Me2dayApplication application = Me2dayApplication.getCurrentApplication();
                    if (application != null) {
                        String locale = LocaleUtility.getSystemLocaleString(application);
                        url = checkAndAppendParam(url, "locale", locale);
                    }
                }

                if (isUseAsigParam()) {
                    url = checkAndAppendParam(url, "akey", "YOUR_APP_KEY");

                    url = checkAndAppendParam(url, "asig", Utility.getAppSig());
                }

                logger.d("doWork url(%s)", url);

                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, getTimeOut());
                HttpConnectionParams.setSoTimeout(httpParameters, getTimeOut());
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

                HttpRequestBase httpMethod = createHttpMehtod(url);
                // Stored before execute so that abort, called from elsewhere, can stop this
                // request.
                setHttpRequestBase(httpMethod);

                settingHttpClient(httpMethod, httpClient);

                logger.d("settingHttpClient");

                HttpResponse response = httpClient.execute(httpMethod);
                InputStream in = response.getEntity().getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // Only gzip and x-gzip bodies are decompressed; a body with any other encoding, or
                // none, is read as is.
                if (contentEncoding != null
                        && (contentEncoding.getValue().equalsIgnoreCase("gzip") || contentEncoding.getValue()
                                .equalsIgnoreCase("x-gzip"))) {

                    logger.d("RESPONSE Content-Encoding=%s",
                            response.getEntity().getContentEncoding().getValue());
                    in = new GZIPInputStream(in);
                } else {
                    logger.d("RESPONSE NOT Content-Encoding");
                }

                int responseCode = response.getStatusLine().getStatusCode();
                String StatusLine = response.getStatusLine().getReasonPhrase();

                logger.d("ResponseCode(%s), StatusLine(%s)", responseCode, StatusLine);

                // Every status other than 200 goes to onError, including other 2xx codes. The
                // return skips any further attempts, so only exceptions lead to a retry.
                if (responseCode != HttpStatus.SC_OK) {

                    // A stream can be read only once. The body is read into a string for the log
                    // and rewrapped in a byte stream so the handler still gets it.
                    if (AppBuildCheckFlag.DEBUG_MODE) {
                        String xmlDebugMessage = Utility.convertStreamToString(in);
                        in = new ByteArrayInputStream(xmlDebugMessage.getBytes());
                        logger.d("[RESPONSE-XML(ERROR)] \n%s", xmlDebugMessage);
                    }

                    onError(response, in);
                    return;
                }

                // Checked only after a 200. A canceled worker returns without calling onSuccess,
                // so the data handler is left unfilled.
                if (isCanceled()) {
                    logger.d("canceled");
                    return;
                }

                if (AppBuildCheckFlag.DEBUG_MODE) {
                    String xmlDebugMessage = Utility.convertStreamToString(in);
                    in = new ByteArrayInputStream(xmlDebugMessage.getBytes());
                    logger.d("[RESPONSE-XML(SUCCESS)] \n%s", xmlDebugMessage);
                }

                onSuccess(response, in);
                // Leaves the loop with break rather than return, so the end log still runs.
                break;
            } catch (SocketTimeoutException e) {
                logger.d("@@@ doWork SocketTimeoutException retrycount(%s)", iRetryCount);

                // Before the last attempt, the catch falls through to the next pass. On attempt
                // number retrycount the network error is raised. With retrycount 3, attempts 1 and
                // 2 retry silently and attempt 3 calls onNetworkError.
                if (iRetryCount == retrycount) {
                    onNetworkError();
                    return;
                }
            } catch (SocketException e) {
                logger.d("@@@ doWork SocketException retrycount(%s)", iRetryCount);

                if (iRetryCount == retrycount) {
                    onNetworkError();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.d("@@@ doWork Exception retrycount(%s)", iRetryCount);

                if (iRetryCount == retrycount) {
                    onNetworkError();
                    return;
                }
            } finally {
                // Runs on every exit path, including the returns above, so abort never touches a
                // finished request.
                setHttpRequestBase(null);
            }
        }

        logger.d("doWork end retrycount(%s)", iRetryCount);
    }

    /**
     * Parses the body with the param's data handler through a fresh SAX reader, giving the handler
     * this worker before parsing. It throws if the param or the handler is missing, and doWork
     * treats that as a failed attempt.
     */
    protected void onSuccess(HttpResponse response, InputStream in) throws Exception {

        if (dataWorkerParam == null) {

            throw new BaseException("parseXml dataWorkerParam == null");
        }

        BaseXmlDataHandler<?> dataXmlHandler = dataWorkerParam.getDataXmlHandler();
        if (dataXmlHandler == null) {
            throw new BaseException("parseXml dataXmlHandler == null");
        }

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();

        dataXmlHandler.setWorker(this);

        xr.setContentHandler(dataXmlHandler);

        logger.d("reader.parse");

        xr.parse(new InputSource(in));
    }

    /**
     * Returns an empty string when there is no current application or the resource lookup throws.
     */
    private String getResourceMsg(int messageId) {
        String msg = "";
        try {
            Resources res = Me2dayApplication.getCurrentApplication().getResources();
            msg = res.getString(messageId);
        } catch (Exception e) {
            msg = "";
        }

        return msg;
    }

    /**
     * Reports the status to the error handler first through errorParse, with a code string and a
     * localized message. It then parses the response body with the same handler so the server's
     * XML can add details. Any status not listed is reported as -1.
     */
    protected void onError(HttpResponse response, InputStream in) throws Exception {

        if (dataWorkerParam == null) {
            throw new BaseException("onError dataWorkerParam == null");

        }

        BaseXmlDataHandler<?> errorXmlHandler = dataWorkerParam.getErrorXmlHandler();
        if (errorXmlHandler == null) {
            throw new BaseException("onError errorXmlHandler == null");
        }

        int responseCode = response.getStatusLine().getStatusCode();

        if (responseCode != HttpStatus.SC_OK) {
            switch (responseCode) {
                case HttpStatus.SC_UNAUTHORIZED:
                    errorXmlHandler.errorParse("401", getResourceMsg(R.string.message_unauthorized_error), "");
                    break;
                case HttpStatus.SC_FORBIDDEN:
                    errorXmlHandler.errorParse("403", getResourceMsg(R.string.message_forbidden_error), "");
                    break;
                case HttpStatus.SC_MOVED_PERMANENTLY:
                    errorXmlHandler.errorParse("301", getResourceMsg(R.string.message_movedperm_error), "");
                    break;
                case 210:
                    errorXmlHandler.errorParse("210", getResourceMsg(R.string.message_service_prepare), "");
                    break;

                default:
                    errorXmlHandler.errorParse("-1", getResourceMsg(R.string.message_unknown_error), "");
                    break;
            }
        }

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();

        errorXmlHandler.setWorker(this);

        xr.setContentHandler(errorXmlHandler);

        xr.parse(new InputSource(in));
    }

    /**
     * Set only by onNetworkError after the final attempt fails. Callers use isNetworkError to tell
     * this apart from an HTTP error status.
     */
    private boolean networkError = false;

    protected void onNetworkError() {
        networkError = true;
        logger.d("@@@ doWork SocketException networkError(%s)", this.networkError);
    }

    public boolean isNetworkError() {
        return this.networkError;
    }

    /**
     * Has an effect only while an attempt is in flight. The aborted call fails into doWork's
     * catch, which either retries or, on the last attempt, raises the network error.
     */
    public void abort() {
        if (getHttpRequestBase() != null) {
            getHttpRequestBase().abort();
        }
    }

    /**
     * Reads the whole stream as EUC-KR text line by line and logs each line. Line breaks are
     * dropped, so lines are joined directly. On an error it returns whatever was read so far.
     */
    public String parsingData(InputStream input) {
        StringBuffer sb = new StringBuffer();

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(input, "euc-kr"));

            String data = null;
            while ((data = br.readLine()) != null) {
                Log.i("input....", data);
                sb.append(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();

    }

    /**
     * Bundles what one fetch needs: the URL, plus the handlers for successful and error responses.
     */
    public static class DataWorkerParam {
        private BaseXmlDataHandler<?> dataXmlHandler;
        private BaseXmlDataHandler<?> errorXmlHandler;
        private String dataUrl;

        public BaseXmlDataHandler<?> getDataXmlHandler() {
            return dataXmlHandler;
        }

        public void setDataXmlHandler(BaseXmlDataHandler<?> dataXmlHandler) {
            this.dataXmlHandler = dataXmlHandler;
        }

        public BaseXmlDataHandler<?> getErrorXmlHandler() {
            return errorXmlHandler;
        }

        public void setErrorXmlHandler(BaseXmlDataHandler<?> errorXmlHandler) {
            this.errorXmlHandler = errorXmlHandler;
        }

        public String getDataUrl() {
            return dataUrl;
        }

        public void setDataUrl(String dataUrl) {
            this.dataUrl = dataUrl;
        }
    }
}
