/*
 * Confirm handler for the dialog shown when the server answers a vote request with success false.
 * It logs the user out through UserSessionUtils, then undoes the vote the adapter already applied
 * locally. It reverses the count changes for the old and new states (0 none, 1 up, 2 down), writes
 * the old state back into the user's vote entry and redraws the list.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.vindicate;

import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.UserSessionUtils;

final class LoginRetryCallback implements PopupAlertDialog.ConfirmListener{
    final VindicateResponseCallback callback;
    final VindicateItemModel model;
    final int currentIndex;
    LoginRetryCallback(VindicateResponseCallback callback, VindicateItemModel model, int voteIndex)
    {
        this.callback = callback;
        this.model=model;
        this.currentIndex=voteIndex;
    }
    @Override
    public void onConfirm()
    {
        // Logout comes first, and the model is still reverted and redrawn after it.
        UserSessionUtils.logout(callback.adapter.context);
        if (callback.oldVote==0)
        {
            if(callback.newVote==1)
            {
                model.setAgreeTotal(Integer.parseInt(model.getAgreeTotal())-1+"");
            }
            else if(callback.newVote==2)
            {
                model.setAgreeTotaldown(Integer.parseInt(model.getAgreeTotaldown())-1+"");
            }
            model.getAgreePeople().get(currentIndex).setId(callback.oldVote);
        }

        else if (callback.oldVote==1)
        {
            // Old 1 and new 0 means the click took an up vote away, so up goes back up by one, for
            // example from 4 to 5. The old 1, new 2 branch below undoes both up-1 and down+1.
            if(callback.newVote==0)
            {
                model.setAgreeTotal(Integer.parseInt(model.getAgreeTotal())+1+"");
            }
            else if(callback.newVote==2)
            {
                model.setAgreeTotaldown(Integer.parseInt(model.getAgreeTotaldown())-1+"");
                model.setAgreeTotal(Integer.parseInt(model.getAgreeTotal())+1+"");
            }
            // An index of -1, meaning the user has no entry, makes get throw.
            model.getAgreePeople().get(currentIndex).setId(callback.oldVote);
        }
        else if(callback.oldVote==2)
        {
            if(callback.newVote==0)
            {
                model.setAgreeTotaldown(Integer.parseInt(model.getAgreeTotaldown())+1+"");
            }
            else if(callback.newVote==1)
            {
                model.setAgreeTotaldown(Integer.parseInt(model.getAgreeTotaldown())+1+"");
                model.setAgreeTotal(Integer.parseInt(model.getAgreeTotal())-1+"");
            }
            model.getAgreePeople().get(currentIndex).setId(callback.oldVote);
        }

        callback.adapter.notifyDataSetChanged();
    }
}
