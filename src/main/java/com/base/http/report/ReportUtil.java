/*
 * Keeps a small JSON log of HTTP results in one file in the app's private files directory and
 * uploads it. appendResultToFile reads the whole file, rebuilds an HttpResultDatas from it, merges
 * in the new result and rewrites the file. uploadReportData reads the same file and POSTs its
 * result array, and sendUploadRequest deletes the file only after a 200 reply. The file is the
 * only state shared between recording and uploading, and nothing in this class takes a lock.
 */
package com.base.http.report;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.HttpMethod;
import com.base.http.ServicesLog;
import com.base.http.call.AsyncCall;
import com.base.http.report.commom.DeviceBase64;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http上报工具类
 */
public class ReportUtil {
    // 缓存的HttpResult最大数量
    private static final int    MAX_RESULT_SIZE = 10;
    /**
     * Second-precision pattern used both when writing and when parsing the "date" field; if the
     * two disagreed, stored dates would fall back to the current time on reading.
     */
    private static final String DATE_FORMAT     = "yyyy-MM-dd HH:mm:ss";
    private static final String TAG             = "base_http_report";

    /**
     * 添加一条HttpResult到日志缓存文件中
     */
    public static void appendResultToFile(HttpResult result) {
        ServicesLog.d(TAG, "往Http日志缓存文件中添加新的HttpResult");
        String jsonStr = readFile();
        // An empty string covers both a missing file and an unreadable one, so the cache starts
        // over with just this result, stamped now.
        if (TextUtils.isEmpty(jsonStr)) {
            LinkedList<HttpResult> results = new LinkedList<>();
            results.add(result);
            HttpResultDatas resultDatas = new HttpResultDatas(new Date(), results);
            String resultDatasStr = "";
            try {
                resultDatasStr = parseHttpResultDatasToJson(resultDatas).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(resultDatasStr)) {
                writeFile(resultDatasStr);
            }
        } else {
            // If the stored JSON cannot be parsed, resultDatas stays null and the new result is
            // dropped without touching the file.
            HttpResultDatas resultDatas = null;
            try {
                resultDatas = parseHttpResultDatasFromJson(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (resultDatas != null) {
                // 是否重复,重复则替换
                LinkedList<HttpResult> results       = resultDatas.getHttpResults();
                int                    replaceIndex  = -1;
                boolean                isRepeated    = false;
                ServicesLog.d(TAG, "当前Http日志缓存HttpResult数量:" + results.size());
                // Duplicates are found with HttpResult.equals. The loop does not stop at a match,
                // so the last equal entry is the one replaced and the list keeps its size.
                for (int i = 0; i < results.size(); i++) {
                    HttpResult cachedResult = results.get(i);
                    if (cachedResult.equals(result)) {
                        isRepeated   = true;
                        replaceIndex = i;
                        ServicesLog.d(TAG, "与Http日志缓存文件中的HttpResult重复,替换序号:" + replaceIndex);
                    }
                }
                // 不重复
                if (!isRepeated) {
                    // Oldest-first eviction keeps at most MAX_RESULT_SIZE entries: with 10 cached
                    // and a new distinct result, the first entry is removed and the list stays at
                    // 10.
                    if (results.size() >= MAX_RESULT_SIZE) {
                        results.removeFirst();
                    }
                    results.add(result);
                } else {
                    results.set(replaceIndex, result);
                }
                // The date is refreshed on every append, replacements included, so it records the
                // last write rather than the first.
                resultDatas.setDate(new Date());
                resultDatas.setHttpResults(results);
                String resultDatasStr = "";
                try {
                    resultDatasStr = parseHttpResultDatasToJson(resultDatas).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(resultDatasStr)) {
                    writeFile(resultDatasStr);
                }
            }
        }
    }

    /**
     * 删除日志缓存JSON文件
     */
    static void deleteFile() {
        ServicesLog.d(TAG, "开始删除Http日志缓存文件");
        // Called after a 200 upload reply and when the cached JSON cannot be parsed; without an
        // application context nothing is removed.
        File file = openFile();
        if (file != null) {
            file.delete();
            ServicesLog.d(TAG, "删除Http日志缓存文件成功");
        }
    }

    /**
     * 打开Http日志缓存文件
     */
    private static File openFile() {
        File file = null;
        try {
            Context ctx = HttpClient.getApplicationContext();
            if (ctx != null) {
                // The cache is a single file named HttpData in the app's private files directory.
                // Without an application context there is no file, and callers treat that as empty
                // or unwritable.
                file = new File(ctx.getFilesDir(), "HttpData");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * JSON字符串转HttpResultDatas类对象
     */
    private static HttpResultDatas parseHttpResultDatasFromJson(String jsonStr) throws JSONException {
        JSONObject          json = new JSONObject(jsonStr);
        // getString here and the later getJSONArray throw JSONException when their keys are
        // missing, which makes appendResultToFile skip its write. Only a badly formatted date is
        // recovered, by using the current time.
        String              dateStr = json.getString("date");
        SimpleDateFormat    sdf     = new SimpleDateFormat(DATE_FORMAT);
        Date                date    = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            date = new Date();
            e.printStackTrace();
        }
        LinkedList<HttpResult> list = new LinkedList<>();
        JSONArray httpResults = json.getJSONArray("http_result_array");
        // Entries are rebuilt in stored order, so the first array element stays the oldest and is
        // the one evicted on overflow.
        for (int i = 0; i < httpResults.length(); i++) {
            JSONObject data = httpResults.getJSONObject(i);
            HttpResult result = parseHttpResultFromJson(data);
            if (result != null) {
                list.add(result);
            }
        }
        return new HttpResultDatas(date, list);
    }

    /**
     * HttpResultDatas类对象转JSONObject
     */
    private static JSONObject parseHttpResultDatasToJson(HttpResultDatas resultDatas) throws JSONException {
        JSONObject json = new JSONObject();
        Date date = resultDatas.getDate();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        json.put("date", sdf.format(date));
        // An empty or null list leaves out "http_result_array" entirely, and the parser rejects a
        // file without that key; appendResultToFile always writes at least one entry.
        if (resultDatas.getHttpResults() != null && resultDatas.getHttpResults().size() > 0) {
            JSONArray array = new JSONArray();
            Iterator<HttpResult> iterator = resultDatas.getHttpResults().iterator();
            while (iterator.hasNext()) {
                HttpResult result = iterator.next();
                JSONObject jo = parseHttpResultToJson(result);
                array.put(jo);
            }
            json.put("http_result_array", array);
        }
        return json;
    }

    /**
     * JSONObject转HttpResult
     */
    private static HttpResult parseHttpResultFromJson(JSONObject json) throws JSONException {
        HttpResult result = null;
        if (json != null) {
            result = new HttpResult();
            // status, method, uri and response_time are required and throw when absent. The other
            // fields use opt getters, which give 0 or an empty string for the keys
            // parseHttpResultToJson leaves out.
            result.setStatus(json.getInt("status"));
            result.setRequestMethod(json.getString("method"));
            result.setRequestUri(json.getString("uri"));
            result.setResponseTime(json.getInt("response_time"));
            result.setResponseStatusCode(json.optInt("status_code"));
            result.setRequestException(json.optString("exception"));
            // Sizes are stored in whole kilobytes, so the byte count read back is rounded down:
            // 5000 bytes are saved as 4 and restored as 4096.
            result.setResponseBodySize(json.optInt("response_body_size") * 1024);
            result.setResponseBody(json.optString("response_body"));
            result.setResolveIp(json.optString("resolve_ip"));
        }
        return result;
    }

    /**
     * HttpResult转JSONObject
     */
    private static JSONObject parseHttpResultToJson(HttpResult result) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", result.getStatus());
        json.put("method", result.getRequestMethod());
        json.put("uri", result.getRequestUri());
        json.put("response_time", result.getResponseTime());
        String resolveIp = result.getResolveIp();
        if (!TextUtils.isEmpty(resolveIp)) {
            json.put("resolve_ip", resolveIp);
        }
        String requestException = result.getRequestException();
        if (!TextUtils.isEmpty(requestException)) {
            json.put("exception", requestException);
        }
        int statusCode = result.getResponseStatusCode();
        // Zero means no status code was recorded, so the key is left out; optInt restores it as 0
        // on reading.
        if (statusCode != 0) {
            json.put("status_code", statusCode);
        }

        int bodySize = result.getResponseBodySize();
        if (bodySize != 0) {
            // Integer division drops the remainder, so bodies under 1024 bytes write no size key.
            json.put("response_body_size", bodySize / 1024);
        }
        // 按kb计不超过2时包含响应内容，否则只记录响应体大小 (also a body under 1 KB, read back with size 0)
        if (bodySize >= 0 && (bodySize / 1024) <= 2 && !TextUtils.isEmpty(result.getResponseBody())) {
            json.put("response_body", result.getResponseBody());
        }
        return json;
    }

    /**
     * 读取Http日志缓存文件
     */
    private static String readFile() {
        ServicesLog.d(TAG, "开始读取Http日志缓文件");
        File file = openFile();
        if (file == null) {
            return "";
        }
        StringBuilder fileContent = new StringBuilder();
        if (file != null) {
            BufferedReader reader = null;
            try {
                // A missing file is the normal state before the first append and after an upload;
                // it raises FileNotFoundException, which is ignored, so the method returns an
                // empty string.
                reader = new BufferedReader(new FileReader(file));
                String line = "";
                // readLine strips line breaks and the lines are joined without them. writeFile
                // stores the JSON on one line, so nothing is lost when reading it back.
                while ((line = reader.readLine()) != null) {
                    fileContent.append(line);
                }
                reader.close();
                ServicesLog.d(TAG, "读取Http日志缓存文件成功,文件内容：" + fileContent);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileContent.toString();
    }

    /**
     * 发送上传网络请求
     *
     * @param json              http日志json
     * @param base64            设备唯一标识base64
     * @param currentRetryTime 当前重试次数
     */
    static void sendUploadRequest(final String json, final String base64, final int currentRetryTime) {
        // 取要请求的url
        final String url = ReportConstants.sUploadUrlLinkedList.get(currentRetryTime % ReportConstants.sUploadUrlLinkedList.size());
        // The URL above comes from the retry count modulo the list size: attempt 0 uses the first
        // upload URL, and attempt 1 uses the second when there are two or more, otherwise the
        // first again. The device id is sent as a parameter and the JSON array as the POST body.
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .url(url)
                .addParams("device", base64)
                .content(json)
                .method(HttpMethod.POST)
                .build();

        AsyncCall call = new AsyncCall(request, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                ServicesLog.d(TAG, "Http日志未上传成功,当前失败重传次数:" + currentRetryTime + ","+e.getMessage());
                // 还可以尝试重传
                if (currentRetryTime < 1) {
                    // Only attempt 0 retries, so each upload makes at most two requests, whether
                    // the first one failed with an exception or with a non-200 reply.
                    sendUploadRequest(json, base64, currentRetryTime + 1);
                }
                e.printStackTrace();
            }

            /**
             * 返回200则上传成功，反之则还可以尝试重传
             */
            @Override
            public void onComplete(Response response) {
                // Only HTTP 200 clears the cache. Any other code keeps the file, so the next timer
                // run sends it again together with newer results.
                if (response.getCode() == HttpURLConnection.HTTP_OK) {
                    // 上传成功
                    deleteFile();
                    ServicesLog.d(TAG, "Http日志上传成功，删除文件");
                } else {
                    ServicesLog.d(TAG, "Http日志未上传成功,状态码："+response.getCode() + ",当前失败重传次数:" + currentRetryTime);
                    // 还可以尝试重传
                    if (currentRetryTime < 1) {
                        sendUploadRequest(json, base64, currentRetryTime + 1);
                    }
                }
            }
        });
        // The call is handed to HttpClient and runs asynchronously, so this method returns before
        // either callback fires.
        HttpClient.getInstance().sendAsyncCall(call);
    }

    /**
     * 上报缓存文件中的HttpResult
     */
    public static void uploadReportData() {
        String jsonStr = readFile();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // Only the result array is uploaded; the stored date never leaves the device.
                String jsonArrayStr = json.getJSONArray("http_result_array").toString();
                Context ctx = HttpClient.getApplicationContext();
                if (ctx == null) {
                    ServicesLog.d(TAG, "HttpClient.getApplicationContext()==null ， 取消上传");
                    return;
                }
                String base64 = DeviceBase64.base64(ctx);
                sendUploadRequest(jsonArrayStr, base64, 0);
            } catch (Exception e) {
                // Any exception in the try block, whether from malformed JSON, a missing array or
                // building the request, is treated as a damaged file and removes it.
                ServicesLog.d(TAG, "Http日志缓存文件损坏，JSON解析错误，删除文件");
                deleteFile();
            }

        }
    }

    /**
     * 往日志缓存文件中写入内容
     */
    private static boolean writeFile(String content) {
        ServicesLog.d(TAG, "开始写入Http日志缓存文件");
        try {
            File file = openFile();
            if (file == null) {
                return false;
            }
            // PrintWriter truncates the file, so each write replaces the whole cache with the full
            // serialized snapshot.
            PrintWriter writer = new PrintWriter(file);
            writer.print(content);
            writer.close();
            ServicesLog.d(TAG, "写入Http日志缓存文件成功，文件内容：" + content);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
