/*
 * Turns a tap on the detail screen's delete button into a confirm dialog, keeping the owning
 * activity and the message's logUuid for the confirm step.
 */
package com.edu.pbl.organization.ui;

import android.view.View;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pblstudent.R;

class DeleteClickListener implements View.OnClickListener {
    final PersonalMessageDetailActivity owner;
    final String logUuid;

    DeleteClickListener(PersonalMessageDetailActivity owner, String logUuid) {
        this.owner = owner;
        this.logUuid = logUuid;
    }

    @Override
    public void onClick(View v) {
        // Passes this listener itself to DeleteConfirmListener, so the confirm action can read
        // owner and logUuid.
        DialogHelper.showConfirmDialog(
                new DialogConfig(owner.activity, "确认删除消息？", "",
                        "删除", "取消", 14, R.color.warmGrey), new DeleteConfirmListener(this));
    }
}
