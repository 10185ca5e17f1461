/*
 * Holds one message_table row in memory, with each field matching the column of the same name. The
 * getters and setters copy values in and out without checks. Until set, int fields read 0 and
 * String fields read null. The class is Serializable, so a whole message can be written with Java
 * object serialization.
 */
package com.edu.pbl.database.bean;

import java.io.Serializable;

public class MessageBean implements Serializable{
	/**
	 * The table assigns this by AUTOINCREMENT, so a bean stays at 0 until setId is called.
	 */
	private int id; // 本地消息id
	private int type;
	private int roomTableId;
	private String roomId;
	private String content;			// 留言内容
	private String replyee;			// 回复对象
	private String senderId;		// 发送人id
	/**
	 * Stays 0 until setServerMessId is called, so a message without a server id reads 0.
	 */
	private int serverMessId;		// 服务端消息id
	private String fileUri;
	private String remindUserIds;	// 提醒人
	/**
	 * senderMessId is a String while serverMessId is an int, following their TEXT and INTEGER
	 * columns.
	 */
	private String senderMessId;
	private String createTime;		// 创建时间
	private String noteExt;
	private String noteName;

	/**
	 * noteLength and noteSize are ints, matching the INTEGER columns of message_table.
	 */
	private int noteLength;
	private int noteSize;
	private String noteThumb;
	private String localFilePath;
	
	private String remark;
	/**
	 * Kept as a String, matching the TEXT sentStatus column.
	 */
	private String sentStatus;	//发送状态
	/**
	 * An int here, while the column is TEXT with default '0'. A row stored without this value
	 * therefore holds '0', which agrees with the int default of 0.
	 */
	private int readStatus; //阅读状态
	
	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFileUri() {
		return fileUri;
	}

	public int getId() {
		return id;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public String getNoteExt() {
		return noteExt;
	}

	public int getNoteLength() {
		return noteLength;
	}

	public String getNoteName() {
		return noteName;
	}

	public int getNoteSize() {
		return noteSize;
	}

	public String getNoteThumb() {
		return noteThumb;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public String getRemark() {
		return remark;
	}

	public String getRemindUserIds() {
		return remindUserIds;
	}

	public String getReplyee() {
		return replyee;
	}

	public String getRoomId() {
		return roomId;
	}

	public int getRoomTableId() {
		return roomTableId;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderMessId() {
		return senderMessId;
	}

	public String getSentStatus() {
		return sentStatus;
	}

	public int getServerMessId() {
		return serverMessId;
	}

	public int getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFileUri(String fileUri) {
		this.fileUri = fileUri;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public void setNoteExt(String noteExt) {
		this.noteExt = noteExt;
	}

	public void setNoteLength(int noteLength) {
		this.noteLength = noteLength;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public void setNoteSize(int noteSize) {
		this.noteSize = noteSize;
	}

	public void setNoteThumb(String noteThumb) {
		this.noteThumb = noteThumb;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRemindUserIds(String remindUserIds) {
		this.remindUserIds = remindUserIds;
	}

	public void setReplyee(String replyee) {
		this.replyee = replyee;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setRoomTableId(int roomTableId) {
		this.roomTableId = roomTableId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setSenderMessId(String senderMessId) {
		this.senderMessId = senderMessId;
	}

	public void setSentStatus(String sentStatus) {
		this.sentStatus = sentStatus;
	}

	public void setServerMessId(int serverMessId) {
		this.serverMessId = serverMessId;
	}

	public void setType(int type) {
		this.type = type;
	}

	
	
}
