/*
 * A blocking notice from the hg_dialog_limit_age layout whose exit button closes the dialog,
 * finishes the activity and ends the process; show() sets a translate window animation before
 * displaying.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;

public class LimitAgeDialog extends BaseDialog {
    public LimitAgeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView() {
        LinearLayout mainView = new LinearLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "hg_dialog_limit_age"), mainView);
        TextView tv_exit = mainView.findViewById(ResUtil.getId(getContext(),"id","tv_exit"));
        AnimationUtil.click(0.5f,tv_exit);
        tv_exit.setOnClickListener(v->{
            dismiss();
            getActivity().finish();
            // System.exit(0) ends the whole process, not only this screen, so no other activity
            // stays open behind it.
            System.exit(0);
        });

        return mainView;
    }

    @Override
    public void show() {
        getWindow().setWindowAnimations(ResUtil.getId(getActivity(), "style", "hg_dialog_translate"));
        super.show();
    }
}
