/*
 * Callback contracts for the alert dialogs: button listeners get the dialog itself, and a password
 * listener gets the entered string.
 */
package com.velbevan.workplus.ui.component.dialogFragment;

public interface AtworkAlertInterface {


    interface OnDeadBtnClickListener {
        void onClick(AtworkAlertInterface atworkAlert);
    }

    interface OnBrightBtnClickListener {
        void onClick(AtworkAlertInterface atworkAlert);
    }


    interface OnPasswordClickListener {
        void onClick(String password);
    }

}
