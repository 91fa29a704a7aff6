package com.selnotro.atwork.component;

/**
 * The bottom sheet of choices as the main screen's popup helper names it.
 */
public class WorkplusBottomPopDialog extends com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog {

    public interface BottomPopDialogOnClickListener extends com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
    }
}
