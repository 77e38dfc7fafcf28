/*
 * Describes one file found by a scan. The scanner fills it through the setters, and only the size
 * is read back here, while the rest travel as fields in the packet.
 */
package com.cyvolio.tvassistantdaemon.clean;

import java.io.Serializable;

/**
 * A scanned file as the scan packets carry it; the field names are the JSON keys.
 */
public class FileInfo implements Serializable {

	private String name;

	/** URL-encoded absolute path, as FileUtils.buildFileInfo sets it. */
	private String path;

	/** Top-level folder under the storage root the file was found in. */
	private String parent;

	private long lastModified;

	/** 1 for a file, 2 for a directory. */
	private int type;

	private long size;

	public long getSize() {
		return size;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String toString() {
		// Leaves out parent, lastModified and type, so two logged entries can print alike while
		// differing in those fields.
		return "FileInfo{" + "name='" + name + '\'' + ", path='" + path + '\'' + ", size=" + size + '}';
	}
}
