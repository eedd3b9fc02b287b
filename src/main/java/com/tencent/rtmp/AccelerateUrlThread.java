/*
 * Background thread that asks a stream-info HTTPS service for the play URL of one co-host stream,
 * making up to five attempts. It returns the result through the owning link-mic object's handler.
 * Each attempt posts a JSON body built from the biz id, room id, signature, time and session id,
 * then reads the whole response. It then scans the returned list for an rtmp_url whose stream id
 * matches streamNameForPlay, ignoring case. A match posts NotifyAccelerateUrlRunnable and ends the
 * thread; if every attempt fails, NotifyAccelerateFailRunnable is posted instead.
 */
package com.tencent.rtmp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class AccelerateUrlThread extends Thread {
    final TXLinkMic linkMic;
    final String txTime;
    final int bizId;
    final String strRoomID;
    final String streamNameForPlay;
    final String strSign;

    AccelerateUrlThread(TXLinkMic linkMic, int bizId, String strRoomID, String strSign, String txTime, String streamId, String streamNameForPlay) {
        this.linkMic = linkMic;
        this.bizId = bizId;
        this.strRoomID = strRoomID;
        this.strSign = strSign;
        this.txTime = txTime;
        this.streamId = streamId;
        this.streamNameForPlay = streamNameForPlay;
    }

    /**
     * Sent as session_id, not as the stream to look up; the room id is what goes out as stream_id.
     */
    final String streamId;

    @Override
    public final void run() {
        // Counts the attempts that remain, five in all. Success returns early, and each failed
        // attempt, whether it found no match or threw, takes one away.
        int i = 5;
        while (i > 0) {
            HttpsURLConnection connection = null;
            try {
                JSONObject request = new JSONObject();
                request.put("bizid", this.bizId);
                request.put("stream_id", this.strRoomID);
                request.put("txSecret", this.strSign);
                request.put("txTime", this.txTime);
                request.put("session_id", this.streamId);
                String requestBody = request.toString();
                // A fresh TLS context is built for every attempt. It uses the shared trust manager
                // held by TXLinkMic, and init with a null key manager presents no client
                // certificate.
                TrustManager[] trustManagers = new TrustManager[]{TXLinkMic.mTrustManager};
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());
                connection = (HttpsURLConnection) new URL("https://livepull.myqcloud.com/getstreaminfos ").openConnection();
                connection.setSSLSocketFactory(sslContext.getSocketFactory());
                // Hostname checking is handed to the verifier shared through TXLinkMic.
                connection.setHostnameVerifier(TXLinkMic.mHostNameVerifier);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                // Each attempt is bounded by 5 s to connect and 5 s for each read.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Charsert", "UTF-8");
                connection.setRequestProperty("Content-Type", "text/plain;");
                connection.setRequestProperty("Content-Length", String.valueOf(requestBody.length()));
                // 请求体含 txSecret，不写入日志
                TXLog.d(TXLinkMic.TAG, "getAccelerateStreamPlayUrl: sendHttpRequest retryIndex = " + i);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(requestBody.getBytes());
                out.close();
                // Lines are joined without separators, which does no harm to a JSON body.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String response = "";
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    response = response + line;
                }
                reader.close();
                TXLog.d(TXLinkMic.TAG, "getAccelerateStreamPlayUrl: receive response, strResponse = " + response);
                // A response that is not a JSON object throws ClassCastException here, which the
                // catch below counts as a failed attempt.
                JSONObject responseJson = (JSONObject) new JSONTokener(response).nextValue();
                // Stays -1 when the response has no code, so such a response counts as a miss and
                // is retried.
                int code = -1;
                if (responseJson.has("code")) {
                    code = responseJson.getInt("code");
                }
                if (responseJson.has("message")) {
                    responseJson.getString("message");
                }
                if (code == 0) {
                    // Throws when stream_infos is missing, which lands in the catch and uses up an
                    // attempt.
                    JSONArray streamInfos = responseJson.getJSONArray("stream_infos");
                    if (streamInfos != null) {
                        int index = 0;
                        while (index < streamInfos.length()) {
                            JSONObject streamInfo = (JSONObject) streamInfos.get(index);
                            if (streamInfo != null) {
                                String rtmpUrl = streamInfo.getString("rtmp_url");
                                String urlStreamId = this.linkMic.getStreamIDByStreamUrl(rtmpUrl);
                                // Example: if the URL yields "ABC_1" and streamNameForPlay is
                                // "abc_1", this matches and the search stops at the first such
                                // entry.
                                if (urlStreamId != null && urlStreamId.equalsIgnoreCase(this.streamNameForPlay)) {
                                    // Posting moves the listener call onto the handler's thread.
                                    // The return still runs the finally block, so the connection
                                    // is closed first.
                                    this.linkMic.mHandler.post(new NotifyAccelerateUrlRunnable(this, rtmpUrl));
                                    return;
                                }
                            }
                            index++;
                        }
                    }
                }
                // Pauses 1 s only when a response was parsed but had no match. An interrupt during
                // the sleep goes to the catch and also costs an attempt.
                sleep(1000, 0);
                i--;
            } catch (Exception e) {
                TXLog.e(TXLinkMic.TAG, "getAccelerateStreamPlayUrl exception");
                e.printStackTrace();
                // Failed attempts skip the pause, so the next attempt starts at once.
                i--;
            } finally {
                if (connection != null) {
                    // Runs after every attempt, the successful one included.
                    connection.disconnect();
                }
            }
        }
        // Reached only after all five attempts have failed without a match.
        this.linkMic.mHandler.post(new NotifyAccelerateFailRunnable(this));
    }
}
