package org.gardavan.datax.cache;

import java.util.Date;
import java.util.HashMap;

// 可过期的缓存类，按键存放数据，可为每个键指定过期时间
public abstract class ExpiableCache {
	// 缓存map
	private static HashMap<String, ExpiableItem> cacheMap = new HashMap<String, ExpiableItem>();

	/**
	 * 返回参数键指定的缓存值，不存在或已过期时返回null
	 * 
	 * @param in_key
	 *            键
	 * @return 缓存值
	 */
	public static Object get(String in_key) {
		// timeOut holds an absolute epoch-millisecond deadline; zero or below means the entry
		// never expires.
		Object ret = null;
		ExpiableItem item = cacheMap.get(in_key);
		if (item != null)
			// 设置了过期时间
			if (item.getTimeOut() > 0)
				if (new Date().getTime() <= item.getTimeOut())
					ret = item.getValue();
				else
					// 过期就删除
					del(in_key);
			else
				ret = item.getValue();
		return ret;
	}

	/**
	 * 判断键是否在cache中且未过期，是则返回true，否则返回false
	 * 
	 * @param in_key
	 *            键
	 * @return 是否存在
	 */
	public static boolean exits(String in_key) {
		boolean ret = false;
		// Same expiry rule as get; an expired entry is removed here too, so a check alone can
		// shrink the cache.
		ExpiableItem item = cacheMap.get(in_key);
		if (item != null)
			// 设置了过期时间
			if (item.getTimeOut() > 0)
				if (new Date().getTime() <= item.getTimeOut())
					ret = true;
				else
					// 过期就删除
					del(in_key);
			else
				ret = true;
		return ret;
	}

	/**
	 * 删除缓存中所有的数据
	 */
	public static void clearAll() {
		cacheMap.clear();
	}

	/**
	 * 删除键指定的值
	 * 
	 * @param in_key
	 *            键
	 */
	public static void del(String in_key) {
		cacheMap.remove(in_key);
	}

	/**
	 * @param in_key
	 *            键
	 * @param in_val
	 *            值
	 * 
	 *            把键值对放入缓存，原有的过期时间未到则沿用，否则永久有效
	 */
	public static void put(String in_key, Object in_val) {
		// Re-putting a key keeps a still-future deadline, so a value stored with a 60000 ms expiry
		// stays due at its first deadline, not 60000 ms after this call.
		ExpiableItem item = cacheMap.get(in_key);
		long timeout = 0;
		if (item == null)
			item = new ExpiableItem();
		// 原来的还没过期则延用原来的过期时间，否则永久有效
		if (item.getTimeOut() > 0)
			if (item.getTimeOut() > (new Date().getTime()))
				timeout = item.getTimeOut();
			else
				timeout = 0;
		// 设置内容
		item.setKey(in_key);
		item.setValue(in_val);
		item.setTimeOut(timeout);
		// 放入缓存
		cacheMap.put(in_key, item);
	}

	/**
	 * @param in_key
	 *            键
	 * @param in_val
	 *            值
	 * @param in_expire
	 *            过期时间
	 * 
	 *            把加入到缓存并指定过期时间
	 */
	public static void put(String in_key, Object in_val, long in_expire) {
		// in_expire is relative milliseconds; 5000 stored at time T gives a deadline of T+5000. A
		// fresh item replaces any earlier deadline.
		ExpiableItem item = new ExpiableItem(); // 创建建值对

		// 设置内容
		item.setKey(in_key);
		item.setValue(in_val);
		item.setTimeOut(in_expire + new Date().getTime());
		// 放入缓存
		cacheMap.put(in_key, item);

	}
}
