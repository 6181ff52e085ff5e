/*
 * Wraps a PopupWindow that drops down below an anchor view and lists saved accounts through an
 * AccountRecordAdapter built over the given list. The constructor inflates the layout and creates
 * the adapter. setOnClickItemListener then hands the listener straight to that adapter. The window
 * is focusable and outside-touchable, so a touch outside it closes it. showAsDropDown sizes the
 * window from the anchor each time it opens.
 */
package com.dalverex.Jp.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalverex.Jp.config.AccountBean;
import com.dalverex.Jp.utils.ResUtil;

import java.util.List;

public class AccountRecordPopup {

    private PopupWindow mPopupWindow;
    private List<AccountBean> accountList;
    private AccountRecordAdapter adapter;

    public AccountRecordPopup(Context context, List<AccountBean> accountList) {
        mPopupWindow = new PopupWindow(context);
        this.accountList = accountList;
        initPopupWindow(context);
    }

    private void initPopupWindow(Context context) {
        View popupView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "hg_popup_account_record"), null);
        ListView lv_account_record = popupView.findViewById(ResUtil.getId(context, "id", "lv_account_record"));

        adapter = new AccountRecordAdapter(context, accountList);
        lv_account_record.setAdapter(adapter);

        mPopupWindow.setContentView(popupView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The transparent drawable lets the inflated layout's own background show instead of the
        // window's default frame.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (mPopupWindow == null) {
            return false;
        }
        return mPopupWindow.isShowing();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        if (adapter != null) {
            adapter.setOnClickItemListener(onClickItemListener);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(l);
        }
    }

    public void showAsDropDown(View anchor) {
        // Returns early while the window is showing, so repeated taps on the anchor neither reopen
        // nor resize it.
        if (mPopupWindow == null || mPopupWindow.isShowing()) {
            return;
        }
        // Width matches the anchor and height is twice its height: a 600x80 px anchor gives a
        // 600x160 px window. A view reports 0 for both before layout, so call this once the anchor
        // has been measured.
        mPopupWindow.setWidth(anchor.getWidth());
        mPopupWindow.setHeight(anchor.getHeight() * 2);
        mPopupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * The adapter fires onClick when a phone row is tapped and onDelete once deletion is
     * confirmed, just before the entry leaves the list.
     */
    public interface OnClickItemListener {

        void onClick(AccountBean account);

        void onDelete(AccountBean account);

    }

}
