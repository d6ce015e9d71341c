/*
 * Shows one video page, chosen by the "slug" extra, in a full-screen window marked secure. While
 * the page loads, a background task downloads the "image_url" extra and sets it as the layout
 * background. onCreate builds pageURL and configures the WebView with JavaScript, DOM storage and
 * a bridge that page script sees as "android". It loads the page only when the network is
 * available. The WebViewClient keeps HTTPS links on the page's own host inside the view, hands
 * every other link to an outside activity, and shows or hides the spinner as pages start, finish
 * or fail.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.network.NetworkHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoPlayActivity extends AppCompatActivity {
    /**
     * Full page address built in onCreate; it stays null when the intent has no extras, and then
     * nothing is loaded.
     */
    private String pageURL;
    RelativeLayout mainLayout;
    private WebView webView;
    private ProgressBar loading_progress;
    private static final String TAG = "WebViewActivitys";
    private final static int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    private DrawerLayout drawer;
    private BMPrefs bmPrefs;

    /**
     * Appends the fixed query with the token stored in BMPrefs; a null url is ignored. For slug
     * "abc" the request ends in "/abc?android=1&token=" followed by the stored token.
     */
    private void loadWebView(String url) {
        if (url != null) {
            try {
                webView.loadUrl(url + "?android=1&token=" + bmPrefs.getBmToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isPageOrigin(String url) {
        if (url == null || pageURL == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri page = Uri.parse(pageURL);
        return "https".equalsIgnoreCase(target.getScheme())
                && page.getHost() != null
                && page.getHost().equalsIgnoreCase(target.getHost());
    }

    /**
     * Any exception from the default back handling is printed rather than thrown.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int INPUT_FILE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_video_play);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // FLAG_SECURE keeps the window's content out of screenshots and off non-secure
            // displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing "slug" still concatenates, leaving the text "null" at the end of the
                // address.
                pageURL = "https://www.exam-portal.example/vimeo-frame/" + bundle.getString("slug");
            }
            bmPrefs = new BMPrefs(this);
            mainLayout = findViewById(R.id.rl_main);

            // The result of this task becomes mainLayout's background, which is why mainLayout is
            // looked up first.
            LoadBackground loadback = new LoadBackground(bundle.getString("image_url"), "video_thumb");

            loadback.execute();
            webView = findViewById(R.id.webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);

            loading_progress = findViewById(R.id.loading_progress);
            // Lets page script call redirectToApp through the global "android"; this only works
            // because JavaScript is enabled above.
            webView.addJavascriptInterface(new WebViewAppInterface(this), "android");
            webView.setWebChromeClient(new WebChromeClient());
            // The spinner stays up until the first page finishes or reports an error.
            loading_progress.setVisibility(View.VISIBLE);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Same-host HTTPS links return false, so the WebView loads them itself. Any
                    // other link, including http on the same host, goes to ACTION_VIEW and returns
                    // true, so the WebView skips it. If no app can open it, the exception is
                    // printed and the tap does nothing.
                    if (isPageOrigin(url)) {
                        return false;
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        // Runs for every finished page, including pages reached by navigating
                        // inside the view.
                        webView.setVisibility(View.VISIBLE);
                        loading_progress.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    try {
                        loading_progress.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    try {
                        loading_progress.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            webView.setWebChromeClient(new WebChromeClient());

            // Without a network the page is not requested and nothing retries later; only a short
            // toast appears.
            if (NetworkHelper.isNetworkAvailable(this)) {
                loadWebView(pageURL);
            } else {
                Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads an image on a background thread and applies it as mainLayout's background on the
     * main thread. The execute() arguments are not read; the address comes from the constructor,
     * and imageName is only the source name given to createFromStream.
     */
    private class LoadBackground extends AsyncTask<String, Void, Drawable> {
        private String imageUrl, imageName;

        public LoadBackground(String url, String imageName) {
            this.imageUrl = url;
            this.imageName = imageName;
        }

        @Nullable
        private Object fetch(String address) throws MalformedURLException, IOException {
            URL url = new URL(address);
            return url.getContent();
        }

        @Nullable
        @Override
        protected Drawable doInBackground(String... strings) {
            try {
                Object content = fetch(this.imageUrl);
                return (Drawable.createFromStream((InputStream) content, imageName));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            // A null drawable from a failed download clears any background the layout had.
            mainLayout.setBackground(drawable);
        }
    }

}
