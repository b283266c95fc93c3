/*
 * A string-keyed value map carried to a new page, plus a flags and index pair that Page.startPage
 * reads. A flags value of 0 means a normal push.
 */
package com.autonavi.foundation.common;

import java.util.HashMap;

// 打开Page时带给它的数据，以及打开方式(flags)
public class PageBundle {
    private final HashMap<String, Object> mValues = new HashMap<>();
    private int mFlags;
    private int mIndex;

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        // A missing key and a non-String value both yield null.
        return value instanceof String ? (String) value : null;
    }

    /**
     * @param index 与flags一起使用：栈中自顶向下第几个Page(栈顶为1)
     */
    public void setFlags(int flags, int index) {
        mFlags = flags;
        mIndex = index;
    }

    public int getFlags() {
        return mFlags;
    }

    public int getIndex() {
        return mIndex;
    }
}
