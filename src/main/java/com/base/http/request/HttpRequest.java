/*
 * Builds and sends one HTTP request over HttpURLConnection and wraps the reply in an HttpResponse.
 * RequestBuilder assembles the full URL from base, path and query parameters, and may add a
 * signature header and a User-Agent; build() then hands its fields to the private constructor,
 * which fills in timeout and retry defaults. execute() stores the original host in headers["host"]
 * and lets DnsResolver rewrite the URL. connect() then opens a connection, writes the body or
 * multipart data and retries until the status is usable. Finally execute() reads the response from
 * the shared connection field, decrypts or reads the body, checks the signature and disconnects.
 */
package com.base.http.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.installreferrer.commons.SdkHelpers;
import com.base.http.HttpLog;
import com.base.http.HttpMethod;
import com.base.http.dns.DnsRecord;
import com.base.http.dns.DnsResolver;
import com.base.http.dns.DnsSslSocketFactory;
import com.base.http.response.HttpResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.Key;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求类
 * 用于构建和执行HTTP请求
 * 支持GET、POST、HEAD、PUT和DELETE方法
 */
public class HttpRequest {

    private static final String TAG = "base_http";

    // 用户代理信息
    public static final String USER_AGENT;

    // 默认连接超时时间（毫秒）
    public static int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    // 默认读取超时时间（毫秒）
    public static int DEFAULT_READ_TIMEOUT = 20 * 1000;

    static {
        // Falls back to an empty string, so USER_AGENT always has the fixed prefix and a trailing
        // space even when the system property is unset.
        String sysUserAgent = "";

        final String sysUserAgentKey = "http.agent";
        if (!TextUtils.isEmpty(System.getProperty(sysUserAgentKey))) {
            sysUserAgent = System.getProperty(sysUserAgentKey);
        }

        USER_AGENT = "http/1.0.8 " + sysUserAgent;
    }

    /**
     * 默认重试次数
     */
    public static int DEFAULT_RETRY_COUNT = 0;

    /**
     * 构造方法
     *
     * @param builder RequestBuilder
     */
    private HttpRequest(RequestBuilder builder) {
        // The builder's headers and formParams maps are assigned by reference, so later changes
        // through the builder show up in this request.
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        // Signature checking, multipart upload, DES key and secret decryption always start off or
        // null here; they take effect only when the public fields are assigned after build().
        this.verifySignature = false;
        this.signKey = builder.signKey;
        this.signHeader = builder.signHeader;
        this.formParams = builder.formParams;
        this.body = builder.body;
        this.multipart = false;
        this.file = null;
        this.fileField = null;

        this.desKey = null;
        this.secretEncrypted = false;
        this.secret = null;
        // A timeout of 0 means "not set" and selects the default, e.g. 0 gives 10000 ms; any other
        // value, including a negative one, is passed through unchanged.
        if (builder.connectTimeout == 0) {
            this.connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        } else {
            this.connectTimeout = builder.connectTimeout;
        }
        if (builder.readTimeout == 0) {
            this.readTimeout = DEFAULT_READ_TIMEOUT;
        } else {
            this.readTimeout = builder.readTimeout;
        }
        // -1 is the builder's "not set" marker; connect() makes retryCount + 1 attempts at most,
        // so the default of 0 gives one attempt and 2 gives up to three.
        if (builder.retryCount == -1) {
            this.retryCount = DEFAULT_RETRY_COUNT;
        } else {
            this.retryCount = builder.retryCount;
        }
    }

    /**
     * 请求地址
     */
    public String url;

    /**
     * 请求方式
     */
    public HttpMethod method;

    /**
     * 请求头
     */
    public Map<String, String> headers;

    /**
     * 是否需要验证签名
     */
    public boolean verifySignature;

    /**
     * 验证签名的header key
     */
    public String signHeader;

    /**
     * 验证签名的key
     */
    public String signKey;

    /**
     * 参数
     */
    public Map<String, Object> formParams;


    /**
     * post内容
     */
    public String body;

    /**
     * 是否使用form-data格式上传
     */
    public boolean multipart;

    /**
     * multipart分隔符
     */
    public String boundary;

    /**
     * 上传文件
     */
    public File file;

    /**
     * 上传文件字段名称
     */
    public String fileField;

    /**
     * 连接超时时间
     */
    public int connectTimeout;

    /**
     * 读取超时时间
     */
    public int readTimeout;

    /**
     * Holds the connection of the latest attempt: connect() replaces it on every retry, and
     * writeBody(), the hostname verifier and execute() all read it from here.
     */
    public HttpURLConnection connection;

    /**
     * DES密钥
     */
    public String desKey;

    /**
     * 是否启用secret加密
     */
    public boolean secretEncrypted;

    /**
     * 加密secret
     */
    public String secret;


    /**
     * Retry request count
     */
    public int retryCount = 0;

    /**
     * request is done
     */
    public boolean done = false;

    /**
     * 写入请求体
     *
     * @throws IOException IO异常
     */
    public final void writeBody() throws IOException {
        // A null or empty body writes nothing, so the output stream is never opened; the builder's
        // default body of "" therefore sends no content.
        if (body != null && !body.isEmpty()) {
            byte[] bodyByteArray = body.getBytes("UTF-8");
            // Encrypts only when the request's own X-Crypto header equals DES, ignoring case,
            // using the key derived from desKey; otherwise the UTF-8 bytes are sent as they are.
            if ("DES".equalsIgnoreCase(headers.get("X-Crypto"))) {
                Key key = SdkHelpers.getDesKey(desKey);
                try {
                    Cipher cipher = Cipher.getInstance("DES");
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    bodyByteArray = cipher.doFinal(bodyByteArray);
                } catch (Exception e) {
                    // Crypto failures are rethrown as IOException so that connect()'s catch block
                    // handles them like network errors and may retry.
                    throw new IOException(e);
                }
            }
            // The stream is written but not closed here; getResponseCode() in connect() then sends
            // the request.
            connection.getOutputStream().write(bodyByteArray);
        }
    }

    /**
     * 验证响应签名
     */
    public final boolean verifyResponseSignature(HttpURLConnection conn, String bodyStr) {
        // With verification off, every response counts as validly signed.
        if (verifySignature) {
            String sign = conn.getHeaderField(signHeader);
            URL url = conn.getURL();
            String path = url.getPath();
            // Missing path or query become empty strings so that the signer always gets five
            // non-null parts.
            if (path == null) {
                path = "";
            }
            String query = url.getQuery();
            if (query == null) {
                query = "";
            }
            // Trimming removes the "\r\n" that readString() appends after every line, so the
            // signature is computed over the content without that added ending.
            bodyStr = bodyStr.trim();
            String localSign = SdkHelpers.sign(method + "", path, signKey, query, bodyStr);
            // A response that lacks the signature header gives a null sign, which equals() never
            // matches, so the result is false.
            return localSign.equals(sign);
        }
        return true;
    }

    /**
     * 解密响应
     */
    public final String decryptResponse(InputStream in) {

        String body;

        try {
            // readBytes() consumes and closes the stream whether or not decryption succeeds.
            byte[] encryptedData = readBytes(in);
            Key key = SdkHelpers.getDesKey(desKey);
            byte[] decryptedData = SdkHelpers.desDecrypt(encryptedData, key);
            body = new String(decryptedData, "utf-8");
            HttpLog.info(TAG, "message 已解密");
        } catch (Exception e) {
            // Any failure, such as a wrong key or corrupt data, is turned into a JSON body with
            // error_code DECRYPT_ERROR instead of an exception; execute() detects this by looking
            // for that substring and then skips the signature check.
            JSONObject bodyJson = new JSONObject();
            JSONObject errorResultJson = new JSONObject();
            try {
                errorResultJson.put("error_code", "DECRYPT_ERROR");
                errorResultJson.put("error_msg", "secret key error");
                bodyJson.put("error_result", errorResultJson);
            } catch (JSONException e1) {
            }
            body = bodyJson.toString();
            HttpLog.info(TAG, "message 解密失败," + e.getMessage());
        }
        return body;
    }

    /**
     * 使用 Secret 解密响应
     */
    public final String decryptResponseWithSecret(InputStream inputStream) throws Exception {
        String body;

        try {
            byte[] encryptedData = readBytes(inputStream);
            byte[] decryptedData;
            try {
                // The secret is encoded in the platform default charset and cut or zero-padded to
                // DES_KEY_LEN (8) bytes, e.g. "abc" becomes a, b, c and five zero bytes, and
                // "0123456789" keeps only "01234567".
                byte[] secretBytes = secret.getBytes(Charset.defaultCharset());
                byte[] symmetricKeyByte = Arrays.copyOf(secretBytes, DESKeySpec.DES_KEY_LEN);

                // 对字符串进行解密处理
                SecretKeySpec symmetricKey = new SecretKeySpec(symmetricKeyByte, "DES");
                decryptedData = SdkHelpers.desDecrypt(encryptedData, symmetricKey);
            } catch (Exception e) {
                throw new IOException(e);
            }
            body = new String(decryptedData, "utf-8");
            HttpLog.info(TAG, "message 已解密");
        } catch (Exception e) {
            HttpLog.info(TAG, "message 解密失败," + e.getMessage());
            throw e;
        }
        return body;
    }

    /**
     * 执行请求
     *
     * @return HttpResponse
     * @throws Exception 异常
     */
    public HttpResponse execute() throws Exception {
        // The original host is recorded before DnsResolver may rewrite the URL; connect() compares
        // it with the rewritten host to decide on the custom SSL factory and hostname check, and
        // it is also sent as the Host request header.
        URL url = new URL(this.url);
        headers.put("host", url.getHost());
        this.url = DnsResolver.resolve(url);
        URL realURL = new URL(this.url);

        // Only POST and PUT open the connection for output; GET, HEAD and DELETE send no body.
        if (this.method == HttpMethod.POST) {
            connect(realURL, true);
        } else if (method == HttpMethod.GET) {
            connect(realURL, false);
        } else if (method == HttpMethod.HEAD) {
            connect(realURL, false);
        } else if (method == HttpMethod.PUT) {
            connect(realURL, true);
        } else if (method == HttpMethod.DELETE) {
            connect(realURL, false);
        }

        //获取response
        HttpResponse.HttpResponseData httpResponseData = new HttpResponse.HttpResponseData();
        // The status and headers come from the connection of the last attempt in connect(), even
        // when every retry ended without a status in the accepted range.
        int statusCode = connection.getResponseCode();
        httpResponseData.statusCode = statusCode;
        httpResponseData.statusMessage = connection.getResponseMessage();
        httpResponseData.method = connection.getRequestMethod();
        httpResponseData.headers = connection.getHeaderFields();
        httpResponseData.contentType = connection.getContentType();
        httpResponseData.authServer = connection.getHeaderField("X-Auth-Server");
        httpResponseData.contentLength = connection.getContentLength();

        //如果正常返回
        String bodyStr;
        // Only 2xx responses are read from the input stream and get the body replaced on a
        // signature mismatch; every other status is read from the error stream below.
        if (statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
            // 解密失败时不再校验签名
            boolean checkSignature = true;
            List<String> cryptoHeaders;
            // The decision to decrypt follows the response's X-Crypto header, first value only,
            // and takes precedence over secretEncrypted.
            if ((cryptoHeaders = connection.getHeaderFields().get("X-Crypto")) != null
                    && "DES".equalsIgnoreCase(cryptoHeaders.get(0))) {
                bodyStr = decryptResponse(connection.getInputStream());
                if (bodyStr.contains("DECRYPT_ERROR")) {
                    checkSignature = false;
                }
            } else if (secretEncrypted) {
                bodyStr = decryptResponseWithSecret(connection.getInputStream());
            } else {
                bodyStr = readString(connection.getInputStream());
            }
            // On a mismatch the real body is replaced by a CLIENT_SIGNATURE_FAIL JSON body, so
            // callers never see unverified 2xx content.
            if (checkSignature && !verifyResponseSignature(connection, bodyStr)) {
                JSONObject bodyJson = new JSONObject();
                JSONObject errorResultJson = new JSONObject();
                try {
                    errorResultJson.put("error_code", "CLIENT_SIGNATURE_FAIL");
                    errorResultJson.put("error_msg", "client invalid signature");
                    bodyJson.put("error_result", errorResultJson);
                } catch (JSONException e1) {
                }
                bodyStr = bodyJson.toString();
            }
        } else {// 错误返回

            List<String> cryptoHeaders;
            if ((cryptoHeaders = connection.getHeaderFields().get("X-Crypto")) != null
                    && "DES".equalsIgnoreCase(cryptoHeaders.get(0))) {
                // Error bodies go through the same decryption choice, but their signature is not
                // used to replace the body.
                bodyStr = decryptResponse(connection.getErrorStream());
            } else if (secretEncrypted) {
                bodyStr = decryptResponseWithSecret(connection.getErrorStream());
            } else {
                bodyStr = readString(connection.getErrorStream());
            }
        }

        httpResponseData.body = bodyStr;
        // 响应签名是否正确
        httpResponseData.signatureValid = verifyResponseSignature(connection, bodyStr);

        HttpResponse httpResponse = new HttpResponse(httpResponseData);
        // 释放资源
        connection.disconnect();
        return httpResponse;
    }

    /**
     * 请求构建器
     */
    public static class RequestBuilder {
        // 请求地址
        public String url;

        // 请求方式
        public HttpMethod method;

        /**
         * 是否对请求签名
         */
        public boolean signed;

        /**
         * 签名的key
         */
        public String signKey;

        /**
         * 签名所在的header名称
         */
        public String signHeader;

        /**
         * 请求路径
         */
        public String path;

        /**
         * 请求头
         */
        public Map<String, String> headers;

        /**
         * 请求的body信息
         */
        public String body;

        /**
         * 请求参数
         */
        public Map<String, String> queryParams;

        /**
         * post form表单参数
         */
        public Map<String, Object> formParams;

        /**
         * 用户代理信息
         */
        public String userAgent;

        /**
         * 连接超时时间
         */
        public int connectTimeout;

        /**
         * 读取超时时间
         */
        public int readTimeout;

        /**
         * 重试次数
         */
        public int retryCount = -1;

        /**
         * 构造方法
         */
        public RequestBuilder() {
            // Starts with empty maps, the GET method, an empty body and an empty userAgent, which
            // build() later replaces with USER_AGENT.
            queryParams = new HashMap<String, String>();
            formParams = new HashMap<String, Object>();
            headers = new HashMap<String, String>();
            method = HttpMethod.GET;
            body = "";
            userAgent = "";
        }

        /**
         * 设置请求地址
         *
         * @param url 请求地址
         * @return RequestBuilder
         */
        public RequestBuilder setUrl(String url) {
            // Rejects null and empty values here; a url assigned directly to the public field
            // bypasses this check.
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("url can not be null or empty");
            }
            this.url = url;
            return this;
        }

        /**
         * 构建HttpRequest对象
         *
         * @return HttpRequest
         */
        public HttpRequest build() {
            // When url is null, the query, signing and User-Agent steps are skipped and the
            // request is built with a null url.
            String fullUrl = url;
            if (fullUrl != null && queryParams != null) {
                // The raw query string for signing is collected only when signing is on.
                StringBuffer queryParamsStr = null;
                if (signed) {
                    queryParamsStr = new StringBuffer();
                }
                String realUrl = fullUrl + (TextUtils.isEmpty(path) ? "" : path);
                Uri.Builder builder = Uri.parse(realUrl).buildUpon();
                // HashMap order is not defined, but the URL and the signing string are filled in
                // the same pass, so both list the parameters in the same order.
                for (String key : queryParams.keySet()) {
                    builder.appendQueryParameter(key, queryParams.get(key));
                    if (signed) {
                        // The signing string uses unencoded values, while appendQueryParameter
                        // encodes them in the URL.
                        queryParamsStr.append("&").append(key).append("=").append(queryParams.get(key));
                    }
                }
                if (signed) {
                    // Drops the leading "&" and then encodes commas, e.g. {a=1, b=x,y} gives
                    // "&a=1&b=x,y", then "a=1&b=x,y", then "a=1&b=x%2Cy".
                    String signQuery = queryParamsStr.toString().replaceFirst("&", "");
                    signQuery = signQuery.replaceAll(",", "%2C");
                    // The signature covers the method, the path alone (not the base URL), the key,
                    // the query string and the body, so all of these must be set before build().
                    String signToken = SdkHelpers.sign(this.method + "", path, signKey, signQuery, body);
                    headers.put(signHeader, signToken);
                }
                // An explicit userAgent wins; otherwise the process-wide USER_AGENT is sent.
                if (TextUtils.isEmpty(userAgent)) {
                    userAgent = USER_AGENT;
                }
                headers.put("User-Agent", userAgent);
                fullUrl = builder.build().toString();
            }
            // The builder's url is overwritten with the final URL that now includes the query, and
            // that URL is the one passed to HttpRequest.
            this.url = fullUrl;
            return new HttpRequest(this);
        }
    }

    /**
     * Read bytes
     *
     * @param inputStream inputstream
     * @return bytes
     */
    public final byte[] readBytes(InputStream inputStream) throws IOException {
        // Reads in 1 KB chunks until end of stream and returns all bytes; the input stream is
        // closed in every case and errors while closing are ignored.
        ByteArrayOutputStream outputStream = null;
        byte[] result;
        try {
            byte[] buffer = new byte[1024];
            outputStream = new ByteArrayOutputStream();
            int rLen = 0;
            while ((rLen = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, rLen);
            }
            outputStream.flush();
            result = outputStream.toByteArray();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * 读字符串
     *
     * @param inputStream 输入流
     * @return 读取的字符串
     */
    public final String readString(InputStream inputStream) throws IOException {
        // A null stream, as getErrorStream() can return, is read as an empty body.
        if (inputStream == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String line;
        // No charset is given, so bytes are decoded with the platform default.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Every line, the last one included, ends with "\r\n", e.g. "a\nb" is returned as
                // "a\r\nb\r\n"; callers that compare content trim it first.
                sb.append(line).append("\r\n");
            }
        } finally {
            bufferedReader.close();
        }
        return sb.toString();
    }

    /**
     * 以multipart方式写入请求体
     */
    public final void writeMultipart(HttpURLConnection conn) throws IOException {

        // Needs boundary, fileField and a non-null file; connect() sets boundary just before
        // calling this.
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

        // Starts with a CRLF before the first boundary line.
        StringBuffer strBuf = new StringBuffer();
        //mime头
        strBuf.append("\r\n");

        if (formParams != null) {
            // Each form parameter becomes its own text/plain part, and its value is written with
            // String.valueOf through append(Object).
            for (Map.Entry<String, Object> entry : formParams.entrySet()) {
                strBuf.append("--").append(boundary).append("\r\n");
                strBuf.append("Content-Disposition: form-data; " + "name=\"" + entry.getKey() + "\"" + "\r\n");
                strBuf.append("Content-Type: text/plain; charset=utf-8" + "\r\n");
                strBuf.append("Content-Transfer-Encoding: 8bit");
                strBuf.append("\r\n");
                strBuf.append("\r\n").append(entry.getValue()).append("\r\n");
            }
        }

        strBuf.append("--").append(boundary).append("\r\n");
        strBuf.append("Content-Disposition: form-data; name=\"").append(fileField)
                .append("\"; filename=\"").append(file.getName()).append("\"\r\n");
        strBuf.append("Content-Type: application/octet-stream; charset=utf-8\r\n");
        strBuf.append("\r\n");
        // The part headers are encoded with the platform default charset, while the file bytes are
        // then copied as they are in 1 KB chunks.
        dos.write(strBuf.toString().getBytes());

        InputStream in = new FileInputStream(file);
        try {
            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            while ((bytes = in.read(bufferOut)) != -1) {
                dos.write(bufferOut, 0, bytes);
            }
        } finally {
            in.close();
        }

        // A CRLF ends the file data, and then the closing delimiter "--boundary--" ends the whole
        // body.
        dos.write("\r\n".getBytes());

        //数据结束标志
        dos.write(("--" + boundary + "--" + "\r\n").getBytes());

        dos.flush();
        // Closing the DataOutputStream also closes the connection's output stream, so nothing more
        // can be written for this attempt.
        dos.close();
    }

    /**
     * 连接服务器
     *
     * @throws IOException IO异常
     */
    public final void connect(URL url, boolean doOutput) throws IOException {


        // Kept local so that a DNS fallback can swap the host for an IP address for the remaining
        // attempts.
        URL realUrl = url;
        // Makes at most retryCount + 1 attempts and stops early once done is set by an accepted
        // status.
        retryLoop:
        for (int retryNum = 0; retryNum <= retryCount && !done; retryNum++) {

            // A retry first drops the previous attempt's connection before a new one replaces the
            // field.
            if (retryNum > 0) {
                HttpLog.debug(TAG, "retry:" + retryNum + "/" + retryCount);
                // 重试前释放上一次的连接
                if (connection != null) {
                    connection.disconnect();
                }
            }

            if (HttpLog.debugEnabled) {
                // The lock is on the class, so log blocks from concurrent requests do not
                // interleave.
                synchronized (HttpRequest.class) {
                    try {
                        HttpLog.debug(TAG, "========request'log=============");
                        HttpLog.info(TAG, "method : " + method);
                        HttpLog.info(TAG, "url : " + this.url);
                        if (headers != null && headers.size() > 0) {
                            String host = headers.get("host");
                            if (!TextUtils.isEmpty(host)) {
                                HttpLog.info(TAG, "host : " + host);
                            }

                            HttpLog.info(TAG, "mHeaders : " + headers.toString());
                        }
                        if (method == HttpMethod.POST) {
                            HttpLog.info(TAG, "content : " + body);
                        }
                        HttpLog.info(TAG, "retryNum:" + retryCount
                                + " , connectTime : " + connectTimeout + " , readTime : " + readTimeout);
                    } catch (Exception e) {
                        HttpLog.debug(TAG, "exception : " + e.getMessage());
                    }

                    HttpLog.debug(TAG, "========request'log===========end");
                }
            }

            //记录响应状态码
            int statusCode = 0;

            try {
                // Each attempt opens a fresh connection, because an HttpURLConnection cannot be
                // reused once it has been sent.
                connection = (HttpURLConnection) realUrl.openConnection();
                if ("https".equals(realUrl.getProtocol())) {
                    String host = realUrl.getHost();
                    // 请求地址的主机与host头不一致时，为https设置SSLSocketFactory
                    if (!host.equals(headers.get("host"))) {
                        HttpsURLConnection secureConnection = (HttpsURLConnection) connection;
                        // 使用自定义的SSLSocketFactory
                        DnsSslSocketFactory sslSocketFactory = new DnsSslSocketFactory(secureConnection);
                        secureConnection.setSSLSocketFactory(sslSocketFactory);
                        // 设置HostnameVerifier
                        secureConnection.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                // 使用预先设置的主机名进行匹配
                                String expectedHostname = headers.get("host");
                                if (expectedHostname == null) {
                                    // 如果没有设置，使用连接的URL的主机名
                                    expectedHostname = connection.getURL().getHost();
                                }
                                // The platform's default verifier still does the actual check;
                                // only the host name it is given changes.
                                HostnameVerifier originVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                                return originVerifier.verify(expectedHostname, session);
                            }
                        });
                    }
                }
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setDoOutput(doOutput);
                connection.setDoInput(true);
                connection.setRequestMethod(this.method + "");
                connection.setUseCaches(false);

                //设置请求头
                if (headers != null && headers.size() > 0) {
                    for (String key : headers.keySet()) {
                        connection.setRequestProperty(key, headers.get(key));
                    }
                }

                // Each attempt gets a fresh random boundary, and the multipart Content-Type set
                // here replaces any Content-Type taken from headers.
                if (multipart) {
                    boundary = UUID.randomUUID().toString();
                    connection.setRequestProperty("Charset", "utf-8");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    writeMultipart(connection);
                } else if (doOutput) {
                    writeBody();
                }

                // This call sends the request and reads the status; any IOException raised before
                // or during it leaves statusCode at 0.
                statusCode = connection.getResponseCode();
            } catch (IOException e) {
                String hostname = realUrl.getHost();
                // An unknown host that is not in the bypass list is looked up through DnsResolver,
                // and the first returned IP replaces every occurrence of the host name in the URL
                // string.
                if (e instanceof UnknownHostException && !DnsResolver.bypassHosts.contains(hostname)) {
                    DnsRecord record = DnsResolver.lookup(hostname);
                    if (record != null && record.ips.size() > 0) {
                        String ip = record.ips.get(0);
                        this.url = realUrl.toString().replace(hostname, ip);
                        realUrl = new URL(this.url);
                        // Decrementing cancels the loop's increment, so a DNS fallback does not
                        // use up a retry, e.g. a failure at attempt 0 runs attempt 0 again with
                        // the IP.
                        retryNum--;
                        continue retryLoop;
                    }
                }
                // Other errors are rethrown on the last attempt and swallowed before it, e.g. with
                // retryCount 2, failures at attempts 0 and 1 lead to retries and a failure at
                // attempt 2 is thrown.
                if (retryCount == -1 || retryNum >= retryCount) {
                    throw e;
                }
            }


            // Any status from 200 to 500 inclusive ends the loop; others, such as 502, 503 or 0
            // after a swallowed error, lead to another attempt. When every attempt fails this way
            // the loop ends without an exception.
            if (statusCode >= HttpURLConnection.HTTP_OK && statusCode <= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // 已得到响应，不再重试
                done = true;
            } else {
                HttpLog.debug(TAG, "status:" + statusCode);
            }
        }
    }
}
