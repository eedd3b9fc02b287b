/*
 * Mutable outcome of one card operation: a success flag and a text message, plus an optional
 * styled span. It defaults to failure with an empty message.
 */
package com.example.binzhoutraffic.func.eid.presenter;

import android.text.SpannableStringBuilder;

public class ResultData {
    /**
     * 成功或失败的结果.
     */
    public boolean isOK = false;

    /**
     * “结果对象”的字符串表示.
     */
    public String more = "";

    public SpannableStringBuilder span = null;

    /**
     * 无参构造器，目的是将此类的对象初始化为“失败”结果.
     */
    public ResultData() {
        isOK = false;
        more = "";
    }

    /**
     * 给出最终处理后的“更多信息”.
     * @param more 当前对象最终处理后的“更多信息”.
     */
    public void end(String more) {
        this.more = more;
    }

    public void end(SpannableStringBuilder span) {
        this.span = span;
    }
}
