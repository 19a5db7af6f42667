package com.milevo.mobill.api.core;

/** Server phases of the IAP server: ALPHA and BETA are test phases, REAL is the release phase. */
public enum InAppServer {
	ALPHA, BETA, REAL
}
