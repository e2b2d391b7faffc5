package com.jalnoren.aiolos.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 请求一个String 类型的返回结果
 * <p>
 * 按响应头中的字符集解码响应内容。
 */
public class StringRequest extends Request {
    /**
     * Request is used as a raw type, so deliverResponse receives Object and casts it back to the
     * String built in parseNetworkResponse.
     */
    private final Response.Listener<String> listener;

    @Override
    protected void deliverResponse(Object response) {
        deliverResult((String) response);
    }

    /**
     * 创建一个新的请求使用给的参数
     *
     * @param method        请求方式
     * @param url           请求的路径
     * @param listener      响应接收
     * @param errorListener 错误接收
     */
    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);//通过父类构造方法接收参数
        this.listener = listener;
    }

    /**
     * 创建一个新的Get操作的StringRequest参数
     *
     * @param url           请求的地址
     * @param listener      响应接收
     * @param errorListener 错误接收
     */
    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);//get方式
    }

    /**
     * 将结果传递给响应监听器
     *
     * @param response 请求的响应结果
     */
    protected void deliverResult(String response) {
        listener.onResponse(response);//调用响应接收并回调相应方法
    }

    /**
     * 将网络请求响应结果，转换为String类型
     *
     * @param response 网络请求的结果
     * @return 普通的String 类型
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        /**将响应结果转换为一个字符串，并封装为Response类型*/
        try {
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the header names one the runtime
            // does not support.
            parsed = new String(response.data);
        }
        // The cache entry is derived from the same response headers, so the decoded body and its
        // cache metadata stay paired.
        return Response.success(parsed,
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
