/*
 * Hub screen for one minor-accident case. It shows four menu tiles, and each opens a sub-screen
 * with this screen's extras bundle. Every resume it queries the local database for finished steps
 * and sets four flags. Leaving through the title back button or the back key calls exitOpinion,
 * which picks a confirmation text from those flags. If all steps are done, confirming wipes local
 * data and finishes. Otherwise it first asks the server to delete the accident by actionId, and
 * only wipes and finishes when the reply reports success.
 */
package com.example.binzhoutraffic.func.person;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.adapter.MenuItem;
import com.example.binzhoutraffic.adapter.TrafficAcdMenuAdapter;
import com.example.binzhoutraffic.db.PicPathTable;
import com.example.binzhoutraffic.db.UploadStatus;
import com.example.binzhoutraffic.model.CarMessageModel;
import com.example.binzhoutraffic.model.JsonResponseModel;
import com.example.binzhoutraffic.model.PersonMessageModel;
import com.example.binzhoutraffic.util.CommonDialog;
import com.example.binzhoutraffic.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.activity_personmain)
public class PersonMainActivity extends BaseBackActivity {

    /**
     * Extras received by this screen, forwarded unchanged to every sub-screen; stays null when the
     * intent carried no extras.
     */
    private Bundle bundle = null;

    private List<MenuItem> menus;

    private CommonDialog commonDialog = null;

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

    @ViewInject(R.id.act_policeacd_mag_menu_gv)
    GridView menuGv;

    /**
     * Accident id sent as acdId on server deletion; remains "" when there are no extras.
     */
    private String actionId = "";

    /**
     * Set to true in onResume and never reset to false here, so a step counted once stays counted
     * for the life of this screen.
     */
    private boolean isUploadPhoto = false;
    private boolean isUploadPhotoTwo = false;
    private boolean isUploadCar = false;
    private boolean isUploadPass = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleTv.setText("轻微事故处理");
        bundle = getIntent().getExtras();
        if (bundle != null) {
            actionId = bundle.getString("actionId");
        }

        // List order must match the click switch below: grid position 0 to 3 maps to these four
        // entries in this order.
        menus = new ArrayList<>();
        MenuItem menuItem = new MenuItem();
        menuItem.menuIconId = R.drawable.quanjingzhao;
        menuItem.menuTitle = "全景照";
        menus.add(menuItem);

        menuItem = new MenuItem();
        menuItem.menuIconId = R.drawable.jinjingzhao;
        menuItem.menuTitle = "近景照";
        menus.add(menuItem);

        menuItem = new MenuItem();
        menuItem.menuIconId = R.drawable.shigujingguo;
        menuItem.menuTitle = "事故经过";
        menus.add(menuItem);

        menuItem = new MenuItem();
        menuItem.menuIconId = R.drawable.xinxidengji;
        menuItem.menuTitle = "信息登记";
        menus.add(menuItem);

        TrafficAcdMenuAdapter menusAdapter = new TrafficAcdMenuAdapter(menus, mContext);
        menuGv.setAdapter(menusAdapter);
        menuGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Any position outside 0 to 3 does nothing.
                switch (position) {
                    case 0:
                        startNextActivity(bundle, PersonYjPhoto.class);
                        break;
                    case 1:
                        startNextActivity(bundle, PersonJjPhotoAct.class);
                        break;
                    case 2:
                        startNextActivity(bundle, PersonAcdProcessAct.class);
                        break;
                    case 3:
                        startNextActivity(bundle, PersonMessageRegistration.class);
                        break;
                }

            }

        });


        // Clears every table and the photo folder at start, so a new case never sees records left
        // from an earlier one.
        delectData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any matching row marks the step done; a null or empty result leaves the flag as it
            // was.
            List<UploadStatus> dbStatusList = dbManagerUtil.selector(UploadStatus.class).where("type", "=", "2").findAll();
            if (dbStatusList != null && dbStatusList.size() > 0) {
                isUploadPhoto = true;
            }

            List<UploadStatus> dbStatusListTwo = dbManagerUtil.selector(UploadStatus.class).where("type", "=", "3").findAll();
            if (dbStatusListTwo != null && dbStatusListTwo.size() > 0) {
                isUploadPhotoTwo = true;
            }

            List<UploadStatus> dbStatusPassList = dbManagerUtil.selector(UploadStatus.class).where("type", "=", "4").findAll();
            if (dbStatusPassList != null && dbStatusPassList.size() > 0) {
                isUploadPass = true;
            }

            // Only cars with type "1" count; PersonMessageRegistration sets that value after a
            // successful car upload.
            List<CarMessageModel> carList = dbManagerUtil.selector(CarMessageModel.class)
                    .orderBy("id").where("type", "=", "1").findAll();
            if (carList != null && carList.size() > 0) {
                isUploadCar = true;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Event({R.id.top_title_back})
    private void onClick(View view) {
        exitOpinion();
    }

    private void exitOpinion() {
        boolean isOk = false;
        String message = "";
        // All four flags are required. For example, uploaded photos and persons but no uploaded
        // car still gives the abandon message.
        if (isUploadPhoto && isUploadPhotoTwo && isUploadPass && isUploadCar) {
            isOk = true;
            message = "已完成事故录入,确定退出?";
        } else {
            message = "录入未完成,是否放弃此次事故处理?";
        }
        showCommonDialog(message, isOk);
    }

    /**
     * The dialog is created once and reused; each call sets a new OK listener that captures the
     * current isOk.
     */
    private void showCommonDialog(String message, final boolean isOk) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(this);
        }
        commonDialog.show();
        commonDialog.setCancel(true, message);
        commonDialog.setBtnOkClick("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A finished case is cleared locally at once; an unfinished one waits for the
                // server's delete reply, handled in requestJsonOnSucceed.
                if (isOk) {
                    delectData();
                    finish();
                } else {
                    delectServerDate();
                }
            }
        });
    }


    /**
     * All deletions share one try block. If one throws, for example on PicPathTable, the later
     * tables and the folder are left in place.
     */
    private void delectData() {
        try {
            dbManagerUtil.delete(CarMessageModel.class);
            dbManagerUtil.delete(PersonMessageModel.class);
            dbManagerUtil.delete(PicPathTable.class);
            dbManagerUtil.delete(UploadStatus.class);

            String filePath = Environment.getExternalStorageDirectory() + "/bzjj";
            FileUtil.deleteFile(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog; super.onKeyDown is never called, for this key or any
        // other.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOpinion();
        }
        return false;
    }

    /**
     * 删除服务器端的本次事故记录
     */
    private void delectServerDate() {
        RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/deletePubAcd");
        params.addQueryStringParameter("acdId", actionId);
        buildProgressDialog();
        // Flag 1 routes the reply to case 1 of requestJsonOnSucceed.
        webHttpConnection.getValue(params, 1);
    }


    @Override
    public void requestJsonOnSucceed(String jsonValue, int msgFlag) {
        super.requestJsonOnSucceed(jsonValue, msgFlag);
        // The progress dialog is dismissed for every reply before it is parsed.
        cancelProgressDialog();
        switch (msgFlag) {
            case 1:
                // An empty reply shows nothing and keeps the screen open.
                if (!TextUtils.isEmpty(jsonValue)) {
                    JsonResponseModel jsonResponseModel =
                            gson.fromJson(jsonValue, JsonResponseModel.class);
                    // A null parse or isSuc() false keeps all local data and only shows a toast.
                    if (jsonResponseModel != null && jsonResponseModel.isSuc()) {
                        delectData();
                        finish();
                    } else {
                        Toasters("退出失败,请稍后重试");
                    }
                }
                break;
        }
    }

}
