/*
 * Serializable holder that pairs an array of Long ids with a command object of any type.
 */
package com.melnovio.fc.tool;

import java.io.Serializable;

public class BoardCmd implements Serializable{
	
	private static final long serialVersionUID = 8337909822057231756L;
	private Long[] uuids;
	private Object cmd;
	
	public Long[] getUuids() {
		return uuids;
	}
	public void setUuids(Long[] uuids) {
		this.uuids = uuids;
	}
	public Object getCmd() {
		return cmd;
	}
	public void setCmd(Object cmd) {
		this.cmd = cmd;
	}

}
