package com.telbefen.za.util.model;

import com.google.gson.annotations.Expose;

/**
 * Envelope of every server answer: {"code":1|0,"msg":"...","data":...}; code 1 means success.
 */
public class JsonHolder<T> {
	@Expose
	public int code;
	@Expose
	public String msg;
	@Expose
	public T data;

	@Override
	public String toString() {
		return "JsonHolder [code=" + code + ", msg=" + msg + ", data=" + data + "]";
	}
}
