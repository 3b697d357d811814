package com.zalvilor.android.browser.util;

import com.wcc.framework.crypt.MD5;
import com.wcc.framework.util.StringUtils;

import java.nio.charset.Charset;

/**
 * MD5 of a string's UTF-8 bytes, as 32 lowercase hex characters (request signatures).
 */
public class MD5Utils {

    public static String md5(String text) {
        return StringUtils.toHex(MD5.digest(text.getBytes(Charset.forName("UTF-8"))));
    }
}
