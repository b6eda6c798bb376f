/*
 * The empty constructor and setters let the database library create and fill rows. Because the id
 * is not generated, a caller must set it before saving.
 */
package com.sytavo.jiaoji.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A counter kept per id in table count_info (for example id 1: new fans not yet seen).
 */
@Table(name = "count_info")
public class CountInfo extends BaseEntity {

	@Id
	@NoAutoIncrement
	private long id;
	private int count;

	public CountInfo() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
