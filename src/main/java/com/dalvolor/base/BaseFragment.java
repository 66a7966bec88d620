/*
 * Fragment counterpart of BaseActivity: onCreateView inflates the subclass's layout, binds
 * annotated views with ButterKnife, then calls the initView hook, and onDestroyView unbinds them.
 * Navigation, toasts and the wait dialog are forwarded to the hosting activity, so the fragment
 * must sit in a BaseActivity while it uses them. Permissions follow the activity's hook pattern
 * but are asked through the fragment itself, so the answer comes back to this fragment.
 */
package com.dalvolor.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvolor.utils.PermissionsChecker;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: inflates getLayoutId(), binds its views and hands the rest to the
 * hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before initView so subclasses can use bound fields there.
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    public void initView(View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void startActivity(String uri) {
        baseActivity().startActivity(uri);
    }

    public void showToast(String msg) {
        baseActivity().showToast(msg);
    }

    public void showWaitDialog(String msg) {
        baseActivity().showWaitDialog(msg);
    }

    public void hideWaitDialog() {
        baseActivity().hideWaitDialog();
    }

    public View inflateView(int layoutId) {
        return getLayoutInflater().inflate(layoutId, null);
    }

    protected void requestPermissions(int requestCode, String[] permissions) {
        if (PermissionsChecker.lacksPermissions(getContext(), permissions)) {
            // This is Fragment.requestPermissions (array first, then code), not this method; its
            // answer arrives in this fragment's onRequestPermissionsResult.
            requestPermissions(permissions, requestCode);
        } else {
            allPermissionsAllow(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result received here goes to one of the two hooks; no request codes are tracked.
        if (PermissionsChecker.allGranted(grantResults)) {
            allPermissionsAllow(requestCode);
        } else {
            permissionDeny(requestCode);
        }
    }

    protected void allPermissionsAllow(int requestCode) {
    }

    protected void permissionDeny(int requestCode) {
    }

    @Override
    public void onClick(View v) {
    }

    private BaseActivity baseActivity() {
        // The cast throws ClassCastException if the host is not a BaseActivity.
        return (BaseActivity) getActivity();
    }
}
