/*
 * Loads a list of notices from the server once its view is created and shows them in a list, and
 * tapping a row opens the detail activity with that notice's fields. onViewCreated builds the
 * empty backing list and the adapter before it starts the request, so the asynchronous callback
 * fills the same list the adapter already holds and only has to notify it. The list and adapter
 * are shared by the network callback and the click handler.
 */
package com.example.binzhoutraffic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.JiaojingDongtaiInfoActivity;
import com.example.binzhoutraffic.adapter.GonggaoListAdapter;
import com.example.binzhoutraffic.model.Gonggao;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.frag_gonggao)
public class GonggaoFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private MessageFragment messageFragment;
    @ViewInject(R.id.frag_gonggao_lv)
    private ListView gonggaoLv;

    private GonggaoListAdapter adapter;
    private List<Gonggao> gonggaoModelList;
    private Gson gson = new Gson();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageFragment = (MessageFragment) getParentFragment();
        gonggaoModelList = new ArrayList<>();
        adapter = new GonggaoListAdapter(getActivity(), gonggaoModelList);
        gonggaoLv.setAdapter(adapter);
        gonggaoLv.setOnItemClickListener(this);
        httpGetMethodToGetNotices();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void httpGetMethodToGetNotices() {
        // A single GET with its path fixed in the URL; no paging state is kept, so each call asks
        // for the same resource.
        RequestParams params = new RequestParams(HttpUtil.PATH + "/GetMsg/0/1");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is parsed as a JSON array of Gonggao. A null or empty result leaves the
                // current rows untouched instead of blanking the list, while a non-empty one
                // replaces every row.
                Gonggao[] gonggao = gson.fromJson(result, Gonggao[].class);
                if (gonggao != null && gonggao.length > 0) {
                    gonggaoModelList.clear();
                    for (int i = 0; i < gonggao.length; i++) {
                        gonggaoModelList.add(gonggao[i]);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The callback can arrive after the fragment is detached, when getActivity() is
                // null, so the network-error toast is skipped then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Event(value = R.id.frag_gonggao_lv, type = AdapterView.OnItemClickListener.class)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The guard skips the lookup while nothing has loaded. The position is used directly as
        // the list index because the adapter is backed by this same list.
        if (gonggaoModelList != null && gonggaoModelList.size() > 0) {
            Gonggao model = gonggaoModelList.get(position);
            Intent intent = new Intent(getActivity(), JiaojingDongtaiInfoActivity.class);
            Bundle bundle = new Bundle();
            // The detail screen receives all fields in one Bundle under the extra key data; type
            // is 1 here and 2 in the police-news list, with the same keys otherwise.
            bundle.putInt("type", 1);
            bundle.putString("newsContent", model.getContext());
            bundle.putString("newsTitle", model.getTitle());
            bundle.putString("newsTime", model.getPubDate());
            bundle.putString("newsImg", model.getImgPath());
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }
}
