package com.hh.frame.common.base;

/**
 * The states a background job goes through.
 */
public enum JobStatus {
	PREPARE, RUNNING, DONE
}
