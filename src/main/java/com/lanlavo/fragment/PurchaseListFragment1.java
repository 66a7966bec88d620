/*
 * Shows a merchant's products as a two-column paged grid, filtered by a two-level category tree in
 * an ExpandableListView. Categories and products both live in ProductListStore, and MyAdapter
 * reads store().getCategories() and getChildCategories() on every call, so child list i must
 * belong to category i. Tapping a category or a child, or a search arriving from MainActivity
 * through onSearch, sets selectId and keyword, and refreshData() then reloads the grid through
 * observable(), which turns those fields into request parameters. Only one group stays expanded,
 * and updateView redraws the category rows after each successful store change.
 */
package com.lanlavo.fragment;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;

import com.dalvolor.base.BaseActivity;
import com.dalvolor.base.BaseRecyclerListFragment;
import com.dalvolor.base.baseadapter.BaseAdapterHelper;
import com.dalvolor.flux.stores.Store;
import com.dalvolor.utils.ImageUtils;
import com.dalvolor.utils.ViewUtil;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.actions.ProductListActionCreator;
import com.lanlavo.activity.MainActivity;
import com.lanlavo.activity.TempletActivity;
import com.lanlavo.entity.Category;
import com.lanlavo.entity.Product;
import com.lanlavo.retrofit.RetrofitUtil;
import com.lanlavo.stores.ProductListStore;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class PurchaseListFragment1 extends BaseRecyclerListFragment<Product, ProductListStore, ProductListActionCreator>
    implements TempletActivity.CallBack {
  
  @Bind(R.id.frag_main_product_listview) ExpandableListView   listView;
  private MyAdapter adapter;                                          //父类和子类的adapter
  private int parentSelectIndex = 0;								  //标识当前点击的父类条目
  private int childSelectIndex  = 0;								  //标识当前点击的子类条目条目
  /**
   * Sent as typeid. It starts at 0, and the value -10 is also sent as "0" (see observable).
   */
  private int selectId        = 0;                                     //类别id
  /**
   * Every category click clears this, so a new category always loads without a text filter;
   * onSearch keeps selectId, so a search stays within the current category.
   */
  private String           keyword       = "";								  //搜索

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public void initView(View view) {
    super.initView(view);
    ((MainActivity)getActivity()).setCallBack(this);
    adapter = new MyAdapter();
    listView.setAdapter(adapter);
    /**
     * 点击父类条目执行方法
     */
    listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        keyword = "";
        // Returning true for a group that is already expanded consumes the click, so the group
        // stays open; returning false lets the list expand a collapsed group, which then runs
        // onGroupExpand below.
        return parent.isGroupExpanded(groupPosition);
      }});
    /**
     * 当有一个父类条目被展开就触发该方法，使其他父类条目处于合并状态
     */
    listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
      @Override
      public void onGroupExpand(int groupPosition) {
    	keyword = "";
        parentSelectIndex = groupPosition;		 //设置选择哪一个父类
        // -1 matches no child position in getChildView, so every child row of the newly expanded
        // group is drawn unselected.
        childSelectIndex  = -1;					 //初始化默认子类一个都没选即为-1
        /**
         * 设置选择的id
         */
        selectId        = store().getCategories().get(parentSelectIndex).getId();
        
        /**
         * 循环其他父类在没有选择的情况下都折叠
         */
        for(int i=0;i<adapter.getGroupCount();i++){
          // Collapsing every other group keeps exactly one group open, which getChildView relies
          // on when it compares only the child position.
          if(groupPosition != i){
            listView.collapseGroup(i);
          }
        }
        /**
         * 刷新通知数据改变
         */
        refreshData();
        // Redraws the rows so the highlighting follows the new parent and child indices.
        adapter.notifyDataSetChanged();
      }
    });
    /**
     * 点击子类条目执行方法
     */
    listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    	keyword = "";
        childSelectIndex  = childPosition;
        parentSelectIndex = groupPosition;
        // The id comes from the child category, so typeid becomes the subcategory's id rather than
        // the group's id.
        selectId        = store().getChildCategories().get(parentSelectIndex).get(childPosition).getId();
        /**
         * 刷新通知数据改变
         */
        refreshData();
        adapter.notifyDataSetChanged();
        // Returning false leaves the click unconsumed, so the list's default child-click handling
        // still runs.
        return false;
      }
    });
  }
  
  @Override
  public void initData() {
    // Categories are requested at startup, together with the first-page product request that
    // observable() builds from the current filters (selectId 0 and an empty keyword).
    actionsCreator().getCategories(observable(1, pageSize()));
  }

  @Override
  protected void onItemClick(View view, int position) {
    super.onItemClick(view, position);
    //获取列表点击项的商品ID,启动详情页面
    ((BaseActivity) getActivity()).
        startActivity("house://product?isModify=modify&productId=" +
            store().list().get(position).getId());
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_index;
  }

  @Override
  protected View getEmptyView() {
    return inflateView(R.layout.list_empty_product);
  }

  @Override
  protected Observable observable(int page, int pageSize) {
    String token = MyApplication.getInstance().accountService().token();
    HashMap<String, String> params = new HashMap<>();
    // -10 is sent as typeid "0"; any other id, including the initial 0, is sent unchanged.
    if(selectId==-10){
    	params.put("typeid", "0");
    }else{
    	params.put("typeid", selectId+"");
    }
    params.put("keyword", keyword);
    params.put("currentpage", page + "");
    params.put("pagesize", pageSize + "");
    params.put("group", "2");
    params.put("token", token);
    // Example: selectId 5, keyword "", page 2 and pageSize 10 give typeid "5", keyword "",
    // currentpage "2", pagesize "10" and group "2", plus the account token.
    return RetrofitUtil.getService().getProductList(params);
  }

  @Override
  protected void updateView(Store.StoreChangeEvent event) {
    super.updateView(event);
	  // The base class handles the event first; the category list is redrawn only when the event
	  // reports no error and code 0.
	  if (event.error || event.code != 0) return;
      adapter.notifyDataSetChanged();
  }

  @Override
  protected boolean needLoadMore() {
    return true;
  }

  @Override
  protected RecyclerView.LayoutManager layoutManager() {
    // The product grid shows two items per row.
    return new GridLayoutManager(getActivity(), 2);
  }

  @Override
  protected int getListItemLayoutId() {
    return R.layout.list_item_product;
  }

  @Override
  protected void convert(BaseAdapterHelper helper, Product item) {
    //填充数据，列表项中显示商品的信息（标题、规格、picture）
    helper.setText(R.id.tv_title, item.getBrand() + "(" + item.getModel() + ")");
    // The title above reads brand(model); the spec gets a cm suffix, so a spec of 80 reads
    // 规格:80cm.
    helper.setText(R.id.tv_content, "规格:" + item.getSpec() + "cm");
    ImageUtils.loadImage(item.getSmallimg(), helper.getImageView(R.id.iv_picture));
  }

  @Override
  protected int dividerHeight() {
    // Converts 1dp to pixels for the current screen density.
    return ViewUtil.dp2px(getContext(), 1);
  }

  @Override
  public void onSearch(String keyword) {
    this.keyword = keyword;
    // selectId is left unchanged, so the search runs against the current category.
    refreshData();
  }

  /**
   * Every count, item and id is read from the store at call time and nothing is cached, so calling
   * notifyDataSetChanged is enough to show new store data.
   */
  public class MyAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflaterChild;
	private LayoutInflater inflaterParent;
	public MyAdapter(){
		inflaterChild = LayoutInflater.from(getContext());
		inflaterParent = LayoutInflater.from(getContext());
	}
    @Override
	public int getGroupCount() {
		return store().getCategories().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return store().getChildCategories().get(groupPosition).size();
	}

	@Override
	public Category getGroup(int groupPosition) {
		return store().getCategories().get(groupPosition);
	}

	@Override
	public Category getChild(int groupPosition, int childPosition) {
		return store().getChildCategories().get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Groups and children both use getId(), so each group's id is its own.
		return store().getCategories().get(groupPosition).getId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return store().getChildCategories().get(groupPosition).get(childPosition).getId();
	}

	@Override
	public boolean hasStableIds() {
		// Returning true fits here because the ids come from each category's getId() and not from
		// list positions.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			view = inflaterParent.inflate(R.layout.list_product_parent, null);
		}
		//控制父类标题栏的显示与隐藏
		if(isExpanded || (parentSelectIndex==0&&groupPosition==0))
		{
			// A group is highlighted when it is expanded, or when it is group 0 while
			// parentSelectIndex is 0, so the first group looks selected at start before anything
			// has been expanded.
			view.findViewById(R.id.line).setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.color.white);
		}else
		{
			view.findViewById(R.id.line).setVisibility(View.GONE);
			view.setBackgroundColor(Color.parseColor("#d8d8d8d8"));
		}
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getGroup(groupPosition).getType());
		return view;
	}

	/**
	 * 返回true被选中背景，false不执行任何操作
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			view = inflaterChild.inflate(R.layout.list_product_child, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		//显示对应的子类标题
		tv.setText(getChild(groupPosition, childPosition).getType());
		//判断当前条目是否为被选中的条目，是就显示标题栏不是就隐藏
		if(childSelectIndex == childPosition){
			// Only childPosition is compared; because the other groups collapse whenever one
			// expands, only the open group's children are drawn and can match.
			view.findViewById(R.id.line).setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.color.white);
		}else{
			view.findViewById(R.id.line).setVisibility(View.GONE);
			view.setBackgroundColor(Color.parseColor("#d8d8d8d8"));
		}
		return view;
	}}
}
