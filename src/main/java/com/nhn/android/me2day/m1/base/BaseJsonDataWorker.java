package com.nhn.android.me2day.m1.base;

import android.content.res.Resources;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseException;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.zip.GZIPInputStream;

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

/**
 * JSON twin of BaseXmlDataWorker: fetches the param's URL (locale added), hands a 200 body to the
 * data handler and any other body to the error handler, and retries network failures retrycount
 * times before onNetworkError.
 */
public class BaseJsonDataWorker extends Worker {

    public static Logger logger = Logger.getLogger(BaseJsonDataWorker.class);

    public BaseJsonDataHandler<?> getDataJsonHandler() {
        return dataWorkerParam == null ? null : dataWorkerParam.getDataJsonHandler();
    }

    public BaseJsonDataHandler<?> getErrorJsonHandler() {
        return dataWorkerParam == null ? null : dataWorkerParam.getErrorJsonHandler();
    }

    private JsonDataWorkerParam dataWorkerParam;
    public int retrycount = 1;
    private int countOfAdd;
    private java.util.List<?> dataList;

    public void setDataWorkerParam(JsonDataWorkerParam dataWorkerParam) {
        this.dataWorkerParam = dataWorkerParam;
    }

    public int getCountOfAdd() {
        return countOfAdd;
    }

    public java.util.List<?> getDataList() {
        return dataList;
    }

    private int timeout = DEFAULT_TIMEOUT;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    protected HttpRequestBase createHttpMehtod(String url) {
        return new HttpGet(url);
    }

    protected void settingHttpClient(AbstractHttpMessage methodPost, DefaultHttpClient httpClient) {

    }

    public void post(JsonDataWorkerParam dataWorkerParam) {
        this.setDataWorkerParam(dataWorkerParam);

        Me2dayApplication application = Me2dayApplication.getCurrentApplication();
        application.addWorker(this);
    }

    public void setRetryCount(int iRetrycount) {
        this.retrycount = iRetrycount;
    }

    private HttpRequestBase httpRequestBase;

    private void setHttpRequestBase(HttpRequestBase httpRequestBase) {
        this.httpRequestBase = httpRequestBase;
    }

    @Override
    public void endWork() {
        if (dataWorkerParam != null) {
            BaseJsonDataHandler<?> baseJsonDataHandler = dataWorkerParam.getDataJsonHandler();
            if (baseJsonDataHandler != null) {
                countOfAdd = baseJsonDataHandler.getCountOfAdd();
                dataList = baseJsonDataHandler.getDataList();
                logger.d("endWork countOfAdd(%s)", countOfAdd);
            }
        }

        super.endWork();
    }

    static final int DEFAULT_TIMEOUT = 30 * 1000;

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

    @Override
    protected void doWork() {
        this.networkError = false;
        int iRetryCount = 0;
        while (iRetryCount < retrycount) {
            try {
                iRetryCount++;
                if (dataWorkerParam == null) {

                    throw new BaseException("dataWorkerParam == null");
                }

                String url = dataWorkerParam.getDataUrl();
                if (url == null) {

                    throw new BaseException("url == null");
                }

                Me2dayApplication application = Me2dayApplication.getCurrentApplication();
                if (application != null) {
                    String locale = LocaleUtility.getSystemLocaleString(application);
                    url = checkAndAppendParam(url, "locale", locale);
                }

                logger.d("doWork url(%s)", url);

                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
                HttpConnectionParams.setSoTimeout(httpParameters, timeout);
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

                HttpRequestBase httpMethod = createHttpMehtod(url);
                setHttpRequestBase(httpMethod);

                settingHttpClient(httpMethod, httpClient);

                logger.d("settingHttpClient");

                HttpResponse response = httpClient.execute(httpMethod);
                InputStream in = response.getEntity().getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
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

                if (responseCode != HttpStatus.SC_OK) {

                    if (AppBuildCheckFlag.DEBUG_MODE) {
                        String jsonDebugMessage = Utility.convertStreamToString(in);
                        in = new ByteArrayInputStream(jsonDebugMessage.getBytes());
                        logger.d("[RESPONSE-JSON(ERROR)] \n%s", jsonDebugMessage);
                    }

                    onError(response, in);
                    return;
                }

                if (isCanceled()) {
                    logger.d("canceled");
                    return;
                }

                if (AppBuildCheckFlag.DEBUG_MODE) {
                    String jsonDebugMessage = Utility.convertStreamToString(in);
                    in = new ByteArrayInputStream(jsonDebugMessage.getBytes());
                    logger.d("[RESPONSE-JSON(SUCCESS)] \n%s", jsonDebugMessage);
                }

                onSuccess(response, in);
                break;
            } catch (SocketTimeoutException e) {
                logger.d("@@@ doWork SocketTimeoutException retrycount(%s)", iRetryCount);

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
                setHttpRequestBase(null);
            }
        }

        logger.d("doWork end retrycount(%s)", iRetryCount);
    }

    protected void onSuccess(HttpResponse response, InputStream in) throws Exception {

        if (dataWorkerParam == null) {

            throw new BaseException("parseJson dataWorkerParam == null");
        }

        BaseJsonDataHandler<?> dataJsonHandler = dataWorkerParam.getDataJsonHandler();
        if (dataJsonHandler == null) {
            throw new BaseException("parseJson dataJsonHandler == null");
        }

        dataJsonHandler.setWorker(this);

        logger.d("handler.parse");

        dataJsonHandler.parse(in);
    }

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

    protected void onError(HttpResponse response, InputStream in) throws Exception {

        if (dataWorkerParam == null) {
            throw new BaseException("onError dataWorkerParam == null");

        }

        BaseJsonDataHandler<?> errorJsonHandler = dataWorkerParam.getErrorJsonHandler();
        if (errorJsonHandler == null) {
            throw new BaseException("onError errorJsonHandler == null");
        }

        int responseCode = response.getStatusLine().getStatusCode();

        if (responseCode != HttpStatus.SC_OK) {
            switch (responseCode) {
                case HttpStatus.SC_UNAUTHORIZED:
                    errorJsonHandler.errorParse("401", getResourceMsg(R.string.message_unauthorized_error), "");
                    break;
                case HttpStatus.SC_FORBIDDEN:
                    errorJsonHandler.errorParse("403", getResourceMsg(R.string.message_forbidden_error), "");
                    break;
                case HttpStatus.SC_MOVED_PERMANENTLY:
                    errorJsonHandler.errorParse("301", getResourceMsg(R.string.message_movedperm_error), "");
                    break;
                case 210:
                    errorJsonHandler.errorParse("210", getResourceMsg(R.string.message_service_prepare), "");
                    break;

                default:
                    errorJsonHandler.errorParse("-1", getResourceMsg(R.string.message_unknown_error), "");
                    break;
            }
        }

        errorJsonHandler.setWorker(this);

        errorJsonHandler.parse(in);
    }

    private boolean networkError = false;

    protected void onNetworkError() {
        networkError = true;
        logger.d("@@@ doWork SocketException networkError(%s)", this.networkError);
    }

    public boolean isNetworkError() {
        return this.networkError;
    }

    public void abort() {
        if (httpRequestBase != null) {
            httpRequestBase.abort();
        }
    }

    public static class JsonDataWorkerParam {
        private BaseJsonDataHandler<?> dataJsonHandler;
        private BaseJsonDataHandler<?> errorJsonHandler;
        private String dataUrl;

        public BaseJsonDataHandler<?> getDataJsonHandler() {
            return dataJsonHandler;
        }

        public void setDataJsonHandler(BaseJsonDataHandler<?> dataJsonHandler) {
            this.dataJsonHandler = dataJsonHandler;
        }

        public BaseJsonDataHandler<?> getErrorJsonHandler() {
            return errorJsonHandler;
        }

        public void setErrorJsonHandler(BaseJsonDataHandler<?> errorJsonHandler) {
            this.errorJsonHandler = errorJsonHandler;
        }

        public String getDataUrl() {
            return dataUrl;
        }

        public void setDataUrl(String dataUrl) {
            this.dataUrl = dataUrl;
        }
    }
}
