package com.lanlavo.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.dalvolor.base.BaseActivity;
import com.dalvolor.flux.stores.Store;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.actions.ModifyActionCreator;
import com.lanlavo.stores.ModifyStore;

import java.util.HashMap;

public class ModifyActivity extends TempletActivity<ModifyStore, ModifyActionCreator> {

    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.et_content)
    EditText et_content;
    /**
     * Parameter name sent to the server. It is set in initView from the URI and used as the map
     * key on submit.
     */
    String key;
    @Override
    protected boolean flux() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_modify);
        String title=getQueryParameter("title");
        key=getQueryParameter("key");
        String value=getQueryParameter("value");
        setTitle(title);
        setRightBtnTxt("提交");
        tv_title.setText(getQueryParameter("content_title"));
        et_content.setText(value);
    }

    @Override
    protected void onTitleRightBtnClick(View btn_title_right) {
        super.onTitleRightBtnClick(btn_title_right);
        // Empty input is refused, so a value cannot be cleared through this screen.
        if(TextUtils.isEmpty(et_content.getText().toString()))
        {
            showToast("请填写完整.");
            et_content.requestFocus();
        }
        else
        {
            // If key is "token" or "group", the later puts overwrite the typed text, because a
            // HashMap keeps one value per key.
            HashMap<String,String> params=new HashMap<>();
            params.put(key,et_content.getText().toString());
            String token = MyApplication.getInstance().accountService().token();
            params.put("token",token);
            params.put("group","2");
            actionsCreator().modify(params);
        }
    }

    @Override
    protected void updateView(Store.StoreChangeEvent changeEvent) {
        super.updateView(changeEvent);
        if(changeEvent.error)
        {
            showToast(changeEvent.message);
        }
        else
        {
            showToast("修改成功");
            // RESULT_OK only reaches the caller if it started this screen for a result.
            setResult(RESULT_OK);
            finish();
        }
    }

    public static void showModifyActivity(BaseActivity activity, String title,String key,String value,String content_title)
    {
        // Builds the query that initView reads back (decoded) with getQueryParameter.
        activity.startActivity("house://modify?title="+Uri.encode(title)+"&key="+Uri.encode(key)+"&value="+Uri.encode(value)+"&content_title="+Uri.encode(content_title));
    }
}
