// Stand-in for the MathView library (not served by any registry): a WebView that shows its text in
// an HTML page typeset by MathJax 2 from the app's assets (file:///android_asset/MathJax.js), set up
// with the MathJax configuration given to config().
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {
    private static final String MATHJAX_URL = "file:///android_asset/MathJax.js?config=TeX-AMS-MML_HTMLorMML";
    private String config = "";
    private String text = "";

    public MathView(Context context) {
        this(context, null);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(0);
    }

    /** Sets the MathJax configuration (a MathJax.Hub.Config(...) call) used by the next setText. */
    public void config(String config) {
        this.config = config;
    }

    public void setText(String text) {
        this.text = text;
        String page = "<html><head>"
                + "<script type=\"text/x-mathjax-config\">" + config + "</script>"
                + "<script type=\"text/javascript\" src=\"" + MATHJAX_URL + "\"></script>"
                + "</head><body>" + text + "</body></html>";
        loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);
    }

    public String getText() {
        return text;
    }
}
