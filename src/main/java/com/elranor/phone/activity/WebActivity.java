/*
 * Shows a web page in an embedded WebView through the base activity's hooks. loadViewLayout sets
 * the layout, findViewById binds the views, and setListener wires the back button. processLogic
 * loads the page named by the launching intent, with the page title taken from another extra.
 * Links open inside the same WebView, and the back key steps through its history before closing
 * the screen.
 */
package com.elranor.phone.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;

public class WebActivity extends BaseActivity {

    private WebView webview;
    private ImageView search_headerPic_back;
    private TextView web_header_text;

    @Override
    protected Boolean isLoadBottomTab() {
        return false;
    }

    @Override
    public void onResume() { // 友盟统计
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()) {
            // 后退
            case R.id.search_headerPic_back:
                this.finish();
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out); // 设置动画效果
                break;
            default:
                break;
        }
    }

    /**
     * Loading each clicked URL in this view and returning true keeps navigation inside the screen
     * instead of handing it to another app.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void findViewById() {
        search_headerPic_back = (ImageView) this
                .findViewById(R.id.search_headerPic_back);

        webview = (WebView) this.findViewById(R.id.webview);
        web_header_text = (TextView) this.findViewById(R.id.web_header_text);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void processLogic() {
        // 获得url
        Intent intent = getIntent();
        String websiteString = intent.getStringExtra("website");
        String websiteNameString = intent.getStringExtra("websiteName");
        if (websiteString == null) {
            webview.loadUrl("http://www.homepage.example/");
        } else {
            webview.loadUrl("http://" + websiteString);
            if (websiteNameString == null) {
                web_header_text.setText("");
            } else {
                web_header_text.setText(websiteNameString);
            }
        }
        webview.setWebViewClient(new HelloWebViewClient());
    }

    @Override
    protected void setListener() {
        // 后退
        search_headerPic_back.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page and the key is consumed.
        // With no history, back closes the screen with the slide animation.
        if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webview.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out); // 设置动画效果
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }



}
