package com.fenvovio.keyikeyi.greendao;

/**
 * One DATA_CACHE row. className is required and unique, so it acts as the lookup key for content,
 * and lastUpdateTime is stored as epoch milliseconds.
 */
public class DataCache {

    /**
     * Null until inserted; updateKeyAfterInsert fills it with the row id.
     */
    private Long id;
	
    private String className;
	
    private String content;
	
    private java.util.Date lastUpdateTime;

	/**
	 * 构造
	 */
	public DataCache() {
	}

	/**
	 * 构造
	 * @param id
	 */
	public DataCache(Long id) {
		this.id = id;
	}

	/**
	 * 构造
	 * @param id
	 * @param className
	 * @param content
	 * @param lastUpdateTime
	 */
	public DataCache(Long id, String className, String content,    java.util.Date lastUpdateTime ) {
        this.id = id;
        this.className = className;
        this.content = content;
        this.lastUpdateTime = lastUpdateTime;
    }

	/**
	 * @return className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @return content
	 */
	public String getContent() {
		return content;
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
	 * @param className
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @param content
	 */
	public void setContent(String content) {
		this.content = content;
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
}
