/*
 * Builds the storage list by putting the primary external storage first, then adding each readable
 * directory that /proc/mounts lists under /storage or /mnt after dropping the primary path, system
 * mount points and repeats. Each entry carries a total size from StatFs, or 0 when that can't be
 * read.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.os.Environment;
import android.os.StatFs;

import com.plugin.common.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the storage to scan: the primary external storage (HHD), then each removable volume that
 * /proc/mounts shows under /storage or /mnt (USB).
 */
class StorageDeviceHelper {

	/** Mount points under /storage and /mnt that belong to the system, not to a volume. */
	private static final String[] SYSTEM_MOUNTS = { "/storage/emulated", "/storage/self",
			"/mnt/secure", "/mnt/asec", "/mnt/obb", "/mnt/runtime", "/mnt/user", "/mnt/media_rw" };

	static List<DeviceItem> getStorageDevices() {
		List<DeviceItem> devices = new ArrayList<DeviceItem>();
		File primary = Environment.getExternalStorageDirectory();
		String primaryPath = primary.getAbsolutePath();
		// The primary entry is always added first, even when external storage isn't mounted, and
		// uses its own path in place of a device name.
		devices.add(new DeviceItem(primary.getName(), DeviceItem.DeviceType.HHD, primaryPath,
				getTotalSize(primaryPath), primaryPath));

		for (Mount mount : readMounts()) {
			File dir = new File(mount.path);
			// A path mounted more than once, as with bind mounts, is listed once: the first line
			// kept wins.
			if (mount.path.equals(primaryPath) || isSystemMount(mount.path) || !dir.isDirectory()
					|| !dir.canRead() || contains(devices, mount.path)) {
				continue;
			}
			// For the line "/dev/block/vold/8:1 /mnt/usb/sda1 vfat rw 0 0" this adds a USB entry
			// named sda1 whose device is /dev/block/vold/8:1.
			devices.add(new DeviceItem(dir.getName(), DeviceItem.DeviceType.USB, mount.path,
					getTotalSize(mount.path), mount.device));
		}
		return devices;
	}

	/**
	 * Each line of /proc/mounts is "device mount-point type options ..."; only mount points
	 * under /storage/ and /mnt/ are kept.
	 */
	private static List<Mount> readMounts() {
		List<Mount> mounts = new ArrayList<Mount>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\\s+");
				if (fields.length < 2) {
					continue;
				}
				if (fields[1].startsWith("/storage/") || fields[1].startsWith("/mnt/")) {
					Mount mount = new Mount();
					mount.device = fields[0];
					mount.path = fields[1];
					mounts.add(mount);
				}
			}
		} catch (IOException e) {
			// On a read error the mounts gathered so far are still returned.
			Logger.log("read /proc/mounts: " + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return mounts;
	}

	private static boolean isSystemMount(String path) {
		for (String systemMount : SYSTEM_MOUNTS) {
			// The added "/" keeps siblings apart: /mnt/runtime/default matches /mnt/runtime, but
			// /mnt/runtimes does not.
			if (path.equals(systemMount) || path.startsWith(systemMount + "/")) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(List<DeviceItem> devices, String path) {
		for (DeviceItem device : devices) {
			if (device.getPath().equals(path)) {
				return true;
			}
		}
		return false;
	}

	private static long getTotalSize(String path) {
		try {
			StatFs stat = new StatFs(path);
			// The cast comes first so the product is taken in long: 8,000,000 blocks of 4096 bytes
			// is 32,768,000,000, far past the int maximum.
			return (long) stat.getBlockCount() * stat.getBlockSize();
		} catch (Exception e) {
			// StatFs fails for a path it can't query; the size is then reported as 0 instead of
			// dropping the entry.
			return 0;
		}
	}
}
