/*
 * Shows the details of one reported problem picked from a JSON array passed in the intent.
 * onCreate reads the array and the chosen index, and parseJsonQuestionList fills the text views
 * from the element at that index. It also collects that element's photo file names into the static
 * AccPhotosList. addImage then turns each name into an ImageView loaded from HttpUtil.IMGROOT. The
 * parse must run before addImage, because addImage only reads the list. The image options and the
 * screen height must also be set before addImage uses them.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.T_ComplaintEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * @description 上报详情
 */
public class SelActivityPhotographDetail extends BaseBackActivity{
	/**
	 * json and id are static, so every instance shares them; onCreate overwrites both from the
	 * intent each time the page opens.
	 */
	private static String json;// 接收的数据
	private static String id;
	private static String key;
	private String titleName;
	private LinearLayout photosLl;
	private TextView top_title_tv;
	private Button top_title_back;
	/** 显示远程图片的图片扩展选项 */
	private ImageOptions imageOptions;
	private int window_width;
	private int window_height;
	/** 事故图片list */
	public static ArrayList<String> AccPhotosList = new ArrayList<String>();
	// 控件
	private ImageButton HomeBackBtn = null;
	private TextView Title = null;
	private TextView QuesContent = null;
	private TextView ReplyContent = null;
	private TextView txt_time_address = null;
	private TextView txt_time_addresss = null;
	private GridView PhotoGridView = null;

	private ArrayList<T_ComplaintEntity> QuestionList = new ArrayList<T_ComplaintEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_police_interaction_reply_contents);
		
		// 获得当前窗口
		WindowManager wm = this.getWindowManager();
		// 获得屏幕的宽度
		window_width = wm.getDefaultDisplay().getWidth();
		// 获得屏幕的高度
		window_height = wm.getDefaultDisplay().getHeight();
		
		top_title_tv = (TextView) findViewById(R.id.top_title_tv);
		top_title_back = (Button) findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelActivityPhotographDetail.this.finish();
			}
		});
		
		// The "json" extra is parsed as a JSON array, and "id" is compared as text with an element
		// index, so "2" selects the third element.
		json = getIntent().getStringExtra("json");//上报详情列表
		id = getIntent().getStringExtra("id");//当前条目下标
		titleName = getIntent().getStringExtra("titleName");
		
		top_title_tv.setText(titleName + "问题详情");
		parseJsonQuestionList(json);
		
		imageOptions = new ImageOptions.Builder().setCrop(false)
				.setImageScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(R.mipmap.ic_launcher)
				.setFailureDrawableId(R.mipmap.ic_launcher).setUseMemCache(true)
				.setIgnoreGif(false).build();
		
		photosLl = (LinearLayout) findViewById(R.id.act_report_traffic_img_ll);
		addImage();
	}

	/** 将UnitJSON字符串转换为列表数据 */
	private void parseJsonQuestionList(String res)// 数据转换成列表
	{
		T_ComplaintEntity UComT = null;
		try {
			JSONArray jsonObjs = new JSONArray(res);
			
			// id is normally set already in onCreate. If it is still null after this reread, no
			// index matches and no views or photos are filled.
			if (id == null) {
				id = getIntent().getStringExtra("id");
			}
			
			// A fresh list for each parse, so names from a report shown earlier do not stay in the
			// shared static list.
			AccPhotosList = new ArrayList<String>();
			for (int i=0; i<jsonObjs.length(); i++){ 
				// The match is an exact string comparison, so an id such as "02" or " 2" matches
				// no element.
				if (String.valueOf(i).equals(id)) {
				
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
					
					UComT = new T_ComplaintEntity();
					// getString throws JSONException for a missing key; the catch below then ends
					// parsing, leaving the remaining views and photos unset.
					UComT.setId(jsonObj.getString("ID"));
					//问题内容
					String complaintContent = jsonObj.getString("ComplaintContent");
				  //回复内容
					jsonObj.getString("ReplyContent");
					//上传时间
					String time = jsonObj.getString("ComplaintDate");
					//上传地点
					String Addres = jsonObj.getString("Addres");
					
					UComT.setComplaintContent(complaintContent);
					UComT.setPeplyContent(jsonObj.getString("ReplyContent"));
					
					QuesContent = (TextView) findViewById(R.id.question_content);
					QuesContent.setText(UComT.getComplaintContent());
					
					ReplyContent = (TextView) findViewById(R.id.reply_content);
					ReplyContent.setText(UComT.getPeplyContent());
					
					txt_time_address = (TextView) findViewById(R.id.txt_time_address);
				txt_time_address.setText("提交时间:" + time);
					
				txt_time_addresss = (TextView) findViewById(R.id.txt_time_address2);
				txt_time_addresss.setText("地址:" + Addres);
					
					String picList = jsonObj.getString("PicList");
					
					// The names are split on '#', and a repeated name is added only once:
					// "a.jpg#b.jpg#a.jpg" gives a.jpg and b.jpg.
					if (picList.contains("#")) {
						String[] picnumber = picList.split("#");//按“#”分割图片文件名
						for (String string : picnumber) {//逐个加入图片列表
							if (!AccPhotosList.contains(string)) {
								AccPhotosList.add(string);
							}
						}
					} else if (picList != null && !picList.equals("") && !AccPhotosList.contains(picList)) {
						// A single name with no '#' is added only when it is non-empty.
						AccPhotosList.add(picList);
					}
				}
			}
		
		} catch (Exception e) {
			// A parse failure is only printed, and the page still opens with whatever was set
			// before the failure.
			e.printStackTrace();
		}
	}

	/**
	 * 添加事故图片
	 */
	private void addImage() {
		// Nothing is added when the parse found no photos, leaving photosLl empty.
		if(AccPhotosList != null && AccPhotosList.size()>0) {
			for (String photoName : AccPhotosList) {
				ImageView imageView = new ImageView(mContext);
				// 设置图片的按比例扩大
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// 创建一个线性布局的布局参数对象
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, window_height / 3);
				// Each image fills the width and is a third of the screen height tall (a 1920 px
				// screen gives 640 px), with 20 px between images.
				params.topMargin = 20;
				// 将布局参数设置给imageView
				imageView.setLayoutParams(params);

				// xUtils loads the image asynchronously from IMGROOT plus the file name, showing
				// the launcher icon while it loads and if it fails, as set in imageOptions.
				x.image().bind(imageView, HttpUtil.IMGROOT + photoName, imageOptions);
				// 把imageView作为子View添加到LinearLayout中去
				photosLl.addView(imageView);
			}
		}
	}

}
