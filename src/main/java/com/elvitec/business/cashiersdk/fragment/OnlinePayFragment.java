/*
 * Drives a cashier screen for one order. initData parses the order JSON from the fragment
 * arguments, queryPayInfo fetches the pay list, and setPayInfo fills the header, amount labels,
 * list items and bank list, then starts a one-second countdown. The pay button runs checkPay,
 * which sends the chosen item to a zero-amount request, a password dialog, PayWxUtil or a web
 * page. Results are funneled into payResult, which hands them to the hosting ZCashierActivity.
 * Screens launched from here answer through onActivityResult, where most paths set isRefresh and
 * reload the order. onResume either queries trade status or shows the timeout dialog, and order
 * data is shared through orderInfo, selectTickets, payItemList and static values in ZConstants.
 */
package com.elvitec.business.cashiersdk.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvara.gome.ghttp.network2.callback.GLoadingCallBack;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.selvara.gome.ghttp.util.JsonUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.PayListBuilder;
import com.elvitec.business.cashiersdk.activity.ZCashierActivity;
import com.elvitec.business.cashiersdk.activity.ZOneKeyBindCardListActivity;
import com.elvitec.business.cashiersdk.activity.ZTicketSelectActivity;
import com.elvitec.business.cashiersdk.adapter.BankListAdapter;
import com.elvitec.business.cashiersdk.adapter.OnlinePayAdapter;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.entity.OrderResponseBean;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.elvitec.business.cashiersdk.entity.SelectBankBean;
import com.elvitec.business.cashiersdk.entity.request.PayInfoRequest;
import com.elvitec.business.cashiersdk.entity.request.SelectTicketRequest;
import com.elvitec.business.cashiersdk.entity.request.TradeStatusQueryRequest;
import com.elvitec.business.cashiersdk.entity.response.OnPayResponse;
import com.elvitec.business.cashiersdk.entity.response.PayOrderInfo;
import com.elvitec.business.cashiersdk.entity.response.PayStatusResponse;
import com.elvitec.business.cashiersdk.gapi.GCommonApi;
import com.elvitec.business.cashiersdk.gapi.GcommonRequest;
import com.elvitec.business.cashiersdk.util.PayAmountUtil;
import com.elvitec.business.cashiersdk.util.PayWxUtil;
import com.elvitec.business.cashiersdk.util.WapJumpUtil;
import com.elvitec.business.cashiersdk.view.HeadView;
import com.elvitec.business.cashiersdk.view.dialog.BankSelectDialog;
import com.elvitec.business.cashiersdk.view.dialog.ConfirmDialog;
import com.elvitec.business.cashiersdk.view.dialog.InputPassDialog;
import com.elvitec.business.cashiersdk.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also receives bank-dialog clicks, the password fragment's pay response and the timeout dialog's
 * dismissal, so all of those callbacks land back in this instance.
 */
public class OnlinePayFragment extends ZBaseLazyFragment implements BankListAdapter.OnItemClickListener, CheckOnlinePayFragment.ITransferPayResponse, TipDialog.CallBack {
    private HeadView headView;
    private OnlinePayAdapter onlinepayAdapter;
    private ListView payListView;
    private TextView tv_pay_total;
    public TextView tvPayAmount;
    public TextView tv_merchant_name;
    public PayOrderInfo orderInfo;
    public TextView timeView;
    /**
     * Channel of the item last sent for payment; payWithAmountZero resets it to an empty string,
     * and dealPayChannel reports a result only when it is "03" or empty.
     */
    private String mCurrentPayChannel = "";
    public static final int REQUEST_CODE_ADDCARD = 100;
    public static final int REQUEST_CODE_ADDCARD_REALNAME = 101;
    /**
     * Set by onActivityResult before a reload; makes setPayInfo reselect the pay_type "04" item
     * and cancel the running timer before starting a new countdown.
     */
    public boolean isRefresh = false;
    /**
     * Asks setPayInfo to reopen the bank chooser once after the reload; it is cleared as soon as
     * it is used.
     */
    public boolean isRefreshShowBankList = false;
    /**
     * Copy of orderInfo.status, compared with PAY_STATUS_WAIT_PAY, PAY_STATUS_DEALING and "00";
     * written by setPayInfo and queryTradeStatus.
     */
    public String status = "";
    /**
     * Tickets sent with each pay request; when the list is non-empty, receipt_amount is charged
     * instead of total_amount.
     */
    private List<PayItem> selectTickets = new ArrayList<>();
    private InputPassDialog inputPassDialog;
    private BankSelectDialog dialog;
    /**
     * Entries shown in BankSelectDialog; setPayInfo rebuilds the list on every load and appends a
     * final itemType 3 entry.
     */
    private List<SelectBankBean> mBankList = new ArrayList<>();
    /**
     * Wall-clock millis of the last order load; onResume measures elapsed time from this value.
     */
    public long mCurrentTime = 0;
    public TipDialog tipDialog;
    public boolean isReceiverRegister = false;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Remaining countdown time, decremented once per tick by showTimeView; minute starts from
     * expire_date and second from 0.
     */
    private int minute = 30;
    private int second = 0;
    /**
     * Set when the countdown reaches zero so that onResume shows the timeout dialog again.
     */
    private boolean isTickFinish = false;
    /**
     * Raw order JSON from the arguments; kept so that every refresh can request the pay list
     * again.
     */
    private String data_json;

    /**
     * The same list instance is held by PayItemClickListener; setPayInfo clears and refills it
     * instead of replacing it, so the listener always sees the current items.
     */
    private List<PayItem> payItemList = new ArrayList<>();
    public static final int REQUEST_CODE_SELECT_TICKET = 102;
    public static final int REQUEST_CODE_QUICK_SIGN_PAY = 103;
    public static final int REQUEST_CODE_ZSZ_LOGIN = 104;

    /**
     * Builds the header holding the ticket picker and adds it to the list, which shifts item
     * positions by one; PayItemClickListener subtracts that shift. The ticket screen opens only
     * while status equals PAY_STATUS_WAIT_PAY. When tickets are already chosen, they travel to the
     * screen together with the order amounts so it starts from the current choice.
     */
    private void addHeadView() {
        View headViewLayout = LayoutInflater.from(mContext).inflate(R.layout.z_pay_item_head_view_, null);
        headView = (HeadView) headViewLayout.findViewById(R.id.head_view);
        headView.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rl_more_ticket) {
                    if (PAY_STATUS_WAIT_PAY.equals(status)) {
                        Intent intent = new Intent(mContext, ZTicketSelectActivity.class);
                        if (GMethodUtils.isListNoEmpty(selectTickets)) {
                            SelectTicketRequest selectTicketRequest = new SelectTicketRequest();
                            selectTicketRequest.user_id = ZConstants.currentUserId;
                            selectTicketRequest.coupon_discount_list = selectTickets;
                            selectTicketRequest.discount_amount = orderInfo.discount_amount;
                            selectTicketRequest.receipt_amount = orderInfo.receipt_amount;
                            selectTicketRequest.total_amount = orderInfo.total_amount;
                            selectTicketRequest.merchant_number = orderInfo.merchant_number;
                            selectTicketRequest.order_id = orderInfo.order_id;
                            intent.putExtra("selectTickets", selectTicketRequest);
                        }
                        intent.putExtra("orderInfo", orderInfo);
                        startActivityForResult(intent, REQUEST_CODE_SELECT_TICKET);
                    } else {
                        GMethodUtils.myToast(mContext, "支付中，不能再选择券");
                    }
                }
            }
        });

        headViewLayout.setVisibility(View.VISIBLE);
        payListView.addHeaderView(headViewLayout);
    }

    private boolean needShowTickets = false;

    /**
     * Entry point of the pay button. It stops when status is "00" and handles a zero amount before
     * looking at the selected item. Otherwise it dispatches on itemType and pay_channel; an item
     * whose type and channel match no branch does nothing.
     */
    private void checkPay() {
        if ("00".equals(status)) {
            GMethodUtils.myToast(mContext, "已支付，请勿重复支付");
            return;
        }
        // An mPayMoney equal to 0.00, for example when tickets cover the whole order, is paid with
        // no channel. When is_excess is "1", the user must first confirm the excess_tip text, and
        // cancelling does nothing.
        if (!TextUtils.isEmpty(mPayMoney) && PayAmountUtil.stringAmountCompare(mPayMoney, "0.00") == 0) {
            if ("1".equals(orderInfo.is_excess)) {
                String excess_tip = orderInfo.excess_tip;
                if (TextUtils.isEmpty(excess_tip)) {
                    excess_tip = "";
                }
                ConfirmDialog.DialogConfig dialogConfig = new ConfirmDialog.DialogConfig();
                dialogConfig.imgRes = -1;
                dialogConfig.content = excess_tip;
                dialogConfig.title = "";
                dialogConfig.gravity = Gravity.CENTER;

                ConfirmDialog confirmDialog = new ConfirmDialog(mContext, dialogConfig);
                confirmDialog.setCallBack(new ConfirmDialog.CallBack() {
                    @Override
                    public void onDismissCallback(boolean isOK) {
                        if (isOK) {
                            payWithAmountZero();
                        }
                    }
                });
                confirmDialog.setCancelable(false);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.show();

                return;
            }
            payWithAmountZero();
            return;
        }
        PayItem selectedPayItem = getSelectedPayItem();
        if (selectedPayItem == null) {
            GMethodUtils.myToast(mContext, "请选择支付方式");
            return;
        }

        if (TextUtils.isEmpty(selectedPayItem.pay_channel)) {
            return;
        }
        String pay_channel = selectedPayItem.pay_channel;
        // Stored before dispatch so that onPayResponse can later decide, through dealPayChannel,
        // whether to report the result.
        mCurrentPayChannel = pay_channel;

        int itemType = selectedPayItem.itemType;
        // Type 2 items are paid through the password dialog, whose fragment calls back
        // onPayResponse.
        if (itemType == 2) {
            showInputPassDialog(selectedPayItem);
            return;
        }

        if (itemType == 0) {
            // Type 0 items with channel "01" or "02" are handed to PayWxUtil, and channel "08"
            // opens the web page in payQuickSignPay.
            if ("02".equals(pay_channel) || "01".equals(selectedPayItem.pay_channel)) {
                PayWxUtil.payWx(mContext, selectedPayItem, selectTickets, orderInfo);
                return;
            }
            if ("08".equals(selectedPayItem.pay_channel)) {
                payQuickSignPay(mContext, selectedPayItem, orderInfo);
                return;
            }
        }
    }

    /**
     * Reports a result only for channel "03" and for the empty channel used by zero-amount
     * payments; responses for other channels are ignored here. resCode is RESULT_OK or 1, as
     * chosen by onPayResponse.
     */
    private void dealPayChannel(String pay_channel, OnPayResponse response, int resCode) {
        if ("03".equals(pay_channel)) {
            payResult(resCode);
        } else if (TextUtils.isEmpty(pay_channel)) {
            payResult(resCode);
        }
    }

    /**
     * Reloads the order only when data_json exists; initData and every refresh path in
     * onActivityResult call this.
     */
    private void dealWithFromData() {
        if (data_json != null) {
            queryPayInfo();
        }
    }

    /**
     * Parses a key=value&key=value string. For example, "errCode=0&errStr=ok" yields errCode "0"
     * and reports RESULT_OK, while "-1" shows a failure toast. Any other code, or a missing
     * errCode, does nothing. A pair containing a second '=' splits into three parts and is
     * dropped, and a null resp throws inside the try and is swallowed.
     */
    private void dealWxPayResult(String resp) {
        try {
            Map<String, String> parms = new HashMap<>();
            String[] arr = resp.split("&");
            for (String temp : arr) {
                String[] item = temp.split("=");
                if (item != null && item.length == 2) {
                    parms.put(item[0], item[1]);
                }
            }
            String errCode = parms.get("errCode");
            if (errCode == null) {
                return;
            }
            if ("0".equals(errCode)) {
                payResult(Activity.RESULT_OK);
            } else if ("-1".equals(errCode)) {
                GMethodUtils.myToast(mContext, "微信支付失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens pay_url in a web screen and passes merchant_number, order_id, total_amount and a
     * timestamp as a JSON extra. The page's answer arrives in onActivityResult under
     * REQUEST_CODE_QUICK_SIGN_PAY, and an empty pay_url returns silently.
     */
    private void payQuickSignPay(Context mContext, PayItem selectedPayItem, PayOrderInfo orderInfo) {
        if (TextUtils.isEmpty(selectedPayItem.pay_url)) {
            return;
        }
        String postUrl = selectedPayItem.pay_url;
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("merchant_number", orderInfo.merchant_number);
        parmsMap.put("order_id", orderInfo.order_id);
        parmsMap.put("total_amount", orderInfo.total_amount);
        parmsMap.put("timestamp", GMethodUtils.getTimeStamp());
        String data_json = JsonUtils.jsonString(parmsMap);
        Intent intent = WapJumpUtil.getWebIntent(mContext, "" + postUrl, "");
        intent.putExtra("data_json", data_json);
        startActivityForResult(intent, REQUEST_CODE_QUICK_SIGN_PAY);
    }

    /**
     * Packs the paid amount, result code and merchant name and passes them to
     * ZCashierActivity.onPayResult; nothing happens once the fragment is detached. The cast
     * requires the host activity to be a ZCashierActivity.
     */
    private void payResult(int resultCode) {
        if (getActivity() != null) {
            ZCashierActivity cashierActivity = (ZCashierActivity) getActivity();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("pay_amount", mPayMoney);
            bundle.putInt("resultCode", resultCode);
            bundle.putString("merchant_name", orderInfo == null ? "" : orderInfo.merchant_name);
            intent.putExtras(bundle);
            cashierActivity.onPayResult(intent, resultCode);
        }
    }

    /**
     * Clears mCurrentPayChannel so that dealPayChannel takes the empty-channel branch and reports
     * the result. Both request outcomes go through onPayResponse, with a fixed message on success.
     */
    private void payWithAmountZero() {
        mCurrentPayChannel = "";
        PayInfoRequest payInfoRequest = PayWxUtil.combinedPayInfoRequest(orderInfo, selectTickets);
        payInfoRequest.receipt_amount = orderInfo.receipt_amount;
        GcommonRequest.requestPay(mContext, payInfoRequest, new GLoadingCallBack<OnPayResponse>(getActivity(), true) {
            @Override
            public void onSuccess(String code, OnPayResponse response) {
                onPayResponse(code, response, null, "成功");
            }

            @Override
            public void onFailure(String code, String errcode, String errorStr, Exception e) {
                onPayResponse(code, null, errcode, errorStr);
            }
        });

    }

    /**
     * On success, the merchant, user, order id and password-config URL are stored in ZConstants,
     * where toAddBank and queryTradeStatus read them, and setPayInfo renders the data. Unparsable
     * JSON or a failed request closes the activity.
     */
    private void queryPayInfo() {
        OrderResponseBean orderResponseBean = JsonUtils.jsonToBean(data_json, OrderResponseBean.class);
        if (orderResponseBean == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // A user id already held in ZConstants, for example one set after the login page,
        // overrides the one in the JSON so that reloads use it.
        if (!TextUtils.isEmpty(ZConstants.currentUserId)) {
            orderResponseBean.user_id = ZConstants.currentUserId;
        }
        GcommonRequest.requestPayList(mContext, orderResponseBean, new GLoadingCallBack<PayOrderInfo>(mContext) {
            @Override
            public void onSuccess(String code, PayOrderInfo payData) {
                if (payData != null) {
                    ZConstants.merchantNum = payData.merchant_number;
                    ZConstants.currentUserId = payData.user_id;
                    ZConstants.currentOrderId = payData.order_id;
                    ZConstants.pwd_conf_url = payData.pwd_conf_url;
                    setPayInfo(payData);
                }
            }

            @Override
            public void onFailure(String code, String errcode, String errorStr, Exception e) {
                if (errorStr != null) {
                    GMethodUtils.myToast(mContext, errorStr);
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

    }

    /**
     * Runs once for each non-empty ZConstants.payStatus, because the flag is cleared before the
     * request. Status "00" reports success and PAY_STATUS_DEALING hides the ticket button; in both
     * cases status and orderInfo.status take the server value. A failure only shows a toast.
     */
    private void queryTradeStatus() {
        if (TextUtils.isEmpty(ZConstants.payStatus)) {
            return;
        }
        ZConstants.payStatus = "";
        TradeStatusQueryRequest tradeStatusQueryRequest = new TradeStatusQueryRequest();
        tradeStatusQueryRequest.merchant_number = ZConstants.merchantNum;
        tradeStatusQueryRequest.order_number = ZConstants.currentOrderNumber;
        tradeStatusQueryRequest.trans_type = "pay";
        GcommonRequest.requestTradeQuery(mContext, tradeStatusQueryRequest, new GLoadingCallBack<PayStatusResponse>(mContext, false) {
            @Override
            public void onSuccess(String code, PayStatusResponse payStatusResponse) {
                if (payStatusResponse != null && !TextUtils.isEmpty(payStatusResponse.status)) {
                    status = orderInfo.status = payStatusResponse.status;
                    if ("00".equals(orderInfo.status)) {
                        payResult(Activity.RESULT_OK);
                    } else if (PAY_STATUS_DEALING.equals(payStatusResponse.status)) {
                        if (headView != null) {
                            headView.hideMoreTicket();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String code, String errcode, String errorStr, Exception e) {
                if (errorStr != null) {
                    GMethodUtils.myToast(mContext, errorStr);
                }
            }
        });
    }

    /**
     * Sets mPayMoney and the button label for the two payable statuses. It uses receipt_amount
     * when tickets are selected, falling back to total_amount, and total_amount otherwise. For
     * example, total 100.00 and receipt 80.00 with one ticket give "确认支付¥80.00", and without
     * tickets the label shows 100.00. Other statuses or empty amounts leave mPayMoney as it was.
     */
    private void setBottomView() {
        if (GMethodUtils.isListEmpty(payItemList)) {
            return;
        }
        if (PAY_STATUS_DEALING.equals(status)) {
            if (orderInfo == null) {
                return;
            }
            if (GMethodUtils.isListNoEmpty(selectTickets)) {
                if (!TextUtils.isEmpty(orderInfo.receipt_amount)) {
                    mPayMoney = orderInfo.receipt_amount;
                    tv_pay_total.setText("确认支付¥" + mPayMoney);
                } else if (!TextUtils.isEmpty(orderInfo.total_amount)) {
                    mPayMoney = orderInfo.total_amount;
                    tv_pay_total.setText("确认支付¥" + mPayMoney);
                } else {
                    return;
                }
            } else {
                if (!TextUtils.isEmpty(orderInfo.total_amount)) {
                    mPayMoney = orderInfo.total_amount;
                    tv_pay_total.setText("确认支付¥" + mPayMoney);
                } else {
                    return;
                }
            }
        } else if (PAY_STATUS_WAIT_PAY.equals(status)) {
            if (orderInfo == null) {
                return;
            }
            if (GMethodUtils.isListNoEmpty(selectTickets)) {
                if (!TextUtils.isEmpty(orderInfo.receipt_amount)) {
                    mPayMoney = orderInfo.receipt_amount;
                    tv_pay_total.setText("确认支付¥" + mPayMoney);
                } else if (!TextUtils.isEmpty(orderInfo.total_amount)) {
                    mPayMoney = orderInfo.total_amount;
                    tv_pay_total.setText("确认支付¥" + mPayMoney);
                } else {
                    return;
                }
            } else {
                if (!TextUtils.isEmpty(orderInfo.total_amount)) {
                    mPayMoney = orderInfo.total_amount;
                    tv_pay_total.setText("确认支付¥" + mPayMoney);
                    return;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Renders a fetched order and replaces orderInfo and status with its values.
     */
    private void setPayInfo(PayOrderInfo paydata) {
        orderInfo = paydata;
        status = paydata.status;
        if (!TextUtils.isEmpty(orderInfo.total_amount)) {
            tvPayAmount.setText("¥" + orderInfo.total_amount);
        }
        if (!TextUtils.isEmpty(orderInfo.merchant_name)) {
            tv_merchant_name.setText(orderInfo.merchant_name);
            tv_merchant_name.setVisibility(View.VISIBLE);
        } else {
            tv_merchant_name.setVisibility(View.GONE);
        }
        // The final itemType 3 entry is the one onBankItemClick uses to open the bind-card list
        // screen.
        mBankList.clear();
        mBankList.addAll(PayListBuilder.getBankItems(orderInfo));

        // trailing entry that opens the bind-card screen
        SelectBankBean addBean = new SelectBankBean();
        addBean.itemType = 3;
        mBankList.add(addBean);

        // Only an order offering channel "04" gets the ticket header, which is added once because
        // a refresh finds it already present. selectTickets is then replaced by the ticket items
        // from PayListBuilder.
        boolean hasJuan = PayListBuilder.hasPayChannel(orderInfo, "04");
        needShowTickets = hasJuan;
        if (hasJuan) {
            if (payListView.getHeaderViewsCount() == 0) {
                addHeadView();
            }
            if (headView != null) {
                List<PayItem> ticketItems = PayListBuilder.getPayItems(orderInfo, false);
                selectTickets = ticketItems;
                headView.updateTickets(ticketItems, orderInfo);
            }
        }
        List<PayItem> payItems = PayListBuilder.buildPayItems(orderInfo);
        if (payItemList != null) {
            payItemList.clear();
        }
        payItemList.addAll(payItems);

        onlinepayAdapter.appendToList(payItemList);
        onlinepayAdapter.notifyDataSetChanged();

        // After a refresh, the item with pay_type "04" becomes the selection, and when the reload
        // followed adding a card, the bank chooser reopens.
        if (isRefresh && GMethodUtils.isListNoEmpty(payItemList)) {
            for (PayItem payItem : payItemList) {
                payItem.isChoose = false;
                if ("04".equals(payItem.pay_type)) {
                    payItem.isChoose = true;
                }
            }
            onlinepayAdapter.refresh(payItemList);
            onlinepayAdapter.notifyDataSetChanged();

            if (isRefreshShowBankList) {
                isRefreshShowBankList = false;
                showUserBankList();
            }
        }
        // minute takes expire_date and second starts at 0, so 30 shows 29:59 on the immediate
        // first tick. A refresh cancels the running timer before starting a new one, while the
        // first load just starts one. When expire_date is 0 or less, no timer runs.
        mCurrentTime = System.currentTimeMillis();
        minute = paydata.expire_date;
        if (isRefresh) {
            if (minute > 0) {
                second = 0;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                if (timerTask != null) {
                    timerTask = null;
                }
                timer = new Timer();
                // The TimerTask runs on the Timer's own thread, so it only posts message 0 and
                // lets handler update the label.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                };
                timer.schedule(timerTask, 0, 1000);
                isTickFinish = false;
            }
        } else {
            if (minute > 0) {
                timer = new Timer();

                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                };
                timer.schedule(timerTask, 0, 1000);
            }
            isTickFinish = false;
        }

        // Called last because it reads the status, orderInfo and selectTickets set above.
        setBottomView();
    }

    /**
     * Builds a pay request for the chosen item, charging receipt_amount when tickets are selected
     * and total_amount otherwise, and shows it in InputPassDialog through CheckOnlinePayFragment.
     * This fragment is registered as the response listener, so the outcome returns in
     * onPayResponse, which dismisses the dialog. The back arrow dismisses it without paying.
     */
    private void showInputPassDialog(PayItem selectedPayItem) {
        if (orderInfo == null) {
            return;
        }
        PayInfoRequest payInfoRequest = PayWxUtil.combinedPayInfoRequest(orderInfo, selectTickets);
        PayInfoRequest.PayData data = new PayInfoRequest.PayData();
        data.sign_id = selectedPayItem.sign_id;
        data.bank_id = selectedPayItem.bank_id;
        data.pay_type = selectedPayItem.pay_type;
        data.pay_amount = GMethodUtils.isListNoEmpty(selectTickets) ? orderInfo.receipt_amount : orderInfo.total_amount;
        payInfoRequest.receipt_amount = data.pay_amount;
        data.discount_amount = "0";
        data.channel_code = selectedPayItem.channel_code;
        data.biz_id = selectedPayItem.biz_id;
        data.card_type = selectedPayItem.card_type;
        payInfoRequest.data.add(data);

        inputPassDialog = new InputPassDialog();
        inputPassDialog.setData(payInfoRequest);

        CheckOnlinePayFragment checkFragment = new CheckOnlinePayFragment();
        checkFragment.setData(payInfoRequest);
        checkFragment.setOnTitleLeftClick(new BasePassInputFragment.OnTitleLeftClick() {
            @Override
            public void onTitleLeftClick(View v) {
                inputPassDialog.dismiss();
            }
        });
        checkFragment.setiTransferPayResponse(this);
        inputPassDialog.setBusinessFragment(checkFragment);
        inputPassDialog.show(getChildFragmentManager(), "inputPay");
    }

    /**
     * A single TipDialog is created and reused, and it is shown only when not already visible, so
     * timeouts from the ticker and from onResume do not stack. It cannot be cancelled, and its
     * dismissal closes the activity through onDismissCallback.
     */
    private void showTimeOutDialog() {
        if (tipDialog == null) {
            TipDialog.DialogConfig dialogConfig = new TipDialog.DialogConfig();
            dialogConfig.imgRes = -1;
            dialogConfig.content = "您的订单已超过支付时间，请重新下单支付";
            dialogConfig.title = "";
            dialogConfig.gravity = Gravity.CENTER;
            tipDialog = new TipDialog(mContext, dialogConfig);
        }
        tipDialog.setCallBack(this);
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    /**
     * Counts down one second per tick, padding both fields to two digits. Trace: 2:00 becomes
     * 01:59 as second wraps to 59 and minute drops, then 01:58. 0:01 becomes 00:00 on the next
     * tick. The tick after that finds both at 0, clears the label, stops the timer, sets
     * isTickFinish and shows the timeout dialog.
     */
    private void showTimeView() {
        if (minute == 0) {
            if (second == 0) {
                timeView.setText("");
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                if (timerTask != null) {
                    timerTask = null;
                }
                isTickFinish = true;
                showTimeOutDialog();
            } else {
                second--;
                if (second >= 10) {
                    timeView.setText("0" + minute + ":" + second);
                } else {
                    timeView.setText("0" + minute + ":0" + second);
                }
            }
        } else {
            if (second == 0) {
                second = 59;
                minute--;
                if (minute >= 10) {
                    timeView.setText(minute + ":" + second);
                } else {
                    timeView.setText("0" + minute + ":" + second);
                }
            } else {
                second--;
                if (second >= 10) {
                    if (minute >= 10) {
                        timeView.setText(minute + ":" + second);
                    } else {
                        timeView.setText("0" + minute + ":" + second);
                    }
                } else {
                    if (minute >= 10) {
                        timeView.setText(minute + ":0" + second);
                    } else {
                        timeView.setText("0" + minute + ":0" + second);
                    }
                }
            }
        }
    }

    /**
     * Opens the bank chooser with mBankList and the current selection; it does nothing until an
     * order with a non-empty data list is loaded. Choices come back in onBankItemClick.
     */
    private void showUserBankList() {
        if (orderInfo == null || !GMethodUtils.isListNoEmpty(orderInfo.data) || mBankList == null) {
            return;
        }
        PayItem selectedPayItem = getSelectedPayItem();
        dialog = new BankSelectDialog();
        dialog.setData(mBankList, selectedPayItem);
        dialog.setRecItemClickListener(this);
        dialog.show(getChildFragmentManager(), "banklt");
    }

    /**
     * Opens the bind-card web page for the merchant and user held in ZConstants, with
     * isRealName=0. Success reloads the order without reopening the bank chooser.
     */
    private void toAddBank() {
        String url = GCommonApi.H5_BASE_URL + GCommonApi.URL_BIND_CARD + "merchant_number=" + ZConstants.merchantNum + "&user_id=" + ZConstants.currentUserId + "&isRealName=0";
        Intent webIntent = WapJumpUtil.getWebIntent(mContext, url, "");
        startActivityForResult(webIntent, REQUEST_CODE_ADDCARD_REALNAME);
    }

    /**
     * Opens the order's login_url. A user_id returned from it replaces ZConstants.currentUserId
     * and triggers a reload.
     */
    private void toAppLogin() {
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.login_url)) {
            return;
        }
        String url = orderInfo.login_url;

        Intent webIntent = WapJumpUtil.getWebIntent(mContext, url, "折上折");
        startActivityForResult(webIntent, REQUEST_CODE_ZSZ_LOGIN);
    }

    @Override
    public int getResource() {
        return R.layout.z_fragment_online_pay;
    }

    /**
     * Returns null before initView creates the adapter, and callers such as checkPay treat that as
     * no selection.
     */
    public PayItem getSelectedPayItem() {
        return onlinepayAdapter != null ? onlinepayAdapter.getSelectedItem() : null;
    }

    @Override
    public void initData() {
        super.initData();
        if (getArguments() != null) {
            Bundle data = getArguments();
            if (data != null) {
                data_json = data.getString("data_json");
                dealWithFromData();
            }

        }
    }

    @Override
    public void initView(View view) {
        payListView = (ListView) findViewById(R.id.pay_lv);
        tv_merchant_name = (TextView) findViewById(R.id.merchant_name);
        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        tv_pay_total = (TextView) findViewById(R.id.tv_pay_total);
        timeView = (TextView) findViewById(R.id.time_tv);
        onlinepayAdapter = new OnlinePayAdapter(mContext);
        payListView.setAdapter(onlinepayAdapter);

        PayItemClickListener payItemClickListener = new PayItemClickListener(payItemList);
        payListView.setOnItemClickListener(payItemClickListener);

        tv_pay_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPay();
            }
        });

        if (wxminiReceiver != null && getActivity() != null) {
            getActivity().registerReceiver(wxminiReceiver, new IntentFilter("wxPayMiniResult_action"));
            isReceiverRegister = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADDCARD) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            isRefresh = true;
            isRefreshShowBankList = true;
            dealWithFromData();
        } else if (requestCode == REQUEST_CODE_SELECT_TICKET) {
            // The ticket screen's choice replaces selectTickets and copies the new receipt,
            // discount and excess fields into orderInfo. An empty choice starts a fresh empty
            // list, after which setBottomView charges total_amount.
            if (data != null && resultCode == Activity.RESULT_OK) {
                SelectTicketRequest selectTicketRequest = (SelectTicketRequest) data.getSerializableExtra("selectTickets");
                if (selectTicketRequest != null) {
                    if (GMethodUtils.isListNoEmpty(selectTicketRequest.coupon_discount_list)) {
                        selectTickets.clear();
                        selectTickets.addAll(selectTicketRequest.coupon_discount_list);
                        orderInfo.receipt_amount = selectTicketRequest.receipt_amount;
                        orderInfo.discount_amount = selectTicketRequest.discount_amount;
                        orderInfo.is_excess = selectTicketRequest.is_excess;
                        orderInfo.excess_tip = selectTicketRequest.excess_tip;
                    } else {
                        selectTickets = new ArrayList<>();
                    }
                    if (headView != null) {
                        headView.updateTickets(selectTickets, orderInfo);
                    }
                    setBottomView();
                }
            }
        } else if (requestCode == REQUEST_CODE_ADDCARD_REALNAME) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            isRefresh = true;
            dealWithFromData();
        } else if (requestCode == REQUEST_CODE_QUICK_SIGN_PAY) {
            // The web page returns a JSON "result"; only is_back equal to "000" counts as paid,
            // and anything else leaves the screen unchanged.
            if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("result") == null) {
                return;
            }

            String result = data.getStringExtra("result");

            String is_back = JsonUtils.getJsonVaule(result, "is_back");
            if ("000".equals(is_back)) {
                payResult(Activity.RESULT_OK);
            }
        } else if (requestCode == REQUEST_CODE_ZSZ_LOGIN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("result");
                if (result == null) {
                    return;
                }

                String user_id = JsonUtils.getJsonVaule(result, "user_id");
                if (!TextUtils.isEmpty(user_id)) {
                    ZConstants.currentUserId = user_id;
                    isRefresh = true;
                    dealWithFromData();
                }
            }
        }
    }

    @Override
    public void onBankItemClick(View view, int pos, SelectBankBean tempPayItemBean) {
        if (tempPayItemBean == null) {
            return;
        }

        dialog.dismiss();

        int itemType = tempPayItemBean.itemType;
        if (itemType == 2) {
            PayItem selectedItem = onlinepayAdapter.getSelectedItem();
            if (selectedItem == null || !"03".equals(selectedItem.pay_channel)) {
                return;
            }

            boolean isPayListHasCard = false;

            // An empty biz_id skips the search, so such a card is always loaded into the pay_type
            // "04" item.
            if (!TextUtils.isEmpty(tempPayItemBean.biz_id)) {
                for (int i = 0; i < payItemList.size(); i++) {
                    PayItem payItem = payItemList.get(i);
                    if (tempPayItemBean.biz_id.equals(payItem.biz_id)) {
                        isPayListHasCard = true;
                        break;
                    }
                }
            }

            if (isPayListHasCard) {
                for (PayItem payItem : payItemList) {
                    payItem.isChoose = false;
                    if (tempPayItemBean.biz_id.equals(payItem.biz_id)) {
                        payItem.isChoose = true;
                    }
                }
                onlinepayAdapter.notifyDataSetChanged();
            } else {
                // card not in the list yet: load it into the "04" item
                for (PayItem payItem : payItemList) {
                    payItem.isChoose = false;
                    if ("04".equals(payItem.pay_type)) {
                        payItem.isChoose = true;
                        payItem.biz_id = tempPayItemBean.biz_id;
                        payItem.image_url = tempPayItemBean.image_url;
                        payItem.biz_id_desc = tempPayItemBean.biz_id_desc;
                        payItem.account_number_alias = tempPayItemBean.account_number_alias;
                        payItem.sign_id = tempPayItemBean.sign_id;
                        payItem.bank_id = tempPayItemBean.bank_id;
                        payItem.card_type = tempPayItemBean.card_type;
                    }
                }
                onlinepayAdapter.notifyDataSetChanged();
            }
        } else if (itemType == 3) {
            if (mContext == null || getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), ZOneKeyBindCardListActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADDCARD);
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask = null;
        }

        minute = -1;
        second = -1;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (getActivity() != null && wxminiReceiver != null && isReceiverRegister) {
            getActivity().unregisterReceiver(wxminiReceiver);
            isReceiverRegister = false;
            wxminiReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDismissCallback() {
        //超时
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPayResponse(String code, OnPayResponse response, String errcode, String errorStr) {
        if (headView != null) {
            headView.hideMoreTicket();
        }

        if ("000000".equals(code)) {
            if (inputPassDialog != null) {
                inputPassDialog.dismiss();
            }
            dealPayChannel(mCurrentPayChannel, response, Activity.RESULT_OK);
        } else if ("900001".equals(code)) {
            //待支付 待查询
            if (inputPassDialog != null) {
                inputPassDialog.dismiss();
            }
            dealPayChannel(mCurrentPayChannel, response, 1);
        } else {
            if (inputPassDialog != null) {
                inputPassDialog.dismiss();
            }
            if (TextUtils.isEmpty(errorStr)) {
                errorStr = "支付失败";
            }
            GMethodUtils.myToast(mContext, errorStr);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orderInfo != null) {
            int expireDate = orderInfo.expire_date;
            boolean isOncePayTimeOut = false;
            if (mCurrentTime != 0 && expireDate != 0) {
                long currentTime = System.currentTimeMillis();
                long currentSec = (currentTime - mCurrentTime) / 1000;
                isOncePayTimeOut = (int) (currentSec / 60) >= expireDate - 1;
            }

            if ((isTickFinish && minute == 0 && second == 0) || isOncePayTimeOut) {
                if (timeView != null) {
                    timeView.setText("00:00");
                }
                showTimeOutDialog();
            } else {
                queryTradeStatus();
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment; message 0 from the Timer runs showTimeView on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == 0) {
                showTimeView();
            }
        }
    };

    /**
     * Maps list clicks to actions by itemType: 3 opens the bank chooser, 6 the bind-card page and
     * 7 the login page. Types 0 and 2 become the single selected item.
     */
    public class PayItemClickListener implements AdapterView.OnItemClickListener {
        public List<PayItem> payItems;

        public PayItemClickListener(List<PayItem> payItems) {
            this.payItems = payItems;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int realPos, long id) {
            // Header rows come first in the ListView, so with the ticket header added, position 1
            // maps to payItems index 0, and a click on the header gives -1 and is ignored.
            int pos = realPos - payListView.getHeaderViewsCount();
            if (pos < 0) {
                return;
            }
            int itemType = payItems.get(pos).itemType;
            if (itemType == 3) {
                showUserBankList();
            } else if (itemType == 6) {
                toAddBank();
            } else if (itemType == 7) {
                toAppLogin();
            } else if (itemType == 2 || itemType == 0) {
                for (int i = 0; i < payItems.size(); i++) {
                    PayItem item = payItems.get(i);
                    item.isChoose = false;
                }
                PayItem payItem = payItems.get(pos);
                payItem.isChoose = true;
                onlinepayAdapter.refresh(payItems);
                onlinepayAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Status strings compared against status; "00" is handled separately in checkPay and
     * queryTradeStatus.
     */
    public static final String PAY_STATUS_WAIT_PAY = "01";
    public static final String PAY_STATUS_DEALING = "02";

    /**
     * Receives the result broadcast under wxPayMiniResult_action and passes its "resp" extra to
     * dealWxPayResult.
     */
    public BroadcastReceiver wxminiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("wxPayMiniResult_action".equalsIgnoreCase(action)) {
                String resp = intent.getStringExtra("resp");
                dealWxPayResult(resp);
            }
        }
    };

    /**
     * Amount shown on the pay button, compared with 0.00 in checkPay and sent as pay_amount by
     * payResult; it stays empty until setBottomView fills it.
     */
    public String mPayMoney = "";
}
