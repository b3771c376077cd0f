/*
 * post stores the param and queues this worker on the application. doWork later copies only the
 * URL into a fresh BaseXmlDataWorker param and runs the private transport with the current retry
 * count. The transport's hooks call back into onSuccess, onError and onNetworkError here, where
 * the param's handlers parse the body, and endWork copies the data handler's count and list before
 * finishing. Network-error state, timeout and abort all live on the transport, which is created
 * once per worker and reused on each run.
 */
package com.nhn.android.me2day.m1.base;

import android.content.res.Resources;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseException;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;

/**
 * JSON twin of BaseXmlDataWorker: fetches the param's URL (locale added), hands a 200 body to the
 * data handler and any other body to the error handler, and retries network failures retrycount
 * times before onNetworkError. The HTTP part is BaseXmlDataWorker's own doWork, run by a private
 * transport that calls back into this worker; this class is deliberately not a BaseXmlDataWorker,
 * because list screens tell the two kinds apart with instanceof.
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
    /**
     * doWork reads this on every run, so a change made before the worker runs takes effect.
     */
    public int retrycount = 1;
    private int countOfAdd;
    private java.util.List<?> dataList;
    private final Transport transport = new Transport();

    public void setDataWorkerParam(JsonDataWorkerParam dataWorkerParam) {
        this.dataWorkerParam = dataWorkerParam;
    }

    public int getCountOfAdd() {
        return countOfAdd;
    }

    public java.util.List<?> getDataList() {
        return dataList;
    }

    public void setTimeout(int timeout) {
        transport.setTimeout(timeout);
    }

    protected HttpRequestBase createHttpMehtod(String url) {
        return new HttpGet(url);
    }

    /**
     * Empty hook for request headers; the transport calls it through its own override for each
     * request.
     */
    protected void settingHttpClient(AbstractHttpMessage methodPost, DefaultHttpClient httpClient) {

    }

    /**
     * Nothing is fetched here; the work runs when the application's queue runs this worker, and a
     * current application must exist.
     */
    public void post(JsonDataWorkerParam dataWorkerParam) {
        this.setDataWorkerParam(dataWorkerParam);

        Me2dayApplication application = Me2dayApplication.getCurrentApplication();
        application.addWorker(this);
    }

    public void setRetryCount(int iRetrycount) {
        this.retrycount = iRetrycount;
    }

    @Override
    public void endWork() {
        // Only the data handler's results are copied, and this happens before super.endWork is
        // called. With no param or no data handler, countOfAdd and dataList keep their earlier
        // values.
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

    /**
     * The transport reads the URL from the param at this point, as before; a missing param or URL
     * fails each try the same way.
     */
    @Override
    protected void doWork() {
        // A fresh param carries just the URL, so the handlers stay on this worker and the
        // transport never parses anything itself; with no param the transport gets null.
        BaseXmlDataWorker.DataWorkerParam urlParam = null;
        if (dataWorkerParam != null) {
            urlParam = new BaseXmlDataWorker.DataWorkerParam();
            urlParam.setDataUrl(dataWorkerParam.getDataUrl());
        }
        transport.setDataWorkerParam(urlParam);
        transport.setRetryCount(retrycount);
        transport.doWork();
    }

    protected void onSuccess(HttpResponse response, InputStream in) throws Exception {

        if (dataWorkerParam == null) {

            throw new BaseException("parseJson dataWorkerParam == null");
        }

        BaseJsonDataHandler<?> dataJsonHandler = dataWorkerParam.getDataJsonHandler();
        if (dataJsonHandler == null) {
            throw new BaseException("parseJson dataJsonHandler == null");
        }

        // The handler is given this worker before parse so it can report progress to it while
        // reading.
        dataJsonHandler.setWorker(this);

        logger.d("handler.parse");

        dataJsonHandler.parse(in);
    }

    /**
     * Returns an empty string when the resources or the message id can't be read, so errorParse
     * still gets a value.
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

    protected void onError(HttpResponse response, InputStream in) throws Exception {

        if (dataWorkerParam == null) {
            throw new BaseException("onError dataWorkerParam == null");

        }

        BaseJsonDataHandler<?> errorJsonHandler = dataWorkerParam.getErrorJsonHandler();
        if (errorJsonHandler == null) {
            throw new BaseException("onError errorJsonHandler == null");
        }

        int responseCode = response.getStatusLine().getStatusCode();

        // errorParse takes code, description and message in that order, so the resource string
        // becomes the description; for example, a 403 gives ("403", forbidden message, ""). The
        // body is parsed afterwards and may set its own values.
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
                // 210 is a non-standard status used for a service-preparing answer; like any
                // status other than 200, it arrives here.
                case 210:
                    errorJsonHandler.errorParse("210", getResourceMsg(R.string.message_service_prepare), "");
                    break;

                default:
                    // Any other status, such as 500, is reported as code -1 with the unknown-error
                    // message.
                    errorJsonHandler.errorParse("-1", getResourceMsg(R.string.message_unknown_error), "");
                    break;
            }
        }

        errorJsonHandler.setWorker(this);

        errorJsonHandler.parse(in);
    }

    protected void onNetworkError() {
        // This reaches BaseXmlDataWorker's own onNetworkError through markNetworkError. Calling
        // transport.onNetworkError instead would forward straight back here and recurse.
        transport.markNetworkError();
    }

    public boolean isNetworkError() {
        return transport.isNetworkError();
    }

    public void abort() {
        transport.abort();
    }

    /**
     * BaseXmlDataWorker's transport with every hook sent back to the outer worker, so subclasses
     * of BaseJsonDataWorker still override them there.
     */
    private class Transport extends BaseXmlDataWorker {

        @Override
        protected HttpRequestBase createHttpMehtod(String url) {
            return BaseJsonDataWorker.this.createHttpMehtod(url);
        }

        @Override
        protected void settingHttpClient(AbstractHttpMessage methodPost, DefaultHttpClient httpClient) {
            BaseJsonDataWorker.this.settingHttpClient(methodPost, httpClient);
        }

        /**
         * The transport reports the outer worker's cancel state instead of its own, so cancelling
         * this worker is what the transport sees.
         */
        @Override
        public boolean isCanceled() {
            return BaseJsonDataWorker.this.isCanceled();
        }

        @Override
        protected void onSuccess(HttpResponse response, InputStream in) throws Exception {
            BaseJsonDataWorker.this.onSuccess(response, in);
        }

        @Override
        protected void onError(HttpResponse response, InputStream in) throws Exception {
            BaseJsonDataWorker.this.onError(response, in);
        }

        @Override
        protected void onNetworkError() {
            BaseJsonDataWorker.this.onNetworkError();
        }

        void markNetworkError() {
            super.onNetworkError();
        }
    }

    /**
     * Both handlers are required at run time: a 200 answer without a data handler, or any other
     * answer without an error handler, throws BaseException.
     */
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
