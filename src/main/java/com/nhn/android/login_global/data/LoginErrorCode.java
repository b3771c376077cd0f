/*
 * Maps each sign-in failure to an Android string resource, stored as a resource name and resolved
 * to an id only when asked. getValue passes that name to lookupResourceId, which uses reflection
 * to find the string id in the R class of the package given by NLoginDefine.RESOURCE_PACKAGE_NAME.
 * The id is not cached, so each call repeats the lookup.
 */
package com.nhn.android.login_global.data;

import com.nhn.android.login.NLoginDefine;

public enum LoginErrorCode {
    COMMON_SIGNIN_SESSION_ERROR("nloginglobal_signin_errormsg_already_running"),
    COMMON_SIGNIN_CONNECTION_FAIL("nloginglobal_signin_errormsg_connection_fail"),
    COMMON_SIGNIN_CONNECTION_TIMEOUT("nloginglobal_signin_errormsg_connection_timeout"),
    COMMON_SIGNIN_EXCEPTIONAL_ERROR("nloginglobal_signin_errormsg_exceptional_error"),

    NORMAL_SIGNIN_INCORRECT("nloginglobal_signin_errormsg_incorrect"),
    NORMAL_SIGNIN_INPUT_USERNAME("nloginglobal_signin_errormsg_username"),
    NORMAL_SIGNIN_INPUT_PASSWORD("nloginglobal_signin_errormsg_password"),
    NORMAL_SIGNIN_INCORRECT_GROUPID("nloginglobal_signin_errormsg_incorrect_groupid"),

    OTN_SIGNIN_INCORRECT("nloginglobal_signin_errormsg_otn_incorrect"),
    OTN_SIGNIN_INPUT_NUMBER("nloginglobal_signin_errormsg_otn"),
    OTN_SIGNIN_WRONG_MANYTIMES("nloginglobal_signin_errormsg_wrong_manytime"),
    OTNVIEW_WRONG_AUTH("nloginglobal_otn_fail_dialog_msg_wrong_auth"),

    MOBILE_SIGNIN_INCORRECT("nloginglobal_signin_errormsg_mobile_incorrect"),
    MOBILE_SIGNIN_INPUT_BIRTHDAY("nloginglobal_signin_errormsg_birthday"),
    MOBILE_SIGNIN_INPUT_PHONENUMBER("nloginglobal_signin_errormsg_phonenum"),
    MOBILE_SIGNIN_INPUT_NAME("nloginglobal_signin_errormsg_name"),

    CAPTCHA_SIGNIN_INPUT_CODE("nloginglobal_signin_errormsg_input_code"),

    OTP_SIGNIN_INPUT_OTP("nloginglobal_signin_errormsg_otp"),
    OTP_SIGNIN_INCORRECT("nloginglobal_signin_errormsg_otp_incorrect"),
    OTP_SIGNIN_TIMEOUT("nloginglobal_signin_errormsg_otp_timeout");

    /**
     * Name of a field in the R class's nested string class, such as
     * nloginglobal_signin_errormsg_incorrect.
     */
    private String resourceName;

    LoginErrorCode(final String rName){
        resourceName = rName;
    }

    /**
     * Loads the class named packageName plus ".R" and scans its nested classes for the one whose
     * name after the '$' equals className, so "string" matches a nested class such as R$string. It
     * then reads the static int field called name from that class. If the class or field is
     * missing or cannot be read, the exception is printed and 0 is returned; no match on className
     * also returns 0.
     */
    private int lookupResourceId(final String packageName, final String className, final String name){
        int rid = 0;

        Class<?> rays = null;

        try {
            rays = Class.forName(packageName + ".R");

            Class<?>[] classes = rays.getClasses();
            Class<?> desireClass = null;

            for (int i = 0; i < classes.length; i++ ) {
                if( classes[i].getName().split( "\\$" )[1].equals(className) ) {
                    desireClass = classes[i];
                    break;
                }
            }

            if(desireClass != null) {
                // The field is static, so the object passed to getInt is not used to read it.
                rid = desireClass.getField(name).getInt(desireClass);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return rid;
    }

    public int getValue(){
        return lookupResourceId(NLoginDefine.RESOURCE_PACKAGE_NAME, "string", resourceName);
    }

}
