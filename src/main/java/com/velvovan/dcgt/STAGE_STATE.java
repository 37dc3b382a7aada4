/*
 * Four phases of a stage: prepare, started, ending and result.
 */
package com.velvovan.dcgt;

public enum STAGE_STATE {
	STAGE_PREPARE,
	STAGE_STARTED,
	STAGE_ENDING,
	STAGE_RESULT
}
