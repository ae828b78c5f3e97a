package com.fenvovio.keyikeyi.greendao;

/**
 * Entity handled by UserInfoDao. uid is a primitive int, so it is 0 when never set, while id stays
 * null until insert.
 */
public class UserInfo {

    /**
     * Null until the row is inserted.
     */
    private Long id;
	
    private int uid;
	
    private String phone;
	
    private String nick;
	
    private String face;
	
    /**
     * Kept alongside phone and nick, and printed in full by toString.
     */
    private String token;
	
    private java.util.Date lastUpdateTime;

	/**
	 * 构造
	 */
	public UserInfo() {
	}

	/**
	 * 构造
	 * @param id
	 */
	public UserInfo(Long id) {
		this.id = id;
	}

	/**
	 * 构造
	 * @param id
	 * @param uid
	 * @param phone
	 * @param nick
	 * @param face
	 * @param token
	 * @param lastUpdateTime
	 */
	public UserInfo(Long id, int uid, String phone, String nick, String face, String token, java.util.Date lastUpdateTime) {
		this.id = id;
        this.uid = uid;
        this.phone = phone;
        this.nick = nick;
        this.face = face;
        this.token = token;
        this.lastUpdateTime = lastUpdateTime;
    }

	/**
	 * @return face
	 */
	public String getFace() {
		return face;
	}

	/**
	 * @return id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @return lastUpdateTime
	 */
	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * @return nick
	 */
	public String getNick() {
		return nick;
	}

	/**
	 * @return phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @return uid
	 */
	public int getUid() {
		return uid;
	}

	/**
	 * @param face
	 */
	public void setFace(String face) {
		this.face = face;
	}

	/**
	 * @param id
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @param lastUpdateTime
	 */
	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * @param nick
	 */
	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * @param phone
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @param token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @param uid
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * 描述：toString
	 */
	@Override
	public String toString() {
		// Every field is included, token and phone among them, so whatever logs this string writes
		// them out.
		return "UserInfo{" +
				"face='" + face + '\'' +
				", id=" + id +
				", uid=" + uid +
				", phone='" + phone + '\'' +
				", nick='" + nick + '\'' +
				", token='" + token + '\'' +
				", lastUpdateTime=" + lastUpdateTime +
				'}';
	}
}
