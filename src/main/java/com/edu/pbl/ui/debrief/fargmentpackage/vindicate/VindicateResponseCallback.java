/*
 * Handles the server's answer to one vote request from the list adapter. Before branching, it
 * looks the item up again by group and child position and finds the user's vote index. A network
 * error shows a dialog whose confirm undoes the local vote through ErrorDismissCallback. A success
 * reply reloads every diagnosis through reloadVindicateData. An unsuccessful reply shows an error
 * dialog whose confirm logs out and undoes the vote through LoginRetryCallback. Any exception
 * shows a plain retry dialog and leaves the local vote as it is.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.vindicate;

import android.util.Log;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class VindicateResponseCallback implements ResponseCallback {
    /**
     * For handling vindicate votes from WebAPIs
     */
    final VindicateExpandableListAdapter adapter;
    final int groupPosition;
    final int childPosition;
    /**
     * Vote states before and after the click (0 none, 1 up, 2 down); the undo listeners reverse
     * the move between them.
     */
    final int oldVote;
    final int newVote;
    /**
     * Becomes the reviewCheck of every item rebuilt by reloadVindicateData.
     */
    final int type;

    VindicateResponseCallback(VindicateExpandableListAdapter adapter, int groupPosition, int childPosition, int oldVote, int newVote, int type) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.oldVote = oldVote;
        this.newVote = newVote;
        this.type = type;
    }

    @Override
    public void onResult(Object result_raw, Exception e) {
        try{
                // If these positions no longer exist the get throws, and the catch below shows the
                // generic dialog with no undo.
                VindicateItemModel item = adapter.childItems.get(groupPosition).get(childPosition);
                int currentUserVoteIndex = adapter.indexOfCurrentUserVote(item);

                if(e != null){
                    DialogHelper.showDialogNotCancelable(new DialogConfig(adapter.context, "服务器繁忙", "请重试", "好"),
                        new ErrorDismissCallback(this, item, currentUserVoteIndex));
                } else {
                    JSONObject json = (JSONObject) result_raw;
                    if(json.getBoolean("success")){
                        List<VindicateRecord> newVindicateList = new LinkedList<>();
                        // reload Vindicate Data for all vindicates under current stage
                        JSONArray jsondatas = json.getJSONArray("data");
                        Log.i("2--responseDataList--2",jsondatas.toString());
                        if(jsondatas != null){
                            adapter.reloadVindicateData(type);
                        }
                    } else {
                        ErrorDialogHelper.showErrorDialog(adapter.context, json, "请重试", new LoginRetryCallback(this, item, currentUserVoteIndex));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                DialogHelper.showDialogNotCancelable(new DialogConfig(adapter.context, "服务器繁忙", "请重试", "好"), null);
            }
    }
}
