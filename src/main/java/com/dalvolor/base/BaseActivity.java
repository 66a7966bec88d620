/*
 * Gives every screen shared helpers: starting a screen from a URI string through an ACTION_VIEW
 * intent, reading a query value from the URI that started it, a permission flow, toasts and one
 * reused wait dialog. requestPermissions asks the system, the system answers in
 * onRequestPermissionsResult, and the outcome reaches subclasses through the empty hooks
 * allPermissionsAllow and permissionDeny. The wait dialog is made on first show and dismissed in
 * onDestroy.
 */
package com.dalvolor.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.dalvolor.utils.PermissionsChecker;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of every screen: opens screens by their house:// route, reads the route's query, asks for
 * permissions, and shows toasts and a wait dialog.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog waitDialog;
    /**
     * Request codes this activity sent and has had no answer for yet; results for any other code
     * are ignored by onRequestPermissionsResult.
     */
    private final Set<Integer> permissionRequests = new HashSet<>();

    public void startActivity(String uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public String getQueryParameter(String key) {
        Uri data = getIntent().getData();
        // Returns null when the activity was started without a data URI, and also when the URI has
        // no such key.
        return data == null ? null : data.getQueryParameter(key);
    }

    /**
     * Calls allPermissionsAllow at once when every permission is held, else asks for the missing
     * ones and calls allPermissionsAllow or permissionDeny with the answer.
     */
    protected void requestPermissions(int requestCode, String[] permissions) {
        if (PermissionsChecker.lacksPermissions(this, permissions)) {
            // Recorded before asking, so the answer for this code is accepted once.
            permissionRequests.add(requestCode);
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            allPermissionsAllow(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // remove both tests for the code and clears it, so a second result with the same code is
        // dropped.
        if (!permissionRequests.remove(requestCode)) {
            return;
        }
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

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showWaitDialog(String msg) {
        // One dialog is kept for the activity's life; a later call only changes its message and
        // shows it again.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
        }
        waitDialog.setMessage(msg);
        waitDialog.show();
    }

    public void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public View inflateView(int layoutId) {
        // With a null parent, the root's layout params from the XML are not applied.
        return getLayoutInflater().inflate(layoutId, null);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes, so a showing dialog is not left on a destroyed
        // window.
        hideWaitDialog();
        super.onDestroy();
    }
}
