/*
 * Bottom sheet listing selectable bank payment items in a RecyclerView. The caller passes the
 * list, the current selection and an item-click listener before the view is built; initView then
 * marks the matching item as chosen and hands the listener to the adapter.
 */
package com.elvitec.business.cashiersdk.view.dialog;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.adapter.BankListAdapter;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.elvitec.business.cashiersdk.entity.SelectBankBean;
import com.elvitec.business.cashiersdk.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class BankSelectDialog extends BaseDialogFragment {

    public TitleBar titleBar;
    public RecyclerView recyclerView;
    /**
     * setData replaces this with the caller's list, so the isChoose flags set in initView change
     * the caller's objects.
     */
    public List<SelectBankBean> payItemList=new ArrayList<>();
    public PayItem selectPayItem;
    public BankListAdapter adapter;

    public BankListAdapter.OnItemClickListener mlistener;
    @Override
    public int getContentId() {
        return R.layout.z_lay_ticket_list;
    }

    @Override
    public void initView(View view) {
        titleBar=view.findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.z_icon_close)
                .setTitle("付款方式").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView=view.findViewById(R.id.rec_ticket);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Only the items whose biz_id equals the selection's are marked, and all the others are
        // cleared; with no selection or a null biz_id, the flags are left as the caller set them.
        if(selectPayItem!=null&&selectPayItem.biz_id!=null){
            for (int i = 0; i < payItemList.size(); i++) {
                payItemList.get(i).isChoose=false;
                if(selectPayItem.biz_id.equals(payItemList.get(i).biz_id)){
                    payItemList.get(i).isChoose=true;
                }
            }
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter=new BankListAdapter(payItemList);
        recyclerView.setAdapter(adapter);
        // The listener reaches the adapter only if it was set before initView runs; setting it
        // later does not attach it.
        if(mlistener!=null) {
            adapter.setOnItemClickListener(mlistener);
        }
    }

    /**
     * Must be called before the dialog builds its view, because initView reads both fields.
     */
    public void setData(List<SelectBankBean> payItemList,PayItem selectPayItem){
        this.payItemList=payItemList;
        this.selectPayItem=selectPayItem;
    }
    public void setRecItemClickListener(BankListAdapter.OnItemClickListener mlistener) {
        this.mlistener = mlistener;
    }




}
