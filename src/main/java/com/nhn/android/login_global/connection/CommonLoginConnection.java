/*
 * Runs HTTP GET requests for the login flow through Apache HttpClient, with 10-second timeouts and
 * the device user agent. requestLoginResult turns one request into a LoginResult. It maps
 * transport and parsing exceptions to result codes and localized error text. The getHttpReadString
 * overloads return the raw body as a string and store any Set-Cookie values through CookieUtil.
 * The String overloads pass their work to the HttpClient overload, and the async variants run them
 * on an AsyncTask and drop the result. requestWithNaverCookie takes its cookie from the WebView
 * CookieManager.
 */
package com.nhn.android.login_global.connection;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.nhn.android.login_global.data.LoginErrorCode;
import com.nhn.android.login_global.data.LoginResult;
import com.nhn.android.login_global.data.LoginResult.LoginResultType;
import com.nhn.android.login_global.util.DeviceAppInfo;
import com.nhn.android.naver.cpagree.CookieUtil;
import com.nhn.android.naver.login.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.SAXException;

public class CommonLoginConnection {

    /**
     * Works in two phases, execute and then parse. The code starts as UNKNOWN_FAIL, so a path that
     * sets nothing else still reports a failure. A new client is created for each call and shut
     * down in the finally block below.
     */
    protected static LoginResult requestLoginResult(final String url, final String cookie, final Context context){

        final HttpClient httpClient = getDefaultHttpClient(context);
        final LoginResult result = new LoginResult();
        result.mResultCode = LoginResultType.UNKNOWN_FAIL;

        HttpResponse resp = null;
        try {
            HttpGet get = new HttpGet(url);
            // A null or empty cookie means no Cookie header is sent; equalsIgnoreCase("") is only
            // an emptiness test here.
            if(cookie != null && !cookie.equalsIgnoreCase("")){
                get.addHeader("Cookie", cookie);
            }
            resp = httpClient.execute(get);
        } catch(ConnectTimeoutException e){

            // This handler comes before the IOException one because ConnectTimeoutException
            // extends IOException. A socket read timeout is a different IOException, so it falls
            // through to CONNECTION_FAIL instead.
            result.mResultCode = LoginResultType.CONNECTION_TIMEOUT;
            Logger.e("CommonLoginConnection", "request() ConnectTimeoutException : " + e.getMessage());
            Logger.write(e);

        } catch(IOException e){

            result.mResultCode = LoginResultType.CONNECTION_FAIL;
            Logger.e("CommonLoginConnection", "request() IOException : " + e.getMessage());
            Logger.write(e);

        } catch(Exception e){

            // Any other exception leaves the code at UNKNOWN_FAIL.
            Logger.e("CommonLoginConnection", "request() Exception : " + e.getMessage());
            Logger.write(e);

        }

        try{

            // resp stays null when execute threw, so parsing is skipped and the code set by the
            // catch above is kept.
            if(resp != null){
                // The response's Set-Cookie values are passed along with it. SAX or IO errors
                // while parsing become XML_PARSING_FAIL.
                result.setResponseData(resp, CookieUtil.extractSetCookieHeader(resp));
            } else {
                Logger.e("CommonLoginConnection", "setResponseData() Error : response is null !!");
            }

        } catch(SAXException e){

            result.mResultCode =  LoginResultType.XML_PARSING_FAIL;
            Logger.e("CommonLoginConnection", "setResponseData() SAXException : " + e.getMessage());
            Logger.write(e);

        } catch(IOException e){

            result.mResultCode =  LoginResultType.XML_PARSING_FAIL;
            Logger.e("CommonLoginConnection", "setResponseData() IOException : " + e.getMessage());
            Logger.write(e);

        } catch(Exception e){

            Logger.e("CommonLoginConnection", "setResponseData() Exception : " + e.getMessage());
            Logger.write(e);

        } finally{

            // Runs whether parsing succeeded or threw, releasing the connection; the client is not
            // used again after this.
            httpClient.getConnectionManager().shutdown();

        }

        // Error text comes from string resources chosen by code: UNKNOWN_FAIL and XML_PARSING_FAIL
        // share the exceptional-error message. Codes not listed leave mResultText unchanged.
        if(result.isInternalErrorOccured()){
            String code = result.mResultCode;

            if(code.equals(LoginResultType.UNKNOWN_FAIL) || code.equals(LoginResultType.XML_PARSING_FAIL)){
                result.mResultText = (String) context.getResources().getText(LoginErrorCode.COMMON_SIGNIN_EXCEPTIONAL_ERROR.getValue());
            } else if(code.equals(LoginResultType.CONNECTION_FAIL)){
                result.mResultText = (String) context.getResources().getText(LoginErrorCode.COMMON_SIGNIN_CONNECTION_FAIL.getValue());
            } else if(code.equals(LoginResultType.CONNECTION_TIMEOUT)){
                result.mResultText = (String) context.getResources().getText(LoginErrorCode.COMMON_SIGNIN_CONNECTION_TIMEOUT.getValue());
            }
        }

        return result;
    }

    /**
     * The connect, socket-read and connection-manager wait timeouts are each 10000 ms, so each of
     * those phases can block for up to 10 seconds.
     */
    private static DefaultHttpClient createHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        final int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        final int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        final long timeoutManager = 10000L;
        ConnManagerParams.setTimeout(params, timeoutManager);
        return client;
    }

    public static DefaultHttpClient getDefaultHttpClient(final Context context) {
        DefaultHttpClient client = createHttpClient();
        // "http.useragent" is the HttpClient parameter that sets the User-Agent header on every
        // request from this client.
        client.getParams().setParameter("http.useragent", DeviceAppInfo.getBaseInstance().getUserAgent(context));
        return client;
    }

    public static String getHttpReadString(final String url, final String cookie, final Context context) throws ClientProtocolException, IOException {
        String userAgent = DeviceAppInfo.getBaseInstance().getUserAgent(context);
        return getHttpReadString(url, cookie, userAgent);
    }

    /**
     * Builds a fresh client with the given user agent for this one request.
     */
    public static String getHttpReadString(final String url, final String cookie, final String userAgent) throws ClientProtocolException, IOException {
        HttpClient client = createHttpClient();
        client.getParams().setParameter("http.useragent", userAgent);
        return getHttpReadString(url, cookie, client);
    }

    /**
     * Errors are not mapped to result codes here; ClientProtocolException and IOException go
     * straight to the caller.
     */
    public static String getHttpReadString(final String url, final String cookie, final HttpClient client) throws ClientProtocolException, IOException {
        String result = null;
        HttpGet get = new HttpGet(url);
        char[] chars = null;

        if(cookie != null && !cookie.equalsIgnoreCase("")){
            get.addHeader("Cookie", cookie);
        }

        HttpResponse response = client.execute(get);

        HttpEntity entity = response.getEntity();
        // Set-Cookie values are stored before the body is read, so they are saved even when the
        // body is empty or reading it fails.
        String setCookies = CookieUtil.extractSetCookieHeader(response);
        CookieUtil.setCookies(setCookies, false);

        if (entity != null) {
            long length = entity.getContentLength();
            // InputStreamReader without a charset decodes with the platform default encoding.
            BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
            int ret = 0;

            try {
                StringBuilder sb = new StringBuilder();
                int c;
                // Reads one character at a time until -1, so the whole body is taken whatever the
                // declared content length.
                while ((c = br.read()) != -1) {
                    sb.append((char) c);
                }
                chars = sb.toString().toCharArray();
                ret = chars.length;
            } catch (IOException e) {
                throw e;
            } catch (RuntimeException e) {
                // On a runtime failure the request is aborted so the half-read connection is
                // dropped. IOException is rethrown as is, and the reader is closed in both cases.
                get.abort();
                throw e;
            } finally {
                br.close();
            }

            // A body of zero characters returns null rather than an empty string.
            if(ret <= 0) return result;
        }

        result = String.valueOf(chars);
        return result;
    }

    /**
     * Fire-and-forget: the result and any exception end up in CallableTask, whose handlers are
     * empty. The call is useful only for side effects such as the cookies stored in
     * getHttpReadString.
     */
    public static void getHttpReadStringAsync(final String url, final String cookie, final Context context){
        Callable<String> callable = new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getHttpReadString(url, cookie, context);
            }
        };
        // AsyncTask instances run only once, hence a new task for each call; execute() is meant to
        // be called from the main thread.
        new CallableTask<String>().setCallable(callable).execute();
    }

    public static void getHttpReadStringAsync(final String url, final String cookie, final String userAgent){
        Callable<String> callable = new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getHttpReadString(url, cookie, userAgent);
            }
        };
        new CallableTask<String>().setCallable(callable).execute();
    }

    /**
     * Expired cookies are removed first so they are not sent. The cookie string stored for
     * naver.com then becomes the Cookie header.
     */
    protected LoginResult requestWithNaverCookie(String url, final Context context){

        CookieManager.getInstance().removeExpiredCookie();
        String cookie = CookieManager.getInstance().getCookie("naver.com");

        return requestLoginResult(url, cookie, context);
    }

    /**
     * Adapts a Callable to AsyncTask: call() runs in doInBackground on a worker thread, and the
     * outcome reaches onPostExecute on the main thread.
     */
    private static class CallableTask<T> extends AsyncTask<Void, Void, T> {

        /**
         * Must be set through setCallable before execute(), since doInBackground calls it without
         * a null check.
         */
        private Callable<T> callable;
        /**
         * Written on the worker thread and read in onPostExecute; AsyncTask makes the value
         * visible across that hand-off.
         */
        private Exception exception;

        public CallableTask<T> setCallable(final Callable<T> callable) {
            this.callable = callable;
            return this;
        }

        @Override
        protected T doInBackground(Void... params) {
            T result = null;

            try {
                result = callable.call();
            } catch (Exception e) {
                // The exception is stored instead of thrown, so the returned result stays null and
                // onPostExecute routes to handleError.
                exception = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(T result) {
            if(isCancelled()) {
                handleCancel();
            }

            // A stored exception takes precedence over the result, which is null in that case.
            if(hasError()) {
                handleError();
            } else {
                handleResult(result);
            }
        }

        private void handleResult(T result) {
        }

        private void handleCancel() {
        }

        private boolean hasError() {
            // If an exception was thrown in CallableTask<T>, we assume that
            // something went wrong and ergo we have an error.
            return exception != null;
        }

        private void handleError() {
        }
    }

}
