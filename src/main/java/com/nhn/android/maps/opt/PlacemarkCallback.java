/*
 * Turns a placemark response stream into a message on the inherited handler, using the inherited
 * what code. A null stream, or any error code other than 1030, is sent as a CallbackResult
 * carrying that code. Otherwise the stream is parsed, and the message carries one of three things:
 * the NMapPlacemark itself, a CallbackResult wrapping a placemark whose errInfo is set, or a
 * CallbackResult with code 1125 when parsing produced nothing.
 */
package com.nhn.android.maps.opt;

import android.os.Message;

import com.nhn.android.maps.nmapmodel.NMapPlacemark;

import java.io.InputStream;

class PlacemarkCallback extends MessageCallback {

    public PlacemarkCallback() {}

    @Override
    public void callbackFunc(Object obj, int param, int Error) {
        if (obj == null || Error != 1030) {
            CallbackResult callbackResult = new CallbackResult(Error, null);
            Message msg = Message.obtain(handler,
                    what,
                    callbackResult);
            handler.sendMessage(msg);
            return;
        }

        NMapPlacemark placemark = null;
        InputStream inputStream = (InputStream) obj;
        // A parse failure is swallowed and leaves placemark null, which is reported below as 1125.
        // A failure in close after a successful parse keeps the parsed placemark.
        try {
            PlacemarkParser placemarkParser = new PlacemarkParser(inputStream,
                    2);
            placemark = (NMapPlacemark) placemarkParser.parse();
            inputStream.close();
        } catch (Exception e) {
        }

        // Receivers tell success from failure by the message object's type: a bare NMapPlacemark
        // means success.
        if (placemark != null) {
            if (placemark.errInfo != null) {
                CallbackResult callbackResult = new CallbackResult(placemark);
                Message msg = Message.obtain(handler,
                        what,
                        callbackResult);
                handler.sendMessage(msg);
                return;
            } else {
                Message msg = Message.obtain(handler,
                        what, placemark);
                handler.sendMessage(msg);
            }
        } else {
            CallbackResult callbackResult = new CallbackResult(
                    1125,
                    null);

            Message msg = Message.obtain(handler, what, callbackResult);
            handler.sendMessage(msg);
        }
    }

}
