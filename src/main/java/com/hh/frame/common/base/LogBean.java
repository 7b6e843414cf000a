package com.hh.frame.common.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the errors a background job hits, for its caller to read back.
 */
public class LogBean {
	private final List<Exception> errs = new CopyOnWriteArrayList<>();

	public void addErr(Exception e) {
		errs.add(e);
	}

	public List<Exception> getErrs() {
		return errs;
	}
}
