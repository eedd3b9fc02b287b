/*
 * Logs in with an EID card over NFC. While the screen is in front, foreground dispatch routes
 * every card tap here, and a tap starts the presenter's card read. The presenter drives the rest
 * through the EidReadView methods, calling for the PIN and phone dialogs. The values typed into
 * those dialogs stay in fields that it reads back with obtainPin and obtainPhone. The nfcIsBusy
 * flag is shared by tap handling and the presenter, and it keeps a second tap from starting
 * another read.
 */
package com.example.binzhoutraffic.func.eid.view;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import cn.eid.api.DeviceReader;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseActivity;
import com.example.binzhoutraffic.func.eid.comp.DaggerEidReadComponent;
import com.example.binzhoutraffic.func.eid.module.EidReadModule;
import com.example.binzhoutraffic.func.eid.presenter.EidReadPresenter;
import com.example.binzhoutraffic.util.SysUtil;

import javax.inject.Inject;

import org.xutils.view.annotation.ContentView;

/**
 * <h5>EID登录</h5><br/>
 * <p>贴卡读取证书，输入PIN码签名后登录，EID未绑定时先绑定手机号</p>
 */
@ContentView(R.layout.act_eidread)
public class EidReadActivity extends BaseActivity implements EidReadView {
    @Inject
    EidReadPresenter eidReadPresenter;
    /**
     * Created once in onCreate with the application context and passed to every read and sign
     * thread started from this screen.
     */
    private DeviceReader deviceReader;
    /**
     * Null when the device has no NFC hardware; both uses in the lifecycle methods check for that.
     */
    private NfcAdapter nfcAdapter;
    /**
     * Reopens this same activity with SINGLE_TOP, so a tap arrives in onNewIntent instead of
     * creating a new screen.
     */
    private PendingIntent nfcPendingIntent;
    /**
     * Set to true by a tap or a confirmed PIN and stays true until setNfcIsBusy(false) is called;
     * while it is true, further taps are ignored.
     */
    private boolean nfcIsBusy = false;
    private String pin = "";
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to finish before anything touches eidReadPresenter; the module receives
        // this activity as its view.
        DaggerEidReadComponent.builder()
                .eidReadModule(new EidReadModule(this))
                .build()
                .inject(this);
        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, "EID登录");

        deviceReader = new DeviceReader(mApplicationContext);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From API 31 a PendingIntent must declare its mutability, and it is made mutable so the
        // system can add the tag data to the intent it delivers.
        nfcPendingIntent = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            //界面在前台时由本界面接收贴卡
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Turned off here so taps go back to normal system handling once the screen leaves the
            // foreground.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Any intent that is not one of the three NFC discovery actions is dropped without
        // touching the busy flag.
        if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            return;
        }
        if (nfcIsBusy) {
            return;
        }
        // The flag is set before the thread starts, so a quick second tap already finds it true.
        setNfcIsBusy(true);
        eidReadPresenter.startReadCardThread(deviceReader);
    }

    @Override
    public void showPinDialog() {
        final EditText pinEdt = new EditText(mContext);
        pinEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Cancel only closes the dialog, leaving pin and the busy flag as they were.
        new AlertDialog.Builder(mContext)
                .setTitle("请输入EID卡PIN码")
                .setView(pinEdt)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored in the field before signing starts, because the presenter reads
                        // the PIN back through obtainPin.
                        pin = pinEdt.getText().toString().trim();
                        // An empty PIN opens a fresh dialog instead of signing; the busy flag is
                        // left unchanged.
                        if (pin.isEmpty()) {
                            showToast("PIN码不能为空");
                            showPinDialog();
                            return;
                        }
                        setNfcIsBusy(true);
                        // Marks NFC busy before signing with the same deviceReader, so a tap
                        // during signing starts no new read.
                        eidReadPresenter.startPkiSignThread(deviceReader, true);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public String obtainPin() {
        return pin;
    }

    @Override
    public void showUserNameDialog() {
        final EditText phoneEdt = new EditText(mContext);
        phoneEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        new AlertDialog.Builder(mContext)
                .setTitle("请输入要绑定的手机号")
                .setView(phoneEdt)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before httpBindName is called, so obtainPhone already returns this
                        // number at that point.
                        phone = phoneEdt.getText().toString().trim();
                        // A number that SysUtil.isMobileNO rejects reopens the dialog, and nothing
                        // is sent.
                        if (!SysUtil.isMobileNO(phone)) {
                            showToast("请输入正确手机号");
                            showUserNameDialog();
                            return;
                        }
                        eidReadPresenter.httpBindName();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public String obtainPhone() {
        return phone;
    }

    @Override
    public void showDialog(String msg) {
        buildProgressDialog(msg);
    }

    @Override
    public void hideDialg() {
        cancelProgressDialog();
    }

    @Override
    public void showToast(String msg) {
        Toasters(mContext, msg);
    }

    @Override
    public void setNfcIsBusy(boolean isBusy) {
        // Nothing in this class passes false, so clearing the flag is left to callers of this
        // method through EidReadView.
        nfcIsBusy = isBusy;
    }

    @Override
    public void quit() {
        finish();
    }
}
