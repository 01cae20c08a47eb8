/*
 * Shows a filterable, paged list of service organizations for one service type, chosen by the
 * launching intent's "type" extra. onCreate wires the views, builds the fixed sort options and
 * either requests the list at once or first resolves the stored coordinates into an area through
 * reverse geocoding. Three tabs open a popup over the category, area or sort list; the selected
 * tab and popup index live in fields that the static helpers and listener objects read and write
 * through the activity reference. requestOrgList sends every current filter plus page and
 * coordinates in one POST, with the reply going to OrgListCallback.
 */
package com.jalrifen.householdservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.adapter.AreaFilterAdapter;
import com.jalrifen.householdservice.adapter.FilterAdapter;
import com.jalrifen.householdservice.adapter.OrgListAdapter;
import com.jalrifen.householdservice.bean.CategoryItem;
import com.jalrifen.householdservice.bean.OrgItem;
import com.jalrifen.householdservice.customview.CustomListView;
import com.jalrifen.householdservice.util.CommonUtil;
import com.jalrifen.householdservice.util.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationListActivity2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	LocationClient locationClient; // 定位SDK的核心类
	PopupWindow popupWindow;
	/**
	 * Category, area and sort options shown in the popups; each popup's index field points into
	 * the matching list.
	 */
	List categoryList;
	List locationList;
	List sortList;
	TextView titleText,itemsText,locationText,distanceText;
	private ImageView darkBg;
	private ImageView[] corners = new ImageView[3];
	
	CustomListView listView;
	OrgListAdapter adapter;
	private String title = "";
	String categoryId = "";
	private String serviceType = "";
	String areaName = "";   //地区筛选项
	/**
	 * Starts as "2", the id of the first sort entry, which matches distanceIndex 0.
	 */
	String sortType="2";  //服务次数排序
	/**
	 * locationIndex -1 means no area entry is selected, so showPopup skips setSelection for it.
	 */
	int page = 1,categoryIndex = 0,locationIndex = -1,distanceIndex = 0;
	List orgList;
	boolean firstLoad = true;
	private long lastClickTime = 0L;
	LinearLayout nullDataLayout; 
	TextView nullDataText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organizationlist);
		darkBg = (ImageView) findViewById(R.id.orglist_darkbg);
		nullDataLayout = (LinearLayout) findViewById(R.id.nulldata_layout);
		nullDataText = (TextView) findViewById(R.id.nulldatatext);
		findViewById(R.id.orglist_back).setOnClickListener(this);
		findViewById(R.id.org_map).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.org_title);
		findViewById(R.id.orglist_items1).setOnClickListener(this);
		findViewById(R.id.orglist_location1).setOnClickListener(this);
		findViewById(R.id.orglist_distance1).setOnClickListener(this);
		itemsText = (TextView) findViewById(R.id.orglist_items);
		locationText = (TextView) findViewById(R.id.orglist_location);
		distanceText = (TextView) findViewById(R.id.orglist_distance);
		corners[0] = (ImageView) findViewById(R.id.corner1);
		corners[1] = (ImageView) findViewById(R.id.corner2);
		corners[2] = (ImageView) findViewById(R.id.corner3);
		listView = (CustomListView) findViewById(R.id.orglist_list);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new ListRefreshListener(this));
		listView.setOnLoadMoreListener(new ListLoadMoreListener(this));
		listView.bindAdapter(adapter);
		listView.setOnListScrollListener(new ListScrollListener(this));
		
		registerActivity(this);
		// A missing extra gives type 0; a value outside 0 to 7 leaves the title empty, and
		// serviceType is then derived from that empty title.
		int type = getIntent().getIntExtra("type", 0);
		categoryIndex = 0;
		switch (type) {
		case 0:
			title = "月嫂";
			break;
		case 1:
			title = "育婴师";
			break;
		case 2:
			title = "护理";
			break;
		case 3:
			title = "钟点工";
			break;	
		case 4:
			title = "保洁";
			break;
		case 5:
			title = "保姆";
			break;
		case 6:
			title = "教育";
			break;
		case 7:
			title = "生活";
			break;
		default:
			break;
		}
		titleText.setText(title);
		serviceType = CommonUtil.getServiceType(title);

		categoryList = new ArrayList();
		locationList = new ArrayList();
		sortList = new ArrayList();
		
		// Sort entries are added in id order "2", "1", "0", so a popup index of 0 means sort id
		// "2".
		CategoryItem ci6 = new CategoryItem();
		ci6.id = "2";
		ci6.name = "服务次数";
		sortList.add(ci6);
		CategoryItem ci5 = new CategoryItem();
		ci5.id = "1";
		ci5.name = "人气排序";
		sortList.add(ci5);
		CategoryItem ci4 = new CategoryItem();
		ci4.id = "0";
		ci4.name = "离我最近";
		sortList.add(ci4);
		
		orgList = new ArrayList();
		adapter = new OrgListAdapter(getApplicationContext(),orgList,categoryId);
		listView.bindAdapter(adapter);
		// With no stored longitude, the list is requested straight away and the area tab
		// preselects its first entry.
		if(appConfig.getLongitude().equals("")){
			requestOrgList(0);
			locationIndex = 0;
		}
		else{
			// A stored area name skips geocoding: the address is shown, setDefaultCity may clear
			// the area filter, and the list is loaded.
			if(!appConfig.getAreaName().equals("")){
				try {
					listView.setLocationText("当前：" + appConfig.getAddress());

					areaName = appConfig.getAreaName();
					locationText.setText(areaName);
					setDefaultCity();
					requestOrgList(0);
				} catch (Exception e) {
					System.out.println("========个人列表页面定位异常");
				}
				
			}else{
				// With coordinates but no area name, the coordinates are turned into an address
				// first; the result goes to GeoCodeListener.
				reverseGeocode(Double.parseDouble(appConfig.getLatitude()), Double.parseDouble(appConfig.getLongitude()));
			}
		}
	}
	
	/**
	 * GeoCoder.reverseGeoCode returns false when the query cannot be issued, so the list is then
	 * loaded without a resolved address.
	 */
	final void reverseGeocode(double lat, double lng) {

        GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(new LatLng(lat, lng));
        geoCoder.setOnGetGeoCodeResultListener(new GeoCodeListener(this));
        boolean flag = geoCoder.reverseGeoCode(reverseGeoCodeOption);
		if(!flag){
			listView.setLocationText("当前：未获取到当前地址，请刷新");
			requestOrgList(-1);
		}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationClient exists only after startLocation has run, hence the null check.
		if (locationClient != null)
			locationClient.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orglist_back:
			goBack();
			break;
		case R.id.org_map:
			Intent intent2 = new Intent(OrganizationListActivity2.this,MapsActivity.class);
			// The map screen gets the same all-category id used by the "全部" entry, plus the
			// current area and category filters.
			intent2.putExtra("id", CommonUtil.TYPE_IDS[6]);
			intent2.putExtra("id2", areaName);
			intent2.putExtra("id3", categoryId);  //服务项
			if(appConfig.getMapListFlag().equals("1")){
				// This stores a reference to the live list, not a copy, so later pages loaded here
				// also appear in the static field.
				CommonUtil.mapOrgList = orgList;
				System.out.println("=========111=====" + orgList.size());
			}
			openActivity(intent2);
			break;
			
		case R.id.orglist_items1:
			// Each tab opens its popup at the currently selected index, then highlights itself and
			// dims the page.
			showPopup(categoryIndex,categoryList,1);
			updateTabSelection(0);
			break;
		case R.id.orglist_location1:
			showPopup(locationIndex,locationList,2);
			updateTabSelection(1);
			break;
		case R.id.orglist_distance1:
			showPopup(distanceIndex,sortList,3);
			updateTabSelection(2);
			break;
		default:
			break;
		}
	}
	

	/**
	 * Index -1 clears every tab and makes the dark overlay transparent. Indices 0 to 2 select the
	 * matching text and the corner icon at the same index and dim with 0.3 alpha. Any other value
	 * changes nothing.
	 */
	private void updateTabSelection(int index) {
		switch(index){
		case -1:
			itemsText.setSelected(false);
			locationText.setSelected(false);
			distanceText.setSelected(false);
			for (int i = 0; i < corners.length; i++) 
				corners[i].setSelected(false);
			darkBg.setAlpha(0f);
			break;
		case 0:
			itemsText.setSelected(true);
			locationText.setSelected(false);
			distanceText.setSelected(false);
			for (int i = 0; i < corners.length; i++) 
				corners[i].setSelected(false);
			darkBg.setAlpha(0.3f);
			corners[index].setSelected(true);
			break;
		case 1:
			itemsText.setSelected(false);
			locationText.setSelected(true);
			distanceText.setSelected(false);
			for (int i = 0; i < corners.length; i++) 
				corners[i].setSelected(false);
			corners[index].setSelected(true);
			darkBg.setAlpha(0.3f);
			break;
		case 2:
			itemsText.setSelected(false);
			locationText.setSelected(false);
			distanceText.setSelected(true);
			for (int i = 0; i < corners.length; i++) 
				corners[i].setSelected(false);
			corners[index].setSelected(true);
			darkBg.setAlpha(0.3f);
			break;
		default:
			break;
		}
	}

	private void showPopup(int position,List data,int type) { 
		// A new PopupWindow is built on each tap; the dismiss listener below is what resets the
		// tab state.
		popupWindow = new PopupWindow(this); 
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_popwindow, null); 
		// The area popup uses its own layout, but both layouts must contain layoutpop_list1 for
		// the lookup below.
		if(type == 2)
		 view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_popwindow2, null); 
		popupWindow.setAnimationStyle(R.style.PopDownMenu); 
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT); 
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT); 
		popupWindow.setContentView(view); 
		popupWindow.setOutsideTouchable(false); 
		// Being focusable lets the popup take touches and the back key while shown.
		popupWindow.setFocusable(true); 
		if(type == 1)
			popupWindow.showAsDropDown(findViewById(R.id.orglist_items1)); 
		else if(type == 2)
			popupWindow.showAsDropDown(findViewById(R.id.orglist_location1)); 
		else if(type == 3)
			popupWindow.showAsDropDown(findViewById(R.id.orglist_distance1)); 
		ListView listview = (ListView) view.findViewById(R.id.layoutpop_list1);  
		// Area rows report picks through AreaSelectListener, so only the other two popups get an
		// item click listener, which carries the type to tell category from sort.
		if(type == 2)
			listview.setAdapter(new AreaFilterAdapter(getApplicationContext(),data,position,new AreaSelectListener(this)));
		else
			listview.setAdapter(new FilterAdapter(getApplicationContext(),data,position));
		if(position != -1)
		listview.setSelection(position);
		if(type != 2)
		listview.setOnItemClickListener(new PopItemClickListener(this,type));
		popupWindow.setOnDismissListener(new PopDismissListener(this)); 
	} 
	
	/*
	 * 解析地区列表，并选中与当前地区匹配的项
	 */
	static void parseAreaList(OrganizationListActivity2 activity, JSONArray array) {
		try {
			activity.locationList = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				CategoryItem item = new CategoryItem();
				item.name = jsonObject.getString("area_sname");
				item.id = jsonObject.getString("area_id");
				// An item matches when its name contains the first two characters of areaName. For
				// example, "邳州市" matches any name containing "邳州", and if several match, the last
				// one wins. A one-character areaName makes substring throw, and the catch then
				// ends parsing with the items added so far.
				if (activity.areaName.length() != 0 && item.name.contains(activity.areaName.substring(0, 2))) {
					activity.locationIndex = i;
					activity.locationText.setText(item.name);
				}
				activity.locationList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void clearFirstLoad(OrganizationListActivity2 activity, boolean firstLoad) {
		// The flag is always set to false, whatever value is passed in.
		activity.firstLoad = false;
	}

	static void startLocation(OrganizationListActivity2 activity) {
		activity.locationClient = new LocationClient(activity);
		activity.locationClient.registerLocationListener(new OrgLocationListener(activity));
		LocationClientOption option = new LocationClientOption();
		// Coordinates are requested in bd09ll, the Baidu map coordinate type, and the very large
		// scan span keeps repeat fixes far apart.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000000);
		activity.locationClient.setLocOption(option);
		activity.locationClient.start();
	}

	static void loadOrgList(OrganizationListActivity2 activity, int locationId) {
		activity.requestOrgList(locationId);
	}

	/*
	 * 解析服务项列表，首项为"全部"
	 */
	static void parseCategoryList(OrganizationListActivity2 activity, JSONArray array) {
		try {
			activity.categoryList = new ArrayList();
			// "全部" is inserted first, so JSON item i sits at categoryList index i + 1 and index 0
			// means all categories.
			CategoryItem all = new CategoryItem();
			all.name = "全部";
			// "全部" uses the same id that the map button sends, TYPE_IDS[6].
			all.id = CommonUtil.TYPE_IDS[6];
			activity.categoryList.add(all);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				CategoryItem item = new CategoryItem();
				item.name = jsonObject.getString("sname");
				item.id = jsonObject.getString("id");
				activity.categoryList.add(item);
			}
			activity.categoryIndex = 0;
		} catch (Exception e) {
		}
	}

	static void resetTabSelection(OrganizationListActivity2 activity, int index) {
		// The index argument is ignored; all tabs are always cleared.
		activity.updateTabSelection(-1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps within 1200 ms of the last opened item are dropped, which keeps a double tap from
		// opening two detail screens.
		if(lastClickTime != 0 && System.currentTimeMillis() - lastClickTime <= 1200)
			return;
		Intent intent = new Intent(this,OrgInfo2Activity.class);
		intent.putExtra("typeid",categoryId);
		// List position 1 is treated as orgList index 0, so positions are shifted down by one.
		intent.putExtra("id", ((OrgItem)orgList.get(position-1)).id);
		openActivity(intent);
		
		lastClickTime = System.currentTimeMillis();
	}
	
	/*
	 * 请求网络数据
	 */
	private void requestOrgList(int locationId) {
		// The empty-data view is hidden first, so it shows only when the offline branch below or
		// the callback turns it on.
		nullDataLayout.setVisibility(View.GONE);
		if(!isNetworkAvailable()){
			CommonUtil.showToast(OrganizationListActivity2.this, "请确保网络通畅");
			// Both refresh and load-more spinners are stopped, because either gesture can lead
			// here.
			listView.stopRefresh();
			listView.stopLoadMore();
			nullDataText.setText("网络连接异常");
			nullDataLayout.setVisibility(View.VISIBLE);
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", appConfig.getUserId());
		params.addQueryStringParameter("servicetype", serviceType);
		params.addQueryStringParameter("serviceitem", categoryId);
		try {
			// areaName is URL-decoded before being added as a query parameter.
			params.addQueryStringParameter("servicearea", URLDecoder.decode(areaName,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.addQueryStringParameter("noopsyche", sortType);
		
		// The query uses the current page, category, area, sort and stored coordinates from fields
		// rather than the method argument.
		params.addQueryStringParameter("page", "" + page);
		params.addQueryStringParameter("bslng", appConfig.getLongitude());
        params.addQueryStringParameter("bslat", appConfig.getLatitude());

		// Loading is shown before sending; onKeyDown hides it if the user presses back while it is
		// visible.
		showLoading();
		httpRequester.send(HttpMethod.POST, AppConfig.BASE_URL + "interface.serviceEduOrLifeDepList.do",
				params, new OrgListCallback(this));
	}
	
	public final void setDefaultCity(){
		// When the stored address is outside 邳州, the area filter is cleared, the first area entry
		// is selected and the tab is labelled with the city name.
		if(!appConfig.getAddress().contains("邳州")){
			areaName = "";
			locationIndex = 0;
			locationText.setText("邳州市");
		}
	}

	/**
	 * 拦截返回键按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first back press while loading only hides the loading view; the next one leaves
			// the screen.
			if (loadingView!=null&&loadingView.getVisibility() == View.VISIBLE) {
				hideLoading();
			} else {
				goBack();
			}
			// Back is always consumed here; other keys return false without reaching the
			// superclass handler.
			return true;
		}
		return false;
	}
}
