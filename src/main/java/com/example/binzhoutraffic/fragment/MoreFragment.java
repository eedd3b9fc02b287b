/*
 * Shows a "more" screen with three parts: entry tiles, an auto-rolling image pager at the top and
 * a vertical list of ads. The tiles open fixed-content pages or the radio page. On view creation
 * it wires the pager, its circle indicator and the RecyclerView, then calls getAds. getAds loads
 * category 3 into the pager and, once that request ends, chains getAds2 to load category 4 into
 * the list. Pager data lives in networkImagePaths and shouyeNewsModel, kept index-aligned. While
 * the fragment is started, mhandler advances the pager every ROLL_DELAY ms, and a user drag pauses
 * one tick through isRollable.
 */
package com.example.binzhoutraffic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.CommonFixedContentActivity;
import com.example.binzhoutraffic.activity.JiaojingDongtaiInfoActivity;
import com.example.binzhoutraffic.activity.TrafficRadioActivity;
import com.example.binzhoutraffic.adapter.NewsPagerAdapter;
import com.example.binzhoutraffic.model.AdModel;
import com.example.binzhoutraffic.model.JiaojingDongtaiModel;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.view.DividerItemDecoration;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 更多界面
 */

@ContentView(R.layout.frag_more)
public class MoreFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private List<Integer> localImages = new ArrayList<>();

    /**
     * The same list instance is handed to the NewsPagerAdapter, so setImageView refilling it and
     * then notifyDataSetChanged is how the pager's pages change.
     */
    private List<ImageView> imgViewList = new ArrayList<>();
    /**
     * Image URLs for the pager, one per ad from category 3; its size also decides whether onStart
     * restarts auto-rolling.
     */
    private List<String> networkImagePaths = new ArrayList<>();

    /**
     * Built in step with networkImagePaths in getAds, so pager page i opens entry i when clicked.
     */
    private List<JiaojingDongtaiModel> shouyeNewsModel = new ArrayList<>();
    @ViewInject(R.id.ly_driving)
    private LinearLayout ly_driving;
    @ViewInject(R.id.ly_maintenance)
    private LinearLayout ly_maintenance;
    @ViewInject(R.id.ly_traffic_laws)
    private LinearLayout ly_traffic_laws;
    @ViewInject(R.id.ly_broadcaset)
    private LinearLayout ly_broadcaset;
    @ViewInject(R.id.ly_insurance)
    private LinearLayout ly_insurance;
    @ViewInject(R.id.ly_ervice_guide)
    private  LinearLayout ly_service_guide;

    @ViewInject(R.id.morepage_ads_lv)
    RecyclerView adsRecyclerView;

    private HomeAdapter homeAdapter;
    private Intent intent;

    @ViewInject(R.id.morepage_new_cb)
    private ViewPager adsVp;
    private NewsPagerAdapter adsPagerAdapter;

    @ViewInject(R.id.morepage_ads_cb_indicator)
    private CirclePageIndicator pageIndicator;
    /**
     * Backs HomeAdapter; filled by getAds2 from category 4 and read by position when rows are
     * bound and clicked.
     */
    private List<AdModel> adsModel = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        localImages = new ArrayList<>();
        for (int position = 0; position < 3; position++) {
            localImages.add(getResId("sample_pic", R.mipmap.class));
        }

        // The pager starts with an empty page list; pages appear only after getAds succeeds with a
        // positive count.
        adsPagerAdapter = new NewsPagerAdapter(mContext, imgViewList);
        adsVp.setAdapter(adsPagerAdapter);

        adsVp.addOnPageChangeListener(this);

        pageIndicator.setViewPager(adsVp);
        // The indicator is given this fragment as its listener as well, so drag states reach
        // onPageScrollStateChanged and can pause rolling.
        pageIndicator.setOnPageChangeListener(this);

        adsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        homeAdapter = new HomeAdapter();
        adsRecyclerView.setAdapter(homeAdapter);
        adsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // Starts the request chain; the list request in getAds2 is issued from this call's
        // onFinished.
        getAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rolling restarts only if an earlier load produced images; on first start the list is
        // empty and the success callback schedules the first tick instead.
        if (networkImagePaths.size() > 0) {
            mhandler.sendEmptyMessageDelayed(ROLL_FLAG, ROLL_DELAY);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing pending ticks stops the roll loop while hidden, since each tick reposts itself.
        mhandler.removeMessages(ROLL_FLAG);
    }

    /**
     * Six tiles share one handler; the commonType extra tells CommonFixedContentActivity which
     * content to show: 0 for the service guide, 1 for driving and 2 for traffic laws.
     */
    @Event(value = {R.id.ly_driving, R.id.ly_ervice_guide, R.id.ly_traffic_laws,
            R.id.ly_broadcaset, R.id.ly_maintenance, R.id.ly_insurance})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_driving:
                        intent = new Intent(getActivity(), CommonFixedContentActivity.class);
                        intent.putExtra("commonType", 1);
                        startActivity(intent);
                    break;
            case R.id.ly_traffic_laws:
                        intent = new Intent(getActivity(), CommonFixedContentActivity.class);
                        intent.putExtra("commonType", 2);
                        startActivity(intent);
                    break;
            case R.id.ly_ervice_guide:
                        intent = new Intent(getActivity(), CommonFixedContentActivity.class);
                        intent.putExtra("commonType", 0);
                        startActivity(intent);
                    break;
            case  R.id.ly_broadcaset:
                        intent = new Intent(getActivity(), TrafficRadioActivity.class);
                        startActivity(intent);
                break;
            // Insurance and maintenance open nothing; each only shows a short toast.
            case R.id.ly_insurance:
                Toast.makeText(getActivity(), "当前功能正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ly_maintenance:
                Toast.makeText(getActivity(), "当前功能正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Reads a static int field by name through reflection, for example the mipmap id named
     * sample_pic, and returns -1 if the field is absent or unreadable.
     */
    public static int getResId(String variableName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    //自动滑动
    private final int ROLL_FLAG = 10001;
    private final int ROLL_DELAY = 2000;

    private boolean isRollable = true;//是否可滑动

    /**
     * Rebuilds the page views from networkImagePaths. An empty list gives a single fail image with
     * no click action; otherwise there is one FIT_XY view per URL, loaded through xUtils.
     */
    private void setImageView() {
        imgViewList.clear();
        if (networkImagePaths.size() == 0) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.mipmap.pic_load_fail);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imgViewList.add(imageView);
        } else {
            for (int i = 0; i < networkImagePaths.size(); i++) {
                String str = networkImagePaths.get(i);
                // Copied into a final local so each click listener keeps its own page index.
                final int index = i;
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shouyeNewsModel != null) {
                            // Only Context and Title are filled from the ad in getAds, so the time
                            // and image extras carry whatever the model holds by default.
                            JiaojingDongtaiModel model = shouyeNewsModel.get(index);
                            Intent intent = new Intent(getActivity(), JiaojingDongtaiInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 3);
                            bundle.putString("newsContent", model.Context);
                            bundle.putString("newsTitle", model.Title);
                            bundle.putString("newsTime", model.pubDate);
                            bundle.putString("newsImg", model.ImgPath);

                            intent.putExtra("data", bundle);
                            startActivity(intent);
                        }
                    }
                });
                x.image().bind(imageView, str, SysConfig.getImgOption());
                imgViewList.add(imageView);
            }
        }
    }

    /**
     * Each ROLL_FLAG tick reposts itself after ROLL_DELAY, forming a loop that runs until onStop
     * removes the message.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ROLL_FLAG:
                    // Clearing before reposting collapses any extra queued ticks, such as one from
                    // onStart and one from onSuccess, into a single chain.
                    mhandler.removeMessages(ROLL_FLAG); // 先清除再发送

                    if (isRollable) {
                        int index = adsVp.getCurrentItem();
                        // With 3 pages the current item steps 0 to 1 to 2; at index 2 (count - 1)
                        // it jumps back to 0.
                        if (index < adsPagerAdapter.getCount() - 1) {
                            adsVp.setCurrentItem(index + 1);
                        } else {
                            // The jump back to the first page is made without animation so it does
                            // not scroll back across every page.
                            adsVp.setCurrentItem(0, false); // 实现循环效果
                        }
                    } else {
                        // A drag skips exactly one advance; the next tick rolls again.
                        isRollable = true; // 恢复滑动
                    }
                    mhandler.sendEmptyMessageDelayed(ROLL_FLAG, ROLL_DELAY);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isRollable = false;
        }
    }

    private void getAds() {
        // Category 3 fills the top pager; the body is sent as JSON with the shared connect
        // timeout.
        RequestParams requestParams = new RequestParams(HttpUtil.host("http://203.0.113.1:8080") + "/display.do");
        requestParams.setBodyContent("{\"categoryId\":3}");
        requestParams.setAsJsonContent(true);
        requestParams.setConnectTimeout(SysConfig.TIME_OUT);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int num = jsonObj.getInt("number");
                    // When number is 0 or less the lists are left as they were, so earlier pages
                    // stay on screen.
                    if (num > 0) {
                        networkImagePaths.clear();
                        shouyeNewsModel.clear();
                        String str = jsonObj.getString("array");
                        Gson gson = new Gson();
                        AdModel[] admodels = gson.fromJson(str, AdModel[].class);
                        for (AdModel model : admodels) {
                            networkImagePaths.add(model.imgPath);

                            JiaojingDongtaiModel jiaoJingDongtai = new JiaojingDongtaiModel();
                            jiaoJingDongtai.Context = model.link;
                            jiaoJingDongtai.Title = model.title;
                            shouyeNewsModel.add(jiaoJingDongtai);
                        }
                        setImageView();
                        adsPagerAdapter.notifyDataSetChanged();

                        // Starts the roll loop once data exists; the handler's removeMessages
                        // keeps this from doubling an already running loop.
                        mhandler.sendEmptyMessageDelayed(ROLL_FLAG, ROLL_DELAY);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs once the request ends, whether it succeeded, failed or was
                // cancelled, so the list request always follows the pager request.
                getAds2();
            }
        });
    }

    private void getAds2() {
        RequestParams requestParams = new RequestParams(HttpUtil.host("http://203.0.113.1:8080") + "/display.do");
        // Category 4 feeds the ad list below the pager rather than the top pager.
        requestParams.setBodyContent("{\"categoryId\":4}");
        requestParams.setAsJsonContent(true);
        requestParams.setConnectTimeout(SysConfig.TIME_OUT);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int num = jsonObj.getInt("number");
                    if (num > 0) {
                        // The list is cleared only when the new response has items, so a count of
                        // zero keeps the previous rows.
                        adsModel.clear();
                        String str = jsonObj.getString("array");
                        Gson gson = new Gson();
                        AdModel[] admodels = gson.fromJson(str, AdModel[].class);
                        for (AdModel model : admodels) {
                            adsModel.add(model);
                        }
                        homeAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Binds each entry of adsModel to a row layout with an image and a title.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            TextView titleTv;

            public MyViewHolder(View view) {
                super(view);
                img = (ImageView) view.findViewById(R.id.item_ads_img_advertisement);
                titleTv = (TextView) view.findViewById(R.id.item_ads_title_ad);
            }
        }

        @Override
        public HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                    mContext).inflate(R.layout.item_ads_layout, parent,
                    false));
            return holder;
        }

        @Override
        public void onBindViewHolder(HomeAdapter.MyViewHolder holder, final int position) {
            holder.titleTv.setText(adsModel.get(position).title);
            x.image().bind(holder.img, adsModel.get(position).imgPath, SysConfig.getImgOption());
            // Only the title text is clickable; it opens the detail page with the ad's link as
            // content and an empty time.
            holder.titleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), JiaojingDongtaiInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    bundle.putString("newsContent", adsModel.get(position).link);
                    bundle.putString("newsTitle", adsModel.get(position).title);
                    bundle.putString("newsTime", "");
                    bundle.putString("newsImg", adsModel.get(position).imgPath);

                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return adsModel.size();
        }
    }
}
