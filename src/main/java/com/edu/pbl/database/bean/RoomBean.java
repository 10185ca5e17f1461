/*
 * Holds one room record: room id, owner, tag, remark and creation time, set and read through plain
 * accessors. Unlike MessageBean, it is not Serializable and has no id field.
 */
package com.edu.pbl.database.bean;

public class RoomBean {
	private String roomId;     //roomId
	private String ownerId;     //房主ID
	private String tagging;   //标签
	private String remark;    //备注
	private String createTime; //创建时间

	public String getCreateTime() {
		return createTime;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getRemark() {
		return remark;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getTagging() {
		return tagging;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Alias for setCreateTime: an update time overwrites createTime, so only one timestamp is
	 * kept.
	 */
	public void setUpdateTime(String createTime) { setCreateTime(createTime); }

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * Alias for setOwnerId: an employee id given here becomes the owner id.
	 */
	public void setEmployeeId(String ownerId) { setOwnerId(ownerId); }

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setTagging(String tagging) {
		this.tagging = tagging;
	}

	// the id is not kept
	public void setId(int id) {
	}
	
	
}
