/*
 * Holds one one-time login number with its countdown, built either from a JSON server response or
 * from stored values. Every constructor first calls init, so each field starts from a placeholder
 * (a dashed number, a 60-second lifetime, FAIL status, error code -1) that later steps overwrite
 * field by field. The caller drives the countdown by calling decreaseExpires once per tick.
 * isValid checks that counter and the absolute expiry time against the clock.
 */
package com.nhn.android.login_global.data;

import com.nhn.android.login_global.OneTimeLoginNumberManager.OneTimeNumberResponseStat;
import com.nhn.android.naver.login.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OneTimeLoginNumber {
    private OneTimeNumberResponseStat status;
    private String loginNumber;
    private String numberId;
    private long expires;
    private long maxExpires;
    private long expiredTimestamp;
    private String errorMessage;
    private int errorCode;

    private void init() {
        status = OneTimeNumberResponseStat.FAIL;
        loginNumber = "--------";
        numberId = "--------";
        expiredTimestamp = 0;
        expires = 60;
        maxExpires = expires;
        errorMessage = null;
        errorCode = -1;
    }

    public OneTimeLoginNumber() {
        init();
    }

    /**
     * An empty or null string keeps every default. Missing string fields become "" and a missing
     * code becomes -1. An unparseable JSON string is logged and keeps the defaults that were not
     * yet overwritten.
     */
    public OneTimeLoginNumber(String jsonStr) {
        init();

        if (jsonStr == null || jsonStr.length() <= 0) {
            return;
        }

        try {
            JSONObject json = new JSONObject(jsonStr);

            try {
                status = OneTimeNumberResponseStat.fromString((String) json.get("stat"));
            } catch (JSONException exc) {
                status = OneTimeNumberResponseStat.FAIL;
            }

            loginNumber = getStringField(json, "number");
            String expiresStr = getStringField(json, "expires_in");

            try {
                expires = Integer.parseInt(expiresStr);
            } catch (Exception exc) {
                // An unparseable or empty expires_in falls back to the same 60 seconds that init
                // uses.
                expires = 60;
            }

            maxExpires = expires;
            // The expiry is absolute epoch seconds. For example, expires_in 180 read at second
            // 1000 gives 1180.
            expiredTimestamp = System.currentTimeMillis() / 1000 + expires;
            numberId = getStringField(json, "id");
            errorMessage = getStringField(json, "desc");
            errorCode = getIntField(json, "code");
        } catch (Exception exc) {
            Logger.write(exc);
        }
    }

    public OneTimeLoginNumber(OneTimeNumberResponseStat stat,
                              String loginNumber, long expiredTimeStamp, String numberId) {
        init();

        this.status = stat;
        this.loginNumber = loginNumber;
        this.expiredTimestamp = expiredTimeStamp;

        long curr = System.currentTimeMillis() / 1000;

        // The remaining lifetime is recomputed from the stored timestamp. For example, a timestamp
        // of 1180 at second 1100 gives 80, and a past timestamp gives zero or less, which isValid
        // rejects.
        expires = (expiredTimeStamp - curr);
        maxExpires = expires;
        this.numberId = numberId;
    }

    /**
     * Returns "" when the JSON is null or the key is absent. A present value that is not a String
     * makes the cast throw ClassCastException, which this catch does not handle.
     */
    private String getStringField(JSONObject json, String name) {
        String ret = "";
        try {
            ret = json == null ? "" : (String) json.get(name);
        } catch (JSONException exc) {
        }

        return ret;
    }

    private int getIntField(JSONObject json, String name) {
        int ret = -1;
        try {
            ret = json == null ? -1 : json.getInt(name);
        } catch (JSONException exc) {
        }

        return ret;
    }

    /**
     * Pre-decrements and returns the new value, so 60 becomes 59. expiredTimestamp is left
     * unchanged.
     */
    public long decreaseExpires() {
        return --expires;
    }

    /**
     * Only the shown number is cleared. Status and timers stay as they are.
     */
    public void discardNum() {
        loginNumber = "--------";
    }

    /**
     * For example, "bad request" with code 101 gives "bad request(errno:101)". A null message is
     * appended as the text "null".
     */
    public String getErrorDesc() {
        StringBuilder sb = new StringBuilder();
        sb.append(errorMessage).append("(errno:").append(String.valueOf(errorCode)).append(")");

        return sb.toString();
    }

    public Long getExpiredTimestamp() {
        return expiredTimestamp;
    }

    public long getExpires() {
        return expires;
    }

    public String getId() {
        return numberId;
    }

    public String getLoginNumber() {
        return loginNumber;
    }

    public int getMaxExpires() {
        return (int) maxExpires;
    }

    public OneTimeNumberResponseStat getStatus() {
        return status;
    }

    /**
     * All four must hold: SUCCESS status, the clock before the expiry second, the counter not
     * above its starting value, and the counter still positive.
     */
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return (status == OneTimeNumberResponseStat.SUCCESS) && (now < expiredTimestamp) && (expires <= maxExpires) && (expires > 0);
    }

    public void setStatus(OneTimeNumberResponseStat stat) {
        status = stat;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("stat:").append(status.name()).append(",");
        sb.append("num:").append(loginNumber).append(",");
        sb.append("expiredtimestamp:").append(expiredTimestamp).append(",");
        sb.append("expires_in:").append(expires).append(",");
        sb.append("id:").append(numberId).append(",");
        sb.append("desc:").append(errorMessage).append(",");
        sb.append("errorCode:").append(errorCode).toString();
        return sb.toString();
    }
}
