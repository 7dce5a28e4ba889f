/*
 * Lets the user choose and order subscribed program categories from a drag-sortable checklist,
 * then saves the choice. onCreate merges the category list and the subscription from the launching
 * intent with the id order saved in SharedPreferences. It shows subscribed items first, then the
 * rest. The adapter's check clicks and the drag/remove listeners edit the shared lists oneSortShow
 * and oneSortVoUser in place. On "complete", onClick compares the result with the entry snapshot
 * in oneSortVoTemp. A changed subscription is sent to the server through HomeOrderTask before the
 * order is stored and result code 11 is returned. A pure reorder or no change is stored and
 * returned directly.
 */
package com.elranor.phone.activity;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.activity.test.HomeActivity;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.UserSubVo;
import com.elranor.phone.parser.SubscriptionParser;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅设置页.
 */
public class SubscriptionActivity extends ListActivity implements
        View.OnClickListener {
    /**
     * Moves the dragged category inside the adapter's backing list and moves its check mark with
     * it, so the ticks stay on the same rows; a drop onto its own slot changes nothing.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        public void drop(int from, int to) { // 拖动
            if (from != to) {
                DragSortListView list = getListView();
                OneSortVo item = adapter.getItem(from);
                adapter.remove(item);
                adapter.insert(item, to);
                list.moveCheckState(from, to);
            }
        }
    };

    /**
     * Takes the removed row out of the adapter's list and clears its check state. oneSortVoUser is
     * not touched here.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        public void remove(int which) { // 移除
            DragSortListView list = getListView();
            OneSortVo item = adapter.getItem(which);
            adapter.remove(item);
            list.removeCheckState(which);
        }
    };

    /**
     * Backed by oneSortShow, so adapter remove/insert calls reorder that same list.
     */
    private SubscriptionAdapter adapter;
    private ArrayList<OneSortVo> oneSortShow; // 显示列表
    private ArrayList<OneSortVo> oneSortVoUser; // 订阅列表
    private ArrayList<OneSortVo> oneSortVoTemp; // 临时存放一级节目实体
    private ImageView subscription_header_complete;
    private ImageView subscription_header_cancel;
    private int minUserSubCount; // 最少可订阅
    private int maxUserSubCount; // 最多可订阅
    /**
     * Set in the "complete" branch of onClick and sent back to the caller as the "isChange" extra.
     */
    private boolean isChange = false; // 订阅节目是否改变
    /**
     * True only when the subscribed set is the same as on entry but in a different order. In that
     * case no server request is made.
     */
    private boolean isReorder = false; // 订阅节目的位置是否互换
    private UserSubVo userSubVo; // 节目列表

    private HomeOrderTask homeOrderTask;
    private static final String PREFS_NAME = "ElranorAndroidUserPreferences";

    private SharedPreferences settings; // SharedPreferences对象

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

    /**
     * Each row fades from 0 to 1 alpha and slides down from one row-height above its place over
     * 150 ms. The 0.5 delay starts each row half a duration (75 ms) after the one before it.
     */
    public void refreshAnimation(ViewGroup viewGroup) { // 动画
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(150);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(150);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        viewGroup.setLayoutAnimation(controller);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_update); // 设置视图
        Intent intent = getIntent();

        // SharedPreferences
        settings = getSharedPreferences("elranorAndroidUserPreferences",
                MODE_PRIVATE);
        MobclickAgent.onError(this);
        // 初始化数据
        minUserSubCount = intent.getIntExtra("minUserSubCount", 2);
        maxUserSubCount = intent.getIntExtra("maxUserSubCount", 6);
        ArrayList<OneSortVo> oneSortVos = (ArrayList<OneSortVo>) intent
                .getSerializableExtra("oneSortVos");
        // 节目列表
        userSubVo = (UserSubVo) intent.getSerializableExtra("userSubVo");

        // Reads settings and userSubVo, so it must run after both are assigned above.
        List<String> oneSortIds = getSort(); // 获得节目id列表

        // 数据集
        ArrayList<OneSortVo> oneSortVoUser = new ArrayList<OneSortVo>();
        ArrayList<OneSortVo> oneSortShow = new ArrayList<OneSortVo>();
        ArrayList<OneSortVo> oneSortVoTemp = new ArrayList<OneSortVo>();

        // The lists, adapter and drag listeners are set up only when the intent carries a category
        // list.
        if (null != oneSortVos) {
            // 临时list循环、添加顺序

            /*
             * 用户订阅信息重新组织
             */
            int subscribedCount = oneSortIds.size();
            int sortCount = oneSortVos.size();
            int i, j;
            // 已订阅
            for (i = 0; i < subscribedCount; i++) {
                // 显示列表
                for (j = 0; j < sortCount; j++) {
                    // For each saved id in saved order, the first category with that id is moved
                    // out of oneSortVos into all three lists. Example: saved ids 5,2 with
                    // categories 1,2,3,5 make subscribed 5,2 and leave 1,3.
                    OneSortVo res = oneSortVos.get(j);
                    // id
                    if (oneSortIds.get(i).equals(res.getSortId())) {
                        oneSortShow.add(res);// 显示列表装入
                        oneSortVoUser.add(res); // 订阅记录临时
                        oneSortVoTemp.add(res); // 节目列表临时
                        // Removing the match keeps it from being added again as an unsubscribed
                        // item. The loop ends through the break, so the shortened list is not read
                        // further at this index.
                        oneSortVos.remove(j);// 移除元素
                        sortCount--;
                        break;
                    }
                }
            }

            this.oneSortVoUser = oneSortVoUser; // 订阅记录
            this.oneSortVoTemp = oneSortVoTemp; // 节目列表

            // 将剩下的元素添加到结果集中
            sortCount = oneSortVos.size();
            // Unsubscribed categories follow in the order they arrived, giving the display order
            // 5,2,1,3 in the example above.
            for (i = 0; i < sortCount; i++) {
                oneSortShow.add(oneSortVos.get(i));
            }
            // Must be set before the adapter is built, because its constructor passes this list to
            // ArrayAdapter as the backing data.
            this.oneSortShow = oneSortShow;

            adapter = new SubscriptionAdapter();
            DragSortListView listView = getListView();

            refreshAnimation(listView);

            setListAdapter(adapter);

            listView.setDropListener(onDrop);
            listView.setRemoveListener(onRemove);
        }

        init();
        setListener();

    }

    /**
     * Returns the saved ids split on "-", or the server's ids when the saved list is empty. The
     * server's ids are also used when the saved list holds any id the server list lacks. Example:
     * saved "5-2" against server ids 2,5,7 is kept as 5,2.
     */
    private List<String> getSort() {
        String[] sortIdsSp = (settings.getString("usersubsortIds", "")
                .split("-"));

        List<String> oneSortIds = new ArrayList<String>();
        for (String sort : sortIdsSp) {
            oneSortIds.add(sort);
        }
        if (oneSortIds.isEmpty()) { // 为空值
            CommonUtil.log(HomeActivity.class, "oneSortIds  is isEmpty");
            oneSortIds = userSubVo.getOneSortIds();
        } else { // 获得数据
            List<String> serverSortIds = userSubVo.getOneSortIds(); // 服务器传过来的

            // A saved id no longer offered by the server makes the whole saved order give way to
            // the server's order.
            if (!serverSortIds.containsAll(oneSortIds)) {
                oneSortIds = userSubVo.getOneSortIds();
            }
        }
        return oneSortIds; // 节目id
    }

    private void setListener() {
        subscription_header_complete.setOnClickListener(this);
        subscription_header_cancel.setOnClickListener(this);
    }

    private void init() {
        subscription_header_complete = (ImageView) this
                .findViewById(R.id.subscription_header_complete);
        subscription_header_cancel = (ImageView) this
                .findViewById(R.id.subscription_header_cancel);
    }

    @Override
    public DragSortListView getListView() {
        return (DragSortListView) super.getListView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.subscription_header_cancel: // 取消
            this.finish();
            overridePendingTransition(R.anim.activity_right_in,
                    R.anim.activity_right_out); // 设置动画效果
            break;
        case R.id.subscription_header_complete: // 完成
            // Copies the rows in their current on-screen order, so drags are reflected in the
            // submitted order.
            ArrayList<OneSortVo> resultList = new ArrayList<OneSortVo>();
            int itemCount = adapter.getCount();
            int i;
            // 数据
            for (i = 0; i < itemCount; i++) {
                resultList.add(adapter.getItem(i)); // 动态修改
            }
            ArrayList<OneSortVo> oneSortVoUser = this.oneSortVoUser;
            ArrayList<OneSortVo> oneSortVoTemp = this.oneSortVoTemp;
            // Sizes are taken before the clear. userCount is the count after the user's toggles, and
            // entryCount is the count on entry.
            int userCount = oneSortVoUser.size();
            int entryCount = oneSortVoTemp.size();
            // The user list is rebuilt from the on-screen order, keeping only rows whose subStatus
            // is 1. This keeps its order in step with the drags.
            oneSortVoUser.clear();

            // 订阅提交节目列表
            if (null != resultList) {
                int resultCount = resultList.size();
                for (i = 0; i < resultCount; i++) {
                    // 加入列表
                    if (resultList.get(i).getSubStatus() == 1) {
                        oneSortVoUser.add(resultList.get(i));
                    }
                }
            }

            CommonUtil.log(SubscriptionActivity.class, "订阅提交节目记录"
                    + oneSortVoUser);

            // With equal counts, an id mismatch at any position marks a change. If the entry
            // snapshot still holds every rebuilt item, the change is only a reorder. Example:
            // entry 5,2 and result 2,5 give isChange and isReorder; entry 5,2 and result 5,7 give
            // isChange only.
            if (entryCount == userCount) {
                // 判断顺序
                for (i = 0; i < entryCount; i++) {
                    // 不一样
                    if (!oneSortVoTemp.get(i).getSortId()
                            .equals(oneSortVoUser.get(i).getSortId())) {
                        isChange = true;
                        break;
                    }
                }
                CommonUtil.log(SubscriptionActivity.class, "节目是否更改="
                        + isChange);

                // 订阅记录与节目列表顺序变化——互换位置
                if (isChange) {
                    if (oneSortVoTemp.containsAll(oneSortVoUser)) // 包含
                    {
                        isReorder = true;
                    }
                }
                CommonUtil.log(SubscriptionActivity.class, "节目顺序更改="
                        + !isReorder);

            } else {
                isChange = true;
            }

            // Only a real change in membership, or a change in count, goes to the server.
            if (isChange && !isReorder) { // 更新
                RequestVo reqVo = new RequestVo();
                reqVo.context = this;
                // Builds a query such as /UserSub/mod?userSystemId=<saved
                // systemId>&sortIds=5&sortIds=7, with one sortIds parameter per subscribed
                // category in display order.
                String urlString = "/UserSub/mod";
                urlString = urlString.concat("?userSystemId=" + settings.getString("systemId", ""));
                // 拼接url
                oneSortVoUser = this.oneSortVoUser;
                int subCount = oneSortVoUser.size();
                for (i = 0; i < subCount; i++) {
                    urlString = urlString.concat("&sortIds="
                            + oneSortVoUser.get(i).getSortId());
                }
                reqVo.requestUrl = urlString;
                reqVo.jsonParser = new SubscriptionParser(
                        getApplicationContext(), new Handler());

                // 开启异步提交
                homeOrderTask = new HomeOrderTask();
                // Finishing, storing and the result are left to the task's onPostExecute, so the
                // screen stays open until the request returns.
                homeOrderTask.execute(reqVo);
            } else {
                // With no membership change, the local order is saved and the caller is told
                // through the two flags under result code 11.
                storeUserSort();

                // 成功
                Intent intent = new Intent();
                intent.putExtra("isChange", isChange); // 状态更改
                intent.putExtra("isReorder", isReorder);// 顺序改变
                setResult(11, intent);
                this.finish();
                overridePendingTransition(R.anim.activity_right_in,
                        R.anim.activity_right_out); // 设置动画效果
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide animation as cancel, without storing or
        // setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out); // 设置动画效果
        }
        return super.onKeyDown(keyCode, event);
    }

    // 提交节目
    class HomeOrderTask extends AsyncTask<RequestVo, Integer, Object> {
        /**
         * Shown for the whole request; dismissing it cancels the task.
         */
        private CustomProgressDialog pDialog; // 进度框

        @Override
        protected void onPreExecute() {
            pDialog = CommonUtil.showProgressDialog(SubscriptionActivity.this,
                    "数据加载中...");
            // Also fires when onPostExecute dismisses the dialog. Cancelling an AsyncTask that has
            // already finished has no effect.
            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    homeOrderTask.cancel(true);
                }
            });
            pDialog.show();
        }

        @Override
        protected Object doInBackground(RequestVo... params) {
            // With no network the task yields null, which onPostExecute reports as a failed
            // subscription.
            if (NetUtil.hasNetwork(getApplicationContext())) {
                return NetUtil.get(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            pDialog.dismiss(); // 进度框隐藏
            // On failure the screen stays open and nothing is stored, so the user can press
            // complete again.
            if (null == result) {
                CommonUtil.showToast(getApplicationContext(), "订阅失败", Toast.LENGTH_SHORT); // 提交失败
            } else {
                CommonUtil.showToast(getApplicationContext(), result.toString(),
                        Toast.LENGTH_SHORT);

                // The saved id order is updated only after a non-null server response.
                storeUserSort(); // 存储订阅信息

                // 成功
                Intent intent = new Intent();
                intent.putExtra("isChange", isChange); // 状态更改
                intent.putExtra("isReorder", isReorder);// 顺序改变
                setResult(11, intent);
                SubscriptionActivity.this.finish();
                overridePendingTransition(R.anim.activity_right_in,
                        R.anim.activity_right_out); // 设置动画效果
            }
        }
    }

    /**
     * Rows come from oneSortShow, while checked state is worked out from membership in the
     * activity's oneSortVoUser list.
     */
    class SubscriptionAdapter extends ArrayAdapter<OneSortVo> {
        SubscriptionAdapter() { // 数据源
            super(SubscriptionActivity.this, R.layout.list_item_checkable,
                    R.id.text, oneSortShow);
        }

        public ArrayList<OneSortVo> getList() {
            return oneSortShow;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is offered. The text, click listener and check mark
            // are reset below for the new position.
            View row = convertView;
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.list_item_checkable,
                        parent, false);
            }
            final CheckedTextView text = (CheckedTextView) row
                    .findViewById(R.id.text);

            text.setText(oneSortShow.get(position).getSortName());

            final ArrayList<OneSortVo> oneSortShow = SubscriptionActivity.this.oneSortShow;
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.log(SubscriptionActivity.class, "minUserSubCount=" + minUserSubCount + "--" + maxUserSubCount);
                    // Unchecking is refused while the count is at or below the minimum. Example:
                    // with minimum 2 and two subscribed, the toast appears and the tick stays.
                    if (text.isChecked()) {// 原先选中
                        if (oneSortVoUser.size() <= minUserSubCount) { // 至少订阅剩余数量
                            CommonUtil.showToast(getApplicationContext(), "至少要订阅"
                                    + minUserSubCount + "条！", Toast.LENGTH_SHORT);
                        } else {
                            // 订阅记录
                            oneSortShow.get(position).setSubStatus(0);
                            oneSortVoUser.remove(oneSortShow.get(position));
                            text.setChecked(false);
                        }
                    } else { // 增加
                        // Checking is refused once the count reaches the maximum, such as a
                        // seventh item when the maximum is 6.
                        if (oneSortVoUser.size() >= maxUserSubCount) {
                            CommonUtil.showToast(getApplicationContext(), "最多只能订阅"
                                    + maxUserSubCount + "条！", Toast.LENGTH_SHORT);
                        } else {
                            text.setChecked(true);
                            oneSortShow.get(position).setSubStatus(1);
                            // 订阅记录
                            oneSortVoUser.add(oneSortShow.get(position));
                        }
                    }
                }
            });

            // 设置选中项
            int subCount = oneSortVoUser.size();
            // Syncs the row's tick and the item's subStatus with membership in oneSortVoUser. The
            // "complete" handler later filters on that subStatus.
            for (int i = 0; i < subCount; i++) {
                // 包含
                if (oneSortVoUser.contains(oneSortShow.get(position))) {
                    oneSortShow.get(position).setSubStatus(1);
                    text.setChecked(true);
                } else { // 未选中
                    oneSortShow.get(position).setSubStatus(0);
                    text.setChecked(false);
                }
            }
            return row;
        }
    }

    /**
     * 保存订阅节目顺序
     */
    private void storeUserSort() {

        // Joins the ids of items with subStatus 1 with "-", such as 5 and 7 into "5-7", the format
        // getSort splits. An empty list stores an empty string.
        String sortIds = "";

        ArrayList<OneSortVo> oneSortVoUser = this.oneSortVoUser;
        int subCount = oneSortVoUser.size();

        for (int i = 0; i < subCount; i++) {
            CommonUtil.log(SubscriptionActivity.class, "订阅节目状态：" + oneSortVoUser.get(i).getSubStatus());
            if (oneSortVoUser.get(i).getSubStatus() == 1) {
                if ("".equals(sortIds)) {
                    sortIds = sortIds.concat(oneSortVoUser.get(i).getSortId());
                } else {
                    sortIds = sortIds.concat("-" + oneSortVoUser.get(i).getSortId());
                }
            }
        }

        // SharedPreferences
        SharedPreferences.Editor editor = settings.edit();
        // commit writes synchronously, so the next getSort sees the new order.
        editor.putString("usersubsortIds", sortIds);
        editor.commit();
        CommonUtil.log(SubscriptionActivity.class, "订阅节目存储列表：" + sortIds);
    }

}
