/*
 * Posts the chosen game server to a report endpoint off the main thread. BaseSdkAdapter builds a
 * nine-element String array and passes it to ReportTask.execute. doInBackground unpacks it in
 * postReport, which sends a form-encoded POST and judges the reply, and onPostExecute logs whether
 * it counted as success. convertStreamToString turns the response body into text for JSON parsing.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.os.AsyncTask;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public final class ServerReporter {
    /**
     * There is one eagerly built instance. ReportTask is an inner class, so callers create tasks
     * through getInstance().new ReportTask().
     */
    private static final ServerReporter INSTANCE = new ServerReporter();

    public static ServerReporter getInstance() {
        return INSTANCE;
    }


    /**
     * Reads the stream as UTF-8 line by line and joins the lines with no separator, so "a\nb"
     * becomes "ab". A read error keeps the text gathered so far; null comes back only when
     * something outside the read loop throws.
     */
    public static String convertStreamToString(InputStream inputStream) {
        String result = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream, "utf-8"));
            StringBuilder builder = new StringBuilder();
            String line = null;

            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            result = builder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    final class ReportTask extends AsyncTask {

        private String postReport(String... params) {
            // Stays "failed" unless the HTTP status is 200 and the JSON body's respCode is the
            // string "200". Any exception, such as a params array shorter than nine, an unparsable
            // body or a missing respCode, also leaves it "failed".
            String string = "failed";
            HttpClient httpClient = null;

            try {
                String url = params[0];
                String userId = params[1];
                String token = params[2];
                String serverId = params[3];
                String channelAction = params[4];
                String channelId = params[5];
                String extInfo = params[6];
                String appId = params[7];
                String cpId = params[8];
            	httpClient = UPayGameChannelHelper.getNewHttpClient();
                // Connect and read timeouts are both 20000 ms.
                httpClient.getParams().setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
                httpClient.getParams().setParameter(
                        CoreConnectionPNames.SO_TIMEOUT, 20000);

                LogHelper.out("ConnectServerUtil>---serverId数据上报地址 URL_REPORT=", url);
                HttpPost request = new HttpPost(url);
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("userId", userId));
                parameters.add(new BasicNameValuePair("serverId", serverId));
                parameters.add(new BasicNameValuePair("token", token));
                parameters.add(new BasicNameValuePair("channeAction", channelAction));
                parameters.add(new BasicNameValuePair("channelId", channelId));
                parameters.add(new BasicNameValuePair("extInfo", extInfo));
                parameters.add(new BasicNameValuePair("appId", appId));
                parameters.add(new BasicNameValuePair("cpId", cpId));

                // 日志中不输出登录凭证
                List<NameValuePair> loggedParameters = new ArrayList<NameValuePair>(parameters);
                // Index 2 is the token because of the add order above. Only the copy is masked,
                // and the unmasked parameters list is what gets sent.
                loggedParameters.set(2, new BasicNameValuePair("token", "***"));
                LogHelper.out("ConnectServerUtil>---serverId数据上 params=", loggedParameters + "");
                request.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
                HttpResponse response = httpClient.execute(request);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    HttpEntity responseEntity = response.getEntity();
                    InputStream inputStream = responseEntity.getContent();
                    // 响应的实体内容
                    String returnString = convertStreamToString(inputStream);
                    JSONObject obj = new JSONObject(returnString);
                    String respCode = obj.getString("respCode");
                    if (respCode.equals("200")) {
                        string = "success";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return string;
        }

        private void logReportResult(String string) {
            if (string.equals("success")) {
                LogHelper.out("ConnectServerUtil-------->", "上报成功");
            } else {
                LogHelper.out("ConnectServerUtil-------->", "上报失败");
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast succeeds because execute received the String[] itself as its varargs array,
            // so the runtime array type is String[].
            return postReport((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after the post. postReport always returns "success" or
            // "failed", so the equals check never sees null.
            logReportResult((String) result);
        }
    }

}
