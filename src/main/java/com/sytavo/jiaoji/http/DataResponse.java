/*
 * Read-only envelope filled reflectively, for example by Gson. data stays an undecoded JsonElement
 * tree, so each caller converts it to its own type, e.g. gson.fromJson(getData(),
 * RecordDetail.class).
 */
package com.sytavo.jiaoji.http;

import com.google.gson.JsonElement;

/**
 * The server's response envelope {success, code, message, data, count}. Only success decides the
 * outcome; data may be an object, an array or absent (null here), and count is sent by the paged
 * list endpoints.
 */
public class DataResponse {
	private boolean success;
	private int code;
	private String message;
	private JsonElement data;
	private int count;

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public JsonElement getData() {
		return data;
	}

	public int getCount() {
		return count;
	}
}
