/*
 * Sends HTTP GET and POST requests described by a RequestVo through Apache HttpClient. A 200
 * response body is turned into an object by the request's own jsonParser. The class also uploads a
 * file as multipart form data and checks Android connectivity. Each request method creates its own
 * DefaultHttpClient, resolves the URL against a fixed service base, applies connect and read
 * timeouts, and shuts the client's connection manager down in finally, so no client or connection
 * is shared between calls. The get and post methods log network and parse failures and return
 * null, so callers must treat null as "no result"; only formSubmit lets exceptions reach the
 * caller and returns raw body text.
 */
package com.elranor.phone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.elranor.phone.domain.RequestVo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class NetUtil {
    /**
     * Charset used both to encode outgoing form bodies and to decode response bodies.
     */
    public final static String ENCODE_UTF8 = "UTF-8";

    /**
     * Connect timeout in milliseconds: 6 * 1000 = 6000 ms. The one-argument get and post and
     * getDefaultHttpClient use it.
     */
    public final static int CONNECTION_TIMEOUT = 6 * 1000;

    /**
     * Read (socket) timeout in milliseconds, also 6000 ms, used by the same methods as
     * CONNECTION_TIMEOUT.
     */
    public final static int SO_TIMEOUT = 6 * 1000;

    public final static int BUFFER_SIZE = 1024 * 4;

    /**
     * Posts requestDataMap as a UTF-8 URL-encoded form with 6-second timeouts. It returns whatever
     * jsonParser.parseJSON builds from a 200 body; any other status, transport error or JSON error
     * yields null.
     */
    @SuppressWarnings({"unchecked"})
    public static Object post(RequestVo requestVo) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost;
        Object obj = null;
        // A requestUrl that already contains the service base is used as is. Anything else is
        // treated as a relative path and appended after the base plus "/", so "user/login" becomes
        // base + "/user/login". Because contains is used, the base may appear anywhere in the
        // string.
        if (requestVo.requestUrl.contains("http://api.service-host.example/svc")) {
            httpPost = new HttpPost(requestVo.requestUrl);
            CommonUtil.log(NetUtil.class, requestVo.requestUrl);
        } else {
            CommonUtil.log(NetUtil.class,
                    "2" + "http://api.service-host.example/svc/" + requestVo.requestUrl);
            httpPost = new HttpPost("http://api.service-host.example/svc/" + requestVo.requestUrl);
        }

        CommonUtil.log(NetUtil.class,requestVo.requestUrl);
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams
                .setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        // The timeouts are set on this request's params rather than on the client, so they govern
        // only this call.
        httpPost.setParams(httpParams);
        try {
            // A null map sends the POST with no body at all; an empty map sends an empty form
            // entity.
            if (requestVo.requestDataMap != null) {
                Map<String, String> data = requestVo.requestDataMap;
              
                List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                Iterator iter = data.entrySet().iterator();
                while (iter.hasNext()) {
                    // Raw Map.Entry casts mean each key and value must be a String. Otherwise the
                    // ClassCastException is caught by the generic catch below and the method
                    // returns null.
                    Map.Entry entry = (Map.Entry) iter.next();
                    CommonUtil.log(NetUtil.class, entry.getKey() + "    " + entry.getValue());
                    NameValuePair nvp = new BasicNameValuePair((String) entry.getKey(),
                            (String) entry.getValue());
                    formParams.add(nvp);
                }
                // Each pair is percent-encoded with UTF-8 and joined with "&". For example, {a=1,
                // b=x y} becomes "a=1&b=x+y".
                UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(formParams, ENCODE_UTF8);
                httpPost.setEntity(urlEntity);
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Only exactly 200 is parsed. Any other code, including 201 or 204, leaves obj null
            // and the body unread.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 使用getEntity方法获得返回结果
                String result = EntityUtils.toString(httpResponse.getEntity(), ENCODE_UTF8);
                CommonUtil.log(NetUtil.class, result);
                // Parse errors from both org.json and fastjson are caught here, so a malformed
                // body produces null rather than an exception.
                try {
                    // The parser comes from the request, so the runtime type of the returned
                    // Object depends on which parser the caller put in RequestVo.
                    obj = requestVo.jsonParser.parseJSON(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (com.alibaba.fastjson.JSONException e) {
                    CommonUtil.log(NetUtil.class, e.getLocalizedMessage());
                }
            }
        } catch (ClientProtocolException e1) {
            CommonUtil.log(NetUtil.class, e1.getLocalizedMessage());
        } catch (Exception e) {
            // Every other failure ends here and leaves obj null. This includes timeouts, which are
            // IOException subclasses, and unchecked exceptions from the parser.
            CommonUtil.log(NetUtil.class, e.getLocalizedMessage());
        } finally {
            try {
                // This runs on every path, so the sockets of this call's private client are always
                // released. The inner catch stops a shutdown failure from replacing the return
                // value.
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Same as post(RequestVo) except that the caller's timeout, in milliseconds, is used for both
     * connect and read; for example, 15000 allows 15 s for each. In Apache HttpClient a value of 0
     * means no timeout.
     */
    @SuppressWarnings({"unchecked"})
    public static Object post(RequestVo requestVo, int timeout) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost;
        Object obj = null;
        if (requestVo.requestUrl.contains("http://api.service-host.example/svc")) {
            httpPost = new HttpPost(requestVo.requestUrl);
            CommonUtil.log(NetUtil.class, "1" + requestVo.requestUrl);
        } else {
            CommonUtil.log(NetUtil.class, "2" + "http://api.service-host.example/svc/" + requestVo.requestUrl);
            httpPost = new HttpPost("http://api.service-host.example/svc/" + requestVo.requestUrl);
        }
        CommonUtil.log(NetUtil.class, requestVo.requestUrl);
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        httpPost.setParams(httpParams);
        try {
            if (requestVo.requestDataMap != null) {
                Map<String, String> data = requestVo.requestDataMap;

                List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                Iterator iter = data.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    CommonUtil.log(NetUtil.class, (entry.getKey()) + "    " + entry.getValue());
                    NameValuePair nvp = new BasicNameValuePair((String) entry.getKey(),
                            (String) entry.getValue());
                    formParams.add(nvp);
                }
                UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(formParams, ENCODE_UTF8);
                httpPost.setEntity(urlEntity);
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 使用getEntity方法获得返回结果
                String result = EntityUtils.toString(httpResponse.getEntity(), ENCODE_UTF8);
                CommonUtil.log(NetUtil.class, result);
                try {
                    obj = requestVo.jsonParser.parseJSON(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (com.alibaba.fastjson.JSONException e) {
                    android.util.Log.e(NetUtil.class.getSimpleName(), e.getLocalizedMessage(), e);
                }
            }
            // A 404 throws inside the try, so the generic catch below logs it and the method still
            // returns null.
            if (httpResponse.getStatusLine().getStatusCode() == 404) {
                throw new RuntimeException();
            }
        } catch (ClientProtocolException e1) {
            android.util.Log.e(NetUtil.class.getSimpleName(), e1.getLocalizedMessage(), e1);
        } catch (Exception e) {
            android.util.Log.e(NetUtil.class.getSimpleName(), e.getLocalizedMessage(), e);
        } finally {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Sends a GET with no body. requestDataMap is not read, so any query parameters must already
     * be in requestUrl. Only ClientProtocolException and IOException are caught, so, unlike post,
     * an unchecked exception from parseJSON other than the two JSON types reaches the caller.
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    public static Object get(RequestVo requestVo) {
        // 第一步，创建HttpClient对象
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // 第二步，创建代表请求的对象,参数是访问的服务器地址
        HttpGet httpGet;
        Object obj = null;
        if (requestVo.requestUrl.contains("http://api.service-host.example/svc")) {
            httpGet = new HttpGet(requestVo.requestUrl);
            CommonUtil.log(NetUtil.class, "1" + requestVo.requestUrl);
        } else {
            CommonUtil.log(NetUtil.class, "2" + "http://api.service-host.example/svc/" + requestVo.requestUrl);
            httpGet = new HttpGet("http://api.service-host.example/svc/" + requestVo.requestUrl);
        }
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        httpGet.setParams(httpParams);
        try {
            // 第三步，执行请求，获取服务器发还的相应对象
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // 第四步，检查相应的状态是否正常：检查状态码的值是200表示正常
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 第五步，从相应对象当种取出数据，放到entity当中
                String result = EntityUtils.toString(httpResponse.getEntity(), ENCODE_UTF8);
                CommonUtil.log(NetUtil.class, result);


                // 这里用json解析器解析返回的结果
                try {
                    obj = requestVo.jsonParser.parseJSON(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (com.alibaba.fastjson.JSONException e) {
                    android.util.Log.e(NetUtil.class.getSimpleName(), e.getLocalizedMessage(), e);
                }
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Same as get(RequestVo) but with the caller's time, in milliseconds, used as both the connect
     * and read timeout.
     */
    @SuppressWarnings({"unchecked"})
    public static Object get(RequestVo requestVo, int time) {
        // 第一步，创建HttpClient对象
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // 第二步，创建代表请求的对象,参数是访问的服务器地址
        HttpGet httpGet;
        Object obj = null;
        if (requestVo.requestUrl.contains("http://api.service-host.example/svc")) {
            httpGet = new HttpGet(requestVo.requestUrl);
            CommonUtil.log(NetUtil.class, "1" + requestVo.requestUrl);
        } else {
            CommonUtil.log(NetUtil.class, "2" + "http://api.service-host.example/svc/" + requestVo.requestUrl);
            httpGet = new HttpGet("http://api.service-host.example/svc/" + requestVo.requestUrl);
        }
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, time);
        HttpConnectionParams.setSoTimeout(httpParams, time);
        httpGet.setParams(httpParams);
        try {
            // 第三步，执行请求，获取服务器发还的相应对象
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // 第四步，检查相应的状态是否正常：检查状态码的值是200表示正常
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 第五步，从相应对象当种取出数据，放到entity当中
                String result = EntityUtils.toString(httpResponse.getEntity(), ENCODE_UTF8);
                CommonUtil.log(NetUtil.class, result);

                // 这里用json解析器解析返回的结果
                try {
                    obj = requestVo.jsonParser.parseJSON(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (com.alibaba.fastjson.JSONException e) {
                    android.util.Log.e(NetUtil.class.getSimpleName(), e.getLocalizedMessage(), e);
                }
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 提交表单
     *
     * @param values 表单值
     * @throws Exception
     */
    public static String formSubmit(String filepath, Map<String, String> values, String url) throws Exception {
        CommonUtil.log(NetUtil.class, url);
        // Builds a multipart body with the file under the part name "file", followed by one UTF-8
        // text part per map entry. It posts the body to url exactly as given, with no base-URL
        // resolution, and returns the whole response body as text.
        HttpClient httpclient = getDefaultHttpClient();
        MultipartEntity entity = new MultipartEntity();
        File file = new File(filepath);
        entity.addPart("file", new FileBody(file));
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                entity.addPart(key, new StringBody(value, Charset.forName(HTTP.UTF_8)));
                CommonUtil.log(NetUtil.class, entry.getKey() + "    " + entry.getValue());
            }
        }

        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        HttpResponse response = httpclient.execute(post);
        HttpEntity resEntity = response.getEntity();
        // The status code does not decide the result: whatever body the server sends is returned
        // for any status.
        if (resEntity != null) {
            if (response.getStatusLine() != null) {
                response.getStatusLine().getStatusCode();
            }
        }
        StringBuffer result = new StringBuffer();
        BufferedReader br = null;
        try {
            // readLine strips line terminators, so a body of "a\nb" is returned as "ab".
            br = new BufferedReader(new InputStreamReader(resEntity.getContent(), "utf-8"));
            String s = "";
            while ((s = br.readLine()) != null) {
                result.append(s);
            }
        } finally {
            // Closing the reader releases the entity stream. If close throws, the client is shut
            // down before the exception is rethrown; otherwise it is shut down at the end of
            // finally. Either way shutdown runs once.
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable e) {
                    httpclient.getConnectionManager().shutdown();
                    throw e;
                }
            }
            httpclient.getConnectionManager().shutdown();
        }
        return result.toString();
    }

    /**
     * The timeouts become the client's default params, so every request it executes inherits
     * 6-second connect and read limits without setting them per request.
     */
    private static HttpClient getDefaultHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
        httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);

        return new DefaultHttpClient(httpParams);
    }

    /**
     * 网络是否连接
     *
     * @param context 检查网络
     * @return true有网络，false没有网络
     */
    public static boolean hasNetwork(Context context) {
        // Returns true as soon as any network from getAllNetworkInfo reports CONNECTED, whether or
        // not it is the active one. A null ConnectivityManager or an empty array yields false.
        boolean result = false;

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != connectivity) {
            NetworkInfo[] networkInfoArray = connectivity.getAllNetworkInfo();
            if (null != networkInfoArray && networkInfoArray.length > 0) {
                for (int i = 0; i < networkInfoArray.length; i++) {
                    NetworkInfo info = networkInfoArray[i];
                    if (null != info && info.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 是否移动网络
     *
     * @param context
     * @return true 移动网络, false 其他
     */
    public static boolean is3G(Context context) {
        // True whenever the active network's type is TYPE_MOBILE, whatever its generation, so 2G
        // and 4G mobile links also return true. No active network yields false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否wifi网络
     *
     * @param context
     * @return true wifi, false 其他
     */
    public static boolean isWifi(Context context) {
        // wifi判断
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network and its type is TYPE_WIFI.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是2g网络
     *
     * @param context
     * @return true 2g网络
     */
    public static boolean is2G(Context context) {
        // Compares only the active network's subtype with the GPRS, CDMA and EDGE telephony
        // constants; its type is not checked. No active network yields false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                || activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                || activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE)) {
            return true;
        }
        return false;
    }

}
