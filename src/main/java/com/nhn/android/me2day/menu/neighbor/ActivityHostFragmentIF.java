/*
 * Empty interface that declares no methods and is only a type.
 */
package com.nhn.android.me2day.menu.neighbor;

public interface ActivityHostFragmentIF {

}
