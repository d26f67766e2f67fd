/*
 * Plain holder for one notification entry: a name, two description strings, a time kept as text,
 * an int type, a spare int and an untyped payload object. It does no parsing or checking, so every
 * field holds exactly what its setter was last given.
 */
package com.obdeto.healthplus.model.sub_model;

public class NotificationItem {

	public String getDesc1 () {
		return desc1;
	}

	public String getDesc2 () {
		return desc2;
	}

	public int getMisc () {
		return misc;
	}

	public String getNotificationName () {
		return notificationName;
	}

	public Object getNotificationObject () {
		return notificationObject;
	}

	public String getTime () {
		return time;
	}

	public void setDesc1 (String desc1) {
		this.desc1 = desc1;
	}

	public void setDesc2 (String desc2) {
		this.desc2 = desc2;
	}

	public void setMisc (int misc) {
		this.misc = misc;
	}

	public void setNotificationName (String notificationName) {
		this.notificationName = notificationName;
	}

	public void setNotificationObject (Object notificationObject) {
		this.notificationObject = notificationObject;
	}

	public void setTime (String time) {
		this.time = time;
	}

	/**
	 * Stored as a string, so nothing here parses or orders notifications by time.
	 */
	private String time;


	private String notificationName;
	private String desc1;
	private String desc2;


	private int misc;

	/**
	 * Typed as Object, so readers must cast it to whatever type the producer stored. A wrong cast
	 * fails only at runtime with a ClassCastException.
	 */
	private Object notificationObject;

	public int getNotificationType () {
		return notificationType;
	}

	public void setNotificationType (int notificationType) {
		this.notificationType = notificationType;
	}

	/**
	 * Defaults to 0 until setNotificationType is called, so 0 cannot tell an unset type apart from
	 * a type whose value is 0.
	 */
	private int notificationType;

}
