/*
 * Keeps the owning COMRService and a table of initial approval states, which starts empty.
 */
package com.jalderia.comreq.client.bl;

import java.util.Hashtable;

public class MainDataMgr {
	private Hashtable m_hashInitialApprovalStates = new Hashtable();
    private COMRService m_service;

	public MainDataMgr(COMRService service) {
		m_service = service;
	}
}
