package com.welbevo.stsdk.extra;

import java.util.HashMap;
import java.util.Map;

/**
 * 额外的参数类<br>
 * 封装了对参数的添加和获取的方法<br>
 * 一般由普通类型的数据转换为String类型后再进行存储，读取的时候在根据格式转为响应的数据类型
 */
public class ExtSDKParams {

	/** 存放参数的Map */
	private Map<String, String> configs;

	/**
	 * Creates an empty parameter set backed by its own HashMap.
	 */
	public ExtSDKParams() {
		configs = new HashMap<String, String>();
	}

	/**
	 * Entries are copied one by one into this object's own HashMap, so later changes to the given
	 * map do not show here; a null map leaves it empty.
	 */
	public ExtSDKParams(Map<String, String> map) {
		this();
		if (map != null) {
			for (String key : map.keySet()) {
				put(key, map.get(key));
			}
		}
	}

	/**
	 * 是否存在指定的参数
	 * 
	 * @param name
	 *            参数名
	 * @return true if 存在，else no
	 */
	public boolean contains(String name) {
		return configs.containsKey(name);
	}

	/**
	 * 添加一个字符串类型的参数
	 * 
	 * @param name
	 *            参数名
	 * @param value
	 *            参数值
	 */
	public void put(String name, String value) {
		configs.put(name, value);
	}

	/**
	 * 获取一个字符串类型的参数
	 * 
	 * @param name
	 *            参数名
	 * @return 返回指定参数值，未找到返回null
	 */
	public String getString(String name) {
		// A key stored with a null value also yields null, the same as a missing key.
		if (configs.containsKey(name)) {
			return configs.get(name);
		} else
			return null;
	}

	/**
	 * 获取一个整型参数
	 * 
	 * @param name
	 *            参数名
	 * @return 返回指定参数值，未找到返回0
	 */
	public int getInt(String name) {
		String value = getString(name);
		// Unlike the other typed getters, a missing key gives 0 rather than null; text such as
		// "1.5" or "abc" throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}

	/**
	 * 获取一个Float类型的参数
	 * 
	 * @param name
	 *            参数名
	 * @return 返回指定参数值，未找到返回null
	 */
	public Float getFloat(String name) {
		String value = getString(name);
		return value == null ? null : Float.parseFloat(value);
	}

	/**
	 * 获取一个Double类型的参数
	 * 
	 * @param name
	 *            参数名
	 * @return 返回指定参数值，未找到返回null
	 */
	public Double getDouble(String name) {
		String value = getString(name);
		return value == null ? null : Double.parseDouble(value);
	}

	/**
	 * 获取一个Long类型的参数
	 * 
	 * @param name
	 *            参数名
	 * @return 返回指定参数值，未找到返回null
	 */
	public Long getLong(String name) {
		String value = getString(name);
		return value == null ? null : Long.parseLong(value);
	}

	/**
	 * 获取一个Boolean类型的参数
	 * 
	 * @param name
	 *            参数名
	 * @return 返回指定参数值，未找到返回null
	 */
	public Boolean getBoolean(String name) {
		String value = getString(name);
		// Never throws: only "true" in any letter case gives true, so "yes" or "1" give false.
		return value == null ? null : Boolean.parseBoolean(value);
	}

	/**
	 * 获取一个Short类型的参数
	 * 
	 * @param name
	 *            参数名
	 * @return 返回指定参数值，未找到返回null
	 */
	public Short getShort(String name) {
		String value = getString(name);
		return value == null ? null : Short.parseShort(value);
	}

	/**
	 * 获取一个Byte类型的参数
	 * 
	 * @param name
	 *            参数名
	 * @return 返回指定参数值，未找到返回null
	 */
	public Byte getByte(String name) {
		String value = getString(name);
		return value == null ? null : Byte.parseByte(value);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Writes one "key=value" line per entry, each ending in "\n", in HashMap order, which is
		// not fixed; no entries gives "".
		for (String key : configs.keySet()) {
			builder.append(key);
			builder.append("=");
			builder.append(configs.get(key));
			builder.append("\n");
		}
		return builder.toString();
	}

}
