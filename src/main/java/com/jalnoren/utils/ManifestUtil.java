/*
 * Reads meta-data as text after its first character: a stored "k1234" returns "1234", and a
 * missing key returns "".
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

public class ManifestUtil {

    /**
     * 读取meta-data的值。值前加了一个字符，使纯数字的key仍按字符串保存，返回去掉这个字符后的部分；没有时返回""
     */
    public static String getValueWithSubString(String key) {
        Object value = App.getInstance().appMetaData.get(key);
        return value == null ? "" : String.valueOf(value).substring(1);
    }
}
