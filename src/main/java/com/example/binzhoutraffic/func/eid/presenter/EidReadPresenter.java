/*
 * Drives the eID card login and binding flow for the read screen. startReadCardThread checks the
 * card and reads its certificate on an IO thread, then asks the view for a PIN. startPkiSignThread
 * logs in to the card with that PIN, signs fresh challenge data and, back on the main thread,
 * posts either a login or a bind request. Both card steps write into one shared
 * EidNimingLoginModel, so the read must succeed before signing for the request body to carry the
 * certificate identity. A successful login or bind leads to httpNameLogin, which fills the static
 * User fields and closes the screen.
 */
package com.example.binzhoutraffic.func.eid.presenter;

import android.net.Uri;
import android.util.Base64;

import cn.eid.api.DeviceReader;
import cn.eid.defines.BoolResult;
import cn.eid.defines.ByteResult;
import cn.eid.defines.CertInfo;
import cn.eid.defines.HashDataFrom;
import cn.eid.defines.PinResult;
import cn.eid.defines.SignAlg;
import cn.eid.defines.SignResult;

import com.example.binzhoutraffic.func.eid.view.EidReadView;
import com.example.binzhoutraffic.model.EidNimingBindModel;
import com.example.binzhoutraffic.model.EidNimingLoginModel;
import com.example.binzhoutraffic.util.Converter;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import java.util.Random;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.example.binzhoutraffic.util.HttpUtil;

public class EidReadPresenter {
    private EidReadView eidReadView;
    /**
     * Shared across calls for as long as this presenter lives. getCertInfo sets the certificate
     * fields and pkiSign sets the signing fields. httpLogin serializes the whole object, and
     * httpBindName copies its fields.
     */
    private EidNimingLoginModel eidNimingLoginModel;

    @Inject
    public EidReadPresenter(EidReadView view) {
        this.eidReadView = view;
        eidNimingLoginModel = new EidNimingLoginModel();
    }

    /**
     * Runs the card check and the certificate read off the main thread, then reports to the view
     * on the main thread. The NFC busy flag is cleared on completion or on error, not before.
     */
    public void startReadCardThread(final DeviceReader reader) {
        Observable observable = Observable.create(new Observable.OnSubscribe<ResultData>() {
            @Override
            public void call(Subscriber<? super ResultData> subscriber) {
                ResultData resultData = iseidCard(reader);
                // The certificate is read only when iseidCard succeeded with its eID message. A
                // non-eID card keeps isOK false and its own message, so the toast shows the
                // non-eID text followed by the hint to hold the card closer again.
                if (resultData.isOK && resultData.more.equals("是eID卡")) {
                    resultData = getCertInfo(reader);
                }
                subscriber.onNext(resultData);
                subscriber.onCompleted();
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultData>() {
            @Override
            public void call(ResultData resultData) {
                if (resultData.isOK) {
                    // The PIN dialog follows only a successful certificate read, because
                    // getCertInfo's result has replaced the check result by this point.
                    eidReadView.showPinDialog();
                } else {
                    eidReadView.showToast(resultData.more+",请重新贴近EID卡片");
                }
                LogUtil.d("成功" + resultData.more);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any exception thrown by the reader calls inside the subscribe body lands here.
                // No toast is shown; only the busy flag is reset.
                LogUtil.e("出错信息" + throwable.getMessage());
                eidReadView.setNfcIsBusy(false);
            }
        }, new Action0() {
            @Override
            public void call() {
                eidReadView.setNfcIsBusy(false);
            }
        });
    }

    /**
     * 判断卡片是否为eID卡
     */
    private ResultData iseidCard(DeviceReader reader) {
        // Every branch closes the device before returning, so the next operation can open it
        // again. A nonzero return code from the reader means failure.
        ResultData result = new ResultData();
        long ret = reader.openDevice();
        if (0L != ret) {
            closeDevice(reader);
            result.isOK = false;
            result.end("打开设备失败");
        } else {
            BoolResult code = new BoolResult();
            ret = reader.iseIDCard(code);
            if (0L != ret) {
                LogUtil.d("iseIDCard" + ret);
                closeDevice(reader);
                result.isOK = false;
                result.end("调用ISEID API失败");
            } else {
                closeDevice(reader);
                // A card that answers but is not an eID card yields isOK false with the non-eID
                // message, which startReadCardThread then shows as a toast.
                result.isOK = code.result;
                result.end(code.result ? "是eID卡" : "非eID卡");
            }
        }
        return result;
    }

    /**
     * A failed close is only logged with its code; callers carry on regardless.
     */
    private void closeDevice(DeviceReader reader) {
        long ret;
        ret = reader.closeDevice();
        if (0L != ret) {
            LogUtil.d("closeDevice" + ret);
        } else {
            LogUtil.d("closeDevice");
        }
    }

    /*
        获取卡片中的证书信息
     */
    private ResultData getCertInfo(DeviceReader reader) {
        // Opens the device again because iseidCard has already closed it. On success it copies the
        // issuer, issuer serial and serial into the shared login model and joins them with ---
        // into the message.
        ResultData result = new ResultData();
        long ret = 0L;
        ret = reader.openDevice();
        if (0L != ret) {
            LogUtil.d("openDevice" + ret);
            closeDevice(reader);
            result.isOK = false;
            result.more = "打开NFC失败";
        } else {
            CertInfo certInfo = new CertInfo();
            ret = reader.getCert(certInfo);
            if (0L != ret) {
                LogUtil.d("getHashAlgs" + ret);
                closeDevice(reader);
                result.isOK = false;
                result.more = "读取HashAlgs失败";
            } else {
                result.isOK = true;
                EidInfo eidInfo = new EidInfo();
                eidInfo.eid_issuer=certInfo.getIssuer();
                eidInfo.eid_issuer_sn=certInfo.getIssuerSN();
                eidInfo.eid_sn=certInfo.getSN();
                result.more = certInfo.getIssuer() + "---" + certInfo.getIssuerSN() + "---" + certInfo.getSN();
                // These three fields are what later identify the card in the login and bind
                // request bodies.
                eidNimingLoginModel.eidIssuer=certInfo.getIssuer();
                eidNimingLoginModel.eidIssuerSn=certInfo.getIssuerSN();
                eidNimingLoginModel.eidSn=certInfo.getSN();
                closeDevice(reader);
            }
        }
        return result;
    }

    /*
        pki签名
     */
    public void startPkiSignThread(final DeviceReader reader, final boolean isLogin) {
        // isLogin picks the follow-up request: true posts to the login endpoint and false to the
        // bind endpoint. Either request runs only when pkiSign reports success.
        LogUtil.d("进行PIK签名");
        Observable observable = Observable.create(new Observable.OnSubscribe<ResultData>() {
            @Override
            public void call(Subscriber<? super ResultData> subscriber) {
                ResultData resultData = pkiSign(reader);
                subscriber.onNext(resultData);
                subscriber.onCompleted();
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultData>() {
            @Override
            public void call(ResultData resultData) {
                if (resultData.isOK) {
                    if (isLogin) {
                        httpLogin();
                    } else {
                        httpBindName();
                    }
                } else {
                    // On any card-side failure only a generic toast is shown; the specific message
                    // in more is only logged.
                    eidReadView.showToast("卡片签名失败");
                }
                LogUtil.d("成功" + resultData.more);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                eidReadView.showToast("签名出错了");
                LogUtil.e("出错信息" + throwable.getMessage());
                eidReadView.setNfcIsBusy(false);
            }
        }, new Action0() {
            @Override
            public void call() {
                eidReadView.setNfcIsBusy(false);
            }
        });
    }

    private ResultData pkiSign(DeviceReader deviceReader) {
        // The card sequence is open, PIN login, signInit, signUpdate, signFinal, logout, close.
        // Each failing step sets a message and closes the device, and the later steps are skipped.
        ResultData resultData = new ResultData();
        long ret = 0L;
        ret = deviceReader.openDevice();
        if (0L != ret) {
            resultData.isOK = false;
            resultData.more = "打开Eid卡失败";
            closeDevice(deviceReader);
            return resultData;
        }
        PinResult pinResult = new PinResult();
        // The PIN is read from the view at this moment, so it must already be entered when the
        // sign thread starts. When the PIN is rejected, the message tells whether the card is now
        // locked.
        ret = deviceReader.login(eidReadView.obtainPin(), pinResult);
        if (0L != ret) {
            resultData.isOK = false;
            if (pinResult.isLock) {
                resultData.more = "卡片已锁定！";
            } else {
                resultData.more = "卡片未锁定";
            }
            closeDevice(deviceReader);
        } else {
            //进行签名
            ByteResult random = new ByteResult();
            String timeStamp = SysUtil.getTime4();
            String liushui = SysUtil.generateLiushui();
            generateRandom(random);
            // The challenge text is the timestamp, the serial number and 64 random bytes as hex,
            // joined by colons. Each random byte holds a value from 0 to 15.
            String jiamiSrc = timeStamp + ":" + liushui + ":" + Converter.bytes2HexString(random.data);
            // Stores the Base64 of the same bytes that are later passed to signUpdate, so the
            // server can decode dataToSign and check the signature against it.
            eidNimingLoginModel.dataToSign=Base64.encodeToString(jiamiSrc.getBytes(),SysConfig.Base64Type);
            LogUtil.d("待hash数据：" + jiamiSrc);
            LogUtil.d("待hash数据base64：" + eidNimingLoginModel.dataToSign);
            //自动决定hash数据来源
            HashDataFrom from = HashDataFrom.DEFAULT;
            LogUtil.d("PKI签名时，hash数据来源指定：" + from);

            //自动选择签名算法
            SignAlg signAlg = SignAlg.TEID_ALG_AUTO;

            LogUtil.d("指定的PKI签名算法：" + signAlg);
            // Automatic algorithm selection and the default hash source leave the choice to the
            // card; the algorithm actually used is read back from signResult.
            ret = deviceReader.signInit(signAlg, from);
            if (0L != ret) {
                resultData.isOK = false;
                resultData.more = "签名初始化失败";
                closeDevice(deviceReader);
            } else {
                LogUtil.d("signInit");
                ret = deviceReader.signUpdate(jiamiSrc.getBytes());
                if (0L != ret) {
                    resultData.isOK = false;
                    resultData.more = "签名失败";
                    LogUtil.d("signUpdate" + ret);
                    closeDevice(deviceReader);
                } else {
                    LogUtil.d("signUpdate");
                    SignResult signResult = new SignResult();
                    ret = deviceReader.signFinal(signResult);
                    if (0L != ret) {
                        resultData.isOK = false;
                        resultData.more = "获取签名结果失败";

                        LogUtil.d("signFinal" + ret);
                        closeDevice(deviceReader);
                    } else {
                        // Stores the algorithm value and the Base64 signature, without line wraps,
                        // in the shared model for the HTTP body.
                        eidNimingLoginModel.eidSignAlgorithm=signResult.alg.getValue();
                        LogUtil.d("signFinal - 实际使用的签名算法：" + signResult.alg);
                        LogUtil.d("signFinal - 实际使用的签名算法：" + signResult.alg.getValue());
                        LogUtil.d("signFinal - 签名结果 ： " + new String(Base64.encode(signResult.data, Base64.NO_WRAP)));
                        eidNimingLoginModel.eidSign=new String(Base64.encode(signResult.data, Base64.NO_WRAP));
                        resultData.isOK = true;
                        resultData.more = "卡片签名成功";
                        //登出后关闭设备
                        ret = deviceReader.logout();
                        if (0L != ret) {
                            LogUtil.d("logout fail");
                            closeDevice(deviceReader);
                        } else {
                            LogUtil.d("logout sucess");
                            closeDevice(deviceReader);
                        }
                    }
                }
            }
        }
        return resultData;
    }

    /**
     * Uses a fixed length of 64 bytes; pkiSign ignores the return value.
     */
    private boolean generateRandom(ByteResult random) {
        new Random();
        int max = 64;
        return generateRandom(max, random);
    }

    /**
     * Returns false and leaves random untouched when len is not positive or random is null.
     * Otherwise each byte gets r.nextInt(16), so values run from 0 to 15; for example, len 3 could
     * give {7, 0, 15}.
     */
    private boolean generateRandom(int len, ByteResult random) {
        boolean z = false;
        if (len > 0 && random != null) {
            Random r = new Random();
            random.data = new byte[len];
            for (int i = 0; i < len; i++) {
                int value = r.nextInt(16);
                random.data[i] = (byte) value;
            }
            z = true;
        }
        return z;
    }

    /*
        进行登录验证
     */
    private void httpLogin() {
        // Posts the whole shared model as JSON. The dialog shown here stays open through
        // httpNameLogin, which changes its text and then hides it.
        eidReadView.showDialog("正在进行EID验证.......");
        RequestParams requestParams = new RequestParams(HttpUtil.host("http://203.0.113.10:8080") + "/app/PkiBizDirectlogin.do");
        Gson gson=new Gson();
        String tempStr=gson.toJson(eidNimingLoginModel);
        requestParams.setBodyContent(tempStr);
        requestParams.setAsJsonContent(true);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Result 00 means the card is already bound, and result_detail is then used as
                    // the account name for httpNameLogin. Any other code asks the user for a name
                    // to bind.
                    if (jsonObj.getString("result").equals("00")) {
                        String name = jsonObj.getString("result_detail");
                        httpNameLogin(name);
                    } else {
                        //未绑定用户名时让用户输入
                        eidReadView.hideDialg();
                        eidReadView.showUserNameDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    eidReadView.hideDialg();
                    eidReadView.showToast("数据解析失败，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                eidReadView.hideDialg();
                LogUtil.e(ex.getMessage() != null ? ex.getMessage() : "出错了");
                eidReadView.showToast("网络请求失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    public  void  httpBindName(){
        eidReadView.showDialog("正在绑定EID.......");
        RequestParams params=new RequestParams(HttpUtil.host("http://203.0.113.10:8080") + "/app/PkiBizDirectbind.do");
        // Copies every card and signature field from the shared model and adds the phone number
        // typed in the view as loginName. It therefore relies on a completed read and sign.
        EidNimingBindModel nimingbindModel=new EidNimingBindModel();
        nimingbindModel.dataToSign=eidNimingLoginModel.dataToSign;
        nimingbindModel.eidIssuer=eidNimingLoginModel.eidIssuer;
        nimingbindModel.eidIssuerSn=eidNimingLoginModel.eidIssuerSn;
        nimingbindModel.eidSign=eidNimingLoginModel.eidSign;
        nimingbindModel.eidSignAlgorithm=eidNimingLoginModel.eidSignAlgorithm;
        nimingbindModel.eidSn=eidNimingLoginModel.eidSn;
        nimingbindModel.loginName=eidReadView.obtainPhone();
        Gson gson=new Gson();
        String tempStr=gson.toJson(nimingbindModel);
        params.setBodyContent(tempStr);
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // On success the bind response's result_detail feeds httpNameLogin, the same
                    // way as an already-bound login.
                    if (jsonObj.getString("result").equals("00")) {
                        String name = jsonObj.getString("result_detail");
                      httpNameLogin(name);
                    } else {
                        //绑定失败时让用户重新输入用户名
                        eidReadView.hideDialg();
                        LogUtil.d(jsonObj.getString("result_detail"));
                        eidReadView.showToast("绑定失败，请重新绑定");
                        eidReadView.showUserNameDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    eidReadView.hideDialg();
                    eidReadView.showToast("数据解析失败，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                eidReadView.hideDialg();
                LogUtil.e(ex.getMessage());
                eidReadView.showToast("网络请求失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void httpNameLogin(String phone) {
        eidReadView.changeDialogMsg("正在登录中.........");
        // The name is URL-encoded into the query string, so spaces or symbols in it reach the
        // server intact.
        RequestParams params = new RequestParams(HttpUtil.host("http://203.0.113.20:9033") + "/api/SecondFunc/userNameLogin?phone=" + Uri.encode(phone));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Hides the dialog first, so it closes whether parsing succeeds or fails.
                eidReadView.hideDialg();
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    boolean isSuc = jsonObj.getBoolean("isSuc");
                    if (isSuc) {
                        JSONObject obj = jsonObj.getJSONObject("resultObj");
                        // getString throws JSONException for a missing key, and the catch turns
                        // that into a parse-failure toast. One absent field therefore aborts the
                        // whole copy.
                        User.IDNO = obj.getString("IdNo") != null ? obj.getString("IdNo") : "";
                        User.Mobile = obj.getString("Mobile") != null ? obj.getString("Mobile") : "";
                        User.PaperNo = obj.getString("PaperNo") != null ? obj.getString("PaperNo") : "";
                        User.QQNO = obj.getString("QQNumber") != null ? obj.getString("QQNumber") : "";
                        User.RealName = obj.getString("RealName") != null ? obj.getString("RealName") : "";
                        // Numeric fields are stored as decimal strings; for example, UserID 42
                        // becomes "42".
                        User.UserID = "" + obj.getInt("UserID");
                        User.UserName = obj.getString("UserName") != null ? obj.getString("UserName") : "";
                        User.UserStatus = "" + obj.getInt("UserStatus");
                        User.UserType = "" + obj.getInt("UserType");
                        User.WeiXinNO = obj.getString("WeiXinNumber") != null ? obj.getString("WeiXinNumber") : "";
                        // The global login flag is set only after all User fields are filled; the
                        // view is then closed.
                        SysConfig.isLogin = true;
                        eidReadView.showToast("登录成功");
                        eidReadView.quit();
                    } else {
                        eidReadView.showToast("没有查询到用户信息");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    eidReadView.showToast("数据解析失败，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                eidReadView.hideDialg();
                LogUtil.e(ex.getMessage());
                eidReadView.showToast("网络请求失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
