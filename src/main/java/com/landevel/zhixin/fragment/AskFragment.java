/*
 * Shows a paged, pull-to-refresh list of Weibo items whose source is picked by the type argument,
 * and for types 20 and 21 lets a long press remove an item on the server. GetData fetches one
 * page. Refresh and retry set needClear, so a good response replaces data, while a stop at the
 * bottom after a downward scroll sets needClear false so the page is appended. page, isEnd and
 * loading are shared by the listeners and both tasks. While either task runs, loading blocks
 * refresh, paging and long presses. DynamicBox overlays the loading, offline and error states on
 * the refresh layout.
 */
package com.landevel.zhixin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.Interface.MyItemLongClickListener;
import com.landevel.zhixin.Interface.MyPhotoClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.PictureActivity;
import com.landevel.zhixin.activity.WeiboDetailActivity;
import com.landevel.zhixin.adapter.WeiboFragmentAdapter;
import com.landevel.zhixin.entity.Weibo;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.divider.DividerItemDecoration;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private Context context;
	private int type;
	private RecyclerView recyclerView;
	private View contentview;
	private SwipeRefreshLayout swipeRefreshLayout;
	private DynamicBox box;
	private boolean loading;
	private ArrayList<Weibo> data;
	private LinearLayoutManager lm;
	private WeiboFragmentAdapter adapter;
	private int page = 1;
	private boolean needClear = true;
	boolean isSlidingTolast = false;
	private boolean isEnd;
	private String loginName;
	private int cancelID;
	private int pos;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Only "type" is stored, and setArguments below copies it into the field at once. For type 100
	 * the arguments must also carry "loginName", which onCreateView reads; a missing key gives
	 * null.
	 */
	public static AskFragment newInstance(int type) {
		AskFragment f = new AskFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			type = args.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so the views are wired and page 1 is requested only the
		// first time. Later calls return the same view without reloading.
		if (contentview == null) {
			contentview = inflater.inflate(R.layout.fragment_my_focus_teacher,
					container, false);
			loginName = getArguments().getString("loginName");
			findViews(contentview);
			getPage1Data();
		}
		return contentview;
	}

	private void findViews(View view) {
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		LinearLayoutManager mLayoutMgr = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutMgr);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		DividerItemDecoration decoration = new DividerItemDecoration(
				getActivity(), DividerItemDecoration.VERTICAL);
		recyclerView.addItemDecoration(decoration);
		data = new ArrayList<Weibo>();
		adapter = new WeiboFragmentAdapter(getActivity(), data,
				new MyPhotoClickListener() {
					@Override
					public void onPhotoClick(int parent, int child) {
						Intent in = new Intent(getActivity(),
								PictureActivity.class);
						// Adapter positions run one ahead of data indices, so adapter position 3
						// reads data.get(2). child is passed on as the picture index within that
						// item's imgs.
						in.putExtra("pic", data.get(parent - 1).getImgs());
						in.putExtra("pos", child);
						startActivity(in);
					}
				}, new MyItemClickListener() {
					@Override
					public void onItemClick(View view) {
						Intent intent = new Intent(getActivity(),
								WeiboDetailActivity.class);
						// The same offset applies here: the clicked row's adapter position minus
						// one gives the data index whose qaId opens the detail screen.
						intent.putExtra(
								"id",
								data.get(recyclerView
										.getChildAdapterPosition(view) - 1)
										.getQaId());
						startActivity(intent);
					}
				}, new MyItemLongClickListener() {
					@Override
					public void onItemLongClick(View view) {
						// Long press is handled only for types 20 and 21, and is ignored while
						// a request is running.
						if ((type == 20 || type == 21) && !loading) {
							// pos and cancelID are read later by CancelData, which sets loading,
							// so no later long press replaces the target before that task ends.
							pos = recyclerView.getChildAdapterPosition(view) - 1;
							cancelID = data
									.get(recyclerView
											.getChildAdapterPosition(view) - 1)
									.getQaId();
							showPopupWindow(view);
						}
					}
				});
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView
						.getLayoutManager();
				// 当不滑动时
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// 获取最后一个完全显示的ItemPosition
					int lastVisibleItem = manager
							.findLastCompletelyVisibleItemPosition();
					int totalItemCount = manager.getItemCount();
					// 判断是否滚动到底部，并且是向下滚动
					if (lastVisibleItem == (totalItemCount - 1)
							&& isSlidingTolast && !loading && !isEnd) {
						// With needClear false, GetData appends the next page to data instead of
						// clearing it.
						needClear = false;
						getOtherPagerData();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Only the latest scroll delta counts. dy > 0 means the content moved toward later
				// items, and any upward or zero step clears the flag.
				if (dy > 0) {
					isSlidingTolast = true;
				} else {
					isSlidingTolast = false;
				}
			}
		});
		box = new DynamicBox(context, swipeRefreshLayout);
		// Retry from the overlay sets needClear so a good response replaces the list. Unlike
		// onRefresh, it does not reset page here.
		box.setClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				needClear = true;
				getPage1Data();
			}
		});
	}

	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_window, null);
		// The last argument makes the popup focusable while it is shown.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.dialog_bg));
		int height = view.getHeight();
		int width = view.getWidth() / 2;
		// The offsets put the popup's left edge at the row's horizontal middle and lift it by the
		// row height, so it opens over the row instead of below it. For example, a 1080 by 200 row
		// puts it 540 px right of and 200 px above the plain drop-down position.
		popupWindow.showAsDropDown(view, width, -height);
		Button button = (Button) contentView
				.findViewById(R.id.btnCancelAttention);
		if (type == 20) {
			button.setText("取消收藏");
		} else if (type == 21) {
			button.setText("删除我的帖子");
		}
		// The button starts CancelData, which sends the cancelID and uses the pos that the long
		// press saved.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				CancelData go = new CancelData();
				go.execute();
			}
		});

	}

	class CancelData extends AsyncTask<Void, Integer, String> {
		public CancelData() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Setting loading blocks refresh, paging and further long presses until onPostExecute
			// clears it.
			loading = true;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			if (Util.hasLogin()) {
			}
			// Type 20 cancels a collection for the logged-in user. Any other type deletes the
			// post; in practice that is 21, since only 20 and 21 reach this task.
			if (type == 20) {
				map.put("operate", "celQaCollection");
				map.put("loginName", DemoApplication.getInstance().getUserName());
			} else {
				map.put("operate", "delQa");
			}
			map.put("qaId", cancelID + "");
			return HttpUtil.getResult(HttpUtil.Url + "qaAct.htm?", map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A result of "0" from Util.hasResult is shown as a timeout and "1" as a service
			// error. Anything else is parsed as JSON carrying code and msg.
			String s = Util.hasResult(result);
			// loading is cleared before the getActivity check, so a detached fragment does not
			// stay blocked.
			loading = false;
			if (getActivity() == null) {
				return;
			}
			if (s.equals("0")) {
				Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_SHORT).show();
			} else if (s.equals("1")) {
				Toast.makeText(getActivity(), "服务异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("code").equals("1")) {
						Toast.makeText(getActivity(),
								jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(getActivity(),
								jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
					// The row at pos is removed only when the server did it (code "1").
					if (jsonObject.getString("code").equals("1")) {
						// pos is the data index saved at the long press, and data.remove(int)
						// removes by that index.
						data.remove(pos);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	private void getPage1Data() {
		// The loading overlay is shown first. With no network, no task starts, loading stays false
		// and the offline layout replaces the overlay.
		box.showLoadingLayout();
		if (Util.isNetWorkConnected(getActivity())) {
			GetData go = new GetData();
			go.execute();
		} else {
			box.showInternetOffLayout();
			Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	class GetData extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageSize", HttpUtil.pagesize);
			// Both branches send the current page. It is set beforehand: onRefresh sets it to 1,
			// and each earlier successful page advances it to the next number.
			if (needClear) {
				map.put("pageNo", "" + page);
			} else {
				map.put("pageNo", "" + page);
			}
			if (Util.hasLogin()) {
			}
			String result = "";
			// The endpoint and operate value follow type: 0 is the index feed, 20 the user's
			// collections, 21 the user's own posts, and 22 myCyQa. 100 asks myQa for the loginName
			// argument instead of the current user. Any other value is sent as qaType to showQas.
			if (type == 0) {
				map.put("operate", "indexInfo");
				map.put("loginName", DemoApplication.getInstance().getUserName());
				result = HttpUtil.getResult(HttpUtil.Url + "indexAct.htm?", map);
			} else if (type == 20) {
				map.put("operate", "myCollection");
				map.put("flag", "1");
				map.put("loginName", DemoApplication.getInstance().getUserName());
				result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?",
						map);
			} else if (type == 21) {
				map.put("operate", "myQa");
				map.put("loginName", DemoApplication.getInstance().getUserName());
				result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?",
						map);
			} else if (type == 22) {
				map.put("operate", "myCyQa");
				map.put("loginName", DemoApplication.getInstance().getUserName());
				result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?",
						map);
			} else if (type == 100) {//他人主页
				map.put("operate", "myQa");
				map.put("loginName", loginName);
				result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?",
						map);
			} else {
				map.put("operate", "showQas");
				map.put("qaType", type + "");
				result = HttpUtil.getResult(HttpUtil.Url + "qaAct.htm?", map);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			box.hideAll();
			swipeRefreshLayout.setRefreshing(false);
			String s = Util.hasResult(result);
			loading = false;
			// Status errors are acted on only for a clearing load. For an appended page the result
			// goes straight to parsing, and any failure lands in the catch below.
			if (needClear) {
				if (s.equals("0")) {
					box.showInternetOffLayout();
					return;
				} else if (s.equals("1")) {
					if (page == 1)
						box.showExceptionLayout();
					return;
				} else {
					box.hideAll();
				}
			}
			JSONArray array;
			JSONObject jsonObject = null;
			String code = "";
			try {
				jsonObject = new JSONObject(result);
				array = jsonObject.getJSONArray("qaUserBeans");
				int length = array.length();
				// The list is cleared only after qaUserBeans is parsed, so a response without it
				// leaves the old rows on screen.
				if (needClear) {
					data.clear();
					page = 1;
					isEnd = false;
				}
				// page advances only when rows arrive. For example, a refresh sends pageNo 1 and
				// gets 10 rows back, so page becomes 2 and the next bottom stop asks for pageNo 2.
				// An empty array leaves page at 2 and isEnd false; on page 1 it shows the
				// exception layout.
				if (length > 0) {
					page++;
				} else {
					if (page == 1) {
						box.showExceptionLayout();
					}
				}
				for (int i = 0; i < length; i++) {
					JSONObject object = array.getJSONObject(i);
					Gson gson = new Gson();
					Weibo weibo = gson.fromJson(object.toString(), Weibo.class);
					data.add(weibo);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				// If result was not JSON at all, jsonObject is still null. The
				// NullPointerException from getString is then caught by the second handler, and
				// code stays empty.
				try {
					code = jsonObject.getString("code");
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				// An appended load past page 1 whose response lacks qaUserBeans and whose code is
				// not "1" sets isEnd. This stops bottom-scroll loads until a clearing load resets
				// it.
				if (!code.equals("1") && page != 1 && !needClear) {
					isEnd = true;
				}
			}
		}
	}

	private void getOtherPagerData() {// 加载下一页数据
		// Unlike getPage1Data, this skips the network check and the loading overlay. page already
		// holds the next page number.
		GetData go = new GetData();
		go.execute();
	}

	@Override
	public void onRefresh() {
		// A refresh during a running task is dropped and its spinner stopped at once. Otherwise
		// page is reset so the request asks for page 1.
		if (!loading) {
			needClear = true;
			page = 1;
			getPage1Data();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

}
