/*
 * Supplies list rows for saved login accounts, each showing the account's phone and a delete icon.
 * Tapping the phone text passes that AccountBean to the registered OnClickItemListener's onClick.
 * Tapping the delete icon opens a TipsDialog; on submit it calls onDelete, removes the entry from
 * the list and refreshes the rows. The adapter keeps the caller's list object, so a removal here
 * also changes the caller's list.
 */
package com.dalverex.Jp.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverex.Jp.config.AccountBean;
import com.dalverex.Jp.ui.dialog.TipsDialog;
import com.dalverex.Jp.utils.ResUtil;

import java.util.List;

public class AccountRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference and read live by getCount and getView, so its size after a deletion
     * decides how many rows remain.
     */
    private List<AccountBean> accountList;
    /**
     * Null until setOnClickItemListener is called. Both handlers check for null, so with no
     * listener a tap on the phone does nothing and a confirmed delete still removes the row.
     */
    private AccountRecordPopup.OnClickItemListener onClickItemListener;

    public AccountRecordAdapter(Context context, List<AccountBean> accountList) {
        this.context = context;
        this.accountList = accountList;
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int i) {
        return accountList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is the id, so ids shift down by one for every entry after a removed
        // one.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only a null view is inflated; a recycled row is reused. Its text and both listeners are
        // set again below on each call, so a reused row acts on the account now at this position.
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(ResUtil.getLayoutId(context, "hg_list_item_account"), viewGroup, false);
        }
        TextView tv_phone = view.findViewById(ResUtil.getId(context, "id", "tv_phone"));
        ImageView iv_delete = view.findViewById(ResUtil.getId(context, "id", "iv_delete"));

        final AccountBean account = accountList.get(position);
        tv_phone.setText(account.getPhone());
        tv_phone.setOnClickListener((View v) -> {
            if (onClickItemListener != null) {
                onClickItemListener.onClick(account);
            }
        });
        iv_delete.setOnClickListener((View v) -> {
            TipsDialog dialog = new TipsDialog(context, new TipsDialog.Callback() {
                @Override
                public void submit() {
                    if (onClickItemListener != null) {
                        onClickItemListener.onDelete(account);
                    }
                    // The listener sees the account first, then the entry is removed by the
                    // position bound with this row. notifyDataSetChanged rebinds the rows, so
                    // later rows get handlers with their new positions.
                    accountList.remove(position);
                    AccountRecordAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void cancel() {

                }
            });
            dialog.setMessage("删除账号", "是否删除账号" + account.getPhone() + "的登录记录?");
            dialog.show();
        });

        return view;
    }

    public void setOnClickItemListener(AccountRecordPopup.OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

}
