/*
 * Serializable value object describing an entry by type, name, path, size and description, with
 * equality and hashing over all five fields. The nested DeviceType enum supplies an ordering, via
 * compare, in which USB and HHD rank as equal.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import java.io.Serializable;

public class DeviceItem implements Serializable
{
	private DeviceType type;

	private String name;
	
	private String path;
	
	private long size;
	
	private String description;

	/**
	 * Leaves every field null or zero; values are then filled through the setters.
	 */
	public DeviceItem()
	{
	}

	public DeviceItem(String name, DeviceType type, String path, long size, String description)
	{
		this.name = name;
		this.type = type;
		this.path = path;
		this.size = size;
		this.description = description;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a
		// DeviceItem.
		if (o == null || getClass() != o.getClass())
			return false;
		DeviceItem that = (DeviceItem) o;
		if (size != that.size)
			return false;
		if (description != null ? !description.equals(that.description) : that.description != null)
			return false;
		if (name != null ? !name.equals(that.name) : that.name != null)
			return false;
		if (path != null ? !path.equals(that.path) : that.path != null)
			return false;
		if (type != that.type)
			return false;
		return true;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the path
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * @return the size
	 */
	public long getSize()
	{
		return size;
	}

	/**
	 * @return the type
	 */
	public DeviceType getType()
	{
		return type;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Uses the same five fields as equals, so equal items hash alike; size is folded to an int
		// by XOR of its high and low halves.
		int result = type != null ? type.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (path != null ? path.hashCode() : 0);
		result = 31 * result + (int) (size ^ (size >>> 32));
		result = 31 * result + (description != null ? description.hashCode() : 0);
		return result;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path)
	{
		this.path = path;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(long size)
	{
		this.size = size;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(DeviceType type)
	{
		this.type = type;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// String fields are wrapped in quotes, so a null prints as 'null'.
		return "DeviceItem{" + "type=" + type + ", name='" + name + '\'' + ", path='" + path + '\'' + ", size=" + size
				+ ", description='" + description + '\'' + '}';
	}

	/**
	 * Declaration order matters: compare ranks by ordinal, so inserting or reordering constants
	 * changes every comparison.
	 */
	public enum DeviceType
	{
		TD_DOWNLOAD, //离线下载存储位置,XL_ROUTER_TDDOWNLOAD不可用时启用
		XL_ROUTER_TDDOWNLOAD,//路由器默认离线下载存储位置
		XL_ROUTER,//路由器硬盘
		USB,//手机外部存储路径, 在/storage/下的路径 (不包括/storage/emulate/0)
		HHD,//手机内置存储路径, 在内部存储卡上或sdcard中的路径,  即/storage/emulate/0
		VIDEO_LIST, //手机视频文件
		HISTORY, //播放历史路径
		EXTERNAL, //路由器多硬盘磁盘文件夹
		PICTURE,
		DEVICES,
		MOBILE;//云端设备

		/**
		 * USB 与 HHD 之间不分先后，其余按声明顺序比较
		 */
		public static boolean compare(DeviceType d1, DeviceType d2){
			
			if (d1==USB && d2==HHD){
				return false;
			}else if (d1==HHD && d2==USB){
				return false;
			}
			
			// Strict less-than, so compare(x, x) is false; compare(TD_DOWNLOAD, USB) is 0 < 3,
			// true, while USB and HHD return false in both directions. A null d1 throws on
			// ordinal().
			return d1.ordinal() < d2.ordinal();
		}
	}
	
}
