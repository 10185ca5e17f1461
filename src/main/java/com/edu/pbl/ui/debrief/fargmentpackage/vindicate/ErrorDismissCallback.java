/*
 * Undoes a vote that the list adapter already applied to an item locally, once the user confirms
 * the server-busy dialog. It reads the old and new vote states (0 none, 1 up, 2 down) from the
 * VindicateResponseCallback. It applies the opposite count changes to the item, writes the old
 * state back into the user's vote entry and redraws the list.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.vindicate;

import com.edu.pbl.ui.PopupAlertDialog;

final class ErrorDismissCallback implements PopupAlertDialog.ConfirmListener{
    final VindicateResponseCallback callback;
    final VindicateItemModel model;
    final int currentIndex;
    ErrorDismissCallback(VindicateResponseCallback callback, VindicateItemModel model, int voteIndex)
    {
        this.callback = callback;
        this.model=model;
        this.currentIndex=voteIndex;
    }
    @Override
    public void onConfirm()
    {
        // Each branch reverses one click. For example, old 1 and new 2 had up-1 and down+1, so
        // here down goes back down by one and up goes back up by one. Counts are numeric strings,
        // and parseInt throws on anything else.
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
            // currentIndex comes from indexOfCurrentUserVote, and a value of -1 makes get throw
            // IndexOutOfBoundsException.
            model.getAgreePeople().get(currentIndex).setId(callback.oldVote);
        }

        else if (callback.oldVote==1)
        {
            if(callback.newVote==0)
            {
                model.setAgreeTotal(Integer.parseInt(model.getAgreeTotal())+1+"");
            }
            else if(callback.newVote==2)
            {
                model.setAgreeTotaldown(Integer.parseInt(model.getAgreeTotaldown())-1+"");
                model.setAgreeTotal(Integer.parseInt(model.getAgreeTotal())+1+"");
            }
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
