/*
 * Main screen of the daemon: it shows QR-code panels, a connection status line and version text,
 * swaps in server-provided background and QR images, and runs the in-app update flow. A
 * PortalHandler receives heartbeat and image-change messages and is handed to the download
 * listener, while PortalBroadcastReceiver listens for local CONNECTED and HEARTBEAT broadcasts
 * only while the screen is resumed. An update goes through a confirm dialog, then a progress
 * dialog while FileDownloader fetches the file, and ends by passing the file path to ApkInstaller.
 * The single dialog field tracks whichever of these dialogs is current.
 */
package com.cyvolio.tvassistantdaemon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.plugin.common.utils.DeviceUtils;
import com.plugin.common.utils.Logger;
import com.plugin.common.utils.files.DownloadListener;
import com.plugin.common.utils.files.DownloadResult;
import com.plugin.common.utils.files.FileDownloader;
import com.cyvolio.tvassistantdaemon.apps.ApkInstaller;
import com.cyvolio.tvassistantdaemon.cache.ImageCacheManager;
import com.cyvolio.tvassistantdaemon.cache.ImageRequestQueue;

import org.json.JSONObject;

public class PortalActivity extends BaseActivity {

    /**
     * Shown until a client has ever connected; onResume then swaps it for smallerQrcodePanel.
     */
    View largerQrcodePanel = null;
    View smallerQrcodePanel = null;
    
    private TextView versionText = null;
    
    private NetworkImageView backgroundImage = null;
    private NetworkImageView largerQrcodeImage = null;
    private NetworkImageView smallerQrcodeImage = null;
    
    ImageView connectStatusIcon = null;
    TextView connectDescText = null;
    
    private TextView largerQrcodeTitle = null;
    private TextView step1Line1Text = null;
    private TextView step1Line2Text = null;
    
    private AppPreferences appPreferences = null;
    
    private RequestQueue requestQueue = null;
    private ImageLoader imageLoader = null;
    
    /**
     * The one dialog this activity tracks, either the update confirm dialog or the progress
     * dialog; showing a new one dismisses the previous, and handleUpdateMessage uses its type to
     * tell whether a download screen is up.
     */
    private Dialog dialog = null;
    
    /**
     * Set in onDestroy so that showUpdateDialog opens nothing once the activity is destroyed.
     */
    private boolean destroyed = false;
    
    Runnable heartbeatTask = new ConnectedStateUpdater(this);
    
    private BroadcastReceiver broadcastReceiver = new PortalBroadcastReceiver(this);
    
    PortalHandler handler = null;
    
    private void initViews() {
        largerQrcodePanel = findViewById(R.id.larger_qrcode_panel);
        smallerQrcodePanel = findViewById(R.id.smaller_qrcode_panel);
        
        connectStatusIcon = (ImageView) findViewById(R.id.connect_status);
        connectDescText = (TextView) findViewById(R.id.connect_desc);
        
        largerQrcodeTitle = (TextView) findViewById(R.id.larger_qrcode_title);
        step1Line1Text = (TextView) findViewById(R.id.step1_official_desc_line1);
        step1Line2Text = (TextView) findViewById(R.id.step1_official_desc_line2);
        
        versionText = (TextView) findViewById(R.id.version_panel);
        
        backgroundImage = (NetworkImageView) findViewById(R.id.portal_background);
        largerQrcodeImage = (NetworkImageView) findViewById(R.id.larger_qrcode);
        smallerQrcodeImage = (NetworkImageView) findViewById(R.id.smaller_xl_qrcode);
        
        // The bundled images stay visible until updateImages supplies a URL, and remain if none is
        // supplied.
        largerQrcodeImage.setDefaultImageResId(R.drawable.larger_qrcode);
        smallerQrcodeImage.setDefaultImageResId(R.drawable.xl_qrcode);
        
        String version = DeviceUtils.getVersionName(this);
        String versionStr = getString(R.string.tvd_version) + version;
        String wechatStr = getString(R.string.tvd_contact_us);
        versionText.setText(versionStr + " " + wechatStr);
        
        String line1 = getString(R.string.step1_official_line1);
        
        String wechat = "微信";
        // The literal is searched in the localized resource text, so that text must contain it;
        // the colour span then covers start up to start plus the literal's length.
        int start = line1.indexOf(wechat);
        int end = start + wechat.length();
        SpannableString line1Spanned = new SpannableString(line1);
        line1Spanned.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.weichat)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        step1Line1Text.setText(line1Spanned);
        
        String line2 = getString(R.string.step1_official_line2);
        
        String support = "iPhone/Android";
        // Example: if the literal begins at index 5, its 14 characters give a span from 5 to 19.
        start = line2.indexOf(support);
        end = start + support.length();
        SpannableString line2Spanned = new SpannableString(line2);
        line2Spanned.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.support_phone)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        step1Line2Text.setText(line2Spanned);
        
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        
        // Appending the two spanned strings keeps both colour spans, so the large-panel title
        // shows line1 then line2 with the same highlights as the step texts.
        ssb.append(line1Spanned).append(line2Spanned);
        
        CharSequence title = ssb.subSequence(0, ssb.length());
        largerQrcodeTitle.setText(title);
        // Relies on connectStatusIcon and connectDescText, which are looked up above.
        updateConnectionStatus();
    }
    
    final void handleUpdateMessage(int status, int percentage, Object result) {
        // Download messages that arrive while no dialog is tracked are ignored.
        if (dialog == null) {
            return;
        }
        
        // 10001: download finished, 20001: download failed, otherwise progress
        if (status == DownloadListener.DOWNLOAD_FINISHED) {
            dialog.dismiss();
            
            // Only the progress dialog closes the activity; finish only requests the close, so the
            // install below still runs.
            if (dialog instanceof ProgressDialog) {
                finish();
            }
            
            DownloadResult downloadResult = (DownloadResult) result;
            if (result != null) {
                // The downloaded file's path goes to installPackage, which handles an empty path
                // separately.
                String path = downloadResult.getFilePath();
                installPackage(path);
            }
        } else if (status == DownloadListener.DOWNLOAD_FAILED) {
            dialog.dismiss();
            Toast.makeText(this, R.string.tvd_portal_update_failed, Toast.LENGTH_SHORT).show();
        } else {
            // Progress is forwarded only to a ProgressDialog; a confirm dialog that is still
            // showing ignores it.
            if (dialog instanceof ProgressDialog) {
                ProgressDialog progressDialog = ((ProgressDialog) dialog);
                progressDialog.setProgress(percentage);
            }
        }
    }
    
    void startDownload(String url) {
        Logger.log("[[TVS]]==url" + url);
        FileDownloader.DownloadRequest request = new FileDownloader.DownloadRequest(url);
        // The listener receives handler, which onCreate creates, so a download must not start
        // before onCreate has run.
        FileDownloader.getInstance(AppEnvironment.getApplication())
            .postRequest(request, new DownloadProgressListener(handler));
    }
    
    final void showForcedUpdateDialog(String title, String msg, String updateTime, final String apkUrl) {
        // The forced and optional variants differ only in the force flag passed on to the button,
        // cancel and key listeners.
        showUpdateDialog(title, msg, updateTime, apkUrl, true);
    }
    
    @SuppressLint("NewApi")
    private void showUpdateDialog(
            String title, String msg, final String updateTime,
            final String apkUrl, final boolean force) {
        // Returns silently after onDestroy, so a caller arriving late opens no dialog.
        if (destroyed) {
            return;
        }
        
        // Dismisses any dialog still showing before the reference is replaced, keeping only one on
        // screen.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        
        // CustomAlertDialog is itself the Dialog stored in dialog; its positive button gets apkUrl
        // and force.
        CustomAlertDialog builder = new CustomAlertDialog(this);
        builder.setMessage(msg)
            .setPositiveButton(R.string.tvd_portal_update, new UpdateConfirmListener(this, apkUrl, force));
        
        // Cancel and key handling also receive force, so what back or cancel does depends on
        // whether the update is forced.
        builder.setOnCancelListener(new CancelFinishListener(this, force));
        builder.setOnKeyListener(new KeyFinishListener(this, force));
        
        dialog = builder;
        dialog.show();
    }
    
    void updateImages(JSONObject json) {
        // Accepts only a response whose rtnCode is present and 0; for example a response with
        // rtnCode 1 leaves the current images.
        if (json.has("rtnCode") && json.optInt("rtnCode") == 0) {
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return;
            }
            
            String backgroundURL = data.optString("background");
            Logger.log("[[TVD]] backgroundURL=" + backgroundURL);
            // optString yields empty text for a missing key, so an absent field leaves the current
            // image in place.
            if (!TextUtils.isEmpty(backgroundURL)) {
                backgroundImage.setImageUrl(backgroundURL, imageLoader);
            }
            
            String qrCodeURL = data.optString("tvd_qrcode");
            Logger.log("[[TVD]] qrCodeURL=" + qrCodeURL);
            if (!TextUtils.isEmpty(qrCodeURL)) {
                // One QR URL feeds both the large and the small QR view, so both panels show the
                // same code.
                largerQrcodeImage.setImageUrl(qrCodeURL, imageLoader);
                smallerQrcodeImage.setImageUrl(qrCodeURL, imageLoader);
            }
        }
    }
    
    final void updateConnectionStatus() {
        // Checks run in priority order and the client flag is read only when Wi-Fi is up, giving
        // three states: no Wi-Fi, Wi-Fi without a client, and connected.
        if (!DeviceUtils.isWifiConnected(getApplicationContext())) {
            connectDescText.setText(R.string.tvd_wifi_not_connected);
            connectStatusIcon.setImageResource(R.drawable.conn_wifi_not_connected);
        } else if (!AppPreferences.getInstance(this).hasClientConnected()) {
            connectDescText.setText(R.string.tvd_not_connect);
            connectStatusIcon.setImageResource(R.drawable.conn_not_connected);
        } else {
            connectDescText.setText(R.string.tvd_connected);
            connectStatusIcon.setImageResource(R.drawable.conn_connected);
        }
    }
    
    private void installPackage(String path) {
        Logger.log("[[TVS]]==path" + path);
        if (!TextUtils.isEmpty(path)) {
            // The installer receives this app's own package name together with the file path.
            ApkInstaller.getInstance().installApk(this.getPackageName(), path);
        } else {
            Toast.makeText(this, R.string.tvd_portal_update_parse_path_error, Toast.LENGTH_SHORT).show();
            // A tracked ProgressDialog also closes the activity on this error path; with the
            // confirm dialog the screen stays open.
            if (dialog != null) {
                if (dialog instanceof ProgressDialog) {
                    finish();
                }
            }
        }
    }
    
    final void showOptionalUpdateDialog(String title, String msg, String updateTime, final String apkUrl) {
        showUpdateDialog(title, msg, updateTime, apkUrl, false);
    }
    
    private void loadBackgroundImages() {
        // The request carries the screen height in pixels as the resolution parameter, for example
        // 1080 on a 1920x1080 panel.
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        String url = "http://api.tv.example/tvdImages?resolution=" + screenHeight;
        
        // No error listener is given, so a failed request leaves the bundled images; requestQueue
        // must already be set, which onCreate does before calling this.
        JsonObjectRequest jsonObjectRequest =  new JsonObjectRequest(Method.GET, url, null,
                new JsonResponseListener(this), null);
        requestQueue.add(jsonObjectRequest);
    }
    
    private void checkForUpdate() {
        new CheckUpdateTask(this).execute();
    }
    
    final void showUpdateProgress() {
        // Replaces the confirm dialog with a spinner progress dialog whose key listener is built
        // with this activity.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tvd_portal_updating));
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnKeyListener(new BackKeyListener(this));
        dialog = progressDialog;
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = AppPreferences.getInstance(this);
        setContentView(R.layout.portal);
        // Views must be bound before anything touches them, since initViews already calls
        // updateConnectionStatus.
        initViews();
        
        // The handler is created after the views and before any message is sent, since the
        // heartbeat, the image change and startDownload all go through it.
        handler = new PortalHandler(this);
        
        // start the heartbeat immediately
        handler.sendEmptyMessage(R.id.msg_heartbeat);
        
        // Queue and loader must be ready before loadBackgroundImages runs below; both come from
        // singletons set up in the Application's onCreate.
        requestQueue = ImageRequestQueue.getQueue();
        imageLoader = ImageCacheManager.getInstance().getImageLoader();
        
        // startServices also runs from the Application; the first-start report is still sent at
        // most once because its stored flag is cleared on the first call.
        AppEnvironment.getInstance().startServices();
        
        loadBackgroundImages();
        checkForUpdate();
        
        StatisticsReporter.reportOpen(this);
        // Asks the analytics agent to send its queued events, including the open event just
        // recorded.
        StatisticsReporter.flushStatistics(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only when the dialog was showing; the destroyed flag is what
        // blocks later dialogs.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
        destroyed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Unregistering and removing every pending handler message (a null token matches all)
        // stops heartbeat and image-change work while the screen is hidden.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        handler.removeCallbacksAndMessages(null);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Once any client has ever connected, the compact panel replaces the large QR panel.
        if (appPreferences.hasBeenConnected()) {
            largerQrcodePanel.setVisibility(View.GONE);
            smallerQrcodePanel.setVisibility(View.VISIBLE);
        } else {
            largerQrcodePanel.setVisibility(View.VISIBLE);
            smallerQrcodePanel.setVisibility(View.GONE);
        }
        
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The same receiver is registered under two filters, one per action, and a single
        // unregister in onPause removes both.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("com.cyvolio.tvassistantdaemon.CONNECTED"));
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("com.cyvolio.tvassistantdaemon.HEARTBEAT"));
        
        updateConnectionStatus();
        
        // The image change is queued 10,000 ms after each resume; onPause removes it if the screen
        // leaves sooner.
        boolean result = handler.sendEmptyMessageDelayed(R.id.msg_change_image, 10 * 1000);
        Logger.log("TVD", "send msg to change guide images: " + result);
    }
}
