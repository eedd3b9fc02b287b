/*
 * Shows a swipeable banner of advertisement images loaded from the server, with a circle indicator
 * under it. onViewCreated connects the pager, the indicator and an adapter over imgViewList, then
 * posts the ad request. onSuccess refills networkImagePaths from the response. onFinished then
 * rebuilds the image views from those paths. Because the rebuild runs after errors as well, the
 * pager always gets at least one page, and a fallback image is shown when no paths are known.
 */
package com.example.binzhoutraffic.fragment.advertisement;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.NewsPagerAdapter;
import com.example.binzhoutraffic.fragment.BaseFragment;
import com.example.binzhoutraffic.model.AdModel;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.frag_advertisement)
public class AdFragment extends BaseFragment implements ViewPager.OnPageChangeListener
{
    @ViewInject(R.id.frag_advertise_vp)private ViewPager viewPager;
    @ViewInject(R.id.frag_advertise_cb_indicator)private CirclePageIndicator indicator;
    private NewsPagerAdapter newsPagerAdapter;//适配器

    /**
     * Written by the response callback and read by setImageView; it keeps its earlier contents
     * when the server reports no ads or parsing fails.
     */
    private List<String>networkImagePaths=new ArrayList<>();//网络图片地址

    /**
     * Handed to the adapter in onViewCreated; setImageView refills this same list instead of
     * assigning a new one, then notifies the adapter.
     */
    private List<ImageView>imgViewList=new ArrayList<>();//生成ImageView列表
    private List<AdModel>adModels=new ArrayList<>();//生成AdModel列表

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Built before the request is sent, so the pager starts with an empty list and fills in
        // once the callback finishes.
        newsPagerAdapter=new NewsPagerAdapter(mContext,imgViewList);
        viewPager.setAdapter(newsPagerAdapter);
        viewPager.addOnPageChangeListener(this);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(this);
        httpGetAds();//发送请求，获取广告消息
    }
    private void setImageView()
    {
        imgViewList.clear();
        LogUtil.d(networkImagePaths.size()+"....................");
        // An empty path list, such as after a failed first load, yields exactly one page showing
        // the load-failure image, so the banner is never blank.
        if(networkImagePaths.size()==0)
        {
            ImageView imageView=new ImageView(mContext);
            imageView.setImageResource(R.mipmap.pic_load_fail);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imgViewList.add(imageView);
        }
        else
        {
            for (int i=0;i<networkImagePaths.size();i++)
            {
                String path=networkImagePaths.get(i);
                ImageView imageView=new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Glide loads each image asynchronously into its view, showing the placeholder
                // until then; with(this) ties the load to this fragment's lifecycle.
                Glide.with(this).load(path).placeholder(R.mipmap.welcome_loading).into(imageView);
                imgViewList.add(imageView);
            }
        }
        // Needed after the list is replaced in place; otherwise the pager keeps showing the old
        // page count.
        newsPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }


    private void httpGetAds()
    {
        // The category is sent as a JSON body rather than as form parameters, which is why
        // setAsJsonContent is enabled.
        RequestParams params=new RequestParams(HttpUtil.host("http://203.0.113.1:8080") + "/display.do");
        params.setBodyContent("{\"categoryId\":1}");
        params.setAsJsonContent(true);

        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                LogUtil.d(result);
                try
                {
                    JSONObject jsonObj=new JSONObject(result);
                    // A missing "number" throws JSONException, which is caught below; a zero or
                    // negative count leaves the earlier paths in place.
                    int num=jsonObj.getInt("number");
                    if(num>0)
                    {
                        networkImagePaths.clear();
                        String str=jsonObj.getString("array");
                        Gson gson=new Gson();
                        // The "array" field is read back as text and parsed again by Gson into ad
                        // records, and each record's imgPath becomes one banner page.
                        AdModel[]admodels=gson.fromJson(str,AdModel[].class);
                        for (AdModel model:admodels)
                        {
                            LogUtil.d(model.imgPath);
                            networkImagePaths.add(model.imgPath);
                            adModels.add(model);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                if(getContext()!=null)
                    Toast.makeText(getContext(),"网络连接失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            // Runs after onSuccess or onError, so the pager is rebuilt in both cases, with the
            // fallback page if nothing has loaded yet.
            @Override
            public void onFinished()
            {
                setImageView();
            }
        });
    }
}
