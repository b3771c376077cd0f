/*
 * Sends a chat message to a room as a UTF-8 form POST. createHttpMehtod makes an HttpPost for the
 * given URL, and settingHttpClient fills its body with room_id, text_message and, when set,
 * media_url. The setters must be called before the request is prepared, because the fields are
 * read at that point.
 */
package com.nhn.android.me2day.m1.talk;

import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;

public class TalkSendMessageWorker extends Me2dayJsonDataWorker {

    private static Logger logger = Logger.getLogger(TalkSendMessageWorker.class);

    private String roomId;
    private String talkMessage;
    private String mediaUrl;

    /**
     * The cast to HttpPost relies on createHttpMehtod, which always builds an HttpPost.
     */
    @Override
    protected void settingHttpClient(final AbstractHttpMessage abstractHttpMessage, final DefaultHttpClient httpClient) {

        super.settingHttpClient(abstractHttpMessage, httpClient);

        logger.d("Called settingHttpClient room_id=%s, message=%s, mediaUrl=%s", roomId, talkMessage, mediaUrl);
        final List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("room_id", roomId));
        nvps.add(new BasicNameValuePair("text_message", talkMessage));

        // A null media URL leaves the field out entirely rather than sending it empty.
        if (null != mediaUrl) {
            nvps.add(new BasicNameValuePair("media_url", mediaUrl));
        }

        try {
            final UrlEncodedFormEntity urlEndcodedFormEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
            final HttpPost httpPost = (HttpPost) abstractHttpMessage;
            httpPost.setEntity(urlEndcodedFormEntity);
        } catch (final UnsupportedEncodingException e) {
            logger.e(e);
        }

    }

    @Override
    protected HttpRequestBase createHttpMehtod(final String dataUrl) {
        final HttpPost post = new HttpPost(dataUrl);

        return post;
    }

    /**
     * @return the roomId
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * @param roomId
     *            the roomId to set
     */
    public void setRoomId(final String roomId) {
        this.roomId = roomId;
    }

    /**
     * @return the talkMessage
     */
    public String getTalkMessage() {
        return talkMessage;
    }

    /**
     * @param talkMessage
     *            the talkMessage to set
     */
    public void setTalkMessage(final String talkMessage) {
        this.talkMessage = talkMessage;
    }

    /**
     * @return the mediaUrl
     */
    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * @param mediaUrl
     *            the mediaUrl to set
     */
    public void setMediaUrl(final String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

}
