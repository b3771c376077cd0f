/*
 * Drives a client session through chained HTTP requests that share one RTCSClientContext and one
 * static HttpClient. connect builds a chain of LBS lookup, then session open, then a long-polling
 * request that names itself as its successor, and marks the context OPENING before firing the
 * first request. Request outcomes come back through InnerCallback, which updates the context state
 * and forwards events to the application's RTCSCallback or re-enters reconnect and refresh. The
 * state gates the public operations: configuration is allowed only while INIT or CLOSED, while
 * send, close and channel calls need OPENED. createClient must run first because it builds the
 * shared HttpClient.
 */
package com.nhn.rtcs.client;

import com.nhn.android.me2day.util.Logger;
import com.nhn.rtcs.client.request.AbstractRequest;
import com.nhn.rtcs.client.request.RequestCallback;
import com.nhn.rtcs.client.request.impl.CloseRequest;
import com.nhn.rtcs.client.request.impl.JoinChannelRequest;
import com.nhn.rtcs.client.request.impl.LBSRequest;
import com.nhn.rtcs.client.request.impl.LeaveChannelRequest;
import com.nhn.rtcs.client.request.impl.LongPollingRequest;
import com.nhn.rtcs.client.request.impl.OpenSessionRequest;
import com.nhn.rtcs.client.request.impl.SendRequest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RTCSClient {

    /**
     * Static, so it is shared by every instance and replaced on each createClient call; clients
     * created earlier also send through the newest HttpClient.
     */
    private static HttpClient httpClient;
    private static Logger logger = Logger.getLogger(RTCSClient.class);
    private static final AtomicBoolean initHttpClient = new AtomicBoolean(false);

    /**
     * Never reassigned in this class, so every session open requests LONGPOLLING.
     */
    private Transport transport = Transport.LONGPOLLING;
    private final RTCSClientContext context;
    private final RTCSCallback callback;
    /**
     * Single adapter handed to every request this client builds, so all request events pass
     * through InnerCallback.
     */
    private final RequestCallback innerCallback;
    private String lbsURL;
    private String userKey;

    /**
     * Instances come only from createClient, which sets up the shared HttpClient first; a null
     * callback is rejected because every event is forwarded to it.
     */
    private RTCSClient(RTCSCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("RTCSCallback may not be null.");
        }
        this.context = new RTCSClientContext();
        this.callback = callback;
        this.innerCallback = new InnerCallback();
    }

    /**
     * Timeouts are in milliseconds, as HttpConnectionParams defines them; the socket buffer size
     * is fixed at 16384.
     */
    public static RTCSClient createClient(RTCSCallback callback, int connectionTimeout, int soTimeout) {
        httpClient = new DefaultHttpClient();
        ClientConnectionManager mgr = httpClient.getConnectionManager();
        httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, connectionTimeout);
        httpClient.getParams().setIntParameter(HttpConnectionParams.SOCKET_BUFFER_SIZE, 16384);
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, soTimeout);
        // Rebuilds the client over a ThreadSafeClientConnManager that reuses the first client's
        // params and scheme registry, so the timeouts set above carry over while concurrent
        // requests, such as a long poll and a send, share it.
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpClient.getParams(), mgr.getSchemeRegistry()), httpClient.getParams());
        return new RTCSClient(callback);
    }

    /**
     * Builds an independent thread-safe client with default params; it leaves the shared
     * httpClient field unchanged.
     */
    public static DefaultHttpClient getThreadSafeClient() {

        DefaultHttpClient client = new DefaultHttpClient();
        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();

        DefaultHttpClient httpclient = new DefaultHttpClient(
                new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);

        return httpclient;
    }

    /**
     * Shuts down the shared client's connection manager, which affects every RTCSClient instance;
     * createClient must have run first.
     */
    public static void shutdown() throws InterruptedException {
        logger.w("RTCSClient shutdown initHttpClient.get()=%s", initHttpClient.get());
        httpClient.getConnectionManager().shutdown();
    }

    public void connect() {
        // From any state other than INIT or CLOSED this only logs and returns, without building
        // requests.
        if (context.getState() != RTCSClientContext.State.INIT && context.getState() != RTCSClientContext.State.CLOSED) {
            logger.w("RTCSClient is not init or closed.");
            return;
        }
        LBSRequest lbsRequest = new LBSRequest(context);
        lbsRequest.setHttpClient(httpClient);
        lbsRequest.setLbsURL(lbsURL).setUserKey(userKey);
        lbsRequest.setCallback(innerCallback);

        final OpenSessionRequest openSessionRequest = new OpenSessionRequest(context);
        openSessionRequest.setHttpClient(httpClient);
        openSessionRequest.setUserId(userKey).setConnectType(transport);
        openSessionRequest.setCallback(innerCallback);

        AbstractRequest transportRequest = new LongPollingRequest(context);
        transportRequest.setHttpClient(httpClient);
        // Set as its own next request, so the chain loops on the poll.
        transportRequest.setNextRequest(transportRequest);
        transportRequest.setCallback(innerCallback);

        lbsRequest.setNextRequest(openSessionRequest);
        openSessionRequest.setNextRequest(transportRequest);

        // OPENING is set before the first request, so a second connect is refused while this one
        // is in flight.
        context.setState(RTCSClientContext.State.OPENING);
        lbsRequest.request();
    }

    /**
     * The reconnect method just creates session and executes the transport requests.
     */
    public void reconnect() {
        // Skips the LBS step and starts the chain from session open on the same context.
        if (context.getState() == RTCSClientContext.State.INIT) {
            logger.w("RTCSClient is not connected yet.");
            return;
        }

        // Only an OPENED session is closed first; from OPENING or CLOSING this goes straight to a
        // new open.
        if (context.getState() == RTCSClientContext.State.OPENED) {
            close();
        }

        final OpenSessionRequest openSessionRequest = new OpenSessionRequest(context);
        openSessionRequest.setHttpClient(httpClient);
        openSessionRequest.setUserId(userKey).setConnectType(transport);
        openSessionRequest.setCallback(innerCallback);

        AbstractRequest transportRequest = new LongPollingRequest(context);
        transportRequest.setHttpClient(httpClient);
        transportRequest.setNextRequest(transportRequest);
        transportRequest.setCallback(innerCallback);

        openSessionRequest.setNextRequest(transportRequest);

        context.setState(RTCSClientContext.State.OPENING);
        openSessionRequest.request();
    }

    /**
     * Closes an open session, then hands over to connect, which restarts from the LBS step under
     * its own state check.
     */
    public void refresh() {
        if (context.getState() == RTCSClientContext.State.INIT) {
            logger.w("RTCSClient is not connected yet.");
            return;
        }
        if (context.getState() == RTCSClientContext.State.OPENED) {
            close();
        }

        connect();
    }

    public HttpResponse close() {
        // Unless OPENED, returns null without a request; otherwise the state moves to CLOSING, and
        // CLOSED is set only when the request reports onClose.
        if (context.getState() != RTCSClientContext.State.OPENED) {
            logger.w("RTCSClient is not connected");
            return null;
        }

        context.setState(RTCSClientContext.State.CLOSING);
        CloseRequest closeRequest = new CloseRequest(this.context);
        closeRequest.setHttpClient(httpClient);
        closeRequest.setCallback(innerCallback);
        return closeRequest.request();
    }

    public HttpResponse send(String message) {
        // Like joinChannel and leaveChannel, sends nothing and returns null unless the session is
        // OPENED; failures reach the application through innerCallback.
        if (context.getState() != RTCSClientContext.State.OPENED) {
            logger.w("RTCSClient is not connected");
            return null;
        }

        SendRequest sendRequest = new SendRequest(this.context);
        sendRequest.setHttpClient(httpClient);
        sendRequest.setMessage(message);
        sendRequest.setCallback(innerCallback);
        return sendRequest.request();
    }

    public HttpResponse joinChannel(String channelId) {
        if (context.getState() != RTCSClientContext.State.OPENED) {
            logger.w("RTCSClient is not connected");
            return null;
        }

        JoinChannelRequest joinChannelRequest = new JoinChannelRequest(this.context);
        joinChannelRequest.setHttpClient(httpClient);
        joinChannelRequest.setChannelId(channelId);
        joinChannelRequest.setCallback(innerCallback);
        return joinChannelRequest.request();
    }

    public HttpResponse leaveChannel(String channelId) {
        if (context.getState() != RTCSClientContext.State.OPENED) {
            logger.w("RTCSClient is not connected");
            return null;
        }

        LeaveChannelRequest leaveChannelRequest = new LeaveChannelRequest(this.context);
        leaveChannelRequest.setHttpClient(httpClient);
        leaveChannelRequest.setChannelId(channelId);
        leaveChannelRequest.setCallback(innerCallback);
        return leaveChannelRequest.request();
    }

    public void setUserKey(String userKey) {
        // The key is also sent as the user id on session open, so it may change only while INIT or
        // CLOSED.
        if (context.getState() != RTCSClientContext.State.INIT && context.getState() != RTCSClientContext.State.CLOSED) {
            throw new IllegalStateException("you can not set a user key after connected");
        }
        this.userKey = userKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setLBSURL(String lbsURL) {
        if (context.getState() != RTCSClientContext.State.INIT && context.getState() != RTCSClientContext.State.CLOSED) {
            throw new IllegalStateException("you can not set a lbs url after connected");
        }
        this.lbsURL = lbsURL;
    }

    public String getLBSURL() {
        return lbsURL;
    }

    /**
     * Turns request events on the shared context into state changes and application callbacks;
     * reconnect and refresh events re-enter the outer client.
     */
    class InnerCallback implements RequestCallback {
        @Override
        public void onOpen(RTCSClientContext context) {
            // The state is set before notifying the application, so a send issued inside onOpen
            // already passes the OPENED check.
            context.setState(RTCSClientContext.State.OPENED);
            callback.onOpen(RTCSClient.this);
        }

        @Override
        public void onClose(RTCSClientContext context) {
            // Setting CLOSED first lets a connect issued inside onClose pass its state check.
            context.setState(RTCSClientContext.State.CLOSED);
            callback.onClose(RTCSClient.this);
        }

        @Override
        public void onError(RTCSClientContext context, RTCSCallback.ErrorType errorType, Exception exception) {
            // Errors leave the state unchanged; recovery is left to the application callback.
            callback.onError(RTCSClient.this, errorType, exception);
        }

        @Override
        public void onMessage(RTCSClientContext context, String message) {
            callback.onMessage(RTCSClient.this, message);
        }

        @Override
        public void onReconnect(RTCSClientContext context) {
            reconnect();
        }

        @Override
        public void onRefresh(RTCSClientContext context) {
            refresh();
        }
    }
}
