/*
 * Screen for paying for one of a set of priced options: it loads the user's figure shown in
 * numView and a list of options, shows the options in a three-column grid, and lets the user tap
 * an option or type a count before paying through Alipay or WeChat. The grid listener and the load
 * callbacks share douBeans, selectedIndex, money and payCount, which the purchase methods read
 * when the confirm button is tapped. A purchase first posts the order to the server, then hands
 * the reply to startAliPay or startWeChatPay. Alipay results come back on payHandler from a worker
 * thread, while WeChat results arrive as a broadcast to payResultReceiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.prinelin.pengpeng.activitys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.DouSelectAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.Dou;
import com.prinelin.pengpeng.model.DouBean;
import com.prinelin.pengpeng.model.PayResult;
import com.prinelin.pengpeng.model.WeiOrderBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView fanView;
    private TextView recordView;
    private TextView numView;

    private RadioGroup payRadioGroup;

    /**
     * A value of 0 means no radio button has been checked yet, and initDialog blocks payment while
     * it stays 0.
     */
    private int payChannel = 0; //1:alipay 2:wechat
    /**
     * 逗豆选择数
     **/
    private int payCount;

    private TextView agreementView;
    private TextView confirmView;

    private RecyclerView recyclerView;
    private DouSelectAdapter adapter;
    private List<DouBean> douBeans;
    /**
     * Last parsed reply from the option list request; its getZxPpInfos list fills douBeans.
     */
    Dou douInfo;
    /**
     * 记录选择的价格
     **/
    private BigDecimal money;

    /**
     * Position in douBeans of the highlighted option. Index 6 makes onInput price by payCount and
     * makes both purchase methods take the count-based branch.
     */
    private int selectedIndex = 0;

    @Override
    protected void setupStatusBar() {
        // On API 19 only, the translucent status flag is added, and setAttributes is called only
        // when the flag was missing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            if ((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS & localLayoutParams.flags) == 0) {
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                window.setAttributes(localLayoutParams);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // From API 21 the layout extends behind the status bar, and the bar itself is made
            // transparent.
            Window window = getWindow();
            //布局延伸到状态栏下
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.transparent));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        setupStatusBar();
        initViews();
        initListeners();
        // loadDouList also starts the balance request, so both fetches go out here.
        loadDouList();
        // Listens for the custom action that carries WeChat payment results in its buy_type extra;
        // onDestroy must unregister this same receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.penpeng.fuse.weixin");
        registerReceiver(payResultReceiver, intentFilter);
    }

    private void initListeners() {
        fanView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Maps the checked button to payChannel. Any other id leaves the previous value in place.
        payRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.mBt1:
                        payChannel = 1;
                        break;
                    case R.id.mBt2:
                        payChannel = 2;
                        break;
                }
            }
        });

    }

    private void initViews() {
        fanView = (ImageView) findViewById(R.id.moneyFan);
        recordView = (TextView) findViewById(R.id.moneyRecord);
        numView = (TextView) findViewById(R.id.moneyNum);

        payRadioGroup = (RadioGroup) findViewById(R.id.moneyRg);

        agreementView = (TextView) findViewById(R.id.moneyXie);
        confirmView = (TextView) findViewById(R.id.moneyConfirm);

        recyclerView = (RecyclerView) findViewById(R.id.moRecyclerView);
        // Options are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // douBeans is later refilled in place with clear and addAll rather than replaced, and the
        // grid is refreshed with notifyDataSetChanged.
        douBeans = new ArrayList<DouBean>();
        adapter = new DouSelectAdapter(this, douBeans);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setListener(new DouSelectAdapter.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                // Every flag is cleared first so that only the tapped option stays selected.
                int size = douBeans.size();
                for (int i = 0; i < size; i++) {
                    DouBean bean = douBeans.get(i);
                    bean.setSelect(false);
                }
                DouBean bean = douBeans.get(index);
                bean.setSelect(true);
                //记录选择的位置
                selectedIndex = index;
                adapter.notifyDataSetChanged();
                //记录选择的价格
                money = new BigDecimal(bean.getpMoney());
                // Rounds to two decimals for the button text. For example, a price of 6 becomes
                // 6.00 and the button reads 立即支付6.00元.
                money = money.setScale(2, BigDecimal.ROUND_HALF_UP);

                confirmView.setText("立即支付" + money.toString() + "元");
            }

            @Override
            public void onInput(String count) {
                // An empty field counts as 0; any other text must parse as an int.
                payCount = TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
                // The typed count sets the price only while index 6 is selected. Otherwise it is
                // just stored in payCount for later.
                if (selectedIndex == 6) {
                    // The price scales by the first option's money-per-count ratio. For example,
                    // with payCount 50, pMoney 6 and pNum 60, 50*6/60 gives 5, which is shown as
                    // 5.00.
                    money = new BigDecimal(payCount * douBeans.get(0).getpMoney() / douBeans.get(0).getpNum());
                    money = money.setScale(2, RoundingMode.HALF_UP);
                    confirmView.setText("立即支付" + money.toString() + "元");
                }
            }
        });
    }

    /**
     * Starts the balance request, then fetches the option list. A successful list reply replaces
     * douBeans, marks the first entry and sets money from it.
     */
    private void loadDouList() {
        loadBalance();
        ApiRequests.getPpdInfoList(new CallbackTask() {
            @Override
            public void onFailure(Object failureInfo) {
                handleFailure((String) failureInfo);
            }

            @Override
            public void onSuccess(Object successInfo) {
                handleSuccess((String) successInfo);
            }

            // Failures are ignored, so the grid keeps whatever it showed before.
            public void handleFailure(String failureInfo) {
            }

            public void handleSuccess(String successInfo) {
                try {
                    JSONObject object = new JSONObject(successInfo);
                    String status = object.optString("status");
                    // Only status 200 changes the list; any other status leaves it untouched.
                    if ("200".equals(status)) {
                        JSONObject data = object.optJSONObject("data");
                        String jsonStr = data.toString();
                        douInfo = GsonUtil.fromJson(jsonStr, Dou.class);
                        // Contents are replaced rather than appended, so repeated loads do not
                        // duplicate options.
                        douBeans.clear();
                        List<DouBean> douBeanList = douInfo.getZxPpInfos();
                        douBeans.addAll(douBeanList);

                        //设置第一个默认选中
                        douBeans.get(0).setSelect(true);
                        // money follows the default choice, matching the initial selectedIndex of
                        // 0, so paying without a tap uses the first option's price.
                        money = new BigDecimal(douBeans.get(0).getpMoney());
                        money = money.setScale(2, RoundingMode.HALF_UP);
                        confirmView.setText("立即支付" + money.toString() + "元");

                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On status 200 shows the kPMoney value in numView. It runs again after each reported
     * successful payment to refresh that number.
     */
    private void loadBalance() {
        ApiRequests.getPpdUserMoney(new CallbackTask() {
            @Override
            public void onFailure(Object failureInfo) {
                handleFailure((String) failureInfo);
            }

            @Override
            public void onSuccess(Object successInfo) {
                handleSuccess((String) successInfo);
            }

            public void handleFailure(String failureInfo) {

            }

            public void handleSuccess(String successInfo) {
                try {
                    JSONObject object = new JSONObject(successInfo);
                    String status = object.optString("status");
                    if ("200".equals(status)) {
                        JSONObject data = object.optJSONObject("data");
                        // optInt yields 0 when the key is absent or not numeric.
                        int kPPMoney = data.optInt("kPMoney");
                        int dPPMoney = data.optInt("dPMoney");
                        numView.setText("" + kPPMoney);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.moneyFan:
                finish();
                break;
            case R.id.moneyRecord:
                Intent recordIntent = new Intent(this, MoneyRecordActivity.class);
                IntentUtils.start(this, recordIntent);
                break;
            case R.id.moneyXie://服务协议
                Intent intent = new Intent(this, WebActivity.class);
                String serviceAgreement = "http://info.example/agreement.html";
                intent.putExtra("10016", serviceAgreement);
                intent.putExtra("10017", "1");
                IntentUtils.start(this, intent);
                break;
            case R.id.moneyConfirm://确定之后的操作
                // initDialog only checks that a channel was chosen; the option and the amount come
                // from the selection state.
                if (initDialog()) {
                    if (payChannel == 1) {//通知支付宝调起支付
                        requestAliPay();
                    } else if (payChannel == 2) {//微信支付
                        requestWeChatPay();
                    }
                } else {
                    Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Returns true once either payment button has been checked, that is, once payChannel is
     * non-zero.
     */
    public boolean initDialog() {
        boolean channel = payChannel != 0;
        return channel;
    }

    /**
     * Created afresh for each WeChat payment in startWeChatPay, and null until the first one.
     */
    IWXAPI wxApi;

    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing buy_type reads as -1 and, like any value other than 1 or 2, is ignored.
            // Only the success case reloads the balance.
            int result = intent.getIntExtra("buy_type", -1);
            switch (result) {
                case 1://成功
                    loadBalance();
                    Toast.makeText(MoneyActivity.this, "微信支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2://失败
                    Toast.makeText(context, "微信支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(payResultReceiver);
    }

    /**
     * Builds one of two order shapes. For index 6 the second argument is 2, there is no option id,
     * and the typed payCount and computed money are sent. Otherwise the second argument is 1, and
     * the chosen option's id, count and price are sent. Both pass a successful reply to
     * startWeChatPay.
     */
    private void requestWeChatPay() {
        if (selectedIndex == 6) {
            // The amount is sent as money.toString(), for example 5.00, whereas requestAliPay
            // sends doubleValue, for example 5.0.
            ApiRequests.purchase(payChannel, 2, "", payCount, money.toString(), new CallbackTask() {
                @Override
                public void onFailure(Object failureInfo) {
                    String s = (String) failureInfo;
                    handleFailure(s);
                }

                @Override
                public void onSuccess(Object successInfo) {
                    String s = (String) successInfo;
                    handleSuccess(s);
                }

                public void handleFailure(String failureInfo) {
                    Toast.makeText(MoneyActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
                }

                public void handleSuccess(String successInfo) {
                    startWeChatPay(successInfo);
                }
            });

        } else {
            // Stops a tap made before the option list has loaded.
            if (douBeans == null || douBeans.size() <= 0) {
                return;
            }
            DouBean bean = douBeans.get(selectedIndex);
            ApiRequests.purchase(payChannel, 1, "" + bean.getId(), bean.getpNum(), "" + bean.getpMoney(), new CallbackTask() {
                @Override
                public void onFailure(Object failureInfo) {
                    String s = (String) failureInfo;
                    handleFailure(s);
                }

                @Override
                public void onSuccess(Object successInfo) {
                    String s = (String) successInfo;
                    handleSuccess(s);
                }

                public void handleFailure(String failureInfo) {
                    Toast.makeText(MoneyActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
                }

                public void handleSuccess(String successInfo) {
                    startWeChatPay(successInfo);
                }
            });
        }
    }

    /**
     * On status 200 reads the order fields from data and sends them as a PayReq; nothing here
     * waits for the payment outcome.
     */
    private void startWeChatPay(String successInfo) {
        try {
            JSONObject object = new JSONObject(successInfo);
            String status = object.optString("status");
            if ("200".equals(status)) {
                JSONObject data = object.optJSONObject("data");
                String dataJson = data.toString();
                WeiOrderBean weiOrderBean = GsonUtil.fromJson(dataJson, WeiOrderBean.class);
                // A null parse result ends here without contacting WeChat.
                if (weiOrderBean == null) {
                    return;
                }
                // The API handle is created and registered with the app id from the server reply
                // on every payment, so no id is fixed in this class.
                wxApi = WXAPIFactory.createWXAPI(MoneyActivity.this, null);

                wxApi.registerApp(weiOrderBean.getAppid());

                PayReq req = new PayReq();
                req.appId = weiOrderBean.getAppid();
                req.partnerId = weiOrderBean.getPartnerid();
                req.prepayId = weiOrderBean.getPrepayid();
                req.packageValue = weiOrderBean.getPackageValue();
                req.nonceStr = weiOrderBean.getNoncestr();
                req.timeStamp = weiOrderBean.getTimestamp();
                req.sign = weiOrderBean.getSign();

                wxApi.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two order shapes as requestWeChatPay, but the count-based amount goes out as
     * money.doubleValue(), and successful replies go to startAliPay.
     */
    private void requestAliPay() {
        if (selectedIndex == 6) {
            ApiRequests.purchase(payChannel, 2, "", payCount, "" + money.doubleValue(), new CallbackTask() {
                @Override
                public void onFailure(Object failureInfo) {
                    String s = (String) failureInfo;
                    handleFailure(s);
                }

                @Override
                public void onSuccess(Object successInfo) {
                    String s = (String) successInfo;
                    handleSuccess(s);
                }

                public void handleFailure(String failureInfo) {
                    Toast.makeText(MoneyActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
                }

                public void handleSuccess(String successInfo) {
                    startAliPay(successInfo);
                }
            });
        } else {
            if (douBeans == null || douBeans.size() <= 0) {
                return;
            }
            DouBean bean = douBeans.get(selectedIndex);
            ApiRequests.purchase(payChannel, 1, "" + bean.getId(), bean.getpNum(), "" + bean.getpMoney(), new CallbackTask() {
                @Override
                public void onFailure(Object failureInfo) {
                    String s = (String) failureInfo;
                    handleFailure(s);
                }

                @Override
                public void onSuccess(Object successInfo) {
                    String s = (String) successInfo;
                    handleSuccess(s);
                }

                public void handleFailure(String failureInfo) {
                    Toast.makeText(MoneyActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
                }

                public void handleSuccess(String successInfo) {
                    startAliPay(successInfo);
                }
            });
        }

    }

    /**
     * Built on the main thread with its looper, so results posted from the payment thread run
     * their toasts and loadBalance on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled, matching the message built in startAliPay.
            switch (msg.what) {
                case 1:
                    // Wraps the raw string returned by PayTask.pay and splits out its status.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MoneyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        loadBalance();
                    } else {
                        Toast.makeText(MoneyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        };
    };

    /**
     * Takes requestData from the order reply and, when it is non-empty, runs PayTask.pay on a new
     * thread, because that call blocks until the user finishes. The result string is then posted
     * back through payHandler.
     */
    private void startAliPay(String successInfo) {
        try {
            JSONObject object = new JSONObject(successInfo);
            String status = object.optString("status");
            if ("200".equals(status)) {
                JSONObject data = object.optJSONObject("data");
                final String requestData = data.optString("requestData");
                if (!TextUtils.isEmpty(requestData)) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(MoneyActivity.this);
                            //调用支付接口，获取支付结果
                            String result = alipay.pay(requestData, true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null because this screen makes its requests directly through ApiRequests.
     */
    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
