package com.selnotro.atwork.component;

import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment;

/**
 * Base of the app's dialog fragments: the status bar handling and dismiss listener of
 * {@link BasicUIDialogFragment}.
 */
public abstract class BasicDialogFragment extends BasicUIDialogFragment {
}
