/*
 * Mutable holder that carries one NMapError back from a call; it starts as null.
 */
package com.nhn.android.maps.opt;

import com.nhn.android.maps.nmapmodel.NMapError;

public class ErrorInfoHolder {
    public NMapError errInfo = null;
}
