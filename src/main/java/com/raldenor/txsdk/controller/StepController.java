/*
 * Steps register a handler per numeric id, init reads the order, and doStep advances one step.
 * Each step signals its own end, and doStep is called again through MSG_STEP_OVER to move on, so
 * the chain is driven by the steps themselves rather than by a loop here.
 */
package com.raldenor.txsdk.controller;

import android.util.SparseArray;

import com.raldenor.txsdk.InitConfig;
import com.raldenor.txsdk.R;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the start-up steps one after another, in the order of the setting GAME_STEPS (a comma list
 * of step ids, all nine by default). curr is the index in steps of the step now running, -1 before
 * the first.
 */
public class StepController {
    public List<String> steps = new ArrayList<>();
    public int curr = -1;
    /**
     * Keyed by step id; an id listed in GAME_STEPS but never registered is logged and skipped.
     */
    private final SparseArray<IStepHandler> handlers = new SparseArray<>();

    public void init() {
        String cfg = InitConfig.getSetting("GAME_STEPS");
        // An unset or blank setting gives all nine steps in numeric order.
        if (cfg == null || cfg.trim().isEmpty()) cfg = "1,2,3,4,5,6,7,8,9";
        steps.clear();
        for (String id : cfg.split(",")) {
            // Blank entries are dropped, so "1,,3" gives [1, 3]; ids are kept as strings and
            // parsed when used, so a non-numeric id throws NumberFormatException when its turn
            // comes.
            if (!id.trim().isEmpty()) steps.add(id.trim());
        }
        // Resetting curr means a second init restarts from the first step.
        curr = -1;
    }

    public void registStep(int id, IStepHandler handler) {
        handlers.put(id, handler);
    }

    private IStepHandler current() {
        return handlers.get(Integer.parseInt(steps.get(curr)));
    }

    /**
     * Starts the next step once the current one is done (state 2), showing its status text; does
     * nothing while it runs. It may be called any number of times.
     */
    public void doStep() {
        // A registered step still at state 0 or 1 blocks the move; an unregistered current step
        // does not.
        if (curr >= 0 && curr < steps.size()) {
            IStepHandler h = current();
            if (h != null && h.getState() != 2) return;
        }
        // After the last step further calls do nothing, and curr stays at the last index.
        if (curr + 1 >= steps.size()) return;
        curr++;
        IStepHandler next = current();
        if (next == null) {
            MyLogger.e("未注册的步骤:" + steps.get(curr));
            // The recursion skips an unregistered id: its handler is null, so the check above lets
            // the following step start.
            doStep();
            return;
        }
        MyLogger.i("开始步骤:" + steps.get(curr));
        String[] texts = RaldenorSDK.ins().getActivity().getResources().getStringArray(R.array.apk_step_texts);
        int id = Integer.parseInt(steps.get(curr));
        // Status texts are looked up by id, not by position in the list: step 3 shows texts[2]; an
        // id beyond the array shows no text and leaves the previous one.
        if (id >= 1 && id <= texts.length) RaldenorSDK.ins().base.setTxUpdateText(texts[id - 1]);
        next.doing();
    }
}
