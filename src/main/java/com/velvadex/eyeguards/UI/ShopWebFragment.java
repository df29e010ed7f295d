/*
 * Hosts a shop web page in a WebView that is loaded only once a phone number for the user is
 * known, either from stored preferences or from a getUserInfo network reply. onCreate registers a
 * receiver for two broadcast actions. One of them starts fetchUserInfo, whose JSON reply reaches
 * onResult and then either loads the page or opens PhoneLoginActivity. loadShopUrl signs a URL
 * from the current epoch seconds and the phone number, loads it and then applies the WebView
 * settings and clients. File inputs on the page go through openFileChooser and onActivityResult
 * back to the WebView callback held in a field, while onHiddenChanged wires the activity's home
 * and back controls to this WebView whenever the fragment is shown.
 */
package com.velvadex.eyeguards.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Services.PlayService;
import com.velvadex.eyeguards.util.HashUtil;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopWebFragment extends Fragment implements NetHelper.ResultListener {

    private WebView webView;
    private View rootView;
    private NetHelper apiRequest;
    /**
     * Registered on the host activity in onCreate with the same two action strings that
     * LoginReceiver checks.
     */
    private BroadcastReceiver loginReceiver = new LoginReceiver();
    /**
     * Upload callback handed over by the WebView; it is held until the chooser activity returns,
     * then onFileChooserResult answers it once and resets it to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Content URI that the camera app writes its photo to; it is passed to the page when the
     * chooser result carries no picked image.
     */
    private Uri cameraImageUri;
    /**
     * Request code that onActivityResult compares against to route chooser results to
     * onFileChooserResult.
     */
    private int fileChooserRequestCode = 1234;
    PreferenceHelper userPrefs;
    /**
     * Empty means no phone number is known; otherwise it is sent as user_id and signed in
     * loadShopUrl.
     */
    String userPhone = "";

    /**
     * Turns the chooser result into the Uri array the page waits for. A gallery pick arrives as
     * intent data and is passed as a one-element array. A camera capture brings back no data or no
     * intent at all, so the URI created in openFileChooser is passed instead. Any non-OK result
     * (such as a cancel) passes null.
     */
    private void onFileChooserResult(int resultCode, Intent intent) {


        if (Activity.RESULT_OK == resultCode) {
            // Runs on every OK result, including gallery picks, and always scans cameraImageUri.
            notifyMediaScanner();
            if (intent != null) {
                Uri intentData = intent.getData();/////这个是每次打开选择列表的时候选择的图片列表
                if (intentData != null) {
                    Uri[] uris = new Uri[]{intentData};
                    for (int i = 0; i < uris.length; i++) {
                        Log.e("WangJ", "系统返回URI：" + uris[i].toString());
                    }
                    filePathCallback.onReceiveValue(uris);

                } else {
                    // 相机返回的 intent 不带数据：照片在 cameraImageUri
                    filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
                }

            } else {
                Log.e("WangJ", "自定义结果：" + cameraImageUri.toString());
                filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});

            }

        } else {
            // Null tells the WebView that nothing was chosen, so the page's file input resets and
            // can be used again.
            filePathCallback.onReceiveValue(null);
        }
        // Cleared so that a later chooser cannot deliver into a callback that has already been
        // answered.
        filePathCallback = null;
    }

    /**
     * Reacts to the two actions registered in onCreate: the login action refreshes the user record
     * from the server, and the other clears the phone number and hides the page.
     */
    class LoginReceiver extends BroadcastReceiver {

        public LoginReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.velvadex.eyeguards.UI.LoginActivity".equals(action)){
                Log.e("接收成功","111");
                fetchUserInfo();
            }else if ("com.velvadex.eyeguards.UI.PinfoActivity".equals(action)){
                // With the phone cleared and the WebView gone, the shop stays unusable until a
                // getUserInfo reply restores both.
                userPhone = "";
                webView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Asks the server for the stored user's record; with no stored uid it sends nothing. The reply
     * arrives in onResult, which matches it by the echoed requestId.
     */
    private void fetchUserInfo() {
        userPrefs = new PreferenceHelper(getContext().getApplicationContext());
        String userId = userPrefs.getString("uid");

        if (!TextUtils.isEmpty(userId)) {
            apiRequest = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();
            // requestId is the key onResult switches on, while "a" names the server action.
            params.put("requestId", "getUserInfo");
            params.put("a", "getUserInfo");
            params.put("uid", userId);

            apiRequest.fetch(params);
        }
    }

    /**
     * Called from onActivityCreated; the page is loaded at once only when a cellphone is already
     * stored, otherwise the WebView stays empty until a getUserInfo reply supplies one.
     */
    private void initViews() {
        webView = rootView.findViewById(R.id.webview);

        userPrefs = new PreferenceHelper(getContext().getApplicationContext());
        userPhone = userPrefs.getString("cellphone");
        if (!TextUtils.isEmpty(userPhone)) {
            loadShopUrl();
        }


    }

    /**
     * Applied after every loadUrl in loadShopUrl. It enables JavaScript, DOM storage and
     * geolocation and installs new chrome and view clients, so repeated calls replace the previous
     * clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // Mixed content is relaxed only on Android M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every page load go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);

        // getDir returns an app-private directory, creating it if absent, which the WebView uses
        // to store geolocation decisions.
        String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        // Files may be opened, but file URLs may not read other file URLs or content from any
        // other origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // 先问用户是否允许该网页定位
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the agree button grants location; refuse passes false.
                        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                    }
                };
                new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.web_location_ask, origin))
                        .setPositiveButton(R.string.agree, answer).setNegativeButton(R.string.refuse, answer).setCancelable(false).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // file上传
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                ShopWebFragment.this.filePathCallback = filePathCallback;
                ShopWebFragment.this.openFileChooser();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();

                if (!uri.toString().startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // NEW_TASK is set on the intent, together with SINGLE_TOP so that an
                        // activity already on top is reused.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * Builds a chooser whose main entry picks from the gallery and which also lists the camera as
     * an extra initial intent. Each call makes a new cache file named with the current
     * milliseconds, so one capture does not overwrite another. getUriForFile throws if the
     * authority or the cache path is not set up for that FileProvider.
     */
    private void openFileChooser() {
        // 相机把照片写进缓存目录里的这个文件（经 FileProvider 授权），返回时把它交给网页
        cameraImageUri = FileProvider.getUriForFile(getContext(), "com.velvadex.eyeguards.fileprovider",
                new File(getContext().getCacheDir(), "shop_" + System.currentTimeMillis() + ".jpg"));
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // Lets the camera app write into the FileProvider URI.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "Image Chooser");

        Parcelable[] intentArray = new Parcelable[]{takePictureIntent};
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(chooserIntent, fileChooserRequestCode);
    }

    /**
     * Asks the media scanner to index the camera file.
     */
    private void notifyMediaScanner() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(cameraImageUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Inflates the layout and starts PlayService from a new thread; view lookups wait until
     * initViews runs in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop_web, container, false);

        new Thread() {
            @Override
            public void run() {
                Intent service = new Intent(getActivity(), PlayService.class);
                getActivity().startService(service);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The home text, back button and weather icon belong to the activity's layout, so they are
     * reset and rewired each time this fragment is shown and hidden again when it is hidden. When
     * it is shown and no cellphone is stored, PhoneLoginActivity is opened.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TextView homeText = getActivity().findViewById(R.id.web_home);
        ImageView backButton = getActivity().findViewById(R.id.IV_shop_back);
        if (!hidden) {
            ImageView imageView = getActivity().findViewById(R.id.IV_main_weather);
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
            }
            homeText.setVisibility(View.VISIBLE);
            homeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home reloads a freshly signed URL. clearHistory is posted 1000 ms later
                    // rather than called at once, so it runs after the new load has started and
                    // leaves the back button nothing earlier to return to.
                    loadShopUrl();
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.clearHistory();
                        }
                    },1000);
                }
            });

            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no history, the back button does nothing.
                    if (webView.canGoBack()){
                        webView.goBack();
                    }
                }
            });
            userPrefs = new PreferenceHelper(getContext().getApplicationContext());
            userPhone = userPrefs.getString("cellphone");
            if (TextUtils.isEmpty(userPhone)) {
                Log.e("隐藏次数", "111" );
                Intent intent = new Intent(getActivity(), PhoneLoginActivity.class);
                startActivity(intent);
            }
        }else {
            Log.e("隐藏次数", "222" );
            homeText.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Handles only the getUserInfo reply. optInt gives 0 when "err" is absent, so a reply without
     * it counts as success. For example, {"err":0,"requestId":"getUserInfo","cellphone":""} hides
     * the page and opens PhoneLoginActivity, while a non-empty cellphone shows and loads it. A
     * non-zero err shows the server's msg, and a null result shows the network error text.
     */
    @Override
    public void onResult(String result) {
        if (result != null) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int err = jsonResult.optInt("err");
                String requestId = jsonResult.optString("requestId");
                switch (requestId) {
                    case "getUserInfo":
                        if (err == 0) {
                            userPhone = jsonResult.optString("cellphone");
                            if (TextUtils.isEmpty(userPhone)) {
                                webView.setVisibility(View.GONE);
                                Intent intent = new Intent(getActivity(), PhoneLoginActivity.class);
                                startActivity(intent);
                            } else {
                                webView.setVisibility(View.VISIBLE);
                                loadShopUrl();
                            }

                        } else {
                            String errMsg = jsonResult.optString("msg");
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The initial hidden state is applied here by hand, because onHiddenChanged is called only
     * when the state changes; initViews runs first so that webView is set before the buttons use
     * it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        onHiddenChanged(isHidden());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are ignored here.
        if (requestCode == fileChooserRequestCode) {
            onFileChooserResult(resultCode, data);
        }
    }

    /**
     * atime is the time in whole seconds since the epoch: for example, 1500000000500 ms becomes
     * 1500000000. HashUtil signs the token together with atime and the phone number. The URL
     * carries partner, atime, user_id and sign but never the token itself. Any exception is logged
     * and leaves the current page as it is.
     */
    public void loadShopUrl() {
        try {
            String partner = "YOUR_PARTNER_ID";
            String token = "YOUR_PARTNER_SECRET";
            int atime = (int) (new Date().getTime() / 1000);
            String atimeString = atime + "";
            String sign = HashUtil.computeSignature(token, atimeString, userPhone);
            String url = "https://api.chunyuyisheng.com/cooperation/wap/login/?partner=" + partner + "&atime=" + atimeString + "&user_id=" + userPhone + "&sign=" + sign;
            webView.loadUrl(url);
            // Settings and clients are applied after each loadUrl call, not before it.
            configWebSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the receiver on the host activity before super.onCreate; getActivity is non-null
     * here because the fragment is already attached.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velvadex.eyeguards.UI.LoginActivity");
        intentFilter.addAction("com.velvadex.eyeguards.UI.PinfoActivity");
        getActivity().registerReceiver(loginReceiver, intentFilter);
        super.onCreate(savedInstanceState);
    }
}
