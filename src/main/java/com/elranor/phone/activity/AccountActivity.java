/*
 * Runs the account screen: it shows the user's billing type, balance, terminal state and current
 * download, and lets the user pause or resume push receiving. loadViewLayout sets the layout and
 * registers a FinishReceive for the "yingxtfinish" action. findViewById binds the views, and
 * setListener must run after it because it dereferences those fields. processLogic starts two
 * requests in parallel: AccountTask reads the pause status, and GetDataFromServer loads device
 * info behind a loading dialog. A successful load starts a chain of AccountDeviceInfoVoTask polls,
 * roughly every six seconds. The shared flags isLoad, go and cancelled link the pause toggle, the
 * row visibility and the stopping of polling.
 */
package com.elranor.phone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.adapter.AccountPauseAdapter;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.domain.DeviceInfoVo;
import com.elranor.phone.domain.PushPauseDto;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.fragment.IFragmentActivity;
import com.elranor.phone.parser.AccountParser;
import com.elranor.phone.parser.AccountPauseParser;
import com.elranor.phone.parser.AccountStartParser;
import com.elranor.phone.parser.AccountStopParser;
import com.elranor.phone.receive.FinishReceive;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.Constant;
import com.elranor.phone.util.NetUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Fields are assigned in findViewById and the tasks are created in processLogic, so most methods
 * assume both have already run.
 */
public class AccountActivity extends BaseActivity {
    private ImageView account_logout;
    /**
     * These rows make up the terminal-status card; their visibility and rounded-corner backgrounds
     * are switched together whenever the receiving or paused state changes.
     */
    private RelativeLayout account_terminal_rel,
            account__receive_rel,
            account_speed_rel,
            account_lasttime_rel,
            account_onpouse_rel,
            account_resumetime_rel,
            account_mylist_rel,
            account_mycollection_rel,
            account_myfeed_rel;
    private ImageView account_receive_pic,
            account_onpouse_pic,
            account_resumetime_pic;
    private ScrollView account_body;
    private ImageButton account_head_rightpic;
    private TextView account_cost,
            account_cost_content_blank,
            account_username_content,
            account_cost_content,
            account_terminal_content,
            account_receive_content,
            account_speed_content,
            account_lasttime_content,
            account_onpouse_content,
            account_resumetime_content;
    //创建ListView用于呈现数据
    private ListView listView;
    /**
     * Request for "/DeviceInfo/findBySystemId", rebuilt on each processLogic call.
     */
    private RequestVo reqVo;
    /**
     * Kept in a field so the loading dialog's dismiss listener can cancel the most recent
     * instance.
     */
    private GetDataFromServer getDataFromServer;
    /**
     * Holds the last non-null pause status returned by AccountTask.
     */
    private PushPauseDto pushPauseDto;//推送暂停信息
    /**
     * Cancelled in onStop and onDestroy; refreshing reassigns it, so only the newest task is
     * reachable from here.
     */
    private AccountTask accountTask;
    /**
     * Registered in loadViewLayout and unregistered once in onDestroy, which then nulls it so a
     * second unregister cannot happen.
     */
    private FinishReceive receiver;
    private ProgressBar progressBar;//进度条
    private RelativeLayout account_myPush_rel;
    private RelativeLayout account_download_rel;
    /**
     * Lets AccountTask show its no-network dialog only while the screen is in the foreground.
     */
    private boolean isResume;// Activity是否处于Resume状态
    /**
     * True while receiving (status 0 or after a successful resume) and false while paused.
     * setPauseOrResume branches on it, and updateDeviceInfoVo only rearranges rows when it is
     * true.
     */
    public boolean isLoad;
    /**
     * Any child that finishes with this result code makes onActivityResult open ShopActivity.
     */
    private static final int RESULT_OPEN_SHOP = 111;
    /**
     * Request code for every IFragmentActivity launch; onActivityResult does not inspect it.
     */
    private static final int REQUEST_CHILD = 555;
    /**
     * Runs after the pause request succeeds. Setting cancelled ends the polling chain at its next
     * onPostExecute, and the receive, speed and remaining-time rows are hidden.
     */
    private BaseActivity.DataCallback<String> stopCallback = new BaseActivity.DataCallback<String>() {
        @Override
        public void processData(String result, boolean paramBoolean) {
            isLoad = false;
            cancelled = true;
            // 改变UI逻辑
            account_onpouse_pic.setBackgroundResource(R.drawable.account_onpouse_selecter);
            account_onpouse_content.setText("暂停接收");
            account_onpouse_content.setTextColor(Color.RED);
            account_resumetime_rel.setVisibility(View.VISIBLE);
            // The tag holds the chosen hour count (1 to 6, set in onItemClick). While it is null,
            // the resume-time text is left as it was.
            if (account_onpouse_pic.getTag() != null) {
                Integer hour = (Integer) account_onpouse_pic.getTag();
                Date date = new Date();
                // Adds the pause length in milliseconds. For example, with tag 3 the offset is
                // 3*3600000 = 10,800,000, so at 10:00:00 the resume time reads 13:00:00. The int
                // product stays small for 1 to 6 hours.
                long time = date.getTime() + hour * 60 * 60 * 1000;
                Date resumeDate = new Date(time);
                // Two-digit year, so a date shows as something like 24-05-01 13:00:00.
                SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                String resumeTime = format.format(resumeDate);
                account_resumetime_content.setText(resumeTime);
            }
            // With the receive rows gone, the pause row takes the top-rounded background and the
            // terminal row takes the standalone one.
            account_onpouse_rel.setBackgroundResource(R.drawable.background_up__selecter);
            account_terminal_rel.setBackgroundResource(R.drawable.background_updown_more__selecter);
            account__receive_rel.setVisibility(View.GONE);
            account_speed_rel.setVisibility(View.GONE);
            account_lasttime_rel.setVisibility(View.GONE);
        }
    };

    /**
     * Runs after the resume request succeeds. It clears cancelled and starts a fresh polling
     * chain, because a prior pause ended the old one.
     */
    private BaseActivity.DataCallback<String> startCallback = new BaseActivity.DataCallback<String>() {
        @Override
        public void processData(String result, boolean paramBoolean) {
            // 已启动接收
            isLoad = true;
            cancelled = false;
            new AccountDeviceInfoVoTask().execute();
            // 改变UI状态(开始接收)
            account_onpouse_pic.setBackgroundResource(R.drawable.account_resumetime_selecter);
            account_onpouse_content.setText("正在接收");
            account_onpouse_content.setTextColor(Color.GREEN);
            account_resumetime_rel.setVisibility(View.GONE);
            account_onpouse_rel.setBackgroundResource(R.anim.shape_rounded_rectangle_updown_more);
            account_terminal_rel.setBackgroundResource(R.anim.shape_rounded_rectangle_updown_more);
            account_resumetime_rel.setVisibility(View.GONE);
        }
    };
    /**
     * Checked by each AccountDeviceInfoVoTask before it schedules the next one. onStart clears it;
     * onStop, onDestroy and stopCallback set it.
     */
    private boolean cancelled = false;
    // 控制接收状态下是否允许跳转到我的推送/我的下载
    private  boolean go = true;
    /**
     * Passed to every parser. Activities are constructed on the main thread, so this handler is
     * bound to the UI looper.
     */
    private Handler mHandler = new Handler();

    @Override
	protected Boolean isLoadBottomTab() {
		return true;
	}
    @Override
    protected void findViewById() {
        account_terminal_rel = (RelativeLayout) findViewById(R.id.account_terminal_rel);// 终端状态
        account_logout = (ImageView)findViewById(R.id.account_logout);//退出登录
        account__receive_rel = (RelativeLayout) findViewById(R.id.account__receive_rel);// 正在接收的资源
        account_speed_rel = (RelativeLayout) findViewById(R.id.account_speed_rel);// 下载速度
        account_lasttime_rel = (RelativeLayout) findViewById(R.id.account_lasttime_rel);// 剩余时间
        account_onpouse_rel = (RelativeLayout) findViewById(R.id.account_onpouse_rel);// 暂停接受资源
        account_resumetime_rel = (RelativeLayout) findViewById(R.id.account_resumetime_rel);// 暂停接收恢复时间
        account_mylist_rel = (RelativeLayout) findViewById(R.id.account_mylist_rel);//我的下载
        account_mycollection_rel = (RelativeLayout) findViewById(R.id.account_mycollection_rel);//我的收藏
        account_myfeed_rel = (RelativeLayout) findViewById(R.id.account_myfeed_rel);//我的订阅
        account_receive_pic = (ImageView) findViewById(R.id.account_receive_pic);
        account_onpouse_pic = (ImageView) findViewById(R.id.account_onpouse_pic);// 暂停接受资源
        account_body = (ScrollView) findViewById(R.id.account_body);
        account_head_rightpic = (ImageButton) findViewById(R.id.account_head_rightpic);//刷新按钮
        account_cost = (TextView) findViewById(R.id.account_cost);// 收费方式
        account_cost_content_blank = (TextView) findViewById(R.id.account_cost_content_blank);// 用户
        account_username_content = (TextView) findViewById(R.id.account_username_content);// 用户名
        account_cost_content = (TextView) findViewById(R.id.account_cost_content);// 用户余额

        account_terminal_content = (TextView) findViewById(R.id.account_terminal_content);// 终端在线
        account_receive_content = (TextView) findViewById(R.id.account_receive_content);// 正在接收的资源(名称)
        account_speed_content = (TextView) findViewById(R.id.account_speed_content);// 下载速度
        account_lasttime_content = (TextView) findViewById(R.id.account_lasttime_content);// 剩余时间

        account_onpouse_content = (TextView) findViewById(R.id.account_onpouse_content);// 暂停接受资源
        account_resumetime_content = (TextView) findViewById(R.id.account_resumetime_content);// 暂停接收的恢复时间
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);//进度条
		account_myPush_rel=(RelativeLayout)findViewById(R.id.account_myPush_rel);//我的推送
        account_download_rel = (RelativeLayout)findViewById(R.id.account_download_rel);
    }

	@Override
	protected void onClickEvent(View v) {
		Intent intent = new Intent();
        switch (v.getId()) {
            // The refresh button reruns processLogic, which starts new status and device-info
            // requests and replaces accountTask.
            case R.id.account_head_rightpic:
                processLogic();
                break;
            // Logout clears the stored systemId and search history, sets defaultIndex to 1,
            // broadcasts the action FinishReceive is registered for (this screen's own receiver
            // included), then opens LoginActivity.
            case R.id.account_logout://退出
                SharedPreferences.Editor edit = settings.edit();
                edit.putString("systemId", "");
                edit.putString("search_history", "");
                // commit writes synchronously, so the cleared values are saved before the
                // broadcast and the login screen start.
                edit.commit();
                Constant.defaultIndex=1;
                intent.setAction("yingxtfinish");
                context.sendBroadcast(intent);
                Intent loginIntent = new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.account_onpouse_pic:// 暂停、启用接收
                setPauseOrResume();
                break;
            case R.id.account_myPush_rel://我的推送
                // While receiving with go false (a resume is pending), the click is ignored.
                // Otherwise IFragmentActivity opens at position 1.
                if (!isLoad || go) {
                    intent.setClass(context, IFragmentActivity.class);
                    intent.putExtra("position", 1);
                    startActivityForResult(intent, REQUEST_CHILD);
                    overridePendingTransition(R.anim.activity_left_in,
                                    R.anim.activity_left_out);
                }
                break;
            case R.id.account_mylist_rel:// 点击我的下载
                // Same gate as the push row, opening IFragmentActivity at position 0.
                if (!isLoad || go) {
                    intent.setClass(context, IFragmentActivity.class);
                    intent.putExtra("position", 0);
                    startActivityForResult(intent, REQUEST_CHILD);
                    overridePendingTransition(R.anim.activity_left_in,
                                    R.anim.activity_left_out);
                }
                break;
            case R.id.account_mycollection_rel://点击我的收藏
                // Collection (position 2) and subscription (position 3) open unconditionally.
                intent.setClass(context, IFragmentActivity.class);
                intent.putExtra("position", 2);
                startActivityForResult(intent, REQUEST_CHILD);
                overridePendingTransition(R.anim.activity_left_in,
                        R.anim.activity_left_out);
                break;
            case R.id.account_myfeed_rel://点击我的订阅
                intent.setClass(context, IFragmentActivity.class);
                intent.putExtra("position", 3);
                startActivityForResult(intent, REQUEST_CHILD);
                overridePendingTransition(R.anim.activity_left_in,
                        R.anim.activity_left_out);
                break;
            case R.id.account_download_rel:
                // Opens DownloadActivity directly, not for a result, so it can never trigger the
                // shop redirect.
                intent.putExtra("pageposition", 1);
                intent.setClass(context, DownloadActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_left_in,
                                R.anim.activity_left_out);
                break;
            default:
                break;
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child that finishes with RESULT_OPEN_SHOP sends the user to ShopActivity, whatever the request
        // code was.
        if (resultCode == RESULT_OPEN_SHOP) {
            Intent intent = new Intent();
            // Sets defaultIndex to 2 before opening the shop. finish() then removes this screen
            // from the back stack.
            Constant.defaultIndex=2;
            intent.setClass(context, ShopActivity.class);
            startActivity(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setListener() {
        account_receive_pic.setOnClickListener(this);
        account_onpouse_pic.setOnClickListener(this);// 暂停下载
        account_mylist_rel.setOnClickListener(this);// 我的下载
        account_mycollection_rel.setOnClickListener(this);// 我的收藏
        account_myfeed_rel.setOnClickListener(this);// 我的订阅
        account_head_rightpic.setOnClickListener(this);
        account_logout.setOnClickListener(this);
        account_myPush_rel.setOnClickListener(this);
        account_download_rel.setOnClickListener(this);
    }

    @Override
    protected void loadViewLayout() {
        // Sets defaultIndex to 4 for this screen, then inflates the layout before any view lookup
        // can happen.
        Constant.defaultIndex=4;
        setContentView(R.layout.activity_account);
        receiver = new FinishReceive(this);
        IntentFilter filter = new IntentFilter("yingxtfinish");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void processLogic() {
        // Switching on the Integer unboxes it, so getDeviceSign must not return null. Values other
        // than 0, 1 and 6 leave the layout's own visibility for these two rows.
        Integer deviceSign = ElranorApplication.getInstance().getDeviceSign();
        //我的推送的逻辑判断
        switch (deviceSign) {
            case 0:
            case 1:
                account_myPush_rel.setVisibility(View.GONE);
                account_mylist_rel.setVisibility(View.VISIBLE);
                break;
            case 6:
                account_myPush_rel.setVisibility(View.VISIBLE);
                account_myPush_rel.setBackgroundResource(R.drawable.background_up__selecter);
                account_mylist_rel.setVisibility(View.GONE);
                break;
        }
        // Pause status and device info are requested in parallel; neither waits for the other.
        accountTask = new AccountTask();
        accountTask.execute();
        reqVo = new RequestVo();
        reqVo.context = this;
        HashMap<String, String> map = new HashMap<String, String>();
        // After logout the stored systemId is empty, so an empty id is sent.
        map.put("userSystemId", settings.getString("systemId", ""));
        reqVo.requestUrl = "/DeviceInfo/findBySystemId";
        reqVo.jsonParser = new AccountParser(context, mHandler);
        reqVo.requestDataMap = map;
        getDataFromServer = new GetDataFromServer();
        getDataFromServer.execute(reqVo);
    }

    @Override
    protected void onStart() {
        // Clearing cancelled before starting the chain lets it keep rescheduling until onStop sets
        // the flag again.
        cancelled = false;
        new AccountDeviceInfoVoTask().execute();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Only the newest AccountTask is cancelled. Setting cancelled does not interrupt a poll in
        // progress; that poll finishes and then skips rescheduling.
        accountTask.cancel(true);
        cancelled = true;
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        accountTask.cancel(true);
        cancelled = true;
        // The null check guards against a second unregister.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // isResume is set before the Umeng analytics agent records the session start.
        isResume = true;
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Cleared so the no-network dialog from AccountTask is not shown while the screen is
        // hidden.
        isResume = false;
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 设置终端运行状态,有弹出框的显示
     */
    private void setPauseOrResume() {
        // Both branches send the stored userId along with the systemId and operType "3".
        String userId = settings.getString("userId", "");
        // When receiving, the user picks a pause length from a popup and the pause request is sent
        // from that choice. When paused, the resume request is sent at once.
        if (isLoad) {
            go = true;
            String[] pauseHours = new String[]{"1小时", "2小时", "3小时", "4小时",
                    "5小时", "6小时"};
            // 初始化列表
            listView = new ListView(getApplicationContext());
            listView.setDividerHeight(0);
            // Half the screen width wide. The popup is focusable, and because a background is set
            // (fully transparent here), touching outside it dismisses it.
            final PopupWindow popContent = new PopupWindow(listView,
                    (getWindowManager().getDefaultDisplay().getWidth()) / 2,
                    LayoutParams.WRAP_CONTENT, true);
            popContent
                    .setAnimationStyle(R.style.PopupAnimation_shop_right);
            popContent.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
            // Anchored under the terminal row and shifted right by half the screen width plus 10
            // px, so it sits against the right edge.
            popContent.showAsDropDown(account_terminal_rel,
                    (getWindowManager().getDefaultDisplay().getWidth()) / 2 + 10,
                    5);
            // 设置自定义菜单
            AccountPauseAdapter adapter = new AccountPauseAdapter(
                    AccountActivity.this.context, pauseHours,
                    account_resumetime_pic, popContent);
            listView.setAdapter(adapter);
            listView.setSelector(R.drawable.background_efefef__selecter);
            // 点击暂停时长
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The row index is zero-based: position 0 means 1 hour and position 5 means 6
                    // hours. The same value goes into the tag for stopCallback and into the "hour"
                    // parameter.
                    account_onpouse_pic.setTag(position + 1);
                    popContent.dismiss();
                    RequestVo reqVo = new RequestVo();
                    reqVo.context = getApplicationContext();
                    HashMap<String, String> map = new HashMap<String, String>();
                    reqVo.requestUrl = "/PushPause/change2PauseAccept";
                    reqVo.jsonParser = new AccountStopParser(context, mHandler);
                    map.put("systemId", settings.getString("systemId", ""));
                    map.put("hour", (position + 1) + "");
                    map.put("operType", "3");
                    map.put("userId", userId);
                    reqVo.requestDataMap = map;
                    getDataFromServer(reqVo, stopCallback);
                }
            });
        } else {
            // Blocks the push and download rows until a device-info update while receiving sets go
            // back to true.
            go = false;
            RequestVo reqVo = new RequestVo();
            reqVo.context = this;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("systemId", settings.getString("systemId", ""));
            map.put("operType", "3");
            map.put("userId", userId);
            reqVo.requestDataMap = map;
            reqVo.requestUrl = "/PushPause/change2ContinueAccept";
            reqVo.jsonParser = new AccountStartParser(context, mHandler);
            reqVo.requestDataMap = map;
            super.getDataFromServer(reqVo, startCallback);
        }
    }

    /**
     * Called from the initial load and from every poll, so each field here is overwritten on every
     * update.
     */
    private void updateDeviceInfoVo(DeviceInfoVo deviceInfoVo) {
        // 用户收费等细节
        account_username_content.setText(settings.getString("userId", ""));
        // 收费方式
        if (deviceInfoVo.getChargeType() == 1) {// 1为后付费,2为免费
            account_cost.setText("后付费");
        } else if (deviceInfoVo.getChargeType() == 2) {
            account_cost.setText("免费");
        } else if (deviceInfoVo.getChargeType() == 0) {
            account_cost.setText("预付费");
        }
        // 用户余额
        if (deviceInfoVo.getUsefee() == null || "".equals(deviceInfoVo.getUsefee())) {
            account_cost_content_blank.setText("用户");
        } else {
            account_cost_content_blank.setText("用户,余额：");
            account_cost_content.setText(deviceInfoVo.getUsefee());
        }
        // 终端是否在线
        if (deviceInfoVo.getState() != 0) {
            switch (deviceInfoVo.getState()) {
                // Actively downloading: the file name and all three detail rows are shown.
                case 1:
                    account_terminal_content.setText("终端在线");
                    account_terminal_content.setTextColor(Color.GREEN);
                    if (deviceInfoVo.getDownFileName() != null) {
                        account_receive_content.setText("正在接收："
                                + deviceInfoVo.getDownFileName());
                        if (isLoad) {
                            account_terminal_rel
                                    .setBackgroundResource(R.drawable.background_up__selecter);
                            account__receive_rel
                                    .setBackgroundResource(R.drawable.background_updown__selecter);
                            account__receive_rel.setVisibility(View.VISIBLE);
                            account_speed_rel.setVisibility(View.VISIBLE);
                            go = true;
                            account_lasttime_rel.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // States 2 to 4 show only the receive row with a status message and hide the speed
                // and remaining-time rows.
                case 2:
                    account_terminal_content.setText("终端在线");
                    account_terminal_content.setTextColor(Color.GREEN);
                    if (deviceInfoVo.getDownFileName() != null) {
                        account_receive_content.setText("当前状态为暂停接收");
                        if (isLoad) {
                            account_terminal_rel
                                    .setBackgroundResource(R.drawable.background_up__selecter);
                            account__receive_rel
                                    .setBackgroundResource(R.drawable.background_down__selecter);
                            account__receive_rel.setVisibility(View.VISIBLE);
                            account_speed_rel.setVisibility(View.GONE);
                            go = true;
                            account_lasttime_rel.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    account_terminal_content.setText("终端在线");
                    account_terminal_content.setTextColor(Color.GREEN);
                    if (deviceInfoVo.getDownFileName() != null) {
                        account_receive_content.setText("磁盘空间不足!");
                        if (isLoad) {
                            account_terminal_rel
                                    .setBackgroundResource(R.drawable.background_up__selecter);
                            account__receive_rel.setVisibility(View.VISIBLE);
                            account__receive_rel
                                    .setBackgroundResource(R.drawable.background_down__selecter);
                            account_speed_rel.setVisibility(View.GONE);
                            go = true;
                            account_lasttime_rel.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 4:
                    account_terminal_content.setText("终端在线");
                    account_terminal_content.setTextColor(Color.GREEN);
                    if (deviceInfoVo.getDownFileName() != null) {
                        account_receive_content.setText("暂无下载节目!");
                        if (isLoad) {
                            account_terminal_rel
                                    .setBackgroundResource(R.drawable.background_up__selecter);
                            account__receive_rel.setVisibility(View.VISIBLE);
                            account__receive_rel
                                    .setBackgroundResource(R.drawable.background_down__selecter);
                            account_speed_rel.setVisibility(View.GONE);
                            go = true;
                            account_lasttime_rel.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Offline: every detail row is hidden and the terminal row takes the standalone
                // background.
                case 5:
                    account_terminal_content.setText("终端离线");
                    account_terminal_content.setTextColor(Color.RED);
                    if (deviceInfoVo.getDownFileName() != null) {
                        account_receive_content.setText("终端离线");
                        if (isLoad) {
                            account_terminal_rel
                                    .setBackgroundResource(R.drawable.background_updown_more__selecter);
                            account__receive_rel.setVisibility(View.GONE);
                            account_speed_rel.setVisibility(View.GONE);
                            go = true;
                            account_lasttime_rel.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    account_terminal_content.setText("");
                    break;
            }
        }
        if (deviceInfoVo.getDownSpeed() != null) {
            account_speed_content.setText(deviceInfoVo.getDownSpeed() + "KB/S");
        }
        // Both sizes start as "" and are never null, so the null checks below always pass. Only
        // the empty checks decide.
        String totalSize = "";
        if (deviceInfoVo.getDownFileByte() != null
                && !"".equals(deviceInfoVo.getDownFileByte().trim())) {
            totalSize = deviceInfoVo.getDownFileByte();
        }
        String downSize = "";
        if (deviceInfoVo.getDownFilePoint() != null
                && !"".equals(deviceInfoVo.getDownFilePoint().trim())) {
            downSize = deviceInfoVo.getDownFilePoint();
        }
        // 剩余时间
        long lastSize = 0;
        if (downSize != null && totalSize != null && !"".equals(downSize) && !"".equals(totalSize)) {
            lastSize = Long.parseLong(totalSize) / 1024
                    - Long.parseLong(downSize) / 1024;
        }
        long lastTime = 0;
        // "".endsWith(s) is true only when s is empty, so this requires a non-empty speed. A zero
        // speed is excluded to avoid dividing by zero. For example, 5120 KB at 100 KB/S gives 51
        // seconds.
        if (deviceInfoVo.getDownSpeed() != null
                && !"".endsWith(deviceInfoVo.getDownSpeed())
                && Integer.parseInt(deviceInfoVo.getDownSpeed()) != 0) {
            lastTime = lastSize / Integer.parseInt(deviceInfoVo.getDownSpeed());
        }
        // Over 432,000 s shows "5天以上". For example, 90,061 s gives 1 day, 3,661 % 86,400 / 3600 =
        // 1 hour and 61 / 60 = 1 minute. At 60 s or below, including 0, the previous text is kept.
        if (lastTime > 3600 * 24 * 5) {
            account_lasttime_content.setText("５天以上");
            // x天x小时x分钟
        } else if (lastTime > 3600 * 24) {
            long day = lastTime / (3600 * 24);
            long hour = lastTime % (3600 * 24) / 3600;
            long minutes = ((lastTime % (3600 * 24)) % 3600) / 60;
            account_lasttime_content.setText(day + "天" + hour + "小时" + minutes
                    + "分钟");
            // x小时x分钟
        } else if (lastTime > 3600) {
            long hour = lastTime / 3600; // 几个小时
            long minutes = (lastTime % 3600) / 60;
            account_lasttime_content.setText(hour + "小时" + minutes + "分钟");
            // x分钟
        } else if (lastTime > 60) {
            long minutes = lastTime / 60;
            account_lasttime_content.setText(minutes + "分钟");
        }
    }

    /**
     * 查询推送暂停状态并刷新界面
     */
    class AccountTask extends AsyncTask<RequestVo, Void, PushPauseDto> {
        /**
         * Set to -1 only when no network is found. onPostExecute uses it to choose between showing
         * a dialog and retrying.
         */
        private int netError = 0;// 错误标识

        @Override
        protected PushPauseDto doInBackground(RequestVo... params) {
            PushPauseDto dto = null;
            try {
                RequestVo vo = new RequestVo();
                vo.context = getApplicationContext();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userSystemId", settings.getString("systemId", ""));
                vo.requestDataMap = map;
                vo.requestUrl = "/PushPause/findBySystemId";
                vo.jsonParser = new AccountPauseParser(context, mHandler);
                if (NetUtil.hasNetwork(context)) {
                    dto = (PushPauseDto) NetUtil.post(vo, 8000);
                } else {
                    netError = -1;
                    dto = null;
                }
            } catch (Exception e) {

            }
            return dto;

        }

        @Override
        protected void onPreExecute() {
            // The spinner replaces the pause button and the detail rows are hidden until the
            // status arrives.
            account_onpouse_pic.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // 进度条先出现,恢复时间及各项下载信息隐藏
            account_resumetime_rel.setVisibility(View.GONE);
            account__receive_rel.setVisibility(View.GONE);
            account_speed_rel.setVisibility(View.GONE);
            account_lasttime_rel.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(PushPauseDto result) {
            if (result != null) {
                progressBar.setVisibility(View.INVISIBLE);
                account_onpouse_pic.setVisibility(View.VISIBLE);
                pushPauseDto = result;
                int status = result.getStatus();
                // Status 0 means receiving and 1 means paused. Any other value hides the spinner
                // but leaves the rest of the UI as it was.
                if (status == 0) {
                    account_onpouse_content.setText("正在接收");
                    account_onpouse_content.setTextColor(Color.GREEN);
                    isLoad = true;
                    account_onpouse_rel
                            .setBackgroundResource(R.drawable.background_updown_more__selecter);
                    account_onpouse_pic
                            .setBackgroundResource(R.drawable.account_resumetime_selecter);
                    account__receive_rel.setVisibility(View.VISIBLE);
                    account_speed_rel.setVisibility(View.VISIBLE);
                    account_lasttime_rel.setVisibility(View.VISIBLE);
                    account_onpouse_rel
                            .setBackgroundResource(R.drawable.background_updown_more__selecter);
                } else if (status == 1) {
                    account_onpouse_pic
                            .setBackgroundResource(R.drawable.account_onpouse_selecter);
                    isLoad = false;
                    account_onpouse_content.setText("暂停接收");
                    account_onpouse_content.setTextColor(Color.RED);
                    account_resumetime_rel.setVisibility(View.VISIBLE);
                    // The server's hour field is shown as is for the resume time, unlike
                    // stopCallback, which computes it locally.
                    account_resumetime_content.setText(result.getHour());
                    account_terminal_rel
                            .setBackgroundResource(R.drawable.background_updown_more__selecter);

                }
                super.onPostExecute(result);
            } else if (netError == -1) {
                if (isResume) {
                    CommonUtil.showInfoDialogNoNetwork(AccountActivity.this,
                            null, null);
                }
            } else if (netError != -1) {
                new AccountTask().execute();
            }
        }
    }

    /**
     * One-shot device-info load behind a loading dialog. It returns -1 for no network, 200 when
     * the post completes and 404 for any exception.
     */
    class GetDataFromServer extends
            AsyncTask<RequestVo, Void, Integer> {
        private CustomProgressDialog loadingDialog;
        private DeviceInfoVo deviceInfoVo;

        @Override
        protected Integer doInBackground(RequestVo... params) {
            Integer status = null;
            try {
                if (NetUtil.hasNetwork(context)) {
                    deviceInfoVo = (DeviceInfoVo) NetUtil.post(params[0], 6000);
                    // 200 is reported even if the parser produced null, so onPostExecute checks
                    // deviceInfoVo separately.
                    status = 200;
                } else {
                    status = -1;
                }
            } catch (Exception e) {
                status = 404;
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = CommonUtil.showProgressDialog(AccountActivity.this,
                            "加载中...");
            loadingDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getDataFromServer.cancel(true);
                        }
                    });
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            loadingDialog.dismiss();
            // Every path in doInBackground assigns a status, so unboxing here cannot meet null.
            switch (result) {
                case -1:
                    // 网络异常
                    CommonUtil.showInfoDialogNoNetwork(AccountActivity.this, null, null);
                    break;
                case 200:
                    if (deviceInfoVo != null) {
                        account_body.setVisibility(View.VISIBLE);
                        updateDeviceInfoVo(deviceInfoVo);
                        // Starts another polling chain, alongside the one begun in onStart.
                        new AccountDeviceInfoVoTask().execute();
                    }
                    break;
                case 404:
                    CommonUtil.showToast(getApplicationContext(),
                                    "无法连接服务器，请稍后再试", Toast.LENGTH_LONG);
                    break;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 定时刷新终端信息
     */
    class AccountDeviceInfoVoTask extends
            AsyncTask<Void, Void, DeviceInfoVo> {
        @Override
        protected DeviceInfoVo doInBackground(Void... params) {
            try {
                // The task is never cancelled with interruption here, so the sleep normally
                // completes.
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            RequestVo reqVo = new RequestVo();
            reqVo.context = getApplicationContext();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userSystemId", settings.getString("systemId", ""));
            reqVo.requestUrl = "/DeviceInfo/findBySystemId";
            reqVo.jsonParser = new AccountParser(context, mHandler);
            reqVo.requestDataMap = map;
            DeviceInfoVo deviceInfoVo = null;
            // Without a network the result is null: no update happens, but the chain still
            // continues.
            if (NetUtil.hasNetwork(context)) {
                deviceInfoVo = (DeviceInfoVo) NetUtil.post(reqVo);
            }
            return deviceInfoVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(DeviceInfoVo result) {
            if (result != null) {
                updateDeviceInfoVo(result);
            }
            // Reading cancelled only after the update means a stop still applies this last result
            // before the chain ends.
            if (!cancelled) {
                new AccountDeviceInfoVoTask().execute();
            }
            super.onPostExecute(result);
        }
    }
    /**
     * 接收返回键实现其余操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the app-level dialog instead of leaving. Returning true for every key code
        // consumes all key presses, not just Back.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            CommonUtil.showInfoDialogApp(this);
        }
        return true;
    }
}
