/*
 * Renders an AudioMessage as a chat row with a play button, a length label, an optional comment
 * and, for viewType 0, a remind view. initViews inflates the left layout for viewType 0 or the
 * right one for viewType 1 into contentLayout and looks up the child views, so bind must only run
 * after it. bind then syncs the button with the shared AudioPlayerManager, sizes it from the clip
 * length, fills the labels and wires tap and long-press callbacks back to the listeners passed in.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.demo.DensityUtils;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayButton;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayerManager;
import com.edu.pblstudent.R;

public class AudioMessageViewHolder extends ChatItemHolder
{

    protected AudioPlayButton audioPlayButton;
    protected TextView audioLengthView;
    protected TextView audioContentView;
    /**
     * When 2, bind keeps the remind view hidden even for commented clips.
     */
    private int sourceType;
    private AudioMessageViewHolder.ReplyListener replyListener;
    protected TextView remindView;

    public interface ReplyListener {
        void onReply(String comment, String userName, String employeeId);
    }

    public AudioMessageViewHolder(Context context, ViewGroup viewGroup, int viewType, AudioMessageViewHolder.ReplyListener replyListener, int sourceType, ClickListener clickListener, LongClickListener longClickListener) {
        super(context, viewGroup, viewType, clickListener, longClickListener);
        this.replyListener = replyListener;
        this.sourceType = sourceType;
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        // Items must be Messages; other Message subclasses skip the audio block, keeping only what
        // super.bind set.
        Message message = (Message) item;
        if (message instanceof AudioMessage) {
            final AudioMessage audioMessage = (AudioMessage) message;
            int length = audioMessage.getLength();
            // Built the same way as the path the player reports, so the equals check below can
            // match it.
            String voicePath = new StoragePaths().getVoicePath() + "/" + audioMessage.getFilename();
            // 正在播放的就是这条语音时显示播放状态
            if (AudioPlayerManager.getInstance().isPlaying()
                    && AudioPlayerManager.getInstance().getCurrentPath().equals(voicePath)) {
                this.audioPlayButton.showPlaying();
            } else {
                this.audioPlayButton.showIdle();
            }
            // 语音越长，按钮越宽
            if (length > 25) {
                // Clips over 25 grow in steps of five: with 150dp at 300px, a length of 30 gives
                // 300 / 12 * (30 / 5 + 1) = 25 * 7 = 175px; clips of 25 or less get a fixed 60dp.
                int maxWidth = DensityUtils.dpToPx(getContext(), 150);
                this.audioPlayButton.getLayoutParams().width = maxWidth / 12 * (Integer.valueOf(length / 5).intValue() + 1);
            } else {
                int minWidth = DensityUtils.dpToPx(getContext(), 60);
                this.audioPlayButton.getLayoutParams().width = minWidth;
            }
            this.audioLengthView.setText(String.valueOf(audioMessage.getLength()) + "''");
            // TextUtils.isEmpty treats null and empty alike, so an uncommented clip hides the
            // comment line.
            this.audioContentView.setVisibility(TextUtils.isEmpty(audioMessage.getComment()) ? View.GONE : View.VISIBLE);
            this.audioContentView.setText(audioMessage.getComment());
            this.audioPlayButton.setMediaInfo(audioMessage.getFilename(), audioMessage.getUrl());
            if (this.viewType == 0) {
                // The remind view is only looked up for viewType 0 in initViews; it shows when
                // there is a comment, unless sourceType is 2.
                this.remindView.setVisibility(TextUtils.isEmpty(audioMessage.getComment()) ? View.GONE : View.VISIBLE);
                if (this.sourceType == 2) {
                    this.remindView.setVisibility(View.GONE);
                }
                // Tapping it forwards the comment, sender name and employee ID to the
                // ReplyListener.
                this.remindView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        replyListener.onReply(audioMessage.getComment(), audioMessage.getUserName(), audioMessage.getEmployeeId());
                    }
                });
            }
            // Tapping the failure view hands the whole message to the item listener.
            this.failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(audioMessage);
                }
            });
            // The long press is consumed in every case but only reported for viewType 1 with a
            // listener set.
            this.audioPlayButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (viewType == 1 && longClickListener != null) {
                        longClickListener.onItemLongClick(view, audioMessage);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        if (this.viewType == 0) {
            this.contentLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_left_audio, null));
            this.audioPlayButton = (AudioPlayButton) this.contentLayout.findViewById(R.id.btnLeftPlay);
            this.audioLengthView = (TextView) this.contentLayout.findViewById(R.id.tvLeftAudioLength);
            this.audioContentView = (TextView) this.contentLayout.findViewById(R.id.tvLeftContent);
            this.remindView = (TextView) this.itemView.findViewById(R.id.tvRemind);
            this.contentLayout.findViewById(R.id.chat_left_file_rl);
        } else if (this.viewType == 1) {
            this.contentLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_right_audio, null));
            this.audioPlayButton = (AudioPlayButton) this.contentLayout.findViewById(R.id.btnRightPlay);
            this.audioLengthView = (TextView) this.contentLayout.findViewById(R.id.tvRightAudioLength);
            this.audioContentView = (TextView) this.contentLayout.findViewById(R.id.tvRightContent);
            this.contentLayout.findViewById(R.id.chat_left_file_rl);
        }
    }
}
