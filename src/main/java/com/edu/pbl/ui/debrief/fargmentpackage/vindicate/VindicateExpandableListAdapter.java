/*
 * Backs an expandable list of titled groups whose children are diagnoses, each with up and down
 * vote counts and a horizontal row of voter avatars. In the student app, tapping a thumb changes
 * the item's counts and the user's vote entry at once, redraws, then sends the new state through
 * ApiRequests.updateDiagnosisLikeStatus with a VindicateResponseCallback. That callback either
 * undoes the change or calls reloadVindicateData. reloadVindicateData fetches all diagnoses for
 * the class and stage and rebuilds childItems by matching each one's vindicateName to a record in
 * vindicateGroups. childItems and context are package-visible so the callback and its dialog
 * listeners can reach them.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.vindicate;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.preclass.TeamGridView.TeamMember;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VindicateExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * One list per group, indexed like groups; getChildrenCount and getChildView throw if a group
     * index has no list here. reloadVindicateData replaces the whole field.
     */
    ArrayList<ArrayList<VindicateItemModel>> childItems;
    private ArrayList<HashMap<String, String>> groups;
    Context context;
    /**
     * Its order decides the group order of reloaded children, and each record's name is matched
     * against a diagnosis's vindicateName.
     */
    private LinkedList<VindicateRecord> vindicateGroups;
    private ArrayList<ArrayList<VindicateItemModel>>  refreshedChildItems;
    /**
     * Scratch state for reloadVindicateData. addVindicateItem appends to currentGroupItems, so it
     * must only be called while that loop has set this field to the list of the group being built.
     */
    private ArrayList<VindicateItemModel> currentGroupItems;
    /**
     * Sent with every load and vote request.
     */
    private int classId,stageId;
    /**
     * May be null; getGroupView checks it before calling.
     */
    private GroupActionListener groupActionListener;

    public VindicateExpandableListAdapter(ArrayList<HashMap<String, String>> groups, ArrayList<ArrayList<VindicateItemModel>> childItems, Context context, LinkedList<VindicateRecord> vindicateRecords,int stageId,int classId, GroupActionListener groupActionListener) {
        this.groups = groups;
        this.childItems = childItems;
        this.context = context;
        this.vindicateGroups = vindicateRecords;
        this.stageId = stageId;
        this.classId = classId;
        this.groupActionListener = groupActionListener;
    }

    /**
     * Returns a new TeamMember built from the fields of the user's entry, or null if no entry has
     * the user's employee ID. The loop does not stop at a match, so with two entries for the user
     * the last one wins. Editing the returned object leaves the model untouched; setVoteState
     * writes through the index instead. An entry whose employee ID is null makes equals throw.
     */
    private TeamMember findCurrentUserVote(VindicateItemModel itemModel) {
        TeamMember vote = null;
        for (int i = 0; i < itemModel.getAgreePeople().size(); i++) {
            TeamMember userVote = itemModel.getAgreePeople().get(i);

            if (itemModel.getAgreePeople().get(i).getEmployeeId().equals(UserPrefs.getEmployeeId())) {

                vote = new TeamMember(
                        userVote.getId(),
                        userVote.getDoneScenes(),
                        userVote.getGroupId(),
                        userVote.getName(),
                        userVote.getAvatarKey(),
                        userVote.getAvatarUrl(),
                        userVote.getEmployeeId()
                );
            }
        }

        return vote;
    }

    // Index of the current user's vote, or -1 if the user has none
    final int indexOfCurrentUserVote(VindicateItemModel itemModel) {
        // Like findCurrentUserVote, it keeps the last match, so both methods refer to the same
        // entry. It is package-visible so VindicateResponseCallback can hand the index to its undo
        // listeners.
        int currentUserVoteIndex = -1;
        for (int i = 0; i < itemModel.getAgreePeople().size(); i++) {
            TeamMember userVote =  itemModel.getAgreePeople().get(i);
            if (itemModel.getAgreePeople().get(i).getEmployeeId().equals(UserPrefs.getEmployeeId())) {
                currentUserVoteIndex = i;
            }
        }
        return currentUserVoteIndex;
    }

    /**
     * Fetches the diagnoses asynchronously and rebuilds childItems in the callback. type is stored
     * as the reviewCheck of every rebuilt item, which getChildView passes on to VoteClickListener.
     */
    final void reloadVindicateData(int type){
        ApiRequests.loadTeamDiagnoses(classId,stageId, context, new ResponseCallback() {
                    @Override
                    public void onResult(Object result_raw, Exception e) {
                        try {

                            // On a request error only a dialog is shown, and childItems keeps
                            // whatever state it had, including local vote changes.
                            if (e != null) {
                                //Exception detected, showing some message to tell user to retry
                                DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                            } else {
                                JSONObject json = (JSONObject) result_raw;

                                // A missing success or data key throws JSONException, which the
                                // catch at the end handles.
                                if (json.getBoolean("success")) {
                                    JSONArray jsondatas = json.getJSONArray("data");
                                    if (jsondatas != null) {
                                        refreshedChildItems = new ArrayList<ArrayList<VindicateItemModel>>();
                                        // For each group in vindicateGroups order, every diagnosis
                                        // is scanned and kept when its vindicateName equals the
                                        // group's name. Groups [A, B] with data [d1:B, d2:A, d3:B]
                                        // give [[d2], [d1, d3]]. A diagnosis matching no group is
                                        // dropped, and a group name used twice gets the same
                                        // diagnoses twice.
                                        for(int i = 0; i < vindicateGroups.size(); i++) {
                                            currentGroupItems = new ArrayList<VindicateItemModel>();
                                            for (int k = 0; k < jsondatas.length(); k++) {

                                                if (jsondatas.getJSONObject(k).getString("vindicateName").equals(vindicateGroups.get(i).getName())) {

                                                    // add the diagnosis as an item of this vindicate group
                                                    String itemTitle = JsonUtils.getStringOrNull(jsondatas.getJSONObject(k), "diagnosis");
                                                    int upCounter = JsonUtils.getIntOrDefault(jsondatas.getJSONObject(k), "diagnosisLikeNum");
                                                    int downCounter = JsonUtils.getIntOrDefault(jsondatas.getJSONObject(k), "diagnosisUnlikeNum");
                                                    int itemId = JsonUtils.getIntOrDefault(jsondatas.getJSONObject(k), "ID");
                                                    // A diagnosis without a diagnosisLike array throws
                                                    // here. That aborts the whole reload in the catch
                                                    // below and leaves childItems unchanged.
                                                    JSONArray votes = jsondatas.getJSONObject(k).getJSONArray("diagnosisLike");
                                                    addVindicateItem(type, itemTitle, upCounter, downCounter, votes, itemId);
                                                }
                                            }

                                            // Added even when empty, so refreshedChildItems ends
                                            // with exactly one list per vindicateGroups record.
                                            refreshedChildItems.add(currentGroupItems);
                                        }
                                        //refresh the child
                                        childItems.clear();
                                        // The clear above empties the list object the constructor
                                        // received, so any other holder of it now sees it empty.
                                        // The field then points at the rebuilt lists, whose count
                                        // comes from vindicateGroups and must cover every index of
                                        // groups.
                                        childItems = refreshedChildItems;
                                        // Redrawing from server data replaces the counts and vote
                                        // entries that clicks had changed locally.
                                        notifyDataSetChanged();
                                    }
                                }
                                else {
                                    // A reply with success false shows the retry error and leaves
                                    // childItems as it was.
                                    ErrorDialogHelper.showRetryError(context, json);
                                }
                            }
                        } catch (Exception ex) {
                            // Anything thrown by parsing or the cast above ends here with a
                            // generic retry dialog, and a partly built refreshedChildItems is not
                            // applied.
                            ex.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                            DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好"), null);
                        }
                    }
                }
        );
    };

    /**
     * Builds one VindicateItemModel from a diagnosis and appends it to currentGroupItems. Each
     * vote object becomes a TeamMember in avatarList. A vote missing type or employeeID is skipped
     * through the catch while the others are kept. reviewCheck is stored unchanged on the model.
     */
    private void addVindicateItem(int reviewCheck, String title, int upCount, int downCount, JSONArray jsonVotes, int itemId) {
        // collect the votes and whether the current user is among the voters
        List<TeamMember> avatarList = new ArrayList<>();
        int IsUserVoted = 0;//for current student if vote
        for (int m = 0; m < jsonVotes.length(); m++) {
            try {
                int type = jsonVotes.getJSONObject(m).getInt("type");

                if (jsonVotes.getJSONObject(m).getString("employeeID").equals(UserPrefs.getEmployeeId())) {

                    // The user counts as having voted when their entry has type 0, 1 or 2; any
                    // other type leaves IsUserVoted at 0.
                    if (type == 1 || type == 2 || type == 0) {
                        IsUserVoted = 1;
                    }
                }

                int vote_id = JsonUtils.getIntOrDefault(jsonVotes.getJSONObject(m), "ID");
                int vote_type = JsonUtils.getIntOrDefault(jsonVotes.getJSONObject(m), "vindicateDiagnosisID");
                int userId = JsonUtils.getIntOrDefault(jsonVotes.getJSONObject(m), "userID");
                int version = JsonUtils.getIntOrDefault(jsonVotes.getJSONObject(m), "userAvatarVersion");
                String name = JsonUtils.getStringOrNull(jsonVotes.getJSONObject(m), "employeeName");
                String avatarKey = JsonUtils.getStringOrNull(jsonVotes.getJSONObject(m), "userAvatar");
                String avatarUrl = JsonUtils.getStringOrNull(jsonVotes.getJSONObject(m), "employeeID");

                TeamMember member = new TeamMember(type, vote_id, vote_type, userId, version, name, avatarKey, avatarUrl);
                avatarList.add(member);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Becomes 0 when the user has an entry with a known type, and -1 otherwise. A user entry
        // of type 1 gives 0, and no entry gives -1.
        int teamItemreviewCheck = (IsUserVoted != 0) ? 0 : -1;

        // Counts are kept as decimal strings. The click handler and the undo listeners parse them
        // with Integer.parseInt, so they must stay numeric.
        currentGroupItems.add(new VindicateItemModel(
                itemId,
                title,
                "" + upCount,
                "" + downCount,
                false,
                false,
                teamItemreviewCheck,
                avatarList,
                reviewCheck
        ));
    }

    /**
     * Writes a new state into the user's entry by index. The click handler changes existing
     * entries this way because findCurrentUserVote returns a copy. An index of -1 leaves the model
     * alone.
     */
    private void setVoteState(int currentUserVoteIndex, int voteState, VindicateItemModel itemModel) {

        if (currentUserVoteIndex != -1 ) {
            itemModel.getAgreePeople().get(currentUserVoteIndex).setId(voteState);
        }
    }

    /**
     * Sends thisvotetype for the item. The callback keeps both positions and both vote states so
     * it can find the item again and undo the local change. It also passes thisreviewcheck on as
     * the reviewCheck for a later reload.
     */
    private void sendVote(int groupPosition, int childPosition, int classId, int itemId, int thisreviewcheck, int thisvotetype, int oldvotetype) {
        ApiRequests.updateDiagnosisLikeStatus(classId, itemId, thisvotetype, context,
                new VindicateResponseCallback(this, groupPosition, childPosition, oldvotetype, thisvotetype, thisreviewcheck)
        );
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Binds one diagnosis row using a view holder kept in the view's tag, so the findViewById
     * lookups run only when a row is inflated. Every bind resets texts, dividers, the avatar list,
     * thumb icons and click listeners, because a recycled view still shows its previous item.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        VindicateItemModel itemModel = childItems.get(groupPosition).get(childPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_vindicate_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.diagnoseText = (TextView) convertView.findViewById(R.id.tvDiagnose);
            childViewHolder.agreeTotalText = (TextView) convertView.findViewById(R.id.tvAgreeTotal);
            childViewHolder.agreeList = (RecyclerView) convertView.findViewById(R.id.listAgreePeople);
            // Set only on inflate; a reused view keeps its horizontal layout manager.
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context);
            gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            childViewHolder.agreeList.setLayoutManager(gridLayoutManager);
            childViewHolder.lastDivider = (TextView) convertView.findViewById(R.id.lastDivide);
            childViewHolder.divider = (TextView) convertView.findViewById(R.id.divide);

            childViewHolder.thumbDownIcon = (ImageView) convertView.findViewById(R.id.imgThumbDown);
            childViewHolder.thumbUpIcon = (ImageView) convertView.findViewById(R.id.imgThumbUP);
            childViewHolder.thumbDownLayout = (LinearLayout) convertView.findViewById(R.id.layoutThumbDown);
            childViewHolder.thumbUpLayout = (LinearLayout) convertView.findViewById(R.id.layoutThumbUP);

            childViewHolder.downNumText = (TextView) convertView.findViewById(R.id.downNum);
            childViewHolder.upNumText = (TextView) convertView.findViewById(R.id.upNum);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        childViewHolder.diagnoseText.setText(itemModel.getDiagnose());
        // agreeTotalText and upNumText both show the up count, and downNumText shows the down
        // count.
        childViewHolder.agreeTotalText.setText(itemModel.getAgreeTotal());
        childViewHolder.downNumText.setText(itemModel.getAgreeTotaldown());
        childViewHolder.upNumText.setText(itemModel.getAgreeTotal());


        // Only the last child of a group shows lastDivider; the other children show the normal
        // divider.
        if (isLastChild) {
            childViewHolder.lastDivider.setVisibility(View.VISIBLE);
            childViewHolder.divider.setVisibility(View.GONE);
        } else {
            childViewHolder.lastDivider.setVisibility(View.GONE);
            childViewHolder.divider.setVisibility(View.VISIBLE);
        }

        List<TeamMember> memberList = itemModel.getAgreePeople();
        // The adapter reads the model's own list, so entries the click handler adds appear on the
        // next redraw.
        AvatarAdapter avatarAdapter = new AvatarAdapter(memberList);
        childViewHolder.agreeList.setAdapter(avatarAdapter);

        // Icons follow the user's entry. No entry or state 0 shows both thumbs plain, 1 selects
        // thumb up and 2 selects thumb down. Any other state leaves the icons a recycled view
        // already had.
        if (findCurrentUserVote(itemModel) == null) {
            childViewHolder.thumbUpIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_zan_n));
            childViewHolder.thumbDownIcon.setBackground(context.getResources().getDrawable(R.drawable.icon_cai_n));
        } else if (findCurrentUserVote(itemModel).getId() == 0) {
            childViewHolder.thumbUpIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_zan_n));
            childViewHolder.thumbDownIcon.setBackground(context.getResources().getDrawable(R.drawable.icon_cai_n));
        }
        else if (findCurrentUserVote(itemModel).getId() == 1) {
            childViewHolder.thumbUpIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_zan_selt));
            childViewHolder.thumbDownIcon.setBackground(context.getResources().getDrawable(R.drawable.icon_cai_n));
        }
        else if (findCurrentUserVote(itemModel).getId() == 2) {
            childViewHolder.thumbDownIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_cai_selt));
            childViewHolder.thumbUpIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_zan_n));
        }

        // Taken from the item at bind time; VoteClickListener ignores clicks when it is 2.
        int thisreviewCheck = itemModel.getReviewcheck();

        // Both layouts get a listener of the same class, which tells up from down by the clicked
        // view's ID. Creating new listeners on each bind keeps the positions current.
        childViewHolder.thumbDownLayout.setOnClickListener(new VoteClickListener(groupPosition, childPosition, thisreviewCheck));
        childViewHolder.thumbUpLayout.setOnClickListener(new VoteClickListener(groupPosition, childPosition, thisreviewCheck));

        return convertView;
    }

    /**
     * Throws IndexOutOfBoundsException when childItems has fewer lists than groups.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return  groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Ids are plain positions (see getGroupId and getChildId), so they are not stable across data
     * changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds a group title row from its map, which must hold title, description, reviewcheck, icon
     * and managerId. A missing reviewcheck, icon or managerId throws when it is parsed or
     * compared.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_vindicate_title, parent, false);

            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleText = (TextView) convertView.findViewById(R.id.tvVindicateTitle);
            groupViewHolder.iconView = (ImageView) convertView.findViewById(R.id.tvVindicateIcon);
            groupViewHolder.addIconLayout = (LinearLayout) convertView.findViewById(R.id.tvVindicateAddIcon);
            TextView noListDivide = (TextView) convertView.findViewById(R.id.noListDivide);
            TextView textOneLine = (TextView) convertView.findViewById(R.id.textOneLine);
            groupViewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.iconArrow);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        String titleText = groups.get(groupPosition).get("title");
        String titleDescription = groups.get(groupPosition).get("description");
        int checkedValue = Integer.parseInt(groups.get(groupPosition).get("reviewcheck"));

        // Shown as the title with the description in full-width parentheses, so A and B give A（B）.
        groupViewHolder.titleText.setText(titleText+"（"+titleDescription+"）");


        // The icon entry is a drawable resource ID stored as a decimal string.
        groupViewHolder.iconView.setImageDrawable(context.getResources().getDrawable(
                Integer.valueOf(groups.get(groupPosition).get("icon")).intValue()
                )
        );

        String managerId = this.groups.get(groupPosition).get("managerId");

        // The arrow is set both ways, so a recycled group view does not keep an earlier group's
        // arrow. addIconLayout is the whole title row and is only ever set VISIBLE.
        if(AppUtils.isStudentApp(context) && managerId.equals(UserPrefs.getEmployeeId())){
            groupViewHolder.arrowIcon.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.arrowIcon.setVisibility(View.GONE);
        }
        // Outside the student app, a group with no children shows the add row.
        if(!AppUtils.isStudentApp(context) && childItems.get(groupPosition).size() == 0) {
            groupViewHolder.addIconLayout.setVisibility(View.VISIBLE);
        }

        // In the student app the row is clickable only for the group's manager and only while
        // reviewcheck is not 2. The listener receives the position and the whole groups list.
        if(AppUtils.isStudentApp(context) && this.groups.get(groupPosition).get("managerId").equals(UserPrefs.getEmployeeId())
                && checkedValue != 2) {
            groupViewHolder.addIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupActionListener != null) {
                        groupActionListener.onGroupAction(groupPosition, groups);
                    }
                }
            });
        } else {
            // Cleared otherwise, so a recycled row does not keep another group's click handler.
            groupViewHolder.addIconLayout.setOnClickListener(null);
        }

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Holds the avatar and the small vote icon of one voter cell.
     */
    private class AvatarViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        ImageView voteIcon;

        public AvatarViewHolder(View itemView) {
            super(itemView);

            avatarImage = (ImageView) itemView.findViewById(R.id.imgAvatar);
            voteIcon = (ImageView) itemView.findViewById(R.id.imgUpDown);
        }
    }

    /**
     * Lists the voters of one diagnosis straight from the model's list, so getItemCount follows
     * additions made by the click handler.
     */
    private class AvatarAdapter extends RecyclerView.Adapter<AvatarViewHolder> {

        List<TeamMember> people;

        public AvatarAdapter(List<TeamMember> list) {
            people = list;
        }

        @Override
        public void onBindViewHolder(AvatarViewHolder avatarViewHolder, int position) {

            TeamMember member = people.get(position);
            String avatarUrl = member.getAvatarUrl();

            // The image is loaded from the entry's avatar URL into the reused cell on each bind.
            GlideImageLoader.loadAvatar(context, avatarUrl, avatarViewHolder.avatarImage);

            // Only states 1 and 2 show an icon. Any other state clears it.
            if(member.getId() == 1) {
                avatarViewHolder.voteIcon.setImageResource(R.drawable.icon_agreesmall);
            }
            else if(member.getId()==2){
                avatarViewHolder.voteIcon.setImageResource(R.drawable.icon_disagreesmall);
            }
            else {
                avatarViewHolder.voteIcon.setImageDrawable(null);
            }
        }

        @Override
        public AvatarViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.layout_vindicate_avatar, viewGroup, false);
            return new AvatarViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return people.size();
        }
    }

    private class GroupViewHolder {
        TextView titleText;
        ImageView iconView;
        LinearLayout addIconLayout;
        ImageView arrowIcon;
    }

    private class ChildViewHolder {
        TextView diagnoseText;
        TextView agreeTotalText;
        RecyclerView agreeList;
        TextView lastDivider;
        TextView divider;
        ImageView thumbDownIcon;
        ImageView thumbUpIcon;
        LinearLayout thumbDownLayout;
        LinearLayout thumbUpLayout;

        TextView downNumText;
        TextView upNumText;
    }

    /**
     * Handles thumb-up and thumb-down taps for one child. Positions and reviewCheck are fixed when
     * the row is bound, but the item itself is read again at click time.
     */
    private class VoteClickListener implements View.OnClickListener {

        private int groupPosition;
        private int childPosition;
        private int reviewCheck;

        public VoteClickListener(int groupPosition, int childPosition, int reviewCheck) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.reviewCheck = reviewCheck;
        }

        @Override
        public void onClick(View v) {

            // Locked items (reviewCheck 2) and the non-student app ignore taps: nothing changes
            // locally and nothing is sent.
            if(reviewCheck == 2 || !AppUtils.isStudentApp(context)) {
                return;
            }

            VindicateItemModel currentItemModel = childItems.get(groupPosition).get(childPosition);
            List<TeamMember> agreePeople = currentItemModel.getAgreePeople();
            TeamMember userVote;
            int currentUserVoteIndex = indexOfCurrentUserVote(currentItemModel);
            // With no entry for the user the index is -1 and oldVoteState stays 0, which is also
            // what the request reports as the old state.
            int oldVoteState = 0;

            switch(v.getId()) {

                // Thumb up has four cases. No entry adds an entry for the user with vote 1 and
                // does up+1, sending 1. State 0 goes to 1 with up+1. State 2 goes to 1 with up+1
                // and down-1. State 1 goes back to 0 with up-1, sending 0. Example: up 3, down 2,
                // old 2 gives up 4, down 1 and a request with new 1, old 2.
                case R.id.layoutThumbUP:
                    // Determine the user's current vote status based on the index
                    if (currentUserVoteIndex != -1) {
                        userVote = findCurrentUserVote(currentItemModel);
                        oldVoteState = userVote.getId();
                    }

                    // If the user has not voted yet
                    if (findCurrentUserVote(currentItemModel) == null) {
                        // Add the user's vote
                        agreePeople.add(new TeamMember(
                                1, 0, currentItemModel.getId(),
                                UserPrefs.getAvatarVersion(), UserPrefs.getName(),
                                UserPrefs.getHeadPath(), UserPrefs.getEmployeeId()
                        ));
                        // Update the total agree count
                        currentItemModel.setAgreeTotal(String.valueOf(Integer.parseInt(currentItemModel.getAgreeTotal()) + 1));
                        // Every branch changes the model, redraws, then sends. The response
                        // callback reverses these same count and state changes if the request
                        // fails, so both sides must change together.
                        notifyDataSetChanged();
                        sendVote(groupPosition, childPosition, classId, currentItemModel.getId(), reviewCheck, 1, oldVoteState);
                    } else {
                        // User has already voted
                        if (oldVoteState == 0) {
                            // No current vote: vote thumb up
                            setVoteState(currentUserVoteIndex, 1, currentItemModel);
                            currentItemModel.setAgreeTotal(String.valueOf(Integer.parseInt(currentItemModel.getAgreeTotal()) + 1));
                            notifyDataSetChanged();
                            sendVote(groupPosition, childPosition, classId, currentItemModel.getId(), reviewCheck, 1, oldVoteState);
                        } else if (oldVoteState == 2) {
                            // Change vote from thumb down to thumb up
                            setVoteState(currentUserVoteIndex, 1, currentItemModel);
                            currentItemModel.setAgreeTotal(String.valueOf(Integer.parseInt(currentItemModel.getAgreeTotal()) + 1));
                            currentItemModel.setAgreeTotaldown(String.valueOf(Integer.parseInt(currentItemModel.getAgreeTotaldown()) - 1));
                            notifyDataSetChanged();
                            sendVote(groupPosition, childPosition, classId, currentItemModel.getId(), reviewCheck, 1, oldVoteState);
                        } else if (oldVoteState == 1) {
                            // Remove the user's vote
                            setVoteState(currentUserVoteIndex, 0, currentItemModel);
                            currentItemModel.setAgreeTotal(String.valueOf(Integer.parseInt(currentItemModel.getAgreeTotal()) - 1));
                            notifyDataSetChanged();
                            sendVote(groupPosition, childPosition, classId, currentItemModel.getId(), reviewCheck, 0, oldVoteState);
                        }
                    }
                    break;
                // Thumb down mirrors thumb up. No entry adds one with vote 2 and does down+1.
                // State 0 goes to 2 with down+1. State 1 goes to 2 with up-1 and down+1. State 2
                // goes back to 0 with down-1, sending 0. A state other than 0, 1 or 2 matches no
                // branch, and nothing happens.
                case R.id.layoutThumbDown:
                  // Determine the user's current vote status based on the index
                    if (currentUserVoteIndex != -1 ) {
                        userVote = findCurrentUserVote(currentItemModel);
                        oldVoteState = userVote.getId();
                    }

                    // If the user has not voted yet
                    if (findCurrentUserVote(currentItemModel) == null) {
                        // Add the user's vote
                        currentItemModel.setAgreeTotaldown((Integer.parseInt(currentItemModel.getAgreeTotaldown()) + 1) + "");
                        agreePeople.add(new TeamMember(2, 0, currentItemModel.getId(), UserPrefs.getAvatarVersion(), UserPrefs.getName(), UserPrefs.getHeadPath(), UserPrefs.getEmployeeId()));
                        notifyDataSetChanged();
                        sendVote(groupPosition, childPosition, classId, currentItemModel.getId(), reviewCheck, 2, oldVoteState);
                    } else {
                        // User has already voted
                        if (oldVoteState == 0) {
                            // No current vote: vote thumb down
                            setVoteState(currentUserVoteIndex, 2, currentItemModel);
                            currentItemModel.setAgreeTotaldown(String.valueOf(Integer.parseInt(currentItemModel.getAgreeTotaldown()) + 1));
                            notifyDataSetChanged();
                            sendVote(groupPosition, childPosition, classId, currentItemModel.getId(), reviewCheck, 2, oldVoteState);
                        } else if (oldVoteState == 1) {
                            // Change vote from thumb up to thumb down
                            setVoteState(currentUserVoteIndex, 2, currentItemModel);
                            currentItemModel.setAgreeTotal(String.valueOf(Integer.parseInt(currentItemModel.getAgreeTotal()) - 1));
                            currentItemModel.setAgreeTotaldown(String.valueOf(Integer.parseInt(currentItemModel.getAgreeTotaldown()) + 1));
                            notifyDataSetChanged();
                            sendVote(groupPosition, childPosition, classId, currentItemModel.getId(), reviewCheck, 2, oldVoteState);
                        } else if (oldVoteState == 2) {
                            // Remove the user's vote
                            setVoteState(currentUserVoteIndex, 0, currentItemModel);
                            currentItemModel.setAgreeTotaldown(String.valueOf(Integer.parseInt(currentItemModel.getAgreeTotaldown()) - 1));
                            notifyDataSetChanged();
                            sendVote(groupPosition, childPosition, classId, currentItemModel.getId(), reviewCheck, 0, oldVoteState);
                        }
                    }
                    break;

            }

        }
    }



    /**
     * Called when a student who manages a group taps its title row, with the group's position and
     * the full groups list.
     */
    public interface GroupActionListener {
        void onGroupAction(int position, ArrayList<HashMap<String, String>> groups);
    }


}
