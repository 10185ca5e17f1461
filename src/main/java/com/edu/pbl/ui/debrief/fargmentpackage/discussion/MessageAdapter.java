/*
 * Feeds a list of chat messages to a RecyclerView. getItemViewType encodes message type and side
 * as a three-digit code, onCreateViewHolder maps that code to the matching holder class and side,
 * and onBindViewHolder hands each message to the holder's bind. The click and long-press listeners
 * and the chat mode are handed to holders when they are created. Left-side text, voice and remind
 * holders forward their reply actions to the MentionListener.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read in onCreateViewHolder, so the setters must be called before holders are created;
     * holders made earlier keep the old value.
     */
    private ChatItemHolder.ClickListener itemListener;
    private ChatItemHolder.LongClickListener longClickListener;


    /**
     * The adapter's own copy. setMessages replaces its contents without notifying, so the caller
     * must refresh the view afterwards.
     */
    protected List<Message> messages = new ArrayList<>();

    private MentionListener actionListener;
    /**
     * Passed to text, voice and remind holders. In the text and remind holders, mode 2 hides the
     * reply view on left items.
     */
    private int chatMode;

    public MessageAdapter(MentionListener actionListener, int chatMode) {
        this.actionListener = actionListener;
        this.chatMode = chatMode;
    }

    public void setItemListener(ChatItemHolder.ClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setLongClickListener(ChatItemHolder.LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setMessages(List<Message> messages) {
        // A null list simply empties the adapter.
        this.messages.clear();
        if (messages != null) {
            this.messages.addAll(messages);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        // A null entry gets code 300 and so a system holder.
        if (message == null) return 300;
        if (!(message instanceof Message)) return 300;

        // Gravity 1 picks the right side (2xx), and any other value picks the left side (1xx).
        int gravity = message.getGravity(); /*得到GRavity。左右区分*/

        // 0:text  1:image 2:voice 3:file 4:remind
        // 1xx：左侧item，2xx：右侧item，300：系统消息
        if (message.getType() == 0) {
            // For example, an image (type 1) with gravity 1 gives 202, and a file (type 3) with
            // gravity 0 gives 105.
            return gravity == 1 ? 201 : 101;
        } else if (message.getType() == 3) {
            return gravity == 1 ? 205 : 105;
        } else if (message.getType() == 1) {
            return gravity == 1 ? 202 : 102;
        } else if (message.getType() == 2) {
            return gravity == 1 ? 203 : 103;
        } else if (message.getType() == 4) {
            return gravity == 1 ? 204 : 104;
        }

        // Types outside 0 to 4 fall through to 300, the centered system item.
        return 300;


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((BaseHolder) viewHolder).bind(messages.get(position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // The hundreds digit picks the side, with 1 giving viewType 0 and 2 giving viewType 1.
            // The last digit picks the holder class.
            case 100:
            case 101:
                return new TextMessageHolder(parent.getContext(), parent, 0, new TextMessageHolder.TextClickListener() {
                    @Override
                    public void onTextAction(String text, String userName, String employeeId) {
                        actionListener.onMention(text, userName, employeeId);
                    }
                }, chatMode, itemListener, longClickListener);
            case 200:
            case 201:
                // Right-side text holders get an empty action listener, so their reply action does
                // nothing.
                return new TextMessageHolder(parent.getContext(), parent, 1, new TextMessageHolder.TextClickListener() {
                    @Override
                    public void onTextAction(String text, String userName, String employeeId) {
                    }
                }, chatMode, itemListener, longClickListener);
            case 102:
                return new ImageMessageHolder(parent.getContext(), parent, 0, itemListener, longClickListener);
            case 202:
                return new ImageMessageHolder(parent.getContext(), parent, 1, itemListener, longClickListener);
            case 103:
                return new AudioMessageViewHolder(parent.getContext(), parent, 0, new AudioMessageViewHolder.ReplyListener() {
                    @Override
                    public void onReply(String text, String userName, String employeeId) {
                        actionListener.onMention(text, userName, employeeId);
                    }
                }, chatMode, itemListener, longClickListener);
            case 203:
                return new AudioMessageViewHolder(parent.getContext(), parent, 1, new AudioMessageViewHolder.ReplyListener() {
                    @Override
                    public void onReply(String text, String userName, String employeeId) {
                    }
                }, chatMode, itemListener, longClickListener);
            case 104:
                return new RemindMessageHolder(parent.getContext(), parent, 0, new RemindMessageHolder.RemindClickListener() {
                    @Override
                    public void onRemindAction(String text, String userName, String employeeId) {
                        actionListener.onMention(text, userName, employeeId);
                    }
                }, chatMode, itemListener, longClickListener);
            case 204:
                return new RemindMessageHolder(parent.getContext(), parent, 1, new RemindMessageHolder.RemindClickListener() {
                    @Override
                    public void onRemindAction(String text, String userName, String employeeId) {
                    }
                }, chatMode, itemListener, longClickListener);
            case 105:
                return new FileMessageHolder(parent.getContext(), parent, 0, itemListener, longClickListener);
            case 205:
                return new FileMessageHolder(parent.getContext(), parent, 1, itemListener, longClickListener);
            // Code 300 and any unmatched code create a centered system holder with viewType 2.
            default:
                return new SystemMessageHolder(parent.getContext(), parent, 2, itemListener, longClickListener);
        }
    }

    /**
     * Receives the text, sender name and employee id from a left-side item's reply action.
     */
    public interface MentionListener {
        void onMention(String text, String userName, String employeeId);
    }
}
