/*
 * Describes a server endpoint by scheme, host, port and path, and builds its base URL once for
 * toString. current and fallback point at two of the four presets. Equality compares scheme, host,
 * port and path and ignores secureFlag.
 */
package cn.raldatro.goodearn;

import cn.raldatro.goodearn.util.TextHelper;

public class RunMode {
	public static final RunMode READING_CPS = new RunMode(true, "reader.host.example", 80, "reading-cps/", false);

	public static final RunMode LOCAL_READER = new RunMode("192.168.0.12", 8089, "reader-server", false);

	public static final RunMode PORTAL = new RunMode(true, "www.portal.example", 80, "", false);

	public static final RunMode LOCAL_THUMB = new RunMode("192.168.0.15", 7777, "thumb/", false);

	private static RunMode current = READING_CPS;
	private static RunMode fallback = PORTAL;

	private boolean secureFlag;

	private String host;
	private int port;

	private boolean useHttps;

	private String path;

	private String baseUrl;

	/**
	 * All fields are set before buildUrl runs, because the base URL is computed here once and
	 * never rebuilt.
	 */
	private RunMode(boolean secureFlag, String host, int port, String path, boolean useHttps) {
		this.secureFlag = secureFlag;
		this.host = host;
		this.port = port;
		this.useHttps = useHttps;
		this.path = path;
		this.baseUrl = buildUrl();
	}

	public RunMode(String host, int port, String path, boolean useHttps) {
		this(false, host, port, path, useHttps);
	}

	private String buildUrl() {
		return new StringBuffer().append(useHttps ? "https://" : "http://").append(host).append(":")
				.append(Integer.toString(port)).append("/").append(path)
				.append((TextHelper.isNotBlank(path) && !path.endsWith("/")) ? "/" : "").toString();
	}

	@Override
	public int hashCode() {
		// Leaves out useHttps, which still keeps objects that are equal hashing alike.
		return host.hashCode() + path.hashCode() + port;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && (obj instanceof RunMode)) {
			if (this == obj) {
				result = true;
			} else {
				RunMode other = (RunMode) obj;

				result = (this.useHttps == other.useHttps) && this.host.equals(other.host)
						&& this.port == other.port && this.path.equals(other.path);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return this.baseUrl;
	}

	public enum Type {
		GENERIC, WEB;
	}

}
