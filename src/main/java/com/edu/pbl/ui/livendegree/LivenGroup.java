/*
 * Holds one ranked member row: display name, message total, employee id for the avatar lookup, and
 * the team's highest total used as the progress bar maximum.
 */
package com.edu.pbl.ui.livendegree;

public class LivenGroup {

	private String employeeId;
	int maxTotal;
	int total;// 总数
	String name;// 名称

	public LivenGroup() {
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public int getMaxTotal() {
		return maxTotal;
	}

	public String getName() {
		return name;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * Stores only four of its arguments; the avatar, avatar version and user id are not kept.
	 */
	public LivenGroup(int maxTotal, String avatar, int userAvatarVersion, int userID, int total, String name, String employeeId) {
		this.maxTotal = maxTotal;

		this.total = total;
		this.name = name;
		this.employeeId = employeeId;
	}
}
