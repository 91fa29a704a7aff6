package com.selnotro.atwork.modules.chat.inter;

/**
 * What the chat input bar (ChatDetailInputView, the voice views and the record dialogs) tells the
 * screen that hosts it: panel switches, typing, recording steps and the text to send.
 */
public interface ChatDetailInputListener {

    void onTyping();

    void clickLeftConnerFunView();

    void moreFunctionShow();

    void moreFunctionHidden();

    void voiceShow();

    void emoticonsShow();

    void inputShow();

    boolean shouldForcedShowSend();

    void handleForcedSend();

    void onSystemCancel();

    void record();

    void recordEnd();

    void recordNotCancel();

    void recordReadyCancel();

    void recordCancel();

    void recordKill();

    boolean getRecordViewStatus();

    void onEditTextEmpty();

    void sendText(String sendString);

    void inputAt();

    void voiceMode();
}
