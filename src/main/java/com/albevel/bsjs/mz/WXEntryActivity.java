/*
 * Receives the sign-in result delivered to this activity, trades the auth code with the game
 * server on a background thread, and passes the server's reply to the game's JavaScript.
 * handleIntent dispatches to the handler below. onResp starts the network thread and then finishes
 * the activity at once, so the POST and the JS callback finish after the activity is gone. It
 * reads static state from AppApplication.api, AppActivity.token and AppActivity.that, so the game
 * must set those before a sign-in result arrives.
 */
package com.albevel.bsjs.mz;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppApplication;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the launching intent and calls onReq or onResp on this handler.
        AppApplication.api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // Only sign-in responses start the bind request; every other response type just
                // closes the activity.
                if (baseResp instanceof SendAuth.Resp) {
                    final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    Log.d("ZJSDK", "code: " + resp.code);
                    final String code = resp.code;
                    // OkHttp's execute call blocks, so it must not run on the main thread; it runs
                    // on a new thread instead.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient client = new OkHttpClient();
                            FormBody.Builder formBuilder = new FormBody.Builder();
                            String baseUrl = "https://game-server.example/api/people_dfw/bind_weixin?code="+code;
                            // The code and token go in the query string, and the POST body is an
                            // empty form.
                            String url = baseUrl+"&token="+AppActivity.token;
                            Log.d("ZJSDK", "wx url: " + baseUrl);
                            Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
                            Call call = client.newCall(request);

                            try {
                                Response response = call.execute();
                                // body().string() reads the whole reply into memory as one string.
                                String responseStr = response.body().string();
                                Log.d("ZJSDK", "POST response: " + responseStr);

                                // If the game activity is not registered, the reply is only logged
                                // and then dropped.
                                if (AppActivity.that != null) {
                                    // Escape the response so it stays inside the single-quoted JS string literal
                                    final String escapedResponse = responseStr
                                            .replace("\\", "\\\\")
                                            .replace("'", "\\'")
                                            .replace("\n", "\\n")
                                            .replace("\r", "\\r");
                                    // evalString must run on the Cocos GL thread, not on this
                                    // network thread.
                                    AppActivity.that.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // For example, the reply {"a":"it's"} becomes
                                            // window['NativeWxLoginCallback']('{"a":"it\'s"}').
                                            // The call is skipped if the page never defined that
                                            // callback.
                                            final String js = "if (window['NativeWxLoginCallback'] != null) {\n" +
                                                    "    window['NativeWxLoginCallback']('" + escapedResponse + "');\n" +
                                                    "}";
                                            Log.d("ZJSDK", js);
                                            Cocos2dxJavascriptJavaBridge.evalString(js);
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                // A network failure is only printed, and the JS callback is never
                                // called, so the script gets no reply.
                                e.printStackTrace();
                            }


                        }
                    }).start();
                }

                // This runs right after the thread starts, for every response type, so the
                // activity does not wait for the server.
                finish();
            }
        });
    }
}
