package com.eltevan.commons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 功能描述:
 * 临时的HashMap，当大小超过设定大小时，会将最近最少使用（访问）的Key-Value去掉<br>
 */
public class TransiantHashMap implements IPublished,Serializable
{
	private static final long serialVersionUID = -1682402939994416524L;
	
	/**
	 * capacity belongs to each instance: another map's size does not change it.
	 */
	private int capacity = 20;

	/**
	 * keys and values are parallel lists kept at the same index. Index 0 is the least recently
	 * used entry.
	 */
	List keys = null;
	List values = null;

	/**
	 * 构造函数: 使用缺省数量容量大小的构造函数
	 */
	public TransiantHashMap()
	{
		this(20);
	}

	/**
	 * 构造函数
	 * 
	 * @param size
	 * 指定HashMap的容量大小，超过该容量，将抛弃最不活跃的值(即最久未使用的Key-Value).
	 */
	public TransiantHashMap(int size)
	{
		capacity = size;
		keys = new ArrayList(size);
		values = new ArrayList(size);
	}

	/**
	 * get: 通过key得到对应的value
	 * 
	 * @param key
	 * @return
	 */
	public Object get(Object key)
	{
		// A null key always returns null and never changes the order.
		if (key == null)
			return null;

		Iterator itorValues = values.iterator();
		Object resKey = null, resValue = null;
		for (Iterator itorKey = keys.iterator(); itorKey.hasNext();)
		{
			Object curKey = itorKey.next();
			Object curValue = itorValues.next();
			if (key.equals(curKey))
			{
				resKey = curKey;
				resValue = curValue;
				break;
			}
		}
		// 未找到时不写入空的Key-Value
		if (resKey == null)
			return null;
		// 由于TransiantHashMap中，最近最少使用的Key-Value往前放，因此，将已访问的Key-Value抽出再放回最后，以达到更新访问时间戳的目的.
		this.remove(resKey);
		// Reinserting moves the entry to the end, marking it most recently used.
		this.put(resKey, resValue);

		return resValue;
	}

	/**
	 * keySet: 获得key集合
	 * 
	 * @return
	 */
	public List keySet()
	{
		// The internal list is returned, so changes through it affect the map.
		return keys;
	}

	/**
	 * put: 将Key-Value放入到容器中
	 * 
	 * @param Object
	 *            key
	 * @param Object
	 *            value
	 */
	public void put(Object key, Object value)
	{
		// When full, index 0, the least recently used entry, is dropped before the new entry is
		// added.
		if (keys.size() >= capacity)
		{
			remove(0);
		}
		remove(key);
		keys.add(key);
		values.add(value);
	}

	/**
	 * remove: 根据下标删除指定的对象
	 * 
	 * @param index
	 */
	public void remove(int index)
	{
		// Indexes out of range are ignored.
		if (index < 0 || index >= keys.size())
			return;
		keys.remove(index);
		values.remove(index);
	}

	/**
	 * remove: 删除指定的Key对应的Key-Value
	 * 
	 * @param key
	 */
	public void remove(Object key)
	{
		if (key == null)
			return;
		Iterator itorValues = values.iterator();
		Object resKey = null, resValue = null;
		for (Iterator itorKey = keys.iterator(); itorKey.hasNext();)
		{
			Object curKey = itorKey.next();
			Object curValue = itorValues.next();
			if (key.equals(curKey))
			{
				resKey = curKey;
				resValue = curValue;
				break;
			}
		}
		// 键和值按同一下标删除：另一项的值与它相等时，删的仍是这一项的值
		if (resKey != null)
			remove(keys.indexOf(resKey));
	}

	/**
	 * 
	 * values: 返回所有Value的集合
	 * 
	 * @return
	 */
	public List values()
	{
		return values;
	}
}
