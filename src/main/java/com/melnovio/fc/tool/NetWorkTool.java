/*
 * Empty class with a no-argument constructor and no other members.
 */
package com.melnovio.fc.tool;

/**
 * 网络工具 (the address-book threads only create one; no member is called).
 */
public class NetWorkTool {

	public NetWorkTool() {
	}
}
